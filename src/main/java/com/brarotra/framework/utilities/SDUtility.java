package com.brarotra.framework.utilities;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File helpers for external storage; the game's SDUtility extends it.
 */
public class SDUtility
{
	public static boolean isSDPresent()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the parent directories and the file; null on failure.
	 */
	public static File createFile(String path)
	{
		File file = new File(path);
		file.getParentFile().mkdirs();
		try
		{
			file.createNewFile();
			return file;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The file if external storage is mounted and the file exists, otherwise null (the card's
	 * files are out of reach while it is not mounted).
	 */
	public static File openFile(String path)
	{
		File file = new File(path);
		return isSDPresent() && file.exists() ? file : null;
	}

	/**
	 * Plain Java serialisation whatever the flag, as in loadObject.
	 */
	public static void storeObject(File file, Serializable object, boolean flag)
	{
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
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
	}

	/**
	 * The deserialised object, or null on any failure.
	 */
	public static Object loadObject(File file, boolean flag)
	{
		ObjectInputStream in = null;
		try
		{
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		}
		catch (IOException e)
		{
			return null;
		}
		catch (ClassNotFoundException e)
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
}
