package com.lanvezo.app.view;

/**
 * The shell's pause ad listener. With no ad to show the pause ad is skipped, so play2() and the other gates let the
 * video go on.
 */
class PauseAdListener implements cn.com.mplus.sdk.show.api.f {

	private final VideoViewShell shell;

	PauseAdListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void c() {
		shell.pauseState = VideoViewShell.AD_PauState_Skipped;
	}
}
