/*
 * Sends scores to a local ScoreServer and collects the replies through a main-looper Handler that
 * copies each message into a list, from which reply waits for the next one. With external storage
 * unmounted, scores are kept in the app file "ScoreFile", and stored reads it back to check the
 * modified flag, which a successful send clears and a failed one leaves set. The test also fetches
 * the score board and checks the rank and the first entry. Without a user name, sendScore returns
 * null and the handler gets no response text.
 */
package com.brarotra.ragdollblaster.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarotra.host.Host;
import com.brarotra.host.ScoreServer;
import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;

import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoreServiceTest
{
	private final ArrayList<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A copy is kept because the message passed in is recycled after handleMessage
			// returns.
			replies.add(Message.obtain(msg));
		}
	};

	@Rule
	public final KeptScoreFile keptScoreFile = new KeptScoreFile();

	/** No name: only the handler. Named: Scores posted, isModified cleared, shown on the board. Server down: NoConnection. */
	@Test
	public void sendScoreAndScoreBoard() throws Exception
	{
		Host host = new Host();
		// Kept in the app file "ScoreFile" from here on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ScoreManager scores = ScoreManager.getInstance();
		scores.updateScore(0, 10, 1, Mode.Easy);
		// No user name yet: sendScore returns null, and the handler gets a message with no
		// response.
		assertNull(scores.sendScore(handler));
		assertNull(reply().getData().getString("response"));

		// The server's port comes from the system property score.port.
		ScoreServer server = ScoreServer.start(Integer.getInteger("score.port"));
		try
		{
			scores.setUserName("ann");
			scores.sendScore(handler);
			assertNull(reply().getData().getString("response"));
			assertFalse(stored(host).isModified());
			// The board reply carries a ScoreBoardInfo in obj; its first entry holds calScore(10,
			// 1) for one finished level.
			new ShootUAsyncHttpRequest(handler).showScoreBoard(scores.getUserId());
			ScoreBoardInfo board = (ScoreBoardInfo) reply().obj;
			assertEquals(1, board.rank);
			assertEquals("ann 1 " + ScoreStorage.LevelScore.calScore(10, 1), board.scores.get(0).userName + " " + board.scores.get(0).levelFinished + " " + board.scores.get(0).score);
		}
		finally
		{
			server.stop();
		}
		scores.updateScore(0, 5, 1, Mode.Easy);
		scores.sendScore(handler);
		// With the server stopped, the reply says NoConnection and the stored scores stay marked
		// as modified.
		assertEquals("NoConnection", reply().getData().getString("response"));
		assertTrue(stored(host).isModified());
	}

	/** The handler's next message (bounded wait for the request thread). */
	private Message reply() throws InterruptedException
	{
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds; if
		// nothing arrives, remove(0) throws.
		for (int i = 0; i < 500 && replies.isEmpty(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (replies.isEmpty())
				Thread.sleep(10);
		}
		return replies.remove(0);
	}

	private static ScoreStorage stored(Host host) throws Exception
	{
		// Reads the app file through the top activity's context.
		try (ObjectInputStream in = new ObjectInputStream(host.top().openFileInput("ScoreFile")))
		{
			return (ScoreStorage) in.readObject();
		}
	}
}
