/*
 * Issues the two score-service calls on top of AsyncHttpRequest; results reach the Handler passed
 * to the constructor.
 */
package com.brarotra.ragdollblaster.score;

import android.os.Handler;

import com.brarotra.framework.network.AsyncHttpRequest;
import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.Scores;

public final class ShootUAsyncHttpRequest extends AsyncHttpRequest
{
	public static final String SERVICE_URL = "http://scoreservice.example/scores/";
	public static final String SHOW_BOARD_URL = SERVICE_URL + "getscore?";
	public static final String SUBMIT_SCORE_URL = SERVICE_URL + "setscore?";
	
	private ToObjectProcessor<ScoreBoardInfo> scoreBoardInfoProcessor = new ToObjectProcessor<ScoreBoardInfo>();
	
	/**
	 * Passes the user ID as a query parameter and parses the reply into a ScoreBoardInfo.
	 */
	public void showScoreBoard(String userId)
	{
		start(SHOW_BOARD_URL + "userid=" + userId, scoreBoardInfoProcessor);
	}
	
	public void sendScore(Scores data)
	{
		// Posts the Scores object to the submit address, with no query parameters.
		start(SUBMIT_SCORE_URL, data);
	}
	
	public ShootUAsyncHttpRequest(Handler handler)
	{
		super(handler);
	}
}
