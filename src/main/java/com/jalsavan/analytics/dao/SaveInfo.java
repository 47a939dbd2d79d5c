/*
 * Runs SaveInfoExec.saveExec on its own thread, so that the object's arrays are written into the
 * named table away from the caller; the work begins only after start().
 */
package com.jalsavan.analytics.dao;

import android.content.Context;

import org.json.JSONObject;

public class SaveInfo extends Thread {

	public Context context;
	public  JSONObject object;
	public String tableName;
	public SaveInfo(Context context,JSONObject object,String tableName){
		super();
		this.object=object;
		this.context=context;
		this.tableName=tableName;
	}
	
	@Override
	public void run() {
		super.run();
		SaveInfoExec.saveExec(context,object,tableName);
	}
	
}
