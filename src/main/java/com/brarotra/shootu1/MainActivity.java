package com.brarotra.shootu1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.game.sgnjc.R;

/**
 * Launcher activity: a full-screen landscape GL view with the result and menu overlays. The game
 * itself starts from GLScreenView once its surface exists.
 */
public class MainActivity extends Activity
{
	private static MainActivity instance;

	private Handler handler;

	public static MainActivity getInstance()
	{
		return instance;
	}

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		handler = new Handler(Looper.getMainLooper());

		// Many static fields read the screen size when their classes load, so it is set before
		// any view or game class is touched.
		UIUtility.initiate(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GraphicsManager.getInstance().setScreenSize(metrics.widthPixels, metrics.heightPixels);
		ConfigurationManager.getInstance().initiate(this);

		setContentView(R.layout.glview);

		LevelManager.getInstance().initiate();
		ScoreManager.getInstance().load(this);
		SoundManager.getInstance().initiate(this);
	}

	/**
	 * The GL view drops its surface while paused and makes it again on resume, which starts the
	 * game's views again from GLScreenView.onSurfaceCreated.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		((GLScreenView) findViewById(R.id.gl_screen_view)).onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		((GLScreenView) findViewById(R.id.gl_screen_view)).onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			TouchManager.getInstace().addKey(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
