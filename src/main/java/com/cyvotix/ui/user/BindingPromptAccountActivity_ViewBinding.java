package com.cyvotix.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvotix.R;

/**
 * Binds and clears the six annotated views of BindingPromptAccountActivity and its four click
 * handlers.
 */
public class BindingPromptAccountActivity_ViewBinding<T extends BindingPromptAccountActivity> implements Unbinder {
    protected T target;

    private View viewClose;

    private View viewText2;

    private View viewBtnSaomaBingding;

    private View viewBtnPromptlyBinding;

    @UiThread
    public BindingPromptAccountActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close(p0);
            }
        });
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'text1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_2, "field 'text2' and method 'howtobind'");
        target.text2 = Utils.castView(view, R.id.text_2, "field 'text2'", TextView.class);
        viewText2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.howtobind(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_saoma_bingding, "field 'btnSaomaBingding' and method 'saomaBingding'");
        target.btnSaomaBingding = Utils.castView(view, R.id.btn_saoma_bingding, "field 'btnSaomaBingding'", TextView.class);
        viewBtnSaomaBingding = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saomaBingding();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_promptly_binding, "field 'btnPromptlyBinding' and method 'promptlyBinding'");
        target.btnPromptlyBinding = Utils.castView(view, R.id.btn_promptly_binding, "field 'btnPromptlyBinding'", TextView.class);
        viewBtnPromptlyBinding = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.promptlyBinding(p0);
            }
        });
        target.activityJiltScreen = Utils.findRequiredViewAsType(source, R.id.activity_jilt_screen, "field 'activityJiltScreen'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.close = null;
        target.text1 = null;
        target.text2 = null;
        target.btnSaomaBingding = null;
        target.btnPromptlyBinding = null;
        target.activityJiltScreen = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewText2.setOnClickListener(null);
        viewText2 = null;
        viewBtnSaomaBingding.setOnClickListener(null);
        viewBtnSaomaBingding = null;
        viewBtnPromptlyBinding.setOnClickListener(null);
        viewBtnPromptlyBinding = null;

        this.target = null;
    }
}
