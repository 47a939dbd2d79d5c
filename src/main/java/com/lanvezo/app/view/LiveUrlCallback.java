package com.lanvezo.app.view;

/**
 * LoginClient's answer to loadLiveUrl: the live play URLs, one per rate. Handled as VodUrlCallback handles the
 * VOD URLs: the URL at the chosen rate is loaded.
 */
class LiveUrlCallback extends VodUrlCallback {

	LiveUrlCallback(VideoViewShell shell) {
		super(shell);
	}
}
