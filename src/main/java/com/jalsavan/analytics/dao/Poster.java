/*
 * Builds an event record by copying a given PostObjAction and stamping the copy with the current
 * activity name, app key, time and app version read from the context.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.objects.PostObjAction;

public class Poster {

	/**
	 * 功能 : 复制传入的PostObjAction对象, 并填充activity、ua、ts和appVersion~
	 * @param context
	 * @param obj   需要复制的PostObjAction
	 * @return
	 */
	public static PostObjAction GenerateEventObj(Context context , PostObjAction obj ) {
		PostObjAction post = new PostObjAction(obj);
		post.setActivity(CommonUtil.getActivityName(context));
		post.setUa(CommonUtil.getAppKey(context));
		// The time comes from CommonUtil.getTime() at call time, so it marks when the copy is
		// made.
		post.setTs(CommonUtil.getTime());
		post.setAppVersion(CommonUtil.getAppVersion(context));
		return post;
	}
	
}
