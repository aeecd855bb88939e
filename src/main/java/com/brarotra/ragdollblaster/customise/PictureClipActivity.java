/*
 * Lets the user move, zoom and rotate a picture under a fixed 128-pixel frame at the screen
 * centre, then save that area as a round head image. onStart loads the picture named by the intent
 * data into a PicView and builds a bar of buttons that call PicView's ZoomInAndOut and Rotate, or
 * open the name dialog. That dialog crops with GetAreaBitMap, saves a PNG in the head folder,
 * registers it with GameManager and finishes. PicView keeps the picture's placement as an offset,
 * an angle and a scale; updateBmpData recomputes the offset limits and transform rebuilds the
 * drawing matrix from them. finish returns the "NewPicAdd" flag to HeadChooseActivity and frees
 * the bitmaps.
 */
package com.brarotra.ragdollblaster.customise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.BitmapManager;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.utilities.SDUtility;
import com.game.sgnjc.R;

import java.io.File;

public class PictureClipActivity extends Activity {
	private PicView mPicView;
	/**
	 * Set only after a head is saved; finish reports it to the caller.
	 */
	private boolean bCreateNewHead = false;
	/**
	 * Blocks a second save while one is running; it is cleared by the dialog's cancel button or by
	 * an empty crop.
	 */
	private boolean savingPic = false;
	private View ZoomInbtn;
	private View ZoomOutbtn;
	private View ConfirmBtn;
	private View RotateBtn;
	private View CancelBtn;
	private int buttonHeight;
	
