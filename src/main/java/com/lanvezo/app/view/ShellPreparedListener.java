package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.stats.LiveStats;
import com.lanvezo.app.stats.VodStats;
import com.lanvezo.app.timing.PlayTimer;

/**
 * The player has prepared the URL. With the pre-roll ad done it plays (unless paused) and reports onPrepared;
 * while the ad is still preparing or showing it holds the video paused, and VideoViewShell.onPreAdEnd starts it and
 * reports onPrepared.
 */
class ShellPreparedListener implements IVideoViewOnPreparedListener {

	private final VideoViewShell shell;

	ShellPreparedListener(VideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public void onPrepared(IVideoView view) {
		shell.isPrepared = true;
		shell.videoWidth = view.getVideoWidth();
		shell.videoHeight = view.getVideoHeight();
		// The shell hands this to onPrepared as the duration.
		shell.seekPosition = view.getDuration();
		boolean adDone = shell.adState == VideoViewShell.AD_PreState_Skipped
				|| shell.adState == VideoViewShell.AD_PreState_Finished;
		if (shell.isBuffering) {
			shell.isBuffering = false;
			if (shell.playerListener != null && shell.adState != VideoViewShell.AD_PreState_Showing) {
				shell.playerListener.onBufferEnd();
			}
		}
		if (!adDone) {
			view.pause();
			shell.isPaused = true;
			shell.pendingBufferResume = false;
			return;
		}
		if (!shell.isPaused || shell.pendingBufferResume) {
			shell.isPaused = false;
			view.start();
		}
		shell.pendingBufferResume = false;
		shell.lastProgressTime = System.currentTimeMillis();
		shell.handler.sendEmptyMessageDelayed(9, 1000);
		PlayTimer.onPrepared(shell.seekPosition, shell.startPosition);
		if (shell.isLive) {
			LiveStats.onPlayStart();
		} else {
			VodStats.onPlayStart();
		}
		shell.handler.sendEmptyMessageDelayed(10, 100);
		shell.isFirstFrameShown = true;
		Log.e(VideoViewShell.TAG, String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d",
				shell.seekPosition, shell.videoWidth, shell.videoHeight, shell.startPosition));
		if (shell.playerListener != null) {
			shell.playerListener.onPrepared(shell.seekPosition, shell.videoWidth, shell.videoHeight);
		}
		// The start offset is used; a later restart does not seek to it again.
		shell.startPosition = 0;
	}
}
