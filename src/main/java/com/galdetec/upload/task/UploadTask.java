/*
 * Runs one upload as an AsyncTask. doInBackground streams the file, writing bytes_so_far into the
 * shared TaskData after each chunk and publishing progress at most every 500 ms. The listener
 * callbacks run on the main thread, where the same TaskData object is saved. The result is 1 for
 * any 2xx answer and 0 for another code or any exception.
 */
package com.galdetec.upload.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galdetec.download.sqlite.TaskData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends the file at the task's local_uri with an HTTP PUT to the task's uri (the address that
 * uploadPutFile gave), counting bytes_so_far against total_size.
 */
public class UploadTask extends AsyncTask<Void, Void, Long> {
	private static final String TAG = "UploadTask";
	private TaskData mTaskData;
	private URL mUrl;
	private UploadTaskListener mListener;
	/**
	 * Stays 0 unless a 2xx answer's "data" object carries fileId; optInt also gives 0 when that
	 * key is absent.
	 */
	private int mFileId;

	public UploadTask(Context context, TaskData taskData, UploadTaskListener listener) throws MalformedURLException {
		mTaskData = taskData;
		// The URL is parsed here, so a bad uri fails at construction, where UploadTaskManager
		// catches it.
		mUrl = new URL(taskData.getUri());
		mListener = listener;
	}

	public TaskData getTaskData() {
		return mTaskData;
	}

	/** The id of the cloud file that the upload made (from the server's answer). */
	public int getFileId() {
		return mFileId;
	}

	public void executeOnThreadPool() {
		// Uses the shared pool instead of AsyncTask's default serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		mListener.preUpload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// The connection expects exactly total_size bytes; if the file has grown or shrunk
			// since enqueue, the write or close throws and the result is 0.
			conn.setFixedLengthStreamingMode(mTaskData.getTotal_size());
			InputStream in = new FileInputStream(mTaskData.getLocal_uri());
			OutputStream out;
			try {
				out = conn.getOutputStream();
			} catch (Exception e) {
				in.close();
				conn.disconnect();
				throw e;
			}
			byte[] buf = new byte[16384];
			long done = 0;
			long lastReport = 0;
			int n;
			try {
				// A cancel(true) ends the loop at the next check; AsyncTask then calls onCancelled
				// in place of onPostExecute, so the listener never gets finishUpload.
				while ((n = in.read(buf)) > 0 && !isCancelled()) {
					out.write(buf, 0, n);
					done += n;
					mTaskData.setBytes_so_far(done);
					if (System.currentTimeMillis() - lastReport > 500) {
						lastReport = System.currentTimeMillis();
						publishProgress();
					}
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 == 2) {
				// The \A delimiter makes the whole body a single token. A 2xx body that is not
				// such JSON throws, and the result becomes 0.
				java.util.Scanner answer = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				mFileId = new org.json.JSONObject(answer.next()).getJSONObject("data").optInt("fileId");
			}
			conn.disconnect();
			return code / 100 == 2 ? 1L : 0L;
		} catch (Exception e) {
			Log.e(TAG, "upload failed", e);
			return 0L;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		mListener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		mListener.finishUpload(this, result);
	}
}
