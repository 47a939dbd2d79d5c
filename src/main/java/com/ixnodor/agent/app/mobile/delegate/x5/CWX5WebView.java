package com.ixnodor.agent.app.mobile.delegate.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnodor.agent.app.mobile.delegate.CalledByWebview;
import com.tencent.smtt.sdk.WebView;

public class CWX5WebView extends WebView {

	public CWX5WebView(Context context) {
		super(context);
		super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
	}

	public CWX5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
	}

	public CWX5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
	}

}
