package com.brarotra.framework.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request on a background thread. The handler always gets a message whose data has
 * "response": "OK" (for a GET, the object in msg.obj), "NoConnection" when the connection fails,
 * "OutOfService" on any other status than 200 or an unreadable reply.
 */
public abstract class AsyncHttpRequest
{
	public interface ResponseProcessor
	{
		Object process(InputStream in) throws IOException, ClassNotFoundException;
	}

	/**
	 * Reads the reply as one Java-serialised object.
	 */
	public static class ToObjectProcessor<T> implements ResponseProcessor
	{
		@SuppressWarnings("unchecked")
		public T process(InputStream in) throws IOException, ClassNotFoundException
		{
			return (T) new ObjectInputStream(in).readObject();
		}
	}

	private final Handler handler;

	protected AsyncHttpRequest(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * GET; the processor turns the reply into msg.obj.
	 */
	protected void start(String url, ResponseProcessor processor)
	{
		start(url, null, processor);
	}

	/**
	 * POST of the Java-serialised data.
	 */
	protected void start(String url, Serializable data)
	{
		start(url, data, null);
	}

	private void start(final String url, final Serializable data, final ResponseProcessor processor)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				Message msg = handler.obtainMessage();
				msg.getData().putString("response", request(url, data, processor, msg));
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String request(String url, Serializable data, ResponseProcessor processor, Message msg)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (data != null)
			{
				connection.setDoOutput(true);
				ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
				try
				{
					out.writeObject(data);
				}
				finally
				{
					out.close();
				}
			}

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "OutOfService";

			InputStream in = connection.getInputStream();
			try
			{
				if (processor != null)
					msg.obj = processor.process(in);
				return "OK";
			}
			finally
			{
				in.close();
			}
		}
		catch (ClassNotFoundException e)
		{
			return "OutOfService";
		}
		catch (IOException e)
		{
			return "NoConnection";
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
