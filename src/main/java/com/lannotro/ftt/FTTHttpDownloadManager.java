/*
 * Runs HTTP GET or POST downloads in the background and tracks each one by an integer handle. Init
 * creates a Download and returns its handle, and the Set* methods fill in that Download's options.
 * StartDownload resets the result and launches a FetchTask. The task runs a FetchRunnable on its
 * own thread, waits for it up to the timeout, then hands the result back through onPostExecute.
 * Callers poll GetState until it leaves IN_PROGRESS and then read the data or error with the Get*
 * methods.
 */
package com.lannotro.ftt;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FTTHttpDownloadManager
{
	/**
	 * Post-incremented by Init, so handles run 0, 1, 2 and so on; if this public field is written
	 * so that handles repeat, findDownload returns the earliest match.
	 */
	public int		nextHandle = 0;
	
	/**
	 * GetState reports getValue(), so these integers are what callers see; StartDownload sets
	 * IN_PROGRESS through Reset.
	 */
	public enum	DownloadState
	{
		EHTTP_DOWNLOAD_STATE_NOT_STARTED(0),
		EHTTP_DOWNLOAD_STATE_IN_PROGRESS(1),
		EHTTP_DOWNLOAD_STATE_SUCCESS(2),
		EHTTP_DOWNLOAD_STATE_FAIL(3),
		EHTTP_DOWNLOAD_STATE_HTTP_ERROR(4),
		EHTTP_DOWNLOAD_STATE_REDIRECT(5);
		
		private final int mValue;
		
		private DownloadState(int value)
			{ mValue = value; }
		
		public int getValue()
			{ return mValue; }
	};
	
	
	public final class DownloadOptions
	{
		/**
		 * Set by StartDownload to the Download that owns these options; the downloads list holds
		 * that Download strongly, so onPostExecute can reach it.
		 */
		public WeakReference<Download>			owner = null;
		
		public String			url = null;
		public boolean			followRedirects = false;
		/**
		 * Used three ways: as the connect timeout and the read timeout, each in milliseconds (30
		 * becomes 30000), and as FetchTask's join limit.
		 */
		public int				timeoutSeconds = 30;
		/**
		 * An empty string selects GET; any other text selects POST and is sent as the UTF-8
		 * request body.
		 */
		public String			postData = new String();
		/**
		 * Applied after the Accept-Encoding header, so an entry with that key replaces it; a
		 * Content-length entry is itself replaced on POST.
		 */
		public HashMap<String, String>	requestProperties = new HashMap<String, String>();
		
		public DownloadOptions()
			{ }
	}
	
	
	public final class DownloadResult
	{
		public byte[]			data = null;
		public String			date = null;
		public int				responseCode = 0;
		public String			error = null;
		public int				expectedDataSize = 0;
		public DownloadState	state = DownloadState.EHTTP_DOWNLOAD_STATE_NOT_STARTED;
		
		
		/**
		 * Marks the result IN_PROGRESS rather than NOT_STARTED, so a poller can tell that a
		 * started download has not finished yet.
		 */
		public final void Reset()
		{
			data = null;
			date = null;
			responseCode = 0;
			error = null;
			expectedDataSize = 0;
			state = DownloadState.EHTTP_DOWNLOAD_STATE_IN_PROGRESS;
		}
		
		
		public DownloadResult()
			{ }
	}
	
	
	public final class Download
	{
		public DownloadOptions		options = null;
		public DownloadResult		result = null;
		
		public int					requestId = 0;
		
		
		/**
		 * Runs on a plain thread and writes its own result only while holding its own lock, which
		 * FetchTask takes before reading.
		 */
		public final class FetchRunnable implements Runnable
		{
			public final DownloadOptions options;
			
			public DownloadResult result = new DownloadResult();
			
			
			@Override
			public final void run()
			{
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				int responseCode = HttpURLConnection.HTTP_OK;
				
				
				// Set state to fail for time out
				synchronized(this)
				{
					// Starts out as FAIL, so the result reads as failed unless a later branch
					// records success or an HTTP error.
					result.Reset();
					result.state = DownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
				}
				
				
				try
				{
					URL url = new URL(options.url);
					connection = (HttpURLConnection)url.openConnection();
					
					// Asks for an uncompressed body, so the Content-length header describes the
					// bytes actually read.
					connection.setRequestProperty("Accept-Encoding", "identity");
					
					connection.setRequestMethod(options.postData.isEmpty() == false ? "POST" : "GET");
                    connection.setConnectTimeout(options.timeoutSeconds * 1000);
                    connection.setReadTimeout(options.timeoutSeconds * 1000);
					
					Set<String> keys = options.requestProperties.keySet();
					for (String key : keys)
						connection.setRequestProperty(key, options.requestProperties.get(key));
					
	                if (options.postData.isEmpty() == false)
					{
						// Set after the caller's request properties, so it overrides any
						// Content-length the caller gave.
						connection.setRequestProperty("Content-length", ""+options.postData.getBytes().length);
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setUseCaches(false);

						OutputStream out = connection.getOutputStream();
						out.write(options.postData.getBytes("UTF-8"));
						out.close();
					}
					
	                // With false, a 3xx reply is returned as the response code and handled as an
	                // HTTP error.
	                connection.setInstanceFollowRedirects(options.followRedirects);
	                responseCode = connection.getResponseCode();
					
					// Only exactly 200 counts as success; 204, 206 and every other code take the
					// error branch.
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						// Walk the response headers
						Map<String,List<String>> responseHeaderMap = connection.getHeaderFields();
						for(Map.Entry<String,List<String>> entry : responseHeaderMap.entrySet())
						{
							String name = entry.getKey();
							String values = Objects.toString(entry.getValue());
						}

						// Fetch the data
						inputStream = new BufferedInputStream( connection.getInputStream() );
						// The whole body is gathered in memory, 4096 bytes per read, before it is
						// published.
						byte[] buff = new byte[4096];
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						int len;
						while ((len = inputStream.read(buff)) != -1)
						{
							bout.write(buff, 0, len);
						}
						
						synchronized(this)
						{
							result.responseCode = responseCode;
							result.date = connection.getHeaderField("Date");
							String location = connection.getHeaderField("Location");
							// Falls back to 0 when the header is missing or not a number; it can
							// differ from data.length, which GetDataSize reports.
							result.expectedDataSize = connection.getHeaderFieldInt("Content-length", 0);
							result.data = bout.toByteArray();
							result.state = DownloadState.EHTTP_DOWNLOAD_STATE_SUCCESS;
						}
						
						// The finally block still runs and closes the stream and connection.
						return;
					}
					else
					{
						// Read the error body, if any
						inputStream = connection.getErrorStream();
						String realErrorString = "";
						if (inputStream != null)
						{
							StringBuilder bldr = new StringBuilder();
							BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
							String line;
							while((line = reader.readLine()) != null )
							{
								bldr.append(line);
							}
							reader.close();
							realErrorString += bldr.toString();
						}

						synchronized(this)
						{
							// Lines of the error body are joined with no separator; a 404 with
							// body "Not found" gives "mResponseCode=404 errorString=Not found".
							result.error = "mResponseCode=" + Integer.toString(responseCode) + " errorString=" + realErrorString;
							result.responseCode = responseCode;
							result.state = DownloadState.EHTTP_DOWNLOAD_STATE_HTTP_ERROR;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					e.getMessage();
					synchronized(this)
					{
						// Covers a malformed URL, socket timeouts and I/O failures alike; the
						// state is FAIL rather than HTTP_ERROR.
						result.error = "Download Thread Exception:" + e.getMessage();
						result.state = DownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
					}
				}
				finally
				{
					// Close the inputstream
					if (inputStream != null)
					{
						try
							{ inputStream.close(); }
						catch (Exception e)
						{
							e.printStackTrace();
							e.getMessage();
						}
						
						inputStream = null;
					}
					
					// Clean up the connection
					if (connection != null)
					{
						connection.disconnect();
						connection = null;
					}
				}
			}
			
			
			public FetchRunnable(DownloadOptions opt)
			{
				this.options = opt;
			}
		}
		
		/**
		 * Runs on the AsyncTask executor and delivers its result to the main thread in
		 * onPostExecute.
		 */
		public final class FetchTask extends AsyncTask<Void,Void,DownloadResult>
		{
			public final DownloadOptions options;
			
			public long	startTime = 0;
			
			
			@Override
			public final DownloadResult doInBackground(Void... vals)
			{
				DownloadResult downloadResult = null;
				// A separate thread lets join bound the total wait even when a connect followed by
				// a slow read takes longer than one timeout.
				FetchRunnable fetch = new FetchRunnable(options);
				
				Thread fetchThread = new Thread(fetch);
				fetchThread.start();
				
				try
				{
					// Wait for the fetch thread up to the timeout
					fetchThread.join(options.timeoutSeconds * 1000);
				}
				catch (InterruptedException e)
				{
					// The interrupt is swallowed; the isAlive check below still decides which
					// result is used.
					e.toString();
				}
				
				
				// Thread is still running - didn't respond to timeout request, just punt and set the state to fail
				if (fetchThread.isAlive() == true)
				{
					// The fetch thread keeps running, and whatever it writes later is ignored;
					// this result has null data and the error "Thread Timeout".
					downloadResult = new DownloadResult();
					downloadResult.Reset();
					downloadResult.state = DownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
					downloadResult.error = "Thread Timeout";
				}
				else
				{
					// Take the runnable's result
					synchronized(fetch)
					{
						// Takes the same lock the runnable writes under, so every field it set is
						// visible here.
						downloadResult = fetch.result;
					}
				}
				
				
				return downloadResult;
			}
			
			
			@Override
			public final void onPostExecute(DownloadResult result)
			{
				// Replaces the whole result object that the Get* methods read, so the reset result
				// from StartDownload stays visible until this runs.
				options.owner.get().result = result;
			}
			
			
			public FetchTask(DownloadOptions opt)
			{
				super();
				
				this.options = opt;
				startTime = System.currentTimeMillis();
			}
		}
		
		
		public Download(int rid)
		{
			options = new DownloadOptions();
			result = new DownloadResult();
			requestId = rid;
		}
	}
	
	
	public ArrayList<Download> downloads = new ArrayList<Download>();
	
	
	/**
	 * A linear scan of the list; returns null for a handle that Init never issued, and each public
	 * getter and setter checks for that.
	 */
	public final Download findDownload(int rid)
	{
		for (int idx = 0; idx < downloads.size(); ++idx)
		{
			final Download job = downloads.get(idx);
		
			if (job.requestId == rid)
				return job;
		}
		
		return null;
	}
	
	
	/**
	 * The list only grows in the code here, so a handle stays valid for the life of the manager.
	 */
	public int Init()
	{
		Download newDownload = new Download(nextHandle);
		downloads.add(newDownload);
		return nextHandle++;
	}
	
	
	/**
	 * An unknown token is ignored without any error, as in the other setters.
	 */
	public void SetPostData(int token, String postData)
	{
		Download download = findDownload(token);
		
		if (download != null)
			download.options.postData = postData;
	}
	
	
	public void SetRequestProperty(int token, String key, String value)
	{
		Download download = findDownload(token);
		
		if (download != null)
			download.options.requestProperties.put(key, value);
	}
	
	
	/**
	 * The thread-pool executor lets several downloads run at once, unlike AsyncTask's serial
	 * default.
	 */
	public void StartDownload(int token, String URLString)
	{
		Download download = findDownload(token);
		
		if (download != null)
		{
			download.options.owner = new WeakReference<Download>(download);
			download.options.url = URLString;
			download.result.Reset();
			download.new FetchTask(download.options).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	
	/**
	 * An unknown token reports NOT_STARTED (0), the same value as a download that was created but
	 * never started.
	 */
	public int GetState(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.state.getValue();
		
		return DownloadState.EHTTP_DOWNLOAD_STATE_NOT_STARTED.getValue();
	}
	
	
	public byte[] GetData(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.data;
		
		return null;
	}
	
	
	/**
	 * Counts the bytes actually received, and is 0 until a successful result arrives.
	 */
	public int GetDataSize(int token)
	{
		Download download = findDownload(token);
		
		if (download != null && download.result.data != null)
			return download.result.data.length;
		
		return 0;
	}
	
	
	public String GetDate(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.date;
		
		return null;
	}
	
	
	public int GetResponseCode(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.responseCode;
		
		return 0;
	}
	
	
	public String GetError(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.error;
		
		return null;
	}
	
	
	public int GetExpectedDataSize(int token)
	{
		Download download = findDownload(token);
		
		if (download != null)
			return download.result.expectedDataSize;
		
		return 0;
	}
	
	
	public void SetFollowRedirects(int token, boolean follow)
	{
		Download download = findDownload(token);
		
		if (download != null)
			download.options.followRedirects = follow;
	}
	
	
	/**
	 * Sets the value in seconds; it takes effect at the next StartDownload.
	 */
	public void SetTimeout(int token, int seconds)
	{
		Download download = findDownload(token);
		
		if (download != null)
			download.options.timeoutSeconds = seconds;
	}
}