	/**
	 * These ids let the RelativeLayout rules place buttons beside each other; RotateBtn needs none
	 * because no rule refers to it.
	 */
	private static final int ID_ZoomInbtn = 1;
	private static final int ID_ZoomOutbtn = 2;
	private static final int ID_ConfirmBtn = 3;
	private static final int ID_CancelBtn = 4;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before any content is set; InitUI sets the content
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The picture is loaded in the first onStart; coming back keeps the PicView and its edits.
		if (mPicView != null)
			return;
		Uri fileUri = getIntent().getData();
		// A null bitmap means the picture could not be read, and the error dialog's button closes
		// the screen.
		Bitmap bmp  = BitmapManager.makeBitmap(fileUri ,getContentResolver());
		if(bmp == null)
			ShowErrorDialog("加载图片失败");		
		else{
			mPicView = new PicView(this, bmp, this);
			InitUI();			
		}
	}
	
	private void InitUI()
	{
		// The buttons are 11% of the display width; on a 480-pixel-wide display that is (int) 52.8
		// = 52.
		buttonHeight = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.11f);
		
		ConfirmBtn = new View(this);
		ConfirmBtn.setBackgroundResource(R.drawable.confirm);
		ConfirmBtn.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				ShowInputNameDialog();
			}
		});
		ConfirmBtn.setId(ID_ConfirmBtn);
		
		CancelBtn = new View(this);
		CancelBtn.setBackgroundResource(R.drawable.cancel);
		CancelBtn.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		CancelBtn.setId(ID_CancelBtn);
		
		ZoomInbtn = new View(this);
		ZoomInbtn.setBackgroundResource(R.drawable.zoomin);
		ZoomInbtn.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				mPicView.ZoomInAndOut(1.1f);
			}
		});
		ZoomInbtn.setId(ID_ZoomInbtn);
		
		ZoomOutbtn = new View(this);
		ZoomOutbtn.setBackgroundResource(R.drawable.zoomout);
		ZoomOutbtn.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				mPicView.ZoomInAndOut(0.9f);
			}
		});
		ZoomOutbtn.setId(ID_ZoomOutbtn);
		
		RotateBtn = new View(this);
		RotateBtn.setBackgroundResource(R.drawable.rotate);
		RotateBtn.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				mPicView.Rotate();
			}
		});
		
		RelativeLayout layout = new RelativeLayout(this);
		// The picture fills the layout. Confirm sits at the bottom left with Cancel to its right.
		// ZoomIn sits at the bottom right, with ZoomOut to its left and Rotate to the left of
		// ZoomOut.
		setContentView(layout);
	
		RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lpView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpView.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		layout.addView(mPicView,lpView);
		
		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		layout.addView(ConfirmBtn,confirmParams);	
		
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelParams.addRule(RelativeLayout.RIGHT_OF,ID_ConfirmBtn);
		layout.addView(CancelBtn,cancelParams);
		
		RelativeLayout.LayoutParams zoomInParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		zoomInParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		zoomInParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		layout.addView(ZoomInbtn,zoomInParams);
			
		RelativeLayout.LayoutParams zoomOutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		zoomOutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		zoomOutParams.addRule(RelativeLayout.LEFT_OF,ID_ZoomInbtn);
		layout.addView(ZoomOutbtn,zoomOutParams);
		
		RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rotateParams.addRule(RelativeLayout.LEFT_OF,ID_ZoomOutbtn);
		layout.addView(RotateBtn,rotateParams);
		
		UIUtility.setButtonSize(ConfirmBtn, buttonHeight);
		UIUtility.setButtonSize(RotateBtn, buttonHeight);
		UIUtility.setButtonSize(CancelBtn, buttonHeight);
		UIUtility.setButtonSize(ZoomInbtn, buttonHeight);
		UIUtility.setButtonSize(ZoomOutbtn, buttonHeight);
	}
	
	/**
	 * The result code is always RESULT_CANCELED, and the extra tells the caller whether a head was
	 * saved. The PicView's bitmaps are freed here, so nothing may draw or crop after this.
	 */
	public void finish() {
		Intent it = new Intent();
		it.putExtra("NewPicAdd", bCreateNewHead);
		setResult(RESULT_CANCELED, it);
		if(mPicView != null)
			mPicView.Recycle();
		super.finish();
	}
	
	/**
	 * Draws the picture through mPicMatrix with the frame image centred on top, and turns drags
	 * and button presses into changes of offset, angle and scale.
	 */
	class PicView extends View{
		private Bitmap mBitmap;
		/**
		 * The frame overlay decoded from clipback, drawn at the screen centre.
		 */
		private Bitmap mCipPicture;
		private PictureClipActivity mParent = null;
		private Matrix mPicMatrix = new Matrix();
		
		/**
		 * Offset of the picture's centre from the screen centre, in unscaled bitmap pixels along
		 * the bitmap's own axes, before rotation.
		 */
		private float TranslateX = 0.0f;
		private float TranslateY = 0.0f;
		private int   RotateAngle = 0;
		private float mScaleSize = 1.0f;	
		/**
		 * Bitmap size after scaling, refreshed by updateBmpData.
		 */
		private int   mBmpCurWidth = 0;
		private int   mBmpCurHeight = 0;
		/**
		 * Limits on TranslateX and TranslateY that keep the 128-pixel frame inside the picture.
		 */
		private float mMinX;
		private float mMaxX;
		private float mMinY;
		private float mMaxY;
		
		private float mOldX = 0.0f;
		private float mOldY = 0.0f;
		/**
		 * Guards zoom and rotate. After a size error it stays true until that dialog is closed, so
		 * both are blocked meanwhile.
		 */
		private boolean mChangeingPic = false;
		
		private int mScreenWidth;
		private int mScreenHeight;	
		
		/**
		 * Frame size in screen pixels, which is also the width and height of the saved head.
		 */
		final private int ClipSize = 128;
		
		public PicView(Context context, Bitmap bmp, PictureClipActivity parent) {
			super(context);	
			mParent = parent;
			DisplayMetrics dm = new DisplayMetrics();
	        dm = context.getApplicationContext().getResources().getDisplayMetrics();
	        // The screen size centres both the frame and the picture.
	        mScreenWidth = dm.widthPixels;
	        mScreenHeight = dm.heightPixels;
	        mBitmap = bmp;
	        Init();
	        invalidate();
		}	
		
		public void Recycle(){
			if(mBitmap != null){
				mBitmap.recycle();
				mBitmap = null;
			}
			if(mCipPicture != null){
				mCipPicture.recycle();
				mCipPicture = null;
			}
		}
		
		private void Init(){
			// updateBmpData and its transform run first, then the offset is zeroed and the matrix
			// set to a plain centring move. For a 400-wide bitmap on a 480-wide screen that move
			// is -(400-480)/2 = 40, which is also what transform gives at scale 1, angle 0 and
			// offset 0.
			mCipPicture = BitmapFactory.decodeResource(getResources(),R.drawable.clipback);		
			updateBmpData();
			TranslateX = 0.0f;
			TranslateY = 0.0f;
			mPicMatrix.reset();
			mPicMatrix.postTranslate(-(mBmpCurWidth - mScreenWidth)/2, -(mBmpCurHeight - mScreenHeight)/2);	
		}
		
		/**
		 * The limits are half the scaled size less half the frame, turned back into bitmap pixels.
		 * At scale 1 a 400-wide bitmap gives mMinX = (-200+64)/1+1 = -135. At scale 2 the width is
		 * 800 and mMinX = (-400+64)/2+1 = -167, so the picture can move further.
		 */
		public void updateBmpData(){
			if(mBitmap == null)
				mParent.ShowErrorDialog("failed to open picture");			
			else{
				mBmpCurWidth = (int)(mBitmap.getWidth() * mScaleSize);
				mBmpCurHeight =  (int)(mBitmap.getHeight() * mScaleSize);
				mMinX = (-mBmpCurWidth / 2 + ClipSize/2) / mScaleSize + 1.0f;
				mMaxX = (mBmpCurWidth / 2 - ClipSize/2) / mScaleSize - 1.0f;
				mMinY = (-mBmpCurHeight / 2 + ClipSize/2) / mScaleSize + 1.0f;
				mMaxY = (mBmpCurHeight / 2 - ClipSize/2) / mScaleSize - 1.0f;
				// Pulls an offset that now lies past a limit back to one unit inside it, since a
				// zoom can shrink the limits.
				if(TranslateX <= mMinX)
					TranslateX = mMinX + 1.0f;
				else if(TranslateX + 1.0f >= mMaxX)
					TranslateX = mMaxX - 1.0f;
				if(TranslateY - 1.0f <= mMinY)
					TranslateY = mMinY + 1.0f;
				else if(TranslateY + 1.0f >= mMaxY)
					TranslateY = mMaxY - 1.0f;		
				
				transform();
			}		
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// After Recycle mBitmap is null and nothing is drawn.
			if(mBitmap != null){
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint();
				canvas.drawBitmap(mBitmap, mPicMatrix, paint);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawBitmap(mCipPicture, (mScreenWidth - mCipPicture.getWidth())/2, (mScreenHeight - mCipPicture.getHeight())/2, paint);
			}
		}
		
		private void touch_start(float x, float y) {
			mOldX = x;
			mOldY = y;
		}
	
		private void touch_move(float x, float y) {
			// Screen pixels become unscaled bitmap pixels, the unit of TranslateX/Y.
			float disx = (x - mOldX) / mScaleSize;
			float disy = (y - mOldY) / mScaleSize;
			
			// map the finger movement into the rotated picture's coordinates
			if(RotateAngle == 90){
				float temp = disx;
				disx=disy;
				disy=temp;
				disy *= -1;
			}
			else if(RotateAngle == 180)
			{
				disy *= -1;				
				disx *= -1;								
			}			
			else if(RotateAngle == 270){
				float temp = disx;
				disx=disy;
				disy=temp;
				disx *= -1;
			}
		    // Each axis moves only if it is not already at its limit, and a step that would pass
		    // the limit is cut to end one unit inside it.
		    if(disx <0)
		    {
		    	if(TranslateX - 1.0f > mMinX){
		    		if(TranslateX + disx - 1.0f < mMinX)
		    			disx = mMinX - TranslateX + 1.0f;
		    		TranslateX += disx;
		    	}
		    }
		    else if(disx > 0)
		    {
		    	if(TranslateX + 1.0f < mMaxX){
		    		if(TranslateX + disx + 1.0f  > mMaxX)
		    			disx = mMaxX - TranslateX - 1.0f;
		    		TranslateX += disx;
		    	}
		    }
		    if(disy <0)
		    {
		    	if(TranslateY - 1.0f > mMinY){
		    		if(TranslateY + disy - 1.0f < mMinY)
		    			disy = mMinY - TranslateY + 1.0f;
			    	TranslateY += disy;
		    	}
		    }
		    else if(disy > 0)
		    {
		    	if(TranslateY + 1.0f < mMaxY){
		    		if(TranslateY + disy + 1.0f> mMaxY)
		    			disy = mMaxY - TranslateY - 1.0f;
			    	TranslateY += disy;
		    	}
		    }	
	        // The same clamp as updateBmpData, applied after the move.
	        if(TranslateX - 1.0f <= mMinX)
				TranslateX = mMinX + 1.0f;
			else if(TranslateX + 1.0f >= mMaxX)
				TranslateX = mMaxX - 1.0f;
			if(TranslateY - 1.0f <= mMinY)
				TranslateY = mMinY + 1.0f;
			else if(TranslateY + 1.0f >= mMaxY)
				TranslateY = mMaxY - 1.0f;	
			
	        transform();
	        
			// The next move is measured from this point, so each drag step is applied once.
			mOldX = x;
			mOldY = y;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			
			// Only down and move are handled; returning true keeps the rest of the gesture coming
			// to this view.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch_start(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					touch_move(x, y);
					invalidate();
					break;
			}
			return true;
		}

		/**
		 * Maps the on-screen frame rectangle through the inverse of mPicMatrix into bitmap pixels,
		 * cuts that area out with the current rotation, scales it to 128x128 and clears the
		 * corners outside the circle. mPicMatrix is overwritten here, so the on-screen placement
		 * is lost; the dialog's OK handler finishes the screen right after.
		 */
		public Bitmap GetAreaBitMap() {
			RectF bound =new RectF();
			bound.left   = (mScreenWidth - ClipSize)/ 2;
			bound.top    = (mScreenHeight - ClipSize) /2;
			bound.right  = bound.left + ClipSize;
			bound.bottom = bound.top + ClipSize;
			float values[] = new float[9];
			mPicMatrix.getValues(values);			
			mPicMatrix.invert(mPicMatrix);
			mPicMatrix.mapRect(bound);
			// After rotation the mapped corners can be in reverse order, so the smaller edges and
			// the absolute sizes are used.
			int left = (int)Math.min(bound.left, bound.right);
			int top = (int)Math.min(bound.top, bound.bottom);
			
			mPicMatrix.reset();
			mPicMatrix.postRotate(RotateAngle);
			// The cut is in bitmap pixels and is turned by RotateAngle to match the screen; the
			// scaling back to ClipSize follows.
			Bitmap bitmapCrop =  Bitmap.createBitmap(mBitmap,left,top,(int)Math.abs(bound.width()),(int)Math.abs(bound.height()), mPicMatrix,false);
			bitmapCrop = Bitmap.createScaledBitmap(bitmapCrop, ClipSize, ClipSize, false);
			
			int Pixels[] = new int[ClipSize * ClipSize];
			bitmapCrop.getPixels(Pixels, 0, ClipSize, 0, 0, ClipSize, ClipSize);
			bitmapCrop.recycle();
			// clear every pixel outside the round head area
			for(int i=0;i<Pixels.length;++i)
			{				
				// dy is the row and dx the column. Both become distances from the centre, 64.
				int dy = i / ClipSize;
				int dx = i % ClipSize;
				dy = Math.abs(dy - ClipSize/2);
				dx = Math.abs(dx - ClipSize/2);
				// For i = 0 (row 0, column 0) the distances are 64 and 64, giving 8192, which is
				// more than 4096, so that pixel is cleared; the centre pixel gives 0 and is kept.
				// A value of 0 is fully transparent in ARGB_8888.
				if(dy*dy + dx*dx > (ClipSize/2)*(ClipSize/2))
					Pixels[i] = 0;
			}
			return Bitmap.createBitmap(Pixels, ClipSize, ClipSize,Bitmap.Config.ARGB_8888);				
		}
		
		public void ZoomInAndOut(float fSize)
		{
			// Zoom in uses 1.1 and zoom out 0.9. The new size is checked with CheckBmpSize first;
			// if it is refused, an error dialog opens and the guard stays set until that dialog
			// closes.
			if(!mChangeingPic){
				mChangeingPic = true;
				
				if(!BitmapManager.CheckBmpSize((int)(mBmpCurWidth * fSize) + 1, (int)(mBmpCurHeight * fSize) + 1))
					ShowSizeErrorDlg("这张图片太小了");
				else{
					mScaleSize *= fSize;	
					// New limits and a new clamp follow each scale change.
					updateBmpData();
					transform();
					mChangeingPic = false;
				}
			}
		}
		
		public void Rotate(){
			if(!mChangeingPic){
				mChangeingPic = true;
				// The angle steps through 0, 90, 180 and 270.
				RotateAngle += 90;
				if(RotateAngle == 360)
					RotateAngle = 0;
				
				updateBmpData();
				transform();
				mChangeingPic = false;
			}
		}
		
		/**
		 * Moves the picture's centre, shifted by the offset, to the origin, then rotates and
		 * scales about it and moves it to the screen centre. For a 400-wide bitmap, offset 10,
		 * angle 0, scale 1 and a 480-wide screen, the left edge lands at 10-200+240 = 50.
		 */
		private void transform(){
			mPicMatrix.reset();
			mPicMatrix.postTranslate(TranslateX - mBitmap.getWidth()/2, TranslateY - mBitmap.getHeight()/2);
			mPicMatrix.postRotate(RotateAngle);
			mPicMatrix.postScale(mScaleSize, mScaleSize);					
			mPicMatrix.postTranslate(mScreenWidth / 2, mScreenHeight / 2);	
			invalidate();
		}
		
		private void ShowSizeErrorDlg(String msg){
			new AlertDialog.Builder(PictureClipActivity.this)
			.setTitle(msg)
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					// Both ways of closing the dialog release the guard that ZoomInAndOut left
					// set.
					mChangeingPic = false;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mChangeingPic = false;
				}
			})
			.show();
		}
		
	}
	
	/**
	 * Asks for a name and, on OK, crops, saves and registers the head, then closes the screen.
	 */
	private void ShowInputNameDialog() {		
			 
	    LayoutInflater factory = LayoutInflater.from(this);
	    final View textEntryView = factory.inflate(R.layout.headnamedialog, null);
	    AlertDialog inputDlg = new AlertDialog.Builder(this).setTitle(R.string.head_text_entry).setView(textEntryView)
		.setPositiveButton(R.string.head_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(!savingPic)
					{
						savingPic = true;
						EditText UserName = textEntryView.findViewById(R.id.username_edit);
						String headName    = UserName.getText().toString();
						Bitmap HeadBitmap     = mPicView.GetAreaBitMap();
	        			if(HeadBitmap == null)
	        				savingPic = false;
	        			else{
	        				// Only the last part of the name is kept, and an empty one becomes "NoName".
	        				// The name is also used as the file name under /sdcard/myhero/heads/.
	        				headName = new File(headName).getName();
	        				if(headName.length() ==0)
	        					headName = "NoName";	        			
		        			// The PNG is written to the head folder under the given name, and the
		        			// returned file is handed to GameManager with that name.
		        			File savefile         = BitmapManager.saveBmpAsPng(HeadBitmap, SDUtility.Head_Folder_Name + headName);		        			
		        			GameManager.getInstance().AddNewHead(savefile, headName);
		        			bCreateNewHead = true;
		        			finish();	        				
	        			}
					}
				}
			})
		.setNegativeButton(R.string.head_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel only lifts the save guard; the picture and its edits stay.
					savingPic = false;
				}
			})
		.create();
		
	  inputDlg.show();
	}
	
    /**
     * Used when the picture cannot be loaded; the button closes the screen, which returns the
     * result through finish.
     */
    public void ShowErrorDialog(String msg)
    {
    	new AlertDialog.Builder(this)
    	.setTitle( msg)
    	.setPositiveButton("退出", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			finish();   			
    		}
    	})    	
    	.show();
    }
}
