package com.cyvotix.ui.goodsCard;

import com.cyvotix.order.PayWebActivitiesActivity;

/**
 * 卡券购买支付页：与订购支付页相同，在WebView中打开支付页面("url")，离开时查询支付结果。
 */
public class PayWebActivity extends PayWebActivitiesActivity {
}
