package com.lanvezo.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import java.util.Map;

/**
 * The player behind VideoViewShell: Android's own VideoView (MediaPlayer), with its events passed on to the
 * IVideoView listeners.
 */
public class XBFXVideoView implements IVideoView {

	private final LayoutVideoView videoView;
	private IVideoViewOnPreparedListener preparedListener;
	private IVideoViewOnCompletionListener completionListener;
	private IVideoViewOnErrorListener errorListener;
	private IVideoViewOnInfoListener infoListener;
	private IVideoViewOnSeekCompleteListener seekCompleteListener;
	private int videoWidth = 0;
	private int videoHeight = 0;

	public XBFXVideoView(Context context) {
		videoView = new LayoutVideoView(context);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				// VideoView has no seek listener of its own, so it is set on the prepared MediaPlayer.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (seekCompleteListener != null) {
							seekCompleteListener.onSeekComplete(XBFXVideoView.this);
						}
					}
				});
				if (preparedListener != null) {
					preparedListener.onPrepared(XBFXVideoView.this);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completionListener != null) {
					completionListener.onCompletion(XBFXVideoView.this);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (errorListener != null) {
					errorListener.onError(XBFXVideoView.this, what, extra);
				}
				// Handled here: VideoView would otherwise open its own error dialog.
				return true;
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return infoListener != null && infoListener.onInfo(XBFXVideoView.this, what, extra);
			}
		});
	}

	@Override
	public View getView() {
		return videoView;
	}

	@Override
	public void setVideoURI(Uri uri, Map<String, String> headers, long startPosition) {
		videoWidth = 0;
		videoHeight = 0;
		videoView.setVideoURI(uri, headers);
		if (startPosition > 0) {
			// Before prepare VideoView keeps this and seeks once prepared.
			videoView.seekTo((int) startPosition);
		}
	}

	@Override
	public void start() {
		videoView.start();
	}

	@Override
	public void pause() {
		videoView.pause();
	}

	@Override
	public void seekTo(long position) {
		videoView.seekTo((int) position);
	}

	@Override
	public void stopPlayback() {
		videoView.stopPlayback();
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public void setContainerSize(int width, int height) {
		videoView.containerWidth = width;
		videoView.containerHeight = height;
	}

	@Override
	public void setVideoLayout(int mode, float scale) {
		videoView.layoutMode = mode;
		videoView.layoutScale = scale;
		videoView.requestLayout();
	}

	@Override
	public void setOnPreparedListener(IVideoViewOnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(IVideoViewOnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(IVideoViewOnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnInfoListener(IVideoViewOnInfoListener listener) {
		infoListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	/**
	 * VideoView measures itself to the whole video with its aspect kept (VIDEO_LAYOUT_SCALE); the other modes are
	 * measured here from the container size.
	 */
	private class LayoutVideoView extends VideoView {

		int layoutMode = VideoViewShell.VIDEO_LAYOUT_SCALE;
		float layoutScale = 0.0f;
		int containerWidth = 0;
		int containerHeight = 0;

		LayoutVideoView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (containerWidth <= 0 || containerHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
				return;
			}
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			if (layoutMode == VideoViewShell.VIDEO_LAYOUT_STRETCH) {
				width = containerWidth;
				height = containerHeight;
			} else if (layoutMode == VideoViewShell.VIDEO_LAYOUT_ZOOM) {
				// The larger of the two fits, so the video covers the container.
				if (videoWidth * containerHeight > containerWidth * videoHeight) {
					height = containerHeight;
					width = containerHeight * videoWidth / videoHeight;
				} else {
					width = containerWidth;
					height = containerWidth * videoHeight / videoWidth;
				}
			}
			if (layoutScale > 0) {
				width = (int) (width * layoutScale);
				height = (int) (height * layoutScale);
			}
			setMeasuredDimension(width, height);
		}
	}
}
