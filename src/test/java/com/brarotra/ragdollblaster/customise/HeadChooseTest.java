/*
 * Tests the head-picture chooser and the clip screen on a new folder under /sdcard. The folder
 * holds a subfolder, a hidden folder, empty files of several extensions and a 256x256 PNG whose
 * red and green values give each pixel's x and y. setUp builds the folder and opens
 * HeadChooseActivity through Host, and tearDown deletes it. entries and folder read the grid's
 * texts and the folder shown in the title, and select picks an entry by its text. The tests cover
 * sorting and navigation, the pixels and head count of a saved head, and the cancel, zoom-limit,
 * empty-name and unreadable-picture paths.
 */
package com.brarotra.ragdollblaster.customise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import com.brarotra.host.Host;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu1.MainActivity;
import com.game.sgnjc.R;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // LEGACY fakes the crop's pixels and "decodes" any file
public class HeadChooseTest
{
	/**
	 * The nanoTime suffix gives each test a folder of its own.
	 */
	private final File dir = new File("/sdcard/t7pics" + System.nanoTime());
	private Host host;

	@Before
	public void setUp() throws Exception
	{
		new File(dir, "Sub").mkdirs();
		new File(dir, ".hidden").mkdirs();
		// Empty files: only their names matter to the listing, and a.jpg later serves as a picture
		// that cannot be loaded.
		for (String name : new String[] {"a.jpg", "c.jpeg", "d.bmp", "e.txt", "noext"})
			new File(dir, name).createNewFile();
		Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 256 * 256; i++) // pixel (x, y) has red x, green y
			picture.setPixel(i % 256, i / 256, Color.rgb(i % 256, i / 256, 0));
		try (OutputStream out = new FileOutputStream(new File(dir, "B.PNG")))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host = new Host();
		host.act("open HeadChooseActivity");
	}

	@After
	public void tearDown() throws Exception
	{
		// Reverse order deletes children before their folders, since File.delete does not remove a
		// directory that still holds files.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	private List<String> entries()
	{
		Adapter adapter = ((GridView) host.top().findViewById(R.id.pictureGrid)).getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((IconifiedText) adapter.getItem(i)).getText());
		return texts;
	}

	/** The folder shown: the chooser's title is "PATH :: app name". */
	private String folder()
	{
		return host.top().getTitle().toString().split(" :: ")[0];
	}

	private void select(String entry) throws Exception
	{
		assertTrue(entry, entries().contains(entry));
		// The grid is selected by the entry's index.
		host.act("select pictureGrid " + entries().indexOf(entry));
	}

	@Test
	public void listsSortedFoldersAndPicturesNavigatesAndOpensTheClipScreen() throws Exception
	{
		List<String> root = entries(), sorted = new ArrayList<>(root);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		// The whole list is in case-insensitive order.
		assertEquals(sorted, root);
		assertTrue(root.containsAll(List.of("To top", "Up one level", dir.getName())));
		select(dir.getName());
		// Only the jpg, jpeg, bmp and png files in any case and the visible subfolder are listed,
		// with the two navigation entries; e.txt, noext and .hidden are not.
		List<String> inDir = List.of("a.jpg", "B.PNG", "c.jpeg", "d.bmp", "Sub", "To top", "Up one level");
		assertEquals(inDir, entries());
		select("Sub");
		assertEquals(List.of("To top", "Up one level"), entries());
		host.act("key back");
		assertEquals(dir.getPath(), folder());
		select("To top");
		assertEquals("/sdcard", folder());
		select(dir.getName());
		select("B.PNG");
		// Choosing a picture opens the clip screen with the picture's file URI as its intent data.
		assertEquals(Uri.fromFile(new File(dir, "B.PNG")), host.top().getIntent().getData());
		host.act("key back");
		select("Up one level");
		assertEquals("/sdcard", folder());
		select("Up one level");
		// Going up one level from /sdcard leaves the chooser for the main activity.
		assertTrue(host.top() instanceof MainActivity);
	}

	private static void assertPixel(Bitmap head, int x, int y, int pictureX, int pictureY)
	{
		// Red and green may each differ by up to 3 from the picture's x and y.
		assertEquals(pictureX, Color.red(head.getPixel(x, y)), 3);
		assertEquals(pictureY, Color.green(head.getPixel(x, y)), 3);
	}

	@Test
	public void clipSavesTheFramedRoundHeadAndTheChooserReloadsAndFinishes() throws Exception
	{
		File file = new File("/sdcard/myhero/heads/t7head.png");
		GameManager game = GameManager.getInstance();
		int heads = game.getHeadCount();
		select(dir.getName());
		Activity chooser = host.top();
		select("B.PNG");
		// The first child of the content view is the clip layout; its child 0 is the picture view
		// that takes the drag.
		ViewGroup layout = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		// Down at (400, 240) and move to (430, 260): a drag by (30, 20).
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 430, 260, 0));
		layout.getChildAt(5).performClick(); // rotate, the button without an id
		// Two clicks of button 1 zoom by 1.1 each, giving the 1.21 used below; button 3 asks for a
		// name, and the head is saved as t7head.
		for (String action : new String[] {"click 1", "click 1", "click 3", "type username_edit t7head", "dialog ok"})
			host.act(action);
		try
		{
			assertTrue(host.top() instanceof MainActivity);
			// The chooser receives NewPicAdd set to true.
			assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra("NewPicAdd", false));
			Bitmap head = BitmapFactory.decodeStream(new FileInputStream(file));
			assertEquals(128, head.getWidth());
			assertEquals(128, head.getHeight());
			// dragged by (30, 20) the centre shows picture (98, 108); turned 90 degrees and zoomed
			// by 1.21, 60 pixels right of it shows 60 / 1.21 above it
			assertPixel(head, 64, 64, 98, 108);
			assertPixel(head, 124, 64, 98, 58);
			// A corner pixel is fully transparent because the head is cut round.
			assertEquals(0, Color.alpha(head.getPixel(3, 3)));
			assertEquals(heads + 1, game.getHeadCount());
			// Deleting the added head also removes its file.
			assertTrue(game.tryTodeleteHeads(game.getAddHeadIndex()));
			assertFalse(file.exists());
		}
		finally
		{
			file.delete();
		}
	}

	@Test
	public void cancelZoomLimitEmptyNameAndUnreadablePicture() throws Exception
	{
		File noName = new File("/sdcard/myhero/heads/NoName.png");
		// a player's own NoName head is put back afterwards
		File kept = new File(dir, "NoName.kept");
		// renameTo just returns false if there is no NoName head to keep.
		noName.renameTo(kept);
		select(dir.getName());
		Activity chooser = host.top();
		select("B.PNG");
		Activity clip = host.top();
		int clicks = 0;
		// Zooms out with button 2, for up to 10 clicks, until the too-small dialog appears.
		while (ShadowAlertDialog.getLatestAlertDialog() == null && clicks++ < 10)
			host.act("click 2");
		assertEquals(7, clicks); // 256 x 0.9^6 = 136; once more would be under 128
		assertEquals("这张图片太小了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// OK on that dialog, then button 3 and cancel on the name dialog, then button 4 leaves the
		// clip screen.
		for (String action : new String[] {"dialog ok", "click 3", "dialog cancel", "click 4"})
			host.act(action);
		assertSame(chooser, host.top());
		// Leaving that way reports NewPicAdd as false.
		assertFalse(shadowOf(clip).getResultIntent().getBooleanExtra("NewPicAdd", true));

		select("B.PNG");
		host.act("click 3");
		// Saving without typing a name writes NoName.png.
		host.act("dialog ok");
		try
		{
			assertTrue(noName.exists());
			assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra("NewPicAdd", false));
			GameManager.getInstance().tryTodeleteHeads(GameManager.getInstance().getAddHeadIndex());
		}
		finally
		{
			noName.delete();
			kept.renameTo(noName);
		}

		// a.jpg is empty, so loading it fails; OK on the error returns to the main activity.
		host.act("open PictureClipActivity " + new File(dir, "a.jpg"));
		assertEquals("加载图片失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		host.act("dialog ok");
		assertTrue(host.top() instanceof MainActivity);
	}
}
