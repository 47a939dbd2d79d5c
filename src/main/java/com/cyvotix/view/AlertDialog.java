package com.cyvotix.view;

import android.content.Context;

/**
 * 提示对话框。
 * 调用方只用 Builder 链式设置标题、内容、确定/取消按钮和单选列表, 然后 show(),
 * 这些正是系统 AlertDialog.Builder 的同名方法, 所以直接沿用系统实现。
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
