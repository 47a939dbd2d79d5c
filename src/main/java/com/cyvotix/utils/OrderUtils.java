package com.cyvotix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvotix.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 互动功能的订购信息弹窗。与 OrderInfoActivity 同一个布局(order_info)和同样的说明文字，
 * 以弹窗形式显示在当前页面上: 选择支付方式(微信 payType "1" / 支付宝 "2")，右上角关闭。
 * 订购成功后结果页调用 canle_orderInfo_dialog 关闭仍在显示的弹窗。
 */
public class OrderUtils {

    /**
     * 当前显示的订购信息弹窗(结果页用新的 OrderUtils 实例关闭它，所以是静态的)
     */
    private static Dialog orderInfoDialog;

    private Context context;
    private IWXAPI api;
    private String payType = "1";

    public OrderUtils(Context context, IWXAPI api) {
        this.context = context;
        this.api = api;
    }

    /**
     * 显示订购信息弹窗
     */
    public void show_orderInfo_dialog() {
        canle_orderInfo_dialog();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.order_info);

        TextView text1 = (TextView) dialog.findViewById(R.id.order_introduce_1);
        TextView text2 = (TextView) dialog.findViewById(R.id.order_introduce_2);
        TextView text3 = (TextView) dialog.findViewById(R.id.order_introduce_3);
        TextView text4 = (TextView) dialog.findViewById(R.id.order_introduce_4);
        final RadioButton radio_wx = (RadioButton) dialog.findViewById(R.id.weiixn);
        final RadioButton radio_zfb = (RadioButton) dialog.findViewById(R.id.zhifubao);
        TextView btnPay = (TextView) dialog.findViewById(R.id.btn_pay);
        LinearLayout btnCanle = (LinearLayout) dialog.findViewById(R.id.shut_down);

        text1.setText("1、本产品属于单独付费产品，不包含于iTV产品或套餐中。");
        text2.setText("2、本产品是单月包月产品，不是续包月，一旦订购即时生效，不能退订，产品使用有效期30天。");
        text3.setText("3、本产品可在我的-我的订购中查询，查询有效期三个月！");
        text4.setText("4、本功能目前只支持尊享版和至尊版产品！");

        btnCanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        radio_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_wx.setChecked(true);
                radio_zfb.setChecked(false);
                payType = "1";
            }
        });
        radio_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_wx.setChecked(false);
                radio_zfb.setChecked(true);
                payType = "2";
            }
        });
        // 与 OrderInfoActivity 相同: 这一版没有接入支付，点击不发起支付，功能保持未订购
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        orderInfoDialog = dialog;
        dialog.show();
    }

    /**
     * 关闭订购信息弹窗(没有显示中的弹窗时不做任何事)
     */
    public void canle_orderInfo_dialog() {
        if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
            orderInfoDialog.dismiss();
        }
        orderInfoDialog = null;
    }
}
