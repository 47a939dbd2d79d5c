package com.lanvezo.app.view;

/**
 * What VideoViewShell reports to the player screen that set it with setPlayerEventListner.
 */
public interface VideoViewListener {

	/**
	 * The video is ready and playing. duration is the length in ms; width and height are the video's size.
	 */
	void onPrepared(long duration, int width, int height);

	void onBufferStart();

	void onBufferEnd();

	void onBufferingUpdate(int percent);

	void onCompletion();

	/**
	 * what is VideoViewShell.ERROR_NOT_INITIALIZED, ERROR_SDK_CALL_FAILED (no play URL) or ERROR_VIDEO_PLAY_FAILED
	 * (extra then holds the player's error code).
	 */
	boolean onError(int what, int extra);

	/**
	 * A seek has finished. Two screens do not listen for it, so it does nothing unless overridden.
	 */
	default void onSeekComplete() {
	}

	/**
	 * VideoViewShell.onResume() was called while a session is open; the screens answer by playing on with play2().
	 */
	void onPaused();

	void onPlayerClick();

	boolean onNetStreamingReport(int code);

	void onAdBegin();

	void onAdEnd();

	void onAdCancel();

	void onAdCountDown(int seconds);

	void onPausingAdShow(boolean show);

	void onPausingAdCloseButtonClick();

	void onPauseAdClick(String url);

	void onPreAdClick(String url);
}
