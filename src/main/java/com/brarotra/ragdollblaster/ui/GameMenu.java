/*
 * Main-menu screen drawn in the OpenGL render loop: a full-screen background plus one play button,
 * modeled as a physics-backed CollisionUIArea. Tapping the button aims the menu cannon at it and
 * fires; the area's Excutable then waits delay through TimerExcutor before it opens
 * LevelSelectorActivity. setActive(true) must run before the menu is usable, because it builds the
 * item physics, places the cannon and registers for touches; setActive(false) reverses this and
 * unloads the background texture. isChosed blocks further taps once the button is hit.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Intent;
import android.view.MotionEvent;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.entities.TimerExcutor;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.CollisionUIArea;
import com.brarotra.framework.ui.UIArea;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.Excute;
import com.brarotra.ragdollblaster.activities.LevelSelectorActivity;
import com.brarotra.ragdollblaster.entities.Cannon;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class GameMenu extends AbstractRenderable implements TouchManager.TouchProcessor
{
	public static GameMenu getInstance()
	{
		return instance;		
	}
	
	private static GameMenu instance = new GameMenu();
	
	/**
	 * Set when the button is hit or its action runs; reset only by setActive(true).
	 */
	private boolean isChosed;
	
	private final float delay = 1;
	
	/**
	 * Sizes are fixed when the singleton is built, so GraphicsManager must know the screen size
	 * before GameMenu is first used. For example, a screenWidthPlusHeight of 2000 gives a 300 by
	 * 150 button.
	 */
	private final float itemWidth = 0.15f * GraphicsManager.screenWidthPlusHeight();
	private final float itemHeight = itemWidth * 0.5f;
	
	private CollisionUIArea[] items = new CollisionUIArea[1];
	
	private GameMenu()
	{
		setPriority(Renderable.PRIORITY.LOWEST);
		
		// These are static fields shared by every CollisionUIArea, so the values set here apply to
		// all areas, not only this menu.
		CollisionUIArea.originalScreenWidth = 1024;
		CollisionUIArea.originalScreenHeight = 614;
		
		int screenWidth = GraphicsManager.getInstance().getScreenWidth();
		int screenHeight = GraphicsManager.getInstance().getScreenHeight();
		
		items[0] = new CollisionUIArea(R.drawable.play, screenWidth * 0.5f, screenHeight * 0.5f, itemWidth, itemHeight, 0.5f, 0.7f,
				createExcutable(new Excute()
				{
					@Override
					public void excute()
					{
						isChosed = true;
						Intent myIntent = new Intent(UIUtility.getMainActivity(), LevelSelectorActivity.class);
				    	UIUtility.getMainActivity().startActivity(myIntent);
					}
				}));
	}
	
	public void render(GL10 gl, float elapsedTime) 
	{
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		GraphicsManager.getInstance().drawScreenTexiOES(R.drawable.mainmenu, false);
		
		for (CollisionUIArea item : items)
		{
			item.syncPosition();
			item.render(gl, elapsedTime);
		}
	}
	
	public void touchAction(int x, int y, int action) 
	{
		if (isChosed)
			return;
		
		switch (action)
		{
			case MotionEvent.ACTION_UP:
				for (CollisionUIArea item : items)
				{
					// A miss, an earlier hit in this same pass, or ten or more shots already fired
					// deactivates the item instead of firing.
					if (isChosed || !item.hitTest(x, y) || ShootManipulator.getInstance().getFiredCount() >= 10)
					{
						item.setActive(false);
					}
					else
					{
						ShootManipulator.getInstance().moveTarget((int)item.getX(), (int)item.getY());
						ShootManipulator.getInstance().fire();
						isChosed = true;
						item.setActive(true);
					}
				}
				break;
			default:
				break;
		}
	}
	
	public void setActive(boolean isActive)
	{
		if (isActive)
		{
			for (CollisionUIArea item : items)
			{
				item.createPhysics();
				item.setActive(false);
				item.syncPosition();
			}

			createCannon();

			TouchManager.getInstace().add(this);
			setVisible(true);
			isChosed = false;
		}
		else
		{
			for (CollisionUIArea item : items)
				item.destroyPhysics();
			TextureManager.getInstance().unloadTexture(R.drawable.mainmenu);
			TouchManager.getInstace().remove(this);
			setVisible(false);
		}
	}
	
	private UIArea.Excutable createExcutable(final Excute excute)
	{
		return new UIArea.Excutable()
		{
			@Override
			public void excute(UIArea area)
			{
				// Each trigger starts a new TimerExcutor, so the wrapped action runs after delay
				// rather than immediately.
				new TimerExcutor(delay, excute);
			}
		};
	}
	
	private void createCannon()
	{
		ItemNode cannonNode = new ItemNode();
		// Places the cannon at 5% of the screen width and 95% of the screen height; on an 800 by
		// 480 screen that is (40, 456).
		cannonNode.X = 0.05f * GraphicsManager.screenWidth();
		cannonNode.Y = 0.95f * GraphicsManager.screenHeight();
		cannonNode.Angle = -45;
		cannonNode.IsStatic = true;
		
		Cannon cannon = new Cannon(cannonNode);
		cannon.addRagdolls(GameManager.getInstance().getConfigs());
		ShootManipulator.getInstance().setCannon(cannon);
	}
}
