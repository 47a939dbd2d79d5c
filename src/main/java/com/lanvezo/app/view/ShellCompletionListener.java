package com.lanvezo.app.view;

/**
 * The video played to its end: the shell is marked complete, the stall watchdog stops and the screen is told.
 */
class ShellCompletionListener implements IVideoViewOnCompletionListener {

	private final VideoViewShell shell;

	ShellCompletionListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void onCompletion(IVideoView view) {
		shell.isComplete = true;
		shell.isBuffering = false;
		shell.handler.removeMessages(9);
		if (shell.playerListener != null) {
			shell.playerListener.onCompletion();
		}
	}
}
