/*
 * Tracks open activities in one shared list so they can be finished together. addActivity first
 * drops entries that are already finishing, then appends the new one. home finishes and removes
 * every activity that is not a MainActivity. exit finishes all of them and empties the list.
 * getInstance creates the single instance lazily on first call.
 */
package com.cyvotix.utils;

import android.app.Activity;
import android.app.Application;

import com.cyvotix.ui.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 安全退出模块
 */

public class CompleteQuit extends Application {

    private List<Activity> activityList = new LinkedList<>();
    private static CompleteQuit instance;

    private CompleteQuit(){}

    public static CompleteQuit getInstance(){
        if (null == instance){
            instance = new CompleteQuit();
        }
        return instance;
    }

    // add Activity
    public void addActivity(Activity aty) {
        // Pruning on each add keeps finished activities from piling up between exits.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(aty);
    }

    public  void home() {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity aty = it.next();
            if (!(aty instanceof MainActivity)){
                aty.finish();
                it.remove();
            }
        }
    }

    // 遍历所有Activity并finish
    public void exit() {
        for(Activity aty:activityList){
            aty.finish();
        }
        activityList.clear();
    }
}
