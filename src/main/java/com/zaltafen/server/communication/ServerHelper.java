package com.zaltafen.server.communication;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltafen.server.communication.tools.ETagCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends requests to the server in the background and hands the answers to their listeners on the main thread.
 */
public class ServerHelper
{
	private static final String LOG_TAG = ServerHelper.class.getSimpleName();
	private static final String CHARSET = "UTF-8";

	public static void sendLoginUserRequest(final String json, final ServerRequestListener listener)
	{
		sendRequest("POST", ServerUrlHolder.getLoginUrl(), json, listener);
	}

	public static void sendRegisterUserRequest(final String json, final ServerRequestListener listener)
	{
		sendRequest("POST", ServerUrlHolder.getRegisterUrl(), json, listener);
	}

	/**
	 * @param listener
	 * 		May be <code>null</code> if nobody waits for the answer.
	 */
	public static void sendSimpleGetRequest(final String url, final ServerRequestListener listener)
	{
		sendRequest("GET", url, null, listener);
	}

	private static void sendRequest(final String method, final String url, final String body,
		final ServerRequestListener listener)
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				String response = null;
				try
				{
					response = request(method, url, body);
				}
				catch(final IOException e)
				{
					Log.e(LOG_TAG, ":: sendRequest :: " + url, e);
				}
				handOver(response, listener);
			}
		});
	}

	/**
	 * @return The body of a 2xx answer, else <code>null</code>.
	 */
	private static String request(final String method, final String url, final String body)
		throws IOException
	{
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod(method);
			final String eTag = ETagCache.getETag(url);
			if(eTag != null)
				connection.setRequestProperty("If-None-Match", eTag);
			if(body != null)
				writeBody(connection, body);
			if(connection.getResponseCode() / 100 != 2)
				return null;
			ETagCache.putETag(url, connection.getHeaderField("ETag"));
			return read(connection.getInputStream());
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static void writeBody(final HttpURLConnection connection, final String body)
		throws IOException
	{
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
		try(OutputStream out = connection.getOutputStream())
		{
			out.write(body.getBytes(CHARSET));
		}
	}

	private static String read(final InputStream in)
		throws IOException
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		for(int count = in.read(buffer); count != -1; count = in.read(buffer))
			out.write(buffer, 0, count);
		in.close();
		return out.toString(CHARSET);
	}

	private static void handOver(final String response, final ServerRequestListener listener)
	{
		if(listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if(response == null)
					listener.onRequestFailed();
				else
					listener.onRequestSucceeded(response);
			}
		});
	}
}
