/*
 * Starts the game on a host device under Robolectric, runs 120 frames, and checks that the report
 * line, the game manager and the menu's visibility all show the main menu.
 */
package com.brarotra.shootu1;

import static org.junit.Assert.assertTrue;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.host.Host;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.ui.GameMenu;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainActivityTest
{
	@Test
	public void startsIntoTheMainMenu() throws Exception
	{
		String line = new Host().act("frames 120");
		// The whole report line is passed as the failure message, so a mismatch prints what the
		// game showed.
		assertTrue(line, line.startsWith("top=MainActivity mode=MainMenu level=1/3"));
		assertTrue(GameManager.getInstance().isInMainMenu());
		// The field is read by reflection, so renaming it in AbstractRenderable breaks this test
		// at run time.
		Field visible = AbstractRenderable.class.getDeclaredField("visible");
		visible.setAccessible(true);
		assertTrue((Boolean) visible.get(GameMenu.getInstance()));
	}
}
