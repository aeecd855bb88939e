/*
 * Draws the shared level backdrop as a singleton at the lowest render priority: a full-screen
 * background texture, the registered grounds, then all text from the screen's text builder.
 * setActive resets it for a level, building the level label and three counter texts and starting
 * to listen for Shoot events. On each Shoot event it rereads the persisted Record, refreshes the
 * counters and writes the Record back.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.Skeleton.RenderableListener;
import com.brarotra.framework.entities.TextureResource;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.font.OESText;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.record.Record;
import com.game.sgnjc.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Background extends RenderableListener
{
	/**
	 * Created eagerly when the class loads, so the screen size is read at that point.
	 */
	private static Background instance = new Background();

	private TextureResource textureResource;
	private OESText levelInfo = new OESText();
	private OESText shootCountInfo = new OESText();
	private OESText ragdollCountInfo = new OESText();
	private OESText tiShiInfo = new OESText();
	private ArrayList<Ground> grounds = new ArrayList<Ground>();
	private ArrayList<OESText> texts = new ArrayList<OESText>();
	private final int fontSize = UIUtility.getDisplayWidthPlusHeight(0.03f);

	public static Background getInstance()
	{
		return instance;
	}

	private Background()
	{
		textureResource = new TextureResource(GraphicsManager.getInstance().getScreenWidth(), GraphicsManager.getInstance().getScreenHeight());
		textureResource.setResourceId(R.drawable.background);
		addEventType(EventType.Shoot);
		setPriority(Renderable.PRIORITY.LOWEST);
	}

	/**
	 * Text is registered both with the global text builder, which draws it, and in the local list,
	 * so setActive can remove it later.
	 */
	public void addText(OESText text)
	{
		GLScreenView.textBuilder.add(text);
		texts.add(text);
	}

	public void addGround(Ground ground)
	{
		grounds.add(ground);
	}

	/**
	 * Always clears grounds and removes every text ever added to the list, then either rebuilds
	 * the texts and listens, or stops listening and hides.
	 */
	public void setActive(boolean isActive)
	{
		grounds.clear();
		for (int i = 0; i < texts.size(); i++)
		{
			GLScreenView.textBuilder.remove(texts.get(i));
		}

		if (isActive)
		{
			initiateLevelInfo();
            initiateShootCountInfo();
			addListener();
			setVisible(true);
		}
		else
		{
			removeListener();
			setVisible(false);
		}
	}
	
	private void initiateLevelInfo()
	{
		int margin = UIUtility.getDisplayWidthPlusHeight(0.02f);
		int topY = margin / 2;
		System.out.println("topY: " + topY);

		String levelInfoStr = LevelManager.getInstance().getLevelInfo();
		// Right-aligns the label, taking each character as roughly half the font size wide. For
		// example, width 800, margin 20, fontSize 24 and a 10-character label give 800 - 20 - 120
		// = 660.
		int leftX = (GraphicsManager.getInstance().getScreenWidth() - margin - (fontSize * levelInfoStr.length() / 2));
		levelInfo.setLeftTop(leftX, topY);
		levelInfo.setFontSize(fontSize);
		levelInfo.setText(levelInfoStr);
		addText(levelInfo);
	}

	private void initiateShootCountInfo() {
        int margin = UIUtility.getDisplayWidthPlusHeight(0.02f);
        int topY = margin / 2;

        String shootCountStr = "MAPQ: 0";
        // Roughly centres the text; with fontSize 24 and the 7-character starting string, 24 * 7 /
        // 3 = 56, so leftX = 400 - 56 = 344 on an 800-wide screen.
        int leftX = (GraphicsManager.getInstance().getScreenWidth() / 2 - (fontSize * shootCountStr.length() / 3));
        shootCountInfo.setLeftTop(leftX, topY);
        shootCountInfo.setFontSize(fontSize);
        shootCountInfo.setText(shootCountStr);
        addText(shootCountInfo);

		int ragdollmargin = UIUtility.getDisplayWidthPlusHeight(0.02f);
		int ragdolltopY = ragdollmargin / 2;

		// The Record is read before use, and ragdollCount is reset to bombCount + 10 at every
		// activation; the change persists through the write below.
		Record.getInstance().read();
		String ragdollCountStr = "ghij: " + (Record.getInstance().bombCount + 10);
		Record.getInstance().ragdollCount = Record.getInstance().bombCount + 10;
		int ragdollleftX = 0;
		ragdollCountInfo.setLeftTop(ragdollleftX,ragdolltopY);
		ragdollCountInfo.setFontSize(fontSize);
		ragdollCountInfo.setText(ragdollCountStr);
		addText(ragdollCountInfo);

		int tiShiInfomargin = UIUtility.getDisplayWidthPlusHeight(0.02f);
		// Placed at twice the margin so it sits below the top row of texts at the left edge.
		int tiShiInfotopY = tiShiInfomargin * 2;
		String tiShiInfoCountStr = "oBipqrgh:" + Record.getInstance().bombCount;
		int tiShiInfoleftX = 0;
		Record.getInstance().write();
		tiShiInfo.setLeftTop(tiShiInfoleftX,tiShiInfotopY);
		tiShiInfo.setFontSize(fontSize);
		tiShiInfo.setText(tiShiInfoCountStr);
		addText(tiShiInfo);
    }

	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		
		// Source colours are added without scaling by alpha, and the white colour leaves the
		// background texture untinted.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		GraphicsManager.getInstance().drawScreenTexiOES(textureResource.getResourceId(),false);

		// Grounds are drawn after the background and before the text, so the text stays on top.
		for(int i = 0; i < grounds.size(); i++)
		{
			grounds.get(i).render(gl, elapsedTime);
		}
		
		GLScreenView.textBuilder.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case Shoot:
            // The Record is reread so the values shown and compared match what is stored.
            Record.getInstance().read();

			shootCountInfo.setText("MAPQ: "
					+ ShootManipulator.getInstance().getFiredCount());
			ragdollCountInfo.setText("ghij: " + Record.getInstance().ragdollCount);
			// Lowers bombCount to ragdollCount when it is not smaller. For example, ragdollCount
			// 12 and bombCount 15 leave bombCount at 12, which is then written back.
			if(Record.getInstance().ragdollCount <= Record.getInstance().bombCount)
			{
				Record.getInstance().bombCount = Record.getInstance().ragdollCount;
			}
			tiShiInfo.setText("oBipqrgh:" + Record.getInstance().bombCount);
			Record.getInstance().write();
			break;
		default:
			break;
		}
	}
}
