package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Passes the player's buffering start and end on as onBufferStart and onBufferEnd (held back while the pre-roll ad
 * shows), and counts each stall for the stop report.
 */
class ShellInfoListener implements IVideoViewOnInfoListener {

	private final VideoViewShell shell;

	ShellInfoListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public boolean onInfo(IVideoView view, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (!shell.isBuffering) {
				shell.isBuffering = true;
				shell.pendingReportCount++;
				if (shell.playerListener != null && shell.adState != VideoViewShell.AD_PreState_Showing) {
					shell.playerListener.onBufferStart();
				}
			}
			return true;
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (shell.isBuffering) {
				shell.isBuffering = false;
				if (shell.playerListener != null && shell.adState != VideoViewShell.AD_PreState_Showing) {
					shell.playerListener.onBufferEnd();
				}
			}
			return true;
		}
		return false;
	}
}
