/*
 * Shows a cancelable spinner progress dialog and a one-button alert, both with the same fixed
 * title and icon. The spinner is kept in a field so CancelDialog can dismiss it later, which means
 * ShowPigeondialog must run first.
 */
package com.cyvotix.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.cyvotix.R;

public class PigeonDialog {
    ProgressDialog mypDialog;

    /**
     * Each call replaces the field with a new dialog, so CancelDialog only reaches the most
     * recently shown one.
     */
    public void ShowPigeondialog(String message, Context context) {
            mypDialog = new ProgressDialog(context);
            // 实例化
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 设置进度条风格，风格为圆形，旋转的
            mypDialog.setTitle("享看电视提示您");
            // 设置ProgressDialog 标题
            mypDialog.setMessage(message);
            // 设置ProgressDialog 提示消息
            mypDialog.setIcon(R.drawable.bangding);
            // 设置ProgressDialog 标题图标
            mypDialog.setIndeterminate(false);
            // 设置ProgressDialog 的进度条是否不明确
            mypDialog.setCancelable(true);
            // 设置ProgressDialog 是否可以按退回按键取消

        mypDialog.show();
            // 让ProgressDialog显示
    }
    public void CancelDialog() {
        mypDialog.cancel();
    }
    public void ShowMessage(String info,Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //打造询问框样式的构造器对话框
        builder.setTitle(info);//标题
        // A null listener means the button does nothing beyond closing the alert.
        builder.setPositiveButton("确定", null);// 确定
        builder.setIcon(R.drawable.bangding);
        builder.show();// 提示框
    }
}
