/*
 * Keeps the player's level scores, user name and user ID in one ScoreStorage, saves it after each
 * change and uploads a summary to the score service. load must run first: it fills scoreStorage
 * from the external-storage file through ShootUSDUtility, else from the app-private file, else a
 * new empty store, and every other method dereferences that field. storeScore writes to external
 * storage when SDUtility reports it present, otherwise to the private file. sendScore reports its
 * outcome through the caller's Handler.
 */
package com.brarotra.ragdollblaster.score;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu.serializable.Scores;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class ScoreManager
{
	public static ScoreManager getInstance()
	{
		return instance;
	}
	
	private final static ScoreManager instance = new ScoreManager();
	
	private ScoreStorage scoreStorage;
	
	private boolean isLoaded;
	
	/**
	 * Set by each updateScore call: true only when the storage reported a new record for that run.
	 * GameOverView reads it.
	 */
	private boolean isMadeNewRecord;
	private int lastScore;
	
	private static final String SCORE_FILE = "ScoreFile";
	
	private Handler handler;
	
	private ScoreManager()
	{
	}
	
	public void setUserName(String userName)
	{
		// An empty name is ignored and nothing is stored; any other value replaces the stored name
		// and is saved at once.
		if (!"".equals(userName))
		{
			scoreStorage.setUserName(userName);
			storeScore();
		}		
	}
	
	public String getUserName()
	{
		return scoreStorage.getUserName();
	}

	public String getUserId()
	{
		// The ID is created lazily: the first call generates a random UUID and saves it, and later
		// calls return that same stored value.
		if (scoreStorage.getUserId() == null)
		{
			scoreStorage.setUserId(UUID.randomUUID().toString());
			storeScore();
		}
		
		return scoreStorage.getUserId();
	}
	
	public boolean isMadeNewRecord()
	{
		return isMadeNewRecord;
	}
	
	public int getScore(int levelIndex, ScoreStorage.Mode mode)
	{
		return scoreStorage.getScore(levelIndex, mode);
	}
	
	public int getScore()
	{
		return scoreStorage.getTotalScores();
	}
	
	public int getFinishedCount()
	{
		return scoreStorage.getFinishedCount();
	}
	
	public void updateScore(int levelIndex, int totalTime, int totalRagdoll, ScoreStorage.Mode mode)
	{
		// lastScore is recomputed for every run, records or not, so getLastScore reflects the most
		// recent level played.
		lastScore = ScoreStorage.LevelScore.calScore(totalTime, totalRagdoll);
		// Storage is written only when ScoreStorage.updateScore reports a new record; otherwise
		// the flag is cleared and nothing is saved.
		if (scoreStorage.updateScore(levelIndex, totalTime, totalRagdoll, mode))
		{
			isMadeNewRecord = true;
			storeScore();
		}
		else
		{
			isMadeNewRecord = false;
		}
	}
	
	public int getLastScore()
	{
		return lastScore;
	}
	
	public void load(Context context)
	{
		// isLoaded turns repeat calls into no-ops, so the store read first stays in use for the
		// life of the process.
		if (!isLoaded)
		{
			scoreStorage = ShootUSDUtility.loadScore();	
			if (scoreStorage == null)
				scoreStorage = loadScoreFromContext(context);
			
			if (scoreStorage == null)
				scoreStorage = new ScoreStorage();
			
			isLoaded = true;				
		}
	}
	
	/**
	 * Returns the started request, or null when nothing was sent because no user name is set or
	 * nothing changed since the last successful upload; in both those cases the handler receives
	 * an empty message 0 at once.
	 */
	public ShootUAsyncHttpRequest sendScore(final Handler handler)
	{
		this.handler = handler;
		// Called for its side effect: it guarantees the uploaded Scores carry a user ID, creating
		// and saving one if needed.
		getUserId();
		ShootUAsyncHttpRequest asyncRequest = null;
		if (scoreStorage.getUserName() == null)
		{
			invokeHandler();
		}
		else if (scoreStorage.isModified())
		{
			Scores scores = new Scores();
			scores.userId = scoreStorage.getUserId();
			scores.userName = scoreStorage.getUserName();
			scores.comments = scoreStorage.getComments();
			scores.levelFinished = scoreStorage.getFinishedCount();
			scores.score = scoreStorage.getTotalScores();
			
			asyncRequest = new ShootUAsyncHttpRequest(new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					String response = msg.getData().getString("response");
					
					// Any response other than the two failure markers counts as success: the
					// modified flag is cleared and saved so the same scores are not resent, then
					// the caller gets message 0. On failure the response bundle is forwarded
					// instead and the flag stays set, so a later call sends again.
					if (!"NoConnection".equals(response) && !"OutOfService".equals(response))
					{
						scoreStorage.setModified(false);
						storeScore();
					}
					else if (handler != null)
					{
						Message message = handler.obtainMessage();
						message.setData(msg.getData());
						handler.sendMessage(message);
						return;
					}
					
					invokeHandler();
				}
			});
			asyncRequest.sendScore(scores);	
		}
		else
		{
			invokeHandler();
		}
		
		return asyncRequest;
	}
	
	private void invokeHandler()
	{
		if (handler != null)
			handler.sendEmptyMessage(0);
	}
	
	/**
	 * Returns null when the file is missing, unreadable or holds another type, which lets load
	 * fall back to a fresh ScoreStorage.
	 */
	private static ScoreStorage loadScoreFromContext(Context context)
	{
		ScoreStorage storge = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream ois = null;
		try
		{
			fileInputStream = context.openFileInput(SCORE_FILE);
			ois = new ObjectInputStream(fileInputStream);
			storge = (ScoreStorage)ois.readObject();
		}
		catch (ClassCastException ex)
		{
		}
		catch (ClassNotFoundException ex)
		{
		}
		catch (IOException ex)
		{
		}
		finally
		{
			try
			{
				if(ois != null) ois.close();
				if(fileInputStream != null) fileInputStream.close();
			}
			catch (IOException e){}
		}
		return storge;
	}
	
	private void storeScore()
	{
		if (SDUtility.isSDPresent())
		{
			ShootUSDUtility.storeScores(scoreStorage);
		}
		else
		{
			storeScoreInContext();
		}
	}
	
	private void storeScoreInContext()
	{
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream oos = null;
		try
		{
			// MODE_PRIVATE replaces any earlier file, so each store writes the whole current
			// ScoreStorage; IO errors are dropped silently.
			fileOutputStream = UIUtility.getMainActivity().openFileOutput(SCORE_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fileOutputStream);
			oos.writeObject(scoreStorage);
		}
		catch (IOException ex)
		{
			
		}
		finally
		{
			try
			{
				if(oos != null) oos.close();
				if(fileOutputStream != null) fileOutputStream.close();
			}
			catch (IOException e){}
		}
	}
}
