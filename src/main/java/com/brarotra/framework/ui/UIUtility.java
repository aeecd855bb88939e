package com.brarotra.framework.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The main activity, the display size in pixels and helpers to size and place views.
 */
public final class UIUtility
{
	private static Activity mainActivity;
	private static int displayWidth;
	private static int displayHeight;

	private UIUtility()
	{
	}

	/**
	 * Must run before any view or game class reads the display size.
	 */
	public static void initiate(Activity activity)
	{
		mainActivity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
	}

	public static Activity getMainActivity()
	{
		return mainActivity;
	}

	public static int getDisplayWidth()
	{
		return displayWidth;
	}

	public static int getDisplayHeight()
	{
		return displayHeight;
	}

	public static int getDisplayWidth(float fraction)
	{
		return (int) (displayWidth * fraction);
	}

	public static int getDisplayHeight(float fraction)
	{
		return (int) (displayHeight * fraction);
	}

	public static int getDisplayWidthPlusHeight(float fraction)
	{
		return (int) ((displayWidth + displayHeight) * fraction);
	}

	public static BitmapDrawable getScaledBitmapDrawable(int resId, int width, int height)
	{
		Resources res = mainActivity.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	public static BitmapDrawable getChopedBitmapDrawable(int resId, int x, int y, int width, int height)
	{
		return chop(BitmapFactory.decodeResource(mainActivity.getResources(), resId), x, y, width, height);
	}

	public static BitmapDrawable getChopedBitmapDrawable(BitmapDrawable drawable, int x, int y, int width, int height)
	{
		return chop(drawable.getBitmap(), x, y, width, height);
	}

	private static BitmapDrawable chop(Bitmap bitmap, int x, int y, int width, int height)
	{
		return new BitmapDrawable(mainActivity.getResources(), Bitmap.createBitmap(bitmap, x, y, width, height));
	}

	/**
	 * Sets the height, and the width from the background's aspect ratio (kept if unknown), in the
	 * view's existing LayoutParams.
	 */
	public static void setButtonSize(View view, int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		Drawable background = view.getBackground();
		if (background != null && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0)
			params.width = height * background.getIntrinsicWidth() / background.getIntrinsicHeight();
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * As setButtonSize(View, int), with the height scaled from the 800x480 design to the screen.
	 */
	public static void setButtonSize(View view, int height, float screenWidth, float screenHeight)
	{
		setButtonSize(view, (int) (height * screenHeight / 480));
	}

	/**
	 * Moves a RelativeLayout child so that its centre is at (xRate, yRate) of the display. A side
	 * that matches the parent counts as the display's; a wrapped side is measured.
	 */
	public static void setCenterForRL(View view, float xRate, float yRate)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = params.width > 0 ? params.width : params.width == ViewGroup.LayoutParams.MATCH_PARENT ? displayWidth : view.getMeasuredWidth();
		int height = params.height > 0 ? params.height : params.height == ViewGroup.LayoutParams.MATCH_PARENT ? displayHeight : view.getMeasuredHeight();
		params.leftMargin = (int) (xRate * displayWidth - width * 0.5f);
		params.topMargin = (int) (yRate * displayHeight - height * 0.5f);
		view.setLayoutParams(params);
	}
}
