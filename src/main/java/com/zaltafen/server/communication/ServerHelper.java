/*
 * Each request runs on AsyncTask's thread pool and yields a String that is null on any failure,
 * which the main-thread callback turns into onRequestFailed or onRequestSucceeded. ETagCache links
 * requests to the same URL: an ETag from a successful answer is stored and sent back as
 * If-None-Match next time.
 */
package com.zaltafen.server.communication;

import android.util.Log;

import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;
import com.zaltafen.pmx_client.task.AutomaticInvokerTask;
import com.zaltafen.pmx_client.utils.Utils;
import com.zaltafen.server.communication.tools.ETagCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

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

	public static void sendSimpleGetRequest(final String url, final ServerRequestListener listener)
	{
		sendRequest("GET", url, null, listener);
	}

	private static void sendRequest(final String method, final String url, final String body,
		final ServerRequestListener listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<String>(new AutomatikInvokerTaskListener<String>()
		{
			@Override
			public void onTaskFinished(final String response)
			{
				// A non-2xx code and an IOException both arrive as null; an empty 2xx body arrives
				// as an empty string and counts as success.
				if(listener != null && response == null)
					listener.onRequestFailed();
				else if(listener != null)
					listener.onRequestSucceeded(response);
			}
		})
		{
			@Override
			protected String doInBackground(final Void... params)
			{
				try
				{
					return request(method, url, body);
				}
				catch(final IOException e)
				{
					Log.e(LOG_TAG, ":: sendRequest :: " + url, e);
					return null;
				}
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
			// A 304 Not Modified answer to this header is not 2xx, so it is reported as a failure.
			final String eTag = ETagCache.getETag(url);
			if(eTag != null)
				connection.setRequestProperty("If-None-Match", eTag);
			if(body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
				connection.getOutputStream().write(body.getBytes(CHARSET));
			}
			// Integer division keeps the hundreds digit: 204 gives 2 and passes, while 404 gives
			// 4.
			if(connection.getResponseCode() / 100 != 2)
				return null;
			// An answer without an ETag header keeps the old entry, since putETag ignores null.
			ETagCache.putETag(url, connection.getHeaderField("ETag"));
			// The start-of-input delimiter makes the whole stream one token; an empty stream has
			// none and yields an empty string.
			final Scanner scanner = new Scanner(connection.getInputStream(), CHARSET).useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
		finally
		{
			// Also runs after the early null return and after exceptions.
			connection.disconnect();
		}
	}
}
