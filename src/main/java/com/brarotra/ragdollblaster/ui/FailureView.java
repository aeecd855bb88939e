/*
 * Overlay shown when a level is failed. It inflates its layout once; show makes it visible, wires
 * the skip, restart and quit buttons and switches GameManager to MainMenu mode. Each button posts
 * LevelUp, Restart or MainMenu to EventManager and hides the overlay, leaving that event's
 * handlers to start the next step.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.game.GameManager;
import com.game.sgnjc.R;

public class FailureView extends LinearLayout
{
	private View failView;
	/**
	 * Button size is taken from the display width through UIUtility, once for each view instance.
	 */
	private int buttonHeight = UIUtility.getDisplayWidth(0.12f);
	
	public FailureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public FailureView(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.failure_view, this);
        
        failView = findViewById(R.id.fail_text);

        System.out.println("initiate() ...");
	}
	
	public void buyJumpLevel()
	{
		
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
		failView.setVisibility(View.VISIBLE);
		// Listeners are reassigned on every show; setOnClickListener replaces the previous
		// listener, so repeated shows do not stack handlers.
		setButtonsListener();
		GameManager.getInstance().setMode(GameManager.Mode.MainMenu);
	}
	
	private void setButtonsListener()
	{
		View skipButton = findViewById(R.id.skip_button);
		UIUtility.setButtonSize(skipButton, buttonHeight);
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Skipping posts the same LevelUp event that the game-over screen's next-level
            	// button posts.
            	EventManager.getInstance().postEvent(EventType.LevelUp);
            	setVisibility(View.GONE);
            }
        });
        
		View restartB = findViewById(R.id.restart_b);
		UIUtility.setButtonSize(restartB, buttonHeight);
        restartB.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.Restart);
            	setVisibility(View.GONE);
            }
        });		
        
		View quitB = findViewById(R.id.quit_b);
		UIUtility.setButtonSize(quitB, buttonHeight);
        quitB.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.MainMenu);    
            	setVisibility(View.GONE);
            }
        });		
	}	
}
