// Stands in for the device running the game (used by the start, PlaySession, and by the tests).
package com.brarotra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.ragdollblaster.activities.StoreActivity;
import com.brarotra.ragdollblaster.customise.HeadChooseActivity;
import com.brarotra.ragdollblaster.customise.PictureClipActivity;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.record.Record;
import com.brarotra.shootu1.MainActivity;
import com.game.sgnjc.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part: starts MainActivity on the GL stand-in, performs the player's actions and
 * tells after each one what the game shows. Frames always draw MainActivity's GLScreenView; other
 * activities live on a stack above MainActivity as on a device. Runs inside Robolectric's sandbox.
 */
public class Host
{
	private static final String[] OVERLAYS = {"gameover_view", "failure_view", "ingamemenu_view"};

	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final ArrayList<Integer> requestCodes = new ArrayList<Integer>();
	private final ArrayList<String> events = new ArrayList<String>();
	private final MainActivity main;
	private View glView;
	private GL10 gl;
	private long frameCount;
	private long clockMs;

	public Host()
	{
		// A device with its SD card mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		stack.add(controller);
		requestCodes.add(-1);
		main = controller.get();
		glView = main.findViewById(R.id.gl_screen_view);
		gl = GLStandIn.create();
		createSurface();
		EventListener recorder = e -> events.add(e.getType().name());
		for (EventType type : EventType.values())
			EventManager.getInstance().addListener(type, recorder);
	}

	/** The GL thread's part when MainActivity's GL view starts or is resumed after a pause. */
	private void createSurface()
	{
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) glView;
		DisplayMetrics metrics = main.getResources().getDisplayMetrics();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, metrics.widthPixels, metrics.heightPixels);
	}

	/** Performs one action line and returns the line of what the game shows after it. */
	public String act(String line) throws Exception
	{
		act(line.trim().split("\\s+"), line.trim());
		shadowOf(Looper.getMainLooper()).idle();
		settleActivities();
		return report();
	}

	private void act(String[] words, String line) throws Exception
	{
		switch (words[0])
		{
		case "frames":
			for (int i = Integer.parseInt(words[1]); i > 0; i--)
				frame();
			return;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
			touch(MotionEvent.ACTION_UP, words[1], words[2]);
			break;
		case "drag":
			float x1 = Float.parseFloat(words[1]), y1 = Float.parseFloat(words[2]), x2 = Float.parseFloat(words[3]), y2 = Float.parseFloat(words[4]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= 10; i++)
			{
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
				frame();
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			break;
		case "key":
			int code = words[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			// Robolectric's onBackPressed skips the activity's own finish(); a device calls it.
			if (top().isFinishing())
			{
				shadowOf(top()).resetIsFinishing();
				top().finish();
			}
			break;
		case "click":
			find(words[1]).performClick();
			break;
		case "select":
			AdapterView<?> adapterView = (AdapterView<?>) find(words[1]);
			int position = Integer.parseInt(words[2]);
			adapterView.setSelection(position);
			View item = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
			if (item == null)
				item = adapterView.getAdapter().getView(position, null, adapterView);
			adapterView.performItemClick(item, position, adapterView.getItemIdAtPosition(position));
			break;
		case "type":
			((TextView) find(words[1])).setText(line.split("\\s+", 3)[2]);
			break;
		case "dialog":
			ShadowAlertDialog.getLatestAlertDialog().getButton(words[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "open":
			Class<? extends Activity> activity = null;
			for (Class<?> c : new Class<?>[] {StoreActivity.class, HeadChooseActivity.class, PictureClipActivity.class})
				if (c.getSimpleName().equals(words[1]))
					activity = c.asSubclass(Activity.class);
			Intent intent = new Intent(top(), Objects.requireNonNull(activity, words[1]));
			if (words.length > 2)
				intent.setData(Uri.fromFile(new File(words[2])));
			push(intent, -1);
			break;
		default:
			throw new IllegalArgumentException("unknown action: " + line);
		}
		frame();
	}

	/** Idles the main looper for 1/60 s (whole milliseconds that add up to 1/60 s a frame), then draws. */
	private void frame()
	{
		long ms = ++frameCount * 1000 / 60;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - clockMs));
		clockMs = ms;
		((GLSurfaceView.Renderer) glView).onDrawFrame(gl);
	}

	private void touch(int action, String x, String y)
	{
		touch(action, Float.parseFloat(x), Float.parseFloat(y));
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// As on a device: to the view under the point in the top activity.
		top().dispatchTouchEvent(event);
		event.recycle();
	}

	public Activity top()
	{
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * The shown view with the R.id name (or a number: PictureClipActivity's buttons have numeric
	 * ids only), in the showing dialog first, then in the top activity.
	 */
	private View find(String name) throws Exception
	{
		int id = name.matches("\\d+") ? Integer.parseInt(name) : R.id.class.getField(name).getInt(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), id) : null;
		if (view == null)
			view = find(top().getWindow().getDecorView(), id);
		return Objects.requireNonNull(view, name);
	}

	private static View find(View view, int id)
	{
		if (view.getId() == id && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the activities the game started and closes the finished ones, handing back results. */
	private void settleActivities() throws Exception
	{
		for (;;)
		{
			IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
			if (started != null)
				push(started.intent, started.requestCode);
			else if (stack.size() > 1 && top().isFinishing())
				pop();
			else
				return;
		}
	}

	private void push(Intent intent, int requestCode) throws Exception
	{
		stack.get(stack.size() - 1).pause().stop();
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(activity, intent).setup());
		requestCodes.add(requestCode);
	}

	private void pop()
	{
		ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		finished.pause();
		ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
		below.restart();
		if (requestCode >= 0)
			shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
		below.resume();
		// MainActivity was paused under the finished one: its surface is made again before the next frame.
		if (below.get() == main)
			createSurface();
		finished.stop().destroy();
	}

	private String report() throws Exception
	{
		Field mode = GameManager.class.getDeclaredField("mode");
		mode.setAccessible(true);
		ArrayList<String> views = new ArrayList<String>();
		for (String name : OVERLAYS)
			if (main.findViewById(R.id.class.getField(name).getInt(null)).getVisibility() == View.VISIBLE)
				views.add(name);
		String line = "top=" + top().getClass().getSimpleName() + " mode=" + mode.get(GameManager.getInstance())
				+ " level=" + LevelManager.getInstance().getLevelInfo() + " shots=" + ShootManipulator.getInstance().getFiredCount()
				+ " ragdolls=" + Record.getInstance().ragdollCount + " bombs=" + Record.getInstance().bombCount
				+ " views=" + (views.isEmpty() ? "none" : String.join(",", views))
				+ " events=" + (events.isEmpty() ? "none" : String.join(",", events));
		events.clear();
		return line;
	}
}
