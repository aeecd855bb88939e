/*
 * Opens the store over the running game and checks its 800x480 background and the size and centre
 * of its back button and five buy buttons, then checks that back finishes the store and leaves the
 * status line unchanged up to its events part.
 */
package com.brarotra.ragdollblaster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brarotra.host.Host;
import com.game.sgnjc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StoreActivityTest
{
	/** The store shows the background's 800x480 corner and its buttons in place; back returns to the game as it was. */
	@Test
	public void storeOpensAndGoesBack() throws Exception
	{
		Host host = new Host();
		// Kept to compare with the status line after going back.
		String before = host.act("frames 120");
		assertTrue(host.act("open StoreActivity").startsWith("top=StoreActivity"));
		StoreActivity store = (StoreActivity) host.top();
		Bitmap background = ((BitmapDrawable) store.findViewById(R.id.store_view).getBackground()).getBitmap();
		assertEquals("800x480", background.getWidth() + "x" + background.getHeight());
		// 0.11 x 800 = 88 px high; the button drawable is 200x80, so 220 px wide.
		View back = store.findViewById(R.id.button_back);
		assertEquals("220x88", back.getWidth() + "x" + back.getHeight());
		// Each row is a button id followed by its centre as percentages of the width and height:
		// buy1 at (30, 35) is centred at (240, 168) on 800x480.
		int[][] centres = {{R.id.button_buy1, 30, 35}, {R.id.button_buy3, 30, 60}, {R.id.button_buy5, 30, 85}, {R.id.button_buy10, 70, 35}, {R.id.button_buy20, 70, 60}};
		for (int[] c : centres)
		{
			View button = store.findViewById(c[0]);
			assertEquals("220x88", button.getWidth() + "x" + button.getHeight());
			assertEquals(8 * c[1], button.getLeft() + button.getWidth() / 2);
			assertEquals((int) (4.8f * c[2]), button.getTop() + button.getHeight() / 2);
		}
		String after = host.act("click button_back");
		assertTrue(store.isFinishing());
		// " events=.*" strips everything from the events part to the end of the line, because only
		// that part may differ.
		assertEquals(before.replaceAll(" events=.*", ""), after.replaceAll(" events=.*", ""));
	}
}
