package com.lanvezo.app.view;

/**
 * Told when VideoViewShell.InitShellApplicationContext has finished setting up the player SDK.
 */
public interface InitShellApplicationContextListener {

	void onInitComplete();

	void onInitFailed();
}
