package com.lanvezo.app.view;

import android.net.Uri;
import android.view.View;

import java.util.Map;

/**
 * The video player VideoViewShell drives. Times are in ms.
 */
public interface IVideoView {

	/**
	 * The view that shows the video.
	 */
	View getView();

	/**
	 * Opens the URI (with the request headers, may be null) and prepares it; playback begins at startPosition once
	 * started.
	 */
	void setVideoURI(Uri uri, Map<String, String> headers, long startPosition);

	void start();

	void pause();

	void seekTo(long position);

	/**
	 * Stops and releases the player; setVideoURI opens it again.
	 */
	void stopPlayback();

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	int getVideoWidth();

	int getVideoHeight();

	/**
	 * The size of the area the video is laid out in.
	 */
	void setContainerSize(int width, int height);

	/**
	 * Lays the video out in its area: mode is VideoViewShell.VIDEO_LAYOUT_SCALE (whole video, aspect kept),
	 * VIDEO_LAYOUT_STRETCH (fills the area) or VIDEO_LAYOUT_ZOOM (fills the area, aspect kept, edges cut); a scale
	 * above 0 multiplies the size.
	 */
	void setVideoLayout(int mode, float scale);

	void setOnPreparedListener(IVideoViewOnPreparedListener listener);

	void setOnCompletionListener(IVideoViewOnCompletionListener listener);

	void setOnErrorListener(IVideoViewOnErrorListener listener);

	void setOnInfoListener(IVideoViewOnInfoListener listener);

	void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener);
}
