package com.lanvezo.app.view;

/**
 * Reports a finished seek to the screen. The seek moved the position, so the stall watchdog starts counting anew.
 */
class ShellSeekCompleteListener implements IVideoViewOnSeekCompleteListener {

	private final VideoViewShell shell;

	ShellSeekCompleteListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void onSeekComplete(IVideoView view) {
		shell.lastProgressTime = System.currentTimeMillis();
		if (shell.playerListener != null) {
			shell.playerListener.onSeekComplete();
		}
	}
}
