package com.lanvezo.app.view;

import com.lanvezo.app.cdn.CdnListener;

/**
 * The shell's listener for its CDN session. The player SDK's CDN layer (com.lanvezo.app.cdn) raises no events, so
 * there is nothing to handle.
 */
class ShellCdnListener implements CdnListener {

	ShellCdnListener(VideoViewShell shell) {
	}
}
