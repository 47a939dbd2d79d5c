package com.cyvotix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cyvotix.R;

/**
 * 加载中提示框: 一个转圈的进度条加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示加载框, 参数同 ProgressDialog.show(context, title, message, indeterminate):
     * 无标题栏 (调用方都传空标题), 进度条总是转圈, 与 ProgressDialog 一样不能按返回键取消。
     */
    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        TextView text = (TextView) dialog.findViewById(R.id.view_progress_message);
        text.setText(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
