package com.brarotra.framework.utilities;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapManager
{
	private static final int MIN_SIZE = 128;

	private BitmapManager()
	{
	}

	/**
	 * Decodes the image at uri; null on failure.
	 */
	public static Bitmap makeBitmap(Uri uri, ContentResolver resolver)
	{
		InputStream in = null;
		try
		{
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
			}
			catch (IOException e) {}
		}
	}

	/**
	 * False when either side is under the clip size.
	 */
	public static boolean CheckBmpSize(int width, int height)
	{
		return width >= MIN_SIZE && height >= MIN_SIZE;
	}

	/**
	 * Writes pathNoExt + ".png" at once and returns the file.
	 */
	public static File saveBmpAsPng(Bitmap bitmap, String pathNoExt)
	{
		File file = new File(pathNoExt + ".png");
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (out != null) out.close();
			}
			catch (IOException e) {}
		}
		return file;
	}
}
