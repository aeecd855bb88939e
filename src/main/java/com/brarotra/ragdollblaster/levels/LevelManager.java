/*
 * Loads game levels from XML resources and moves between them in response to events. initiate
 * registers item parsers on the script reader and builds one flat array of resource ids from the
 * easy, medium and hard categories, in that order, so a global index maps into a category by
 * subtracting the category counts. The singleton's constructor subscribes to six event types, and
 * HandleEvent sends each one to loadLevel, levelFinished or levelFailed. loadLevel updates the
 * Record's canPlayLevel and the configuration, parses the script and starts play, and
 * levelFinished later scores the elapsed time and shots fired. initiate must run before any level
 * is loaded, since levelIds stays null until then.
 */
package com.brarotra.ragdollblaster.levels;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.levels.LevelCategory;
import com.brarotra.framework.levels.LevelScript;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.levels.levelscriptitems.BackgroundItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.BrickItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.BridgeItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.CannonItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.CircleItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.GroundItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.GroupsManager;
import com.brarotra.ragdollblaster.levels.levelscriptitems.JointItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.SpringItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.TargetItem;
import com.brarotra.ragdollblaster.levels.levelscriptitems.TriangleItem;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.record.Record;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;
import com.game.sgnjc.R;

public class LevelManager implements EventListener
{
	public static final String LevelIndexConfig = "CurrentLevelIndex";
	
	/**
	 * Eager singleton: the constructor registers the event listeners, so events reach this
	 * instance as soon as the class is initialized.
	 */
	private static LevelManager instance = new LevelManager();
	public static LevelManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Easy, medium and hard resource ids joined in that order; currentLevelIndex indexes this
	 * array.
	 */
	private int[] levelIds;
	private LevelCategory[] levelCategorys;
	public int currentLevelIndex;
	/**
	 * Set by loadLevel and read by levelFinished to measure play time.
	 */
	private long startTime;
	
	private LevelScriptReader levelScriptReader = new LevelScriptReader();
	
	private LevelManager()
	{
		EventManager.getInstance().addListener(EventType.LevelUp, this);
		EventManager.getInstance().addListener(EventType.LevelDown, this);
		EventManager.getInstance().addListener(EventType.LoadLevel, this);
		
		EventManager.getInstance().addListener(EventType.LevelFinished, this);
		EventManager.getInstance().addListener(EventType.LevelFailed, this);
		EventManager.getInstance().addListener(EventType.Restart, this);
	}
	
	/**
	 * The parsers are added before the level list is built and before any script is read.
	 */
	public void initiate()
	{
		levelScriptReader.addParser(new BackgroundItem());
		levelScriptReader.addParser(new CannonItem());
		
		levelScriptReader.addParser(new GroundItem());
		
		levelScriptReader.addParser(new SpringItem());
		
		levelScriptReader.addParser(new BrickItem());
		levelScriptReader.addParser(new TriangleItem());
		levelScriptReader.addParser(new CircleItem());
		
		levelScriptReader.addParser(new BridgeItem());
		levelScriptReader.addParser(new TargetItem());
		levelScriptReader.addParser(new JointItem());
		
		searchLevelsFromContext();
	}
	
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case LevelUp:
			{
				// Clears positionFlag and persists the Record before the next level is loaded.
				Record.getInstance().read();
				if(Record.getInstance().positionFlag)
					Record.getInstance().positionFlag = false;
				Record.getInstance().write();
				levelUp();
			}
			break;
		case LevelFinished:{
			
			levelFinished();
			if(!Record.getInstance().positionFlag)
				Record.getInstance().positionFlag = true;
			
			}
			break;
		case LevelFailed:
			levelFailed();
			break;
			
		case LevelDown:
			// Wraps backwards, so stepping down from index 0 goes to the last level.
			if (currentLevelIndex > 0)
			{
				currentLevelIndex--;
			}
			else
			{
				currentLevelIndex = levelIds.length - 1;
			}
			
