package com.lanvezo.app.view;

public interface IVideoViewOnPreparedListener {

	void onPrepared(IVideoView view);
}
