/*
 * Overlay shown when a level is completed. show reveals the congratulation text only when
 * ScoreManager flagged a new record, writes the level's score from LevelManager into the record
 * text, wires the next-level, restart and quit buttons and switches GameManager to MainMenu mode.
 * The record flag holds whatever the last ScoreManager.updateScore call left, so that call has to
 * happen before show for the text to match this level.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.game.sgnjc.R;

public class GameOverView extends LinearLayout
{
	private View conView;
	private TextView recordView;
	private int buttonHeight = UIUtility.getDisplayWidth(0.12f);
	
	public GameOverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public GameOverView(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.gameover_view, this);
        
        conView = findViewById(R.id.con_text);
        recordView = findViewById(R.id.record_text);
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
		// When updateScore found no new record, the text is set to GONE, so it takes no layout
		// space.
		if (ScoreManager.getInstance().isMadeNewRecord())
		{
			conView.setVisibility(View.VISIBLE);
		}
		else
		{
			conView.setVisibility(View.GONE);
		}
		
		// The text is a fixed label followed by LevelManager's current score; a score of 350 shows
		// the label, a space, then 350.
		String recordText = "分数 " + LevelManager.getInstance().getCurrentScore();	
		recordView.setText(recordText);
		recordView.setVisibility(View.VISIBLE);
		
		setButtonsListener();
		GameManager.getInstance().setMode(GameManager.Mode.MainMenu);
	}
	
	private void setButtonsListener()
	{
        View nextLevelButton = findViewById(R.id.nextlevel_button);
        UIUtility.setButtonSize(nextLevelButton, buttonHeight);
        // Each button posts its event and then hides the overlay; because listeners are replaced
        // rather than added on every show, one click posts one event.
        nextLevelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.LevelUp);
            	setVisibility(View.GONE);
            }
        });
        
        View restartButton = findViewById(R.id.restart_button);
        UIUtility.setButtonSize(restartButton, buttonHeight);
        restartButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.Restart);
            	setVisibility(View.GONE);
            }
        });
        
        View quitButton = findViewById(R.id.quit_button);
        UIUtility.setButtonSize(quitButton, buttonHeight);
        quitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	EventManager.getInstance().postEvent(EventType.MainMenu);
            	setVisibility(View.GONE);
            }
        });
	}	
}
