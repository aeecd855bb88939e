package com.brarotra.ragdollblaster.utilities;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class SDUtility extends com.brarotra.framework.utilities.SDUtility
{
	public static final String Folder_Name = "/sdcard/myhero/";
	public static final String Score_Name = Folder_Name + "score.dat";
	public static final String SDFolder_Name = "/sdcard/";
	public static final String Sound_Folder_Name = Folder_Name + "sounds/";
	public static final String Head_Folder_Name = Folder_Name + "heads/";
	
	// get files from SD card
	public static boolean getPicFiles(String filePath, ArrayList<String> fileNames, ArrayList<File> files)
	{
		boolean getFile = false;
		File root = new File(filePath);
		if (root.exists())
		{
			File[] fs = root.listFiles(new FileFilter()
			{
				public boolean accept(File pathname)
				{
					// directories are skipped: only picture files become heads
					boolean suitable = false;
					if (!pathname.isDirectory())
					{
						// only read picture files
						String fileName = pathname.getName();
						// The postfix is the text after the last dot. With no dot, lastIndexOf
						// gives -1, so the whole name becomes the postfix ("photo" gives "photo")
						// and the file is rejected.
						String postfix = pathname.getName().substring(fileName.lastIndexOf(".") + 1, fileName.length())
								.toLowerCase();
						suitable = postfix != null && postfix.length() != 0
								&& (postfix.equals("jpg") || postfix.equals("bmp") || postfix.equals("png"));
					}
					return suitable;
				}
			});
			// Each entry is appended to both lists at once, so fileNames.get(i) always names
			// files.get(i). A path that cannot be listed gives null and adds nothing.
			if (fs != null)
				for (File f : fs)
				{
					files.add(f);
					fileNames.add(cutShortName(f.getName()));
					getFile = true;
				}
			return getFile;
		}
		return getFile;
	}
	
	// cut short name from full path name
	public static String cutShortName(String name)
	{
		// Keeps the text between the last slash and the last dot, so "heads/cat.png" gives "cat".
		int start = name.lastIndexOf('/') + 1;
		int end = name.lastIndexOf('.');
		return name.substring(start, end);
	}

	public static boolean hasSoundResource()
	{
		boolean ret = false;
		// The folder is only checked while external storage is mounted.
		if (isSDPresent())
		{
			File file = new File(Sound_Folder_Name);
			ret = file.exists();
		}
		return ret;
	}
	
	public static boolean isSDPresent()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
	}
}
