package com.lanvezo.app.view;

import android.os.AsyncTask;

/**
 * Loads a play URL for the shell off the main thread, then queues it at startPosition. The URL the SDK answered is
 * played as it is, so the background part only hands it on.
 */
class LoadUrlTask extends AsyncTask<Void, Void, String> {

	private final VideoViewShell shell;
	private final String url;
	private final long startPosition;

	LoadUrlTask(VideoViewShell shell, String url, long startPosition) {
		this.shell = shell;
		this.url = url;
		this.startPosition = startPosition;
	}

	@Override
	protected String doInBackground(Void... params) {
		return url;
	}

	@Override
	protected void onPostExecute(String playUrl) {
		shell.isLoadingUrl = false;
		// A session stopped or reset meanwhile does not get the URL.
		if (shell.IsStop()) {
			return;
		}
		shell.urlLoaded = true;
		shell.queueUrl(playUrl, startPosition);
	}
}
