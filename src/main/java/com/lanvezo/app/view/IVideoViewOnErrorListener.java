package com.lanvezo.app.view;

public interface IVideoViewOnErrorListener {

	/**
	 * what and extra are the player's codes (android.media.MediaPlayer MEDIA_ERROR_*).
	 */
	boolean onError(IVideoView view, int what, int extra);
}
