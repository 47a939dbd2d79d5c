package com.lanvezo.app.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layer inside VideoViewShell that holds the video view, centred by its layout rules.
 */
public class CenterLayout extends RelativeLayout {

	public CenterLayout(Context context) {
		super(context);
	}
}
