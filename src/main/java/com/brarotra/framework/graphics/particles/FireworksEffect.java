/*
 * Simulates one firework as a small state machine that moves from Rising to Explode. startRising
 * launches an undrawn shell particle, and every other particle trails behind it in the shell's
 * colour. Whenever a trail particle dies during update, it respawns at the shell's current
 * position. When the shell dies, explode relaunches every particle from where it stands, outward
 * in a ring. prepareExplode skips the rise and bursts all particles from one point. isFinished
 * reports true once no particle is active, and render draws the particles with additive blending.
 */
package com.brarotra.framework.graphics.particles;

import com.brarotra.framework.graphics.textures.OESTexture;
import com.brarotra.framework.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public class FireworksEffect
{
	private enum Status
	{
		Rising, Explode, Finished,
	}

	private Status status;
	private float speed;
	private final Particle shell;
	private final Particle[] particles;
	private final OESTexture particleTexture;

	public FireworksEffect(OESTexture particleTexture, int particleCount)
	{
		status = Status.Rising;
		this.particleTexture = particleTexture;
		shell = new Particle();
		particles = new Particle[particleCount];
		for (int loop = 0; loop < particleCount; loop++)
			particles[loop] = new Particle();
	}

	public void startRising(float startX, float startY, float xSpeed, float ySpeed, float size)
	{
		status = Status.Rising;
		speed = ySpeed;
		int colorIndex = MathUtils.randomInt(colors.length);
		initiateParticle(shell, startX, startY, xSpeed, ySpeed, MathUtils.random(0.5f, 0.6f), colorIndex, size);
		for (Particle particle : particles)
		{
			particle.r = colors[colorIndex][0];
			particle.g = colors[colorIndex][1];
			particle.b = colors[colorIndex][2];
			particle.size = size;
			initiateForRising(startX, startY, xSpeed, ySpeed, particle);
		}
	}

	public void prepareExplode(float startX, float startY, float speed, float size)
	{
		status = Status.Explode;
		int colorIndex = MathUtils.randomInt(colors.length);
		// Particles are spread evenly around a full circle of 2π radians, all at the same outward
		// speed. For example, 36 particles sit 10 degrees apart.
		float deltaAngle = 6.2831855f / particles.length;
		float angle = 0;
		for (Particle particle : particles)
		{
			initiateParticle(particle, startX, startY, speed * (float) Math.cos(angle), speed * (float) Math.sin(angle),
					angle, colorIndex, size);
			angle += deltaAngle;
		}
	}

	private void initiateParticle(Particle particle, float startX, float startY, float xSpeed, float ySpeed,
			float fadeRandom, int colorIndex, float size)
	{
		initiateParticle(particle, startX, startY, xSpeed, ySpeed, MathUtils.random(0.3f, 0.7f));
		particle.r = colors[colorIndex][0];
		particle.g = colors[colorIndex][1];
		particle.b = colors[colorIndex][2];
		particle.size = size;
	}

	private void initiateParticle(Particle particle, float startX, float startY, float xSpeed, float ySpeed, float fadeRandom)
	{
		// Life restarts at 1 and gravity is zeroed, so a reused particle keeps nothing from its
		// previous flight.
		particle.life = 1f;
		particle.active = true;
		particle.fade = fadeRandom;

		particle.x = startX;
		particle.y = startY;
		particle.xSpeed = xSpeed;
		particle.ySpeed = ySpeed;

		particle.xGravity = 0;
		particle.yGravity = 0;
	}

	private void initiateForRising(float startX, float startY, float xSpeed, float ySpeed, Particle particle)
	{
		// Faster-fading trail particles can also lag more, because speed is scaled by a factor
		// between 1 - fade/2 and 1. Fade 0.8 gives 60% to 100% of the shell's speed, and life then
		// starts between 0.5 and 1 rather than full.
		float fade = MathUtils.random(0.1f, 0.9f);
		initiateParticle(particle, startX, startY, xSpeed * MathUtils.random(1.0f - fade / 2, 1), ySpeed
				* MathUtils.random(1.0f - fade / 2, 1), fade);
		particle.life = MathUtils.random(0.5f, 1);
	}

	private void explode(float speed, float size)
	{
		status = Status.Explode;
		float deltaAngle = 6.2831855f / particles.length;
		float angle = 0;
		for (Particle particle : particles)
		{
			initiateParticle(particle, particle.x, particle.y, speed * (float) Math.cos(angle), speed
					* (float) Math.sin(angle), MathUtils.random(0.2f, 0.8f));
			angle += deltaAngle;
		}
	}

	public boolean isFinished()
	{
		// The effect counts as finished only when every trail or burst particle is inactive; the
		// shell is not checked.
		for (Particle partical : particles)
			if (partical.active)
				return false;

		return true;
	}

	public void update(float elapsedTime)
	{
		switch (status)
		{
		case Rising:
			shell.update(elapsedTime);
			for (Particle partical : particles)
			{
				partical.update(elapsedTime);
				// A dead trail particle is respawned at the shell's current position and velocity,
				// which keeps the trail following the shell.
				if (!partical.active)
					initiateForRising(shell.x, shell.y, shell.xSpeed, shell.ySpeed, partical);
			}

			// When the shell dies, the burst starts from each trail particle's own position at
			// half the rising speed given to startRising.
			if (!shell.active)
				explode(speed * 0.5f, shell.size);

			break;

		case Explode:
			for (Particle partical : particles)
			{
				partical.update(elapsedTime);
			}

			break;

		default:
			break;
		}
	}

	public void render(GL10 gl, float elapsedTime)
	{
		// Source-alpha-plus-destination blending makes overlapping particles add up and brighten.
		// The shell itself is never drawn.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleTexture.bindTexture();
		for (Particle partical : particles)
			partical.render(gl, particleTexture);
	}

	/**
	 * Twelve RGB triples in the range 0..1. Each startRising or prepareExplode call picks one at
	 * random and gives it to all of its particles.
	 */
	private static float[][] colors =
	{
	{ 0.53333336f, 0.90588236f, 0.9843137f },
	{ 0.9843137f, 0.9411765f, 0.7294118f },
	{ 1.0f, 0.9764706f, 0.7372549f },
	{ 0.5921569f, 1.0f, 0.34509805f },
	{ 1.0f, 0.22745098f, 0.21176471f },
	{ 1.0f, 0.70980394f, 0.89411765f },
	{ 0.6313726f, 1.0f, 0.26666668f },
	{ 0.972549f, 0.5019608f, 1.0f },
	{ 0.6784314f, 0.99215686f, 0.99607843f },
	{ 1.0f, 0.8745098f, 0.7372549f },
	{ 0.7372549f, 1.0f, 0.8039216f },
	{ 0.9647059f, 1.0f, 0.7372549f }, };
}
