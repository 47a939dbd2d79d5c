package com.lanvezo.app.view;

public interface IVideoViewOnInfoListener {

	/**
	 * what and extra are the player's codes (android.media.MediaPlayer MEDIA_INFO_*).
	 */
	boolean onInfo(IVideoView view, int what, int extra);
}
