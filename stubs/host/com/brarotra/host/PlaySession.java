// Stands in for the device running the game: the start's session under Robolectric (run by Play, not by surefire).
package com.brarotra.host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the actions file named by the system property play.actions, one action a line, and prints
 * one line of what the game shows after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
public class PlaySession
{
	@Test
	public void play() throws Exception
	{
		Host host = new Host();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.actions"))))
			if (!line.isBlank() && !line.trim().startsWith("#"))
				System.out.println(host.act(line));
	}
}
