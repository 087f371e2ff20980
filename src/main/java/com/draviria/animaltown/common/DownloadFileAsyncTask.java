/*
 * Fetches a URL with HttpURLConnection on AsyncTask's background thread and streams the body into
 * a file, creating its parent folders first. doInBackground returns the absolute output path on
 * success, or null after storing a reason in error. onPostExecute then passes one or the other to
 * the listener, if one is set. The listener has to be set before execute, because onPreExecute
 * reads it.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file: execute(url, outputFilePath). The listener hears the start on the calling
 * thread and the outcome, with the output path or the error message, on the main thread.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Void, String> {

	public interface OnFileDownloadListener {
		void onDownloadStart();

		void onDownloadComplete(String message);

		void onDownloadError(String message);
	}

	private OnFileDownloadListener listener;
	/**
	 * Written on the background thread and read in onPostExecute; it only matters when the result
	 * is null.
	 */
	private String error;

	public DownloadFileAsyncTask(Context context) {
	}

	public void setOnLoadListener(OnFileDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onDownloadStart();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Any status other than 200 ends the download with no file written, for example a 404
			// gives the error "HTTP 404".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + connection.getResponseCode();
				return null;
			}
			File output = new File(params[1]);
			if (output.getParentFile() != null) {
				output.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(output);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancellation is checked once per buffer, and the bytes already written stay
					// in the output file.
					if (isCancelled()) {
						error = "cancelled";
						return null;
					}
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return output.getAbsolutePath();
		} catch (IOException e) {
			error = e.toString();
			return null;
		} finally {
			// The finally block disconnects on every path out of the method, including the early
			// null returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener == null) {
			return;
		}
		if (result != null) {
			listener.onDownloadComplete(result);
		} else {
			listener.onDownloadError(error);
		}
	}
}
