// Stands in for the device starting the game: the README's start (score service stand-in + PlaySession under Robolectric).
package com.brarotra.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * args[0] is the actions file. PlaySession runs in Robolectric's sandbox, so the file name is
 * handed over as the system property play.actions.
 */
public final class Play
{
	public static void main(String[] args) throws Exception
	{
		System.setProperty("play.actions", args[0]);
		// Gallery/Spinner selection as on a device (layout calls the listener with the item view).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		ScoreServer server = ScoreServer.start(Integer.getInteger("score.port", 18765));
		Result result = new JUnitCore().run(PlaySession.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		server.stop();
		// GLSurfaceView's idle thread would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
