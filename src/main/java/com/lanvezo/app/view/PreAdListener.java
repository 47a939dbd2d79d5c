package com.lanvezo.app.view;

/**
 * The shell's pre-roll ad listener. With no ad to show the pre-roll is over at once: VideoViewShell.onPreAdEnd marks
 * it finished and lets the video play.
 */
class PreAdListener implements cn.com.mplus.sdk.show.api.j {

	private final VideoViewShell shell;

	PreAdListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void c() {
		VideoViewShell.onPreAdEnd(shell);
	}
}
