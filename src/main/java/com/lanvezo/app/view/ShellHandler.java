package com.lanvezo.app.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs VideoViewShell's steps on the main thread, one message per step:
 * 1 load the pre-roll ad ids, 4 show the pre-roll ad, 6 ask for the play URL, 7 go without a pre-roll ad,
 * 8 open (or go on with) the queued URL, 9 the one-second progress watchdog, 10 lay the video out again,
 * 11 show the pause ad.
 */
class ShellHandler extends Handler {

	private final VideoViewShell shell;

	/**
	 * owner is the view the handler belongs to and shell the one the steps act on; VideoViewShell passes itself for
	 * both.
	 */
	ShellHandler(VideoViewShell owner, VideoViewShell shell) {
		super(Looper.getMainLooper());
		this.shell = shell;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			VideoViewShell.loadPreAdIds(shell);
			break;
		case 4:
			VideoViewShell.showPreAd(shell);
			break;
		case 6:
			VideoViewShell.requestPlayUrl(shell);
			break;
		case 7:
			VideoViewShell.cancelPreAd(shell);
			break;
		case 8:
			shell.play2();
			break;
		case 9:
			// Rescheduled before the check: a play error found by the check stops the player, which removes it
			// again. Earlier copies are dropped, so each play2() does not start a second round.
			removeMessages(9);
			sendEmptyMessageDelayed(9, 1000);
			VideoViewShell.checkPlaybackProgress(shell);
			break;
		case 10:
			shell.player.setVideoLayout(shell.layoutMode, shell.layoutScale);
			break;
		case 11:
			VideoViewShell.showPauseAd(shell);
			break;
		default:
			break;
		}
	}
}
