/*
 * Checks GameManager's head list against /sdcard/myhero/heads: a 77x61 PNG put there becomes a
 * head after the four built-in heads, setHeadBody puts it and body 2 on every ragdoll config, and
 * deleting it removes the file, the head and its texture. A built-in head cannot be deleted, and
 * setting the add-head index to 0 reads back as 3. The test files are removed afterwards, and the
 * folder too if the test made it.
 */
package com.brarotra.ragdollblaster.game;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.host.Host;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.utilities.SDUtility;
import com.game.sgnjc.R;
import java.io.*;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HeadsTest
{
	@Test
	public void headFilesFollowTheBuiltInHeadsGoOnTheConfigsAndCanBeDeleted() throws Exception
	{
		File dir = new File("/sdcard/myhero/heads");
		boolean existed = dir.exists();
		dir.mkdirs();
		// Pictures already in the folder are counted by extension, case-insensitively, so the
		// expected head counts allow for them.
		int pictures = dir.list((d, name) -> name.matches("(?i).*\\.(jpg|bmp|png)")).length;
		File file = new File(dir, "t7head" + System.nanoTime() + ".png"), text = new File(dir, "t7head.txt"), folder = new File(dir, "t7folder");
		try
		{
			try (OutputStream out = new FileOutputStream(file))
			{
				Bitmap.createBitmap(77, 61, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			text.createNewFile();
			folder.mkdir();
			// A path that is a file lists nothing.
			assertFalse(SDUtility.getPicFiles(text.getPath(), new ArrayList<String>(), new ArrayList<File>()));
			new Host().act("frames 10"); // the menu cannon builds the configs
			GameManager game = GameManager.getInstance();
			// Four built-in heads, the pictures already there and the new PNG; the text file and
			// the folder add nothing.
			assertEquals(4 + pictures + 1, game.getHeadCount());
			int head = 4;
			// The first head from index 4 whose bitmap is 77 pixels wide is the new one.
			while (game.getHeadBitmap(head).getWidth() != 77)
				head++;

			game.setHeadBody(head, 2);
			for (Ragdoll.Config config : game.getConfigs())
			{
				assertEquals(77, config.head.getTexture().getBitmap().getWidth());
				assertEquals(R.array.altas2_body, (int) config.body.getTexture().getAltasResource());
			}

			int textureId = game.getConfigs()[0].head.getTexture().getResourceId();
			// Index 3 is a built-in head and is refused.
			assertFalse(game.tryTodeleteHeads(3));
			assertTrue(game.tryTodeleteHeads(head));
			assertFalse(file.exists());
			assertEquals(4 + pictures, game.getHeadCount());
			// Deleting the head also drops its texture.
			assertNull(TextureManager.getInstance().getDrawable(textureId));

			assertEquals(3, game.getAddHeadIndex());
			game.setAddHeadIndex(6);
			assertEquals(6, game.getAddHeadIndex());
			game.setAddHeadIndex(0);
			// Index 0 is not kept; reading it back gives 3.
			assertEquals(3, game.getAddHeadIndex());
		}
		finally
		{
			file.delete();
			text.delete();
			folder.delete();
			if (!existed)
				dir.delete();
		}
	}
}
