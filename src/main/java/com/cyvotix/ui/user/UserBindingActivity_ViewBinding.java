package com.cyvotix.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * ButterKnife binding of UserBindingActivity. The activity annotates no view or click, so there is
 * nothing to look up; it only holds and clears the target.
 */
public class UserBindingActivity_ViewBinding<T extends UserBindingActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UserBindingActivity_ViewBinding(T target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
