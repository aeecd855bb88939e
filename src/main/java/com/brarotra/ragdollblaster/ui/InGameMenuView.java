/*
 * Pause menu toggled during play. Showing it sets GameManager to Paused and stops
 * ShootManipulator; hiding it sets Playing mode and lets shooting resume. Unlike the other
 * overlays, its button listeners are wired once, during inflation. Every button posts its event
 * and then closes the menu through show(false), so each choice also puts the mode back to Playing.
 * Only one of the two sound buttons is visible, and that choice is made from SoundManager's mute
 * state each time the menu opens.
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
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.game.sgnjc.R;

public class InGameMenuView extends LinearLayout
{	
	private View soundOnButton;
	private View soundOffButton;
	private int buttonHeight = UIUtility.getDisplayWidth(0.12f);
	
	public InGameMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public InGameMenuView(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ingamemenu_view, this);
        setButtonsListener();
	}
	
	public void flip()
	{
		// Opens the menu when it is hidden or invisible and closes it when it is visible; any
		// state other than VISIBLE counts as closed.
		show(getVisibility() != View.VISIBLE);
	}
	
	public void buyJunpLevel()
	{
		
	}

	public void show(boolean isShown)
	{
		if (isShown)
		{
	        // When muted the menu offers sound on, otherwise sound off, so the visible button
	        // always switches to the other state.
	        if (SoundManager.getInstance().isMute())
	        {
	        	soundOnButton.setVisibility(View.VISIBLE);
	        	soundOffButton.setVisibility(View.GONE);
	        }
	        else
	        {
	        	soundOnButton.setVisibility(View.GONE);
	        	soundOffButton.setVisibility(View.VISIBLE);
	        }
			setVisibility(View.VISIBLE);
			GameManager.getInstance().setMode(GameManager.Mode.Paused);
		}
		else
		{
			setVisibility(View.GONE);
			GameManager.getInstance().setMode(GameManager.Mode.Playing);
		}
		
		// Runs on both branches, which keeps the shooter stopped exactly while the menu is shown.
		ShootManipulator.getInstance().setStoped(isShown);
	}
	
	private void setButtonsListener()
	{
        View skipButton = findViewById(R.id.skip_button);
        UIUtility.setButtonSize(skipButton, buttonHeight);
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.LevelUp);
            	show(false);
            }
        });
        
        View restartButton = findViewById(R.id.restart_button);
        UIUtility.setButtonSize(restartButton, buttonHeight);
        restartButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.Restart);
            	show(false);
            }
        });
        
        View quitButton = findViewById(R.id.quit_button);
        UIUtility.setButtonSize(quitButton, buttonHeight);
        quitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.MainMenu);
            	show(false);
            }
        });
        
        // These two fields are assigned only here, and this runs from the constructor, so show can
        // rely on them being set.
        soundOnButton = findViewById(R.id.soundon_button);
        UIUtility.setButtonSize(soundOnButton, buttonHeight);
        soundOnButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.SoundOn);
            	show(false);
            }
        });
        
        soundOffButton = findViewById(R.id.soundoff_button);
        UIUtility.setButtonSize(soundOffButton, buttonHeight);
        soundOffButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.SoundOff);
            	show(false);
            }
        });
	}	
}
