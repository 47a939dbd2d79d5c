package com.lanvezo.app.view;

/**
 * A player error ends the play: VideoViewShell stops the player and reports ERROR_VIDEO_PLAY_FAILED with the
 * player's code.
 */
class ShellErrorListener implements IVideoViewOnErrorListener {

	private final VideoViewShell shell;

	ShellErrorListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public boolean onError(IVideoView view, int what, int extra) {
		shell.reportPlayError(what, extra);
		return true;
	}
}
