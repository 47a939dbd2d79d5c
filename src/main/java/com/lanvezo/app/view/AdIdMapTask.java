package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.api.BestvApi;
import com.lanvezo.app.cache.AdIdCache;

/**
 * Fetches the ad slot ids in the background, keeps them in AdIdCache, then goes on to the pre-roll ad (message 4).
 */
class AdIdMapTask extends AsyncTask<String, Void, String> {

	private final VideoViewShell shell;

	AdIdMapTask(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	protected String doInBackground(String... params) {
		return BestvApi.getAdIdMap();
	}

	@Override
	protected void onPostExecute(String result) {
		AdIdCache.adIds = VideoViewShell.parseAidMap(result == null ? "" : result);
		// A session stopped or reset meanwhile goes no further.
		if (shell.IsStop()) {
			return;
		}
		shell.handler.sendEmptyMessage(4);
	}
}
