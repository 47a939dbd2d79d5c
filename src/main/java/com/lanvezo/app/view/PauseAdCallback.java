package com.lanvezo.app.view;

/**
 * The shell's ad view callback for the pause ad controller. The ad SDK shows no ad, so it calls nothing here.
 */
class PauseAdCallback implements cn.com.mplus.sdk.show.api.b {

	PauseAdCallback(VideoViewShell shell) {
	}
}
