package com.lanvezo.app.view;

import com.lanvezo.app.login.LiveRate;
import com.lanvezo.app.login.PlayUrlCallback;
import com.lanvezo.app.util.CdnTracking;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginClient's answer to loadLivePlaybackUrl: the live playback play URLs, one per rate. The URL at the chosen rate is loaded.
 */
class LivePlaybackUrlCallback implements PlayUrlCallback {

	private final VideoViewShell shell;

	LivePlaybackUrlCallback(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void onPlayUrls(ArrayList<LiveRate> rates, List<CdnTracking> trackings) {
		// A session stopped or reset meanwhile does not get the URL.
		if (shell.IsStop()) {
			return;
		}
		shell.cdnTrackingList = trackings;
		shell.videorateList = rates;
		if (shell.videorateIndex >= rates.size()) {
			shell.videorateIndex = rates.size() - 1;
		}
		VideoViewShell.onPlayUrlLoaded(shell, rates.get(shell.videorateIndex).url);
	}
}
