package com.lanvezo.app.view;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvezo.app.login.LoginClient;

/**
 * Signs in to the player SDK in the background, then marks the shell initialised and tells the listener.
 */
class InitTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private final InitShellApplicationContextListener listener;

	InitTask(Context context, InitShellApplicationContextListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return LoginClient.getInstance().login(context);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			VideoViewShell.sdkInitialized = true;
			if (listener != null) {
				listener.onInitComplete();
			}
		} else if (listener != null) {
			listener.onInitFailed();
		}
	}
}
