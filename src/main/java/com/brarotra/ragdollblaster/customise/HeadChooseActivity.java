/*
 * Shows the folders and image files (jpg, jpeg, bmp, png) under the SD folder in a grid, so the
 * user can pick a picture for a new head. A tap on a folder lists it, a tap on a navigation entry
 * moves to the root or the parent, and a tap on an image opens PictureClipActivity for a result.
 * currentDirectory is shared state: browseTo sets it, and the click handler, upOneLevel, fill and
 * the back key read it. When the clip screen reports a new picture, the heads are reloaded and
 * this screen closes, passing the flag on through finish.
 */
package com.brarotra.ragdollblaster.customise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.utilities.SDUtility;
import com.game.sgnjc.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeadChooseActivity extends Activity {
	/**
	 * Rows shown in the grid, rebuilt by fill on each browse; the click handler indexes it by row
	 * id.
	 */
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private File currentDirectory = new File(SDUtility.SDFolder_Name);
	private GridView gridView;
	/**
	 * Handed back to the caller by finish as the "NewPicAdd" extra.
	 */
	private boolean bNewHeadAdd = false;
	private final File RootFile          = new File(SDUtility.SDFolder_Name);
	private final int ReloadHead_Return  = 0;
	/**
	 * Set only while trytoStartClipActivity runs, so a file browse cannot start the clip screen
	 * again from inside that call.
	 */
	private boolean   trytoStartActivity = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new LinearLayout(this));
		// The layout resource replaces the empty LinearLayout set just before.
		setContentView(R.layout.pictureview);
				
		gridView = findViewById(R.id.pictureGrid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into directoryEntries, the same sorted list that
				// fill gives the adapter.
				int selectionRowID = (int) id;
				String selectedFileString = directoryEntries.get(selectionRowID).getText();
				if (selectedFileString.equals(getString(R.string.to_top))) {
					browseTo(RootFile);
				}
				else if (selectedFileString.equals(getString(R.string.up_one_level))) {
					upOneLevel();
				} 
				else {
					// fill stores each entry's name relative to currentDirectory, so the full path
					// is rebuilt by joining the two.
					File clickedFile = new File(currentDirectory.getAbsolutePath() + "/" + directoryEntries.get(selectionRowID).getText());
					if (clickedFile != null)
						browseTo(clickedFile);
				}				
			}
		});
		browseToRoot();
	}

	private void browseToRoot() {
		browseTo(new File(SDUtility.SDFolder_Name));
	}

	private void upOneLevel(){
		// Only the folder names are compared, so at the root this closes the screen instead of
		// moving above it.
		if(currentDirectory.getName().equals(RootFile.getName())){
			finish();
		}
		else if(currentDirectory.getParent() != null)
			browseTo(currentDirectory.getParentFile());
	}

	private void browseTo(final File file){
		setTitle(file.getAbsolutePath() + " :: " + getString(R.string.app_name));
		// Folders become the current folder and are listed; anything else goes to the clip screen.
		if (file.isDirectory()){
			this.currentDirectory = file;
			fill(file.listFiles(new FileFilter() {					
				public boolean accept(File pathname) {
					boolean bReturn = true;
					
					if(pathname.isDirectory())
					{
						// Hidden folders, whose names start with '.', are left out.
						if(pathname.getName().charAt(0) == '.')
						   bReturn = false;
					}
					else
					{
						String filename = pathname.getName();
						// The extension is the text after the last dot, lowercased. "Face.JPG"
						// gives "jpg" and is kept; "photo" has no dot, gives "photo" and is
						// dropped.
						String extension = pathname.getName().substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();						
						if(extension == null || extension.length() == 0) 
							bReturn = false;
						else if(!extension.equals("jpg") && !extension.equals("jpeg") && !extension.equals("bmp") && !extension.equals("png"))
							bReturn = false;
					}	
					
					return bReturn;
				}								
			}));
		}
		else if(!trytoStartActivity){
			trytoStartActivity = true;
			trytoStartClipActivity(file);
			trytoStartActivity = false;
		}
	}
	
	/**
	 * Runs the same extension test as the listing filter; a non-image file is ignored with no
	 * message.
	 */
	private void trytoStartClipActivity(File aFile){
		String filename = aFile.getName();
		String extension = aFile.getName().substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();							
		if(extension == null || extension.length() == 0) 
			return;
		else if(!extension.equals("jpg") && !extension.equals("jpeg") && !extension.equals("bmp") && !extension.equals("png"))
			return;
		
		Intent intent = new Intent(this, PictureClipActivity.class);
		intent.setData(Uri.fromFile(aFile));
		// The result comes back to onActivityResult under request code ReloadHead_Return.
		startActivityForResult(intent, ReloadHead_Return);
	}
	
    /**
     * One trailing slash is dropped before hashing, so "/a/b/" and "/a/b" give the same id.
     */
    public static String getBucketId(String path) {
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        return String.valueOf(path.hashCode());
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		bNewHeadAdd = false;
		// RESULT_CANCELED is the code PictureClipActivity always returns.
		if(resultCode == RESULT_CANCELED){
			// The clip screen returns RESULT_CANCELED with this extra, which is true only when it
			// saved a head.
			bNewHeadAdd = data.getBooleanExtra("NewPicAdd", false);
			if(bNewHeadAdd){
				GameManager.getInstance().reloadHeadsResources();				
				Intent it = new Intent();
				it.putExtra("NewPicAdd", bNewHeadAdd);
				setResult(RESULT_CANCELED, it);
				finish();				
			}
		}
	}

	private void fill(File[] files) {
		directoryEntries.clear();
	
		// The navigation rows go in before the folder contents; the sort below fixes their final
		// places.
		directoryEntries.add(new IconifiedText(getString(R.string.to_top),getResources().getDrawable(R.drawable.folder)));
		if (this.currentDirectory.getParent() != null)
			directoryEntries.add(new IconifiedText(getString(R.string.up_one_level),getResources().getDrawable(R.drawable.uponelevel)));
		
		Drawable currentIcon = null;
		// A folder that cannot be listed gives null and shows only the entries above.
		if (files != null)
			for (File currentFile : files){
				if (currentFile.isDirectory())
					currentIcon = getResources().getDrawable(R.drawable.folder);				
				else
					currentIcon = getResources().getDrawable(R.drawable.image);

				// Cutting the folder path and one separator leaves the name: "/sdcard/x" has
				// length 9, so "/sdcard/x/a.png" becomes "a.png".
				int currentPathStringLenght = this.currentDirectory.getAbsolutePath().length();
				directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght + 1), currentIcon));			
			}
	
        // The order depends on IconifiedText's own comparison.
        Collections.sort(directoryEntries);		
		
        IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
        itla.setListItems(directoryEntries);        
	
        gridView.setAdapter(itla);
	}

	@Override
	public void finish() {
		// The result code is always RESULT_CANCELED, so callers must read the "NewPicAdd" extra to
		// learn whether a head was added.
		Intent it = new Intent();
		it.putExtra("NewPicAdd", bNewHeadAdd);
		setResult(RESULT_CANCELED, it);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back moves to the parent unless the current folder has the root's name or has no
			// parent.
			if(!currentDirectory.getName().equals(RootFile.getName()) && currentDirectory.getParentFile()!=null)
			{	
				browseTo(currentDirectory.getParentFile());	
				bReturn = true;
				break;
			}
			// at the root the back key falls through to the default handling
		default:
			bReturn =  super.onKeyDown(keyCode, event);
			break;
		}
		return bReturn;
	}	
}
