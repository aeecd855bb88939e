// Stands in for the score service at http://scoreservice.example/scores/ (reached through -Dhttp.proxyHost/-Dhttp.proxyPort).
package com.brarotra.host;

import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.Scores;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * setscore keeps the posted Scores (one per userId, the newest wins); getscore answers with a
 * ScoreBoardInfo of the kept scores, best first, and the asking user's rank. Requests come as
 * absolute URLs through the proxy setting, so only the path's ending is matched.
 */
public final class ScoreServer
{
	private final HttpServer server;
	private final Map<String, Scores> scores = new LinkedHashMap<String, Scores>();

	private ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ScoreServer start(int port) throws IOException
	{
		return new ScoreServer(port);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		URI uri = exchange.getRequestURI();
		byte[] reply;
		if (uri.getPath().endsWith("/setscore"))
		{
			try
			{
				Scores posted = (Scores) new ObjectInputStream(exchange.getRequestBody()).readObject();
				scores.put(posted.userId, posted);
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException(e);
			}
			reply = "OK".getBytes();
		}
		else if (uri.getPath().endsWith("/getscore"))
		{
			String userId = null;
			for (String parameter : String.valueOf(uri.getQuery()).split("&"))
				if (parameter.startsWith("userid="))
					userId = parameter.substring(7);
			ScoreBoardInfo info = new ScoreBoardInfo();
			info.scores = new ArrayList<Scores>(scores.values());
			info.scores.sort((a, b) -> Integer.compare(b.score, a.score));
			for (int i = 0; i < info.scores.size(); i++)
				if (Objects.equals(info.scores.get(i).userId, userId))
					info.rank = i + 1;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(info);
			}
			reply = bytes.toByteArray();
		}
		else
		{
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
