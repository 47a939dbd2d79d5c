package com.lanvezo.app.view;

/**
 * The shell's ad view callback for the pre-roll ad controller. The ad SDK shows no ad, so it calls nothing here.
 */
class PreAdCallback implements cn.com.mplus.sdk.show.api.b {

	PreAdCallback(VideoViewShell shell) {
	}
}