			reloadLevel();
			break;
		case LoadLevel:
			{
				LoadLevelEvent le = (LoadLevelEvent)e;
				loadLevel(le.getLevelIndex());
			}
			break;
		case Restart:
			reloadLevel();
			break;
		}
	}

	public String getLevelInfo()
	{
		int levelCount = getLevelCount();
		// One-based display, e.g. index 4 of 30 levels gives "5/30", and an empty string when no
		// levels were found.
		return levelCount > 0 ? (currentLevelIndex + 1) + "/" + levelCount : "";
	}
	
	public int getLevelCount()
	{
		return levelIds != null ? levelIds.length : 0;
	}
	
	/**
	 * These three getters rely on initiate having filled levelCategorys in the order easy, medium,
	 * hard.
	 */
	public int getEasyLevelsCount()
	{
		return levelCategorys[0].getLevelsCount();
	}
	
	public int getMediumLevelsCount()
	{
		return levelCategorys[1].getLevelsCount();
	}
	
	public int getHardLevelsCount()
	{
		return levelCategorys[2].getLevelsCount();
	}
	
	public void reloadLevel()
	{
		loadLevel(currentLevelIndex);
	}
	
	/**
	 * Converts a mode-relative index to a global one, e.g. with 10 easy and 15 medium levels, Hard
	 * index 2 gives 10 + 15 + 2 = 27.
	 */
	public int getLevelIndex(Mode mode, int levelIndex)
	{
		int startIndex = 0;
		switch(mode)
		{
		case Easy:
			startIndex = 0;
			break;
		case Medium:
			startIndex = getEasyLevelsCount();
			break;
		case Hard:
			startIndex = getEasyLevelsCount() + getMediumLevelsCount();
			break;
		}
		
		return startIndex + levelIndex;
	}
	
	public void loadLevel(int levelIndex)
	{
		// canPlayLevel is only ever raised here, never lowered, and the Record is written back
		// right away.
		Record.getInstance().read();
		if(levelIndex  > Record.getInstance().canPlayLevel){
			Record.getInstance().canPlayLevel = levelIndex;
		}
		Record.getInstance().write();
		
		// The configuration keeps the requested index, while an index at or past the array length
		// falls back to level 0.
		ConfigurationManager.getInstance().putInt(LevelIndexConfig, levelIndex);
		currentLevelIndex = levelIndex >= levelIds.length ? 0 : levelIndex;
		// Index 19 is the twentieth level and index 49 the fiftieth; the matching buy method runs
		// when its flag in the Record is false, and loading then continues.
		if(currentLevelIndex==19&&!Record.getInstance().havePay20){
			//关卡20收费
			buyLevel20();
		}else if(currentLevelIndex==49&&!Record.getInstance().havePay50){
			//关卡50收费
			buyLevel50();
		}
		
		// Groups are cleared before the new script is parsed, so group state from the previous
		// level is not carried into it.
		GroupsManager.getInstance().clear();
		LevelScript levelScript = loadFromResourceId(levelIds[currentLevelIndex]);
		GameManager.getInstance().startPlay(levelScript);
		startTime = System.currentTimeMillis();
	}
	
	public void levelFinished()
	{
		PhysicsManager.getInstance().setStoped(true);
		ShootManipulator.getInstance().setStoped(true);
		
		long currentTime = System.currentTimeMillis();
		// Milliseconds are scaled and truncated to whole seconds, e.g. 12,900 ms gives 12.
		int timeUsed = (int)((currentTime - startTime) * 0.001f);
		// The score is keyed by the index within the category plus that category's mode, not by
		// the global index.
		ScoreManager.getInstance().updateScore(toCategoryLevelIndex(currentLevelIndex),
				timeUsed, ShootManipulator.getInstance().getFiredCount(), getCategoryMode(currentLevelIndex));
		GameManager.getInstance().shownGameOverView();
		
		Record.getInstance().read();
		// Unlocks the next level, e.g. finishing index 7 while canPlayLevel is 7 sets it to 8.
		if(currentLevelIndex >= Record.getInstance().canPlayLevel){
			Record.getInstance().canPlayLevel = currentLevelIndex+1;
		}
		Record.getInstance().write();
	}
	
	public void levelFailed()
	{
		PhysicsManager.getInstance().setStoped(true);
		ShootManipulator.getInstance().setStoped(true);
		GameManager.getInstance().shownFailureView();
	}
	
	/**
	 * Subtracts category counts in order, e.g. with 10 easy and 15 medium levels, index 12 is not
	 * below 10, and the remainder 2 is below 15, so the mode is Medium.
	 */
	public Mode getCategoryMode(int levelIndex)
	{
		Mode mode;
		if(levelIndex < getEasyLevelsCount())
        {
            mode = Mode.Easy;
        }
        else
        {
        	levelIndex -= getEasyLevelsCount();
        	if(levelIndex < getMediumLevelsCount())
        	{
        		mode = Mode.Medium;
        	}
        	else
        	{
        		levelIndex -= getMediumLevelsCount();
        		mode = Mode.Hard;
        	}
        }
		
		return mode;
	}
	
	/**
	 * Inverse of getLevelIndex, e.g. with 10 easy and 15 medium levels, global index 27 becomes 17
	 * and then 2.
	 */
	public int toCategoryLevelIndex(int levelIndex)
	{
        if (levelIndex >= getEasyLevelsCount())
        {
        	levelIndex -= getEasyLevelsCount();
        	if (levelIndex >= getMediumLevelsCount())
        	{
        		levelIndex -= getMediumLevelsCount();
        	}
        }
        
        return levelIndex;
	}
	
	public int getCurrentScore()
	{
		return ScoreManager.getInstance().getLastScore();
	}
	
	// 关卡收费
	public void buyLevel20()
	{
		System.out.println("执行固定收费0！");
	}

	public void buyLevel50()
	{
	}
	
	// 切换到下一关
	private void levelUp()
	{
		// Moves forward and wraps to index 0 after the last level.
		if (currentLevelIndex < levelIds.length - 1)
		{
			loadLevel(currentLevelIndex + 1);
		}
		else
		{
			loadLevel(0);
		}
	}
	
	/**
	 * Needs the main activity to be available; the reader turns the XML into a LevelScript using
	 * the parsers registered in initiate.
	 */
	private LevelScript loadFromResourceId(int id)
	{
		Resources resources = UIUtility.getMainActivity().getResources();
		XmlResourceParser xmlParser = resources.getXml(id);
		
		return levelScriptReader.read(xmlParser);
	}
	
	private void searchLevelsFromContext()
	{
		// Each category is built from the R.xml class and a name string, and their order here sets
		// the easy, medium, hard layout of levelIds.
		levelCategorys = new LevelCategory[] { 
				new LevelCategory(R.xml.class, "level"), 
				new LevelCategory(R.xml.class, "mediumlevel"),
				new LevelCategory(R.xml.class, "hardlevel")
				};
		
		int count = 0;
		for (LevelCategory levelCategory : levelCategorys)
		{
			count += levelCategory.getLevelsCount();
		}
		
		// The first pass sums the counts to size the array, and the second copies each category's
		// ids in at its running offset.
		levelIds = new int[count];
		int startIndex = 0;
		for (LevelCategory levelCategory : levelCategorys)
		{
			System.arraycopy(levelCategory.getLevelIds(), 0, levelIds, startIndex, levelCategory.getLevelsCount());
			startIndex += levelCategory.getLevelsCount();
		}
	}
}
