/*
 * Shows a full-screen store page on the shared background with a back button, which closes the
 * activity, and five purchase buttons. onCreate computes the button height first, then
 * setButtonsListener sizes every button to it and places the purchase buttons in two columns.
 */
package com.brarotra.ragdollblaster.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;
import com.game.sgnjc.R;

public class StoreActivity extends Activity
{
    private int buttonHeight;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.store_view);
        
        // background
        View rlLayout = this.findViewById(R.id.store_view);
        // The cast requires the background resource to be a bitmap drawable; the chopped copy, not
        // the resource itself, becomes the background.
        BitmapDrawable bitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.background);
        BitmapDrawable drawable = UIUtility.getChopedBitmapDrawable(bitmap, 0, 0, 800, 480);
        rlLayout.setBackgroundDrawable(drawable);
        
        // Button height is 11% of the display width, e.g. 88 pixels on an 800 pixel wide display;
        // it must be set before setButtonsListener, which reads it for every button.
        buttonHeight = (int)(0.11f * getWindowManager().getDefaultDisplay().getWidth());
        
        setButtonsListener();
    }
    
    private void setButtonsListener()
    {
        View view = findViewById(R.id.button_back);
        // Every button gets the same height, with the screen size from GraphicsManager passed
        // alongside.
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
                // Finishing returns to the activity below this one on the task's stack.
                StoreActivity.this.finish(); 
            }
        });
        
        view = findViewById(R.id.button_buy1);
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        // Left column: buy1, buy3 and buy5 share horizontal rate 0.3 and step down through
        // vertical rates 0.35, 0.6 and 0.85.
        UIUtility.setCenterForRL(view, 0.3f, 0.35f);
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            }
        });
        
        view = findViewById(R.id.button_buy3);
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        UIUtility.setCenterForRL(view, 0.3f, 0.6f);
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            }
        });
        
        view = findViewById(R.id.button_buy5);
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        UIUtility.setCenterForRL(view, 0.3f, 0.85f);
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            }
        });
        
        view = findViewById(R.id.button_buy10);
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        // Right column: buy10 and buy20 at horizontal rate 0.7, at the same vertical rates as buy1
        // and buy3.
        UIUtility.setCenterForRL(view, 0.7f, 0.35f);
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            }
        });
        
        view = findViewById(R.id.button_buy20);
        UIUtility.setButtonSize(view, buttonHeight, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
        UIUtility.setCenterForRL(view, 0.7f, 0.6f);
        view.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            }
        });
    }
}
