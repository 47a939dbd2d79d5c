/*
 * Binds WorldCupActivity's four annotated view fields to views found under a source view, and
 * clears them on unbind. The constructor looks each view up by id and fails, naming the quoted
 * field, when a required view is absent. unbind nulls the fields and then the stored target.
 */
package com.cyvotix.ui.worldCup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvotix.R;

public class WorldCupActivity_ViewBinding<T extends WorldCupActivity> implements Unbinder {
    protected T target;

    @UiThread
    public WorldCupActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.worldCupTitle = Utils.findRequiredViewAsType(source, R.id.world_cup_title, "field 'worldCupTitle'", TextView.class);
        target.worldCupRecyclerView = Utils.findRequiredViewAsType(source, R.id.world_cup_recyclerView, "field 'worldCupRecyclerView'", RecyclerView.class);
        target.over = Utils.findRequiredView(source, R.id.over, "field 'over'");
        target.worldCupBackground = Utils.findRequiredViewAsType(source, R.id.world_cup_background, "field 'worldCupBackground'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.worldCupTitle = null;
        target.worldCupRecyclerView = null;
        target.over = null;
        target.worldCupBackground = null;

        this.target = null;
    }
}
