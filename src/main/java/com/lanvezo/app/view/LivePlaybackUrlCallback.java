package com.lanvezo.app.view;

/**
 * LoginClient's answer to loadLivePlaybackUrl: the playback URLs of a past programme, one per rate. Handled as VodUrlCallback handles the
 * VOD URLs: the URL at the chosen rate is loaded.
 */
class LivePlaybackUrlCallback extends VodUrlCallback {

	LivePlaybackUrlCallback(VideoViewShell shell) {
		super(shell);
	}
}
