/*
 * Maps integer resource ids, either Android drawable ids or ids handed out for image files, to
 * OpenGL texture names. Each bitmap is uploaded on its first bind and its name is reused
 * afterwards, with names drawn from a pool refilled sixteen at a time. The id of the last bind is
 * cached and compared on each bind to skip redundant GL binds; -123 marks that nothing is cached.
 * initiate must run with a live GL context before any bind or file allocation. Each later call
 * deletes every known texture name and re-uploads file-backed textures, while drawable textures
 * reload on their next bind.
 */
package com.brarotra.framework.graphics.textures;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLUtils;
import android.util.Log;

import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager 
{	
	/**
	 * Keeps a file-backed texture's file and parameter setter so reload can upload it again.
	 */
	private static class TextureFile
	{
		public File file;
		public TexParameterSetter texParameterSetter;
		
		public TextureFile(File file, TexParameterSetter texParameterSetter)
		{
			this.file = file;
			this.texParameterSetter = texParameterSetter;
		}
	}
	
	/**
	 * Applies parameters to the currently bound texture; it is called once, right after binding,
	 * when a texture is first uploaded.
	 */
	public static interface TexParameterSetter
	{
		public void setParameter(GL10 gl);
	}
	
	/**
	 * Linear filtering with both axes clamped to the edge; this is the setter used when a caller
	 * gives none.
	 */
	public static class DefaultTexParameterSetter implements TexParameterSetter
	{
		@Override
		public void setParameter(GL10 gl) 
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}		
	}
	
	/**
	 * Like the default, but repeats along S.
	 */
	public static class RepeatSTexParameterSetter implements TexParameterSetter
	{
		@Override
		public void setParameter(GL10 gl) 
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}		
	}
	
	/**
	 * Like the default, but repeats along T.
	 */
	public static class RepeatTTexParameterSetter implements TexParameterSetter
	{
		@Override
		public void setParameter(GL10 gl) 
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		}		
	}
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static TextureManager instance = new TextureManager();
	
	/**
	 * Set only by the first initiate, so later calls keep the id counter and drawable class and
	 * just reload.
	 */
	private boolean isInitiated;
	
	private DefaultTexParameterSetter defaultTexParameterSetter = new DefaultTexParameterSetter();	
	private RepeatSTexParameterSetter repeatSTexParameterSetter;
	private RepeatTTexParameterSetter repeatTTexParameterSetter;
	
	public DefaultTexParameterSetter getDefaultTexParameterSetter() { return defaultTexParameterSetter; }
	
	public RepeatSTexParameterSetter getRepeatSTexParameterSetter()
	{ 
		if (repeatSTexParameterSetter == null)
			repeatSTexParameterSetter = new RepeatSTexParameterSetter();
		return repeatSTexParameterSetter; 
	}
	
	public RepeatTTexParameterSetter getRepeatTTexParameterSetter()
	{ 
		if (repeatTTexParameterSetter == null)
			repeatTTexParameterSetter = new RepeatTTexParameterSetter();
		return repeatTTexParameterSetter; 
	}
	
	private GL10 gl;
	private Class drawableClass;
	/**
	 * Restored to -123 whenever the bound texture may have been deleted, so the next bind reaches
	 * GL.
	 */
	private Integer previousResourceId = -123;
	private int currentResourceId;
	/**
	 * resourceTextureMapping holds the live GL name per id, and resourceSizeMapping the bitmap
	 * size. textureFiles lists the file-backed ids that reload re-creates, and unusedTextureIds
	 * holds names generated but not yet handed out.
	 */
	private HashMap<Integer, Integer> resourceTextureMapping = new HashMap<Integer, Integer>();
	private HashMap<Integer, Vector2> resourceSizeMapping = new HashMap<Integer, Vector2>();
	private HashMap<Integer, TextureFile> textureFiles = new HashMap<Integer, TextureFile>();
	private LinkedList<Integer> unusedTextureIds = new LinkedList<Integer>();

	private TextureManager()
	{
	}
	
	public static TextureManager getInstance()
	{
		return instance;
	}
	
	public void initiate(GL10 gl, int resourceIdStartFrom, Class drawableClass)
	{
		if (!isInitiated)
		{
			currentResourceId = resourceIdStartFrom;
			this.drawableClass = drawableClass;	
			isInitiated = true;
		}
		
		reload(gl);
	}
	
	public void bindTexture(Integer resourceId)
	{
		if (resourceId != previousResourceId)
			changeTextureBinded(resourceId, defaultTexParameterSetter);
	}
	
	public void bindTexture(Integer resourceId, TexParameterSetter texParameterSetter)
	{
		// The setter only matters on first upload; a texture that is already loaded keeps its
		// parameters.
		if (resourceId != previousResourceId)
			changeTextureBinded(resourceId, texParameterSetter);
	}
	
	public int getDrawableResourceId(String resourceName)
	{
		return IOUtility.getResourceIdByName(drawableClass, resourceName);
	}
	
	private void changeTextureBinded(Integer resourceId, TexParameterSetter texParameterSetter)
	{
		Integer textureId;
		
		// A negative id binds texture 0, which unbinds any texture without loading anything.
		if (resourceId < 0)
			textureId = 0;
		else
			textureId = getTexture(resourceId, texParameterSetter);
		
		if (textureId != null)
		{
			previousResourceId = resourceId;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		}
	}
	
	private void reload(GL10 gl)
    {
        // Old names are deleted through the context passed in before it is stored. File-backed
        // textures are then re-uploaded at once.
        deleteTextureIds(gl);
        this.gl = gl;
        
        for (Map.Entry<Integer, TextureFile> entry : textureFiles.entrySet())
        	addFileResourceId(entry.getKey(), entry.getValue());
    }
	
	private void deleteTextureIds(GL10 gl)
	{
		// Without a context nothing can be deleted, so the maps stay as they are.
		if (gl == null)
			return;
        
		// Every live name joins the pool, and the whole pool, including never-used names, is
		// deleted in one call and emptied. Later uploads therefore generate fresh names.
		for (Integer textureId : resourceTextureMapping.values())
			unusedTextureIds.add(textureId);
        resourceTextureMapping.clear();
        resourceSizeMapping.clear();
		if (unusedTextureIds.size() > 0)
		{
			int[] textureIds = new int[unusedTextureIds.size()];
			for (int i = 0; i < unusedTextureIds.size(); i++)
				textureIds[i] = unusedTextureIds.get(i);
		    gl.glDeleteTextures(textureIds.length, textureIds, 0);
		    unusedTextureIds.clear();
		}
		
		previousResourceId = -123;
	}
	
	public Vector2 getTextureSize(Integer resourceId)
	{
		if (!resourceSizeMapping.containsKey(resourceId))
		{
			// For ids not yet uploaded, the size comes from decoding the Android resource; if no
			// bitmap results, null is returned.
			Bitmap bitmap = getBitmapFromResourceId(resourceId);
			if (bitmap != null)
				resourceSizeMapping.put(resourceId, new Vector2(bitmap.getWidth(), bitmap.getHeight()));
		}
		
		return resourceSizeMapping.get(resourceId);
	}
	
	private Integer getTexture(Integer resourceId, TexParameterSetter texParameterSetter)
	{
		Integer textureId = resourceTextureMapping.get(resourceId);
		if (textureId == null)
			textureId = loadGLTexture(resourceId, texParameterSetter);
		
		return textureId;
	}
	
	public Integer allocateResourceId(File resourceFile)
	{
		return allocateResourceId(resourceFile, defaultTexParameterSetter);
	}
	
	public Integer allocateResourceId(File resourceFile, TexParameterSetter texParameterSetter)
	{
		// Files are matched with File.equals, so allocating the same path again returns its
		// existing id. With a start of 1000, the first new file gets 1000 and the next gets 1001.
		for (Map.Entry<Integer, TextureFile> entry : textureFiles.entrySet())
		{
			if (entry.getValue().file.equals(resourceFile))
				return entry.getKey();
		}
		
		int result = currentResourceId;
		// The upload happens here, so initiate must already have supplied a context.
		addFileResourceId(currentResourceId, new TextureFile(resourceFile, texParameterSetter));
		currentResourceId++;
		
		return result;
	}
	
	public BitmapDrawable getDrawable(Integer resourceId)
	{
		BitmapDrawable drawable = null;
		// File-backed ids build the drawable from the file path. Other ids are looked up in the
		// app resources, and a missing resource yields null.
		if (textureFiles.containsKey(resourceId))
		{
			File file = textureFiles.get(resourceId).file;
			drawable = new BitmapDrawable(file.getAbsolutePath());
		}
		else
		{
			try
			{
				drawable = (BitmapDrawable)UIUtility.getMainActivity().getResources().getDrawable(resourceId);
			}
			catch (Resources.NotFoundException e)
			{
			}
		}
		
		return drawable;
	}
	
	private void addFileResourceId(Integer resourceId, TextureFile textureFile)
	{
		InputStream bitmapIs = null;
		try
		{
			bitmapIs = new FileInputStream(textureFile.file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
	        // screen density.
	        opts.inScaled = false;
		    loadGLTexture(BitmapFactory.decodeStream(bitmapIs, null, opts), resourceId, textureFile.texParameterSetter);
		}
		catch (FileNotFoundException e)
		{
			Log.d("TextureManager", "Fail to load texture");
			// A missing file aborts the call before textureFiles is updated.
			throw new IllegalStateException();
		}
		finally
		{
	        if (bitmapIs != null)
	        {
		        try 
		        {
		        	bitmapIs.close(); 
		        }
		        catch (IOException e) 
		        {
		        }
	        }
		}
		
		// The file is registered only after a successful upload, so reload can re-create it.
		textureFiles.put(resourceId, textureFile);
	}
	
	public void unloadTexture(Integer resourceId)
	{	
		// Clears the cached binding so a later bind of this id reaches GL.
		if (resourceId.equals(previousResourceId))
			previousResourceId = -123;
		
		if (resourceTextureMapping.containsKey(resourceId))
		{
			int[] textureIds = new int[1];
			textureIds[0] = resourceTextureMapping.get(resourceId);
			// The deleted name does not return to the pool. The file registration is dropped too,
			// so reload will not bring it back.
			gl.glDeleteTextures(textureIds.length, textureIds, 0);
		}
		
		textureFiles.remove(resourceId);
	    resourceTextureMapping.remove(resourceId);
	    resourceSizeMapping.remove(resourceId);
	}
	
	private Bitmap getBitmapFromResourceId(Integer resourceId)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
		return BitmapFactory.decodeResource(UIUtility.getMainActivity().getResources(), resourceId, opts);
	}

	private Integer loadGLTexture(Integer resourceId, TexParameterSetter texParameterSetter)
	{
		return loadGLTexture(getBitmapFromResourceId(resourceId), resourceId, texParameterSetter);
	}
	
	private Integer loadGLTexture(Bitmap bitmap, Integer resourceId, TexParameterSetter texParameterSetter)
	{
		Integer textureId;
		
		if (!resourceTextureMapping.containsKey(resourceId))
		{
			int h = bitmap.getHeight();
			int w = bitmap.getWidth();
			
			// Takes a name from the head of the pool, refilling the pool first when it is empty.
			if (unusedTextureIds.size() == 0)
				generateTextureIds();
			
			textureId = unusedTextureIds.poll();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			texParameterSetter.setParameter(gl);
	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	        // The bitmap is freed right after upload; only its size survives, recorded below.
	        bitmap.recycle();
	        
	        resourceTextureMapping.put(resourceId, textureId);
	        resourceSizeMapping.put(resourceId, new Vector2(w, h));
		}
		else
		{
			textureId = resourceTextureMapping.get(resourceId);
		}
		
		return textureId;
	}
	
	private void generateTextureIds()
	{
        int count = 16;
        int[] textureIds = new int[count];
        gl.glGenTextures(count, textureIds, 0);
        for (int textureId : textureIds)
        {
        	// Zero is not a usable texture name, so only positive names enter the pool.
        	if (textureId > 0)
        		unusedTextureIds.add(textureId);
        }
	}
}
