/*
 * Shows a reminder message taken from the intent, with confirm and cancel buttons. Confirm starts
 * AsyGetLiveInfo for liveId and closes this screen. The task fetches the live entry into the
 * shared resMap field and works out liveTime, the index of the current schedule slot, from the
 * time of day. It then opens LiveNotPlayerActivity when liveType is "1" and LivePlayerActivity
 * otherwise, passing the fields as string extras with openTypes "2". A failed request or server
 * rejection shows a toast instead.
 */
package com.cyvotix.ui.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveSubscriptionActivity extends BaseActivity {

    private Button confirm;
    private Button cancle;
    private String remindMsg;
    private String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_subscription);
        activity = this;
        Intent intent = this.getIntent();
        liveId = intent.getStringExtra("liveId");
        remindMsg = intent.getStringExtra("remindMsg");

        this.initView();
    }

    private void initView() {
        confirm = (Button) this.findViewById(R.id.btn_confirm);
        cancle = (Button) this.findViewById(R.id.btn_cancle);
        TextView subscription = (TextView) this.findViewById(R.id.txt_subscription);
        subscription.setText(remindMsg);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs right after execute, so this screen closes while the request is
                // still pending; onPostExecute opens the next screen.
                new AsyGetLiveInfo().execute();
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
	 * 获取直播详细信息
	 */
    private class AsyGetLiveInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String code = "0000";
            try {
                LiveClient liveClient = new LiveClient();
                // resMap is written on the background thread and read in onPostExecute.
                resMap = liveClient.getLiveInfo(liveId);
            } catch (Exception e) {
                e.printStackTrace();
                code = "0001";
            }

            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        // If liveInfoMap is missing, the map reads below throw, the outer catch
                        // logs it, and no screen is opened.
                        Map<String, Object> map = (Map<String, Object>) resMap.get("liveInfoMap");
                        //根据当前时间，设置直播所处时间的下标
                        Date currentTime = new Date();
                        //设置要获取到什么样的时间
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        //获取String类型的时间  "HH:mm"
                        String time = formatter.format(currentTime);
                        // The same pattern as the formatter, so the current time and the billInfo
                        // times are compared at minute precision.
                        String format = "HH:mm";
                        // billInfo is read as a list of entries whose "time" is "HH:mm", and they
                        // are compared in list order. liveTime becomes the index of the current
                        // slot. With times 08:00, 12:00, 18:00: 13:30 gives 1, 19:00 gives 2 and
                        // 08:00 gives 0, and 18:00 gives 2. At 07:00 no branch matches and
                        // liveTime keeps any value it already had.
                        List<Map<String, String>> billList = JSONUtil.readJsonListMap("" + map.get("billInfo"));
                        // An empty billInfo list skips all three branches, so no liveTime is set.
                        if (billList.size() > 0) {
                            // A result of 0 means equal, -1 means earlier and anything
                            // non-negative means not earlier; the loop below relies on -1 for
                            // "strictly before".
                            if (TimeHelper.compareToDate(time, billList.get(0).get("time").toString(), format) == 0) {// time等于最小时间
                                //设置liveTime为0
                                map.put("liveTime", 0);
                            } else if (TimeHelper.compareToDate(time, billList.get(billList.size() - 1).get("time").toString(), format) >= 0) {//time不小于最大时间
                                //设置liveTime为最大下标
                                map.put("liveTime", billList.size() - 1);
                            } else {
                                // The loop stops at size minus 2, so get(i + 1) stays in range,
                                // and break keeps the first slot that matches.
                                for (int i = 0; i < billList.size() - 1; i++) {
                                    if (TimeHelper.compareToDate(time, billList.get(i).get("time").toString(), format) >= 0
                                            && TimeHelper.compareToDate(time, billList.get(i + 1).get("time").toString(), format) == -1) {
                                        //设置liveTime为当前的i
                                        map.put("liveTime", i);
                                        break;
                                    }
                                }
                            }
                        }

                        // A missing key becomes the text "null" through string concatenation;
                        // isBlank decides whether it is replaced by empty text.
                        String billInfo = "" + map.get("billInfo");
                        String tvPath = "" + map.get("tvPath");
                        if (StringHelper.isBlank("" + map.get("billInfo"))) {
                            billInfo = "";
                        }
                        if (StringHelper.isBlank(tvPath)) {
                            tvPath = "";
                        }

                        // liveType is compared as text, so only the exact string "1" takes this
                        // branch; a missing liveType throws and is caught below.
                        if (map.get("liveType").toString().equals("1")) {
                            Intent intent = new Intent();
                            intent.putExtra("liveId", "" + map.get("liveId"));
                            intent.putExtra("mediaCode", "" + map.get("mediaCode"));
                            intent.putExtra("classCode", "" + map.get("classCode"));
                            intent.putExtra("liveName", "" + map.get("liveName"));
                            intent.putExtra("tvPath", tvPath);
                            intent.putExtra("billInfo", billInfo);
                            // When no slot matched, liveTime was never put, so the extra carries
                            // the text "null".
                            intent.putExtra("liveTime", "" + map.get("liveTime"));
                            intent.putExtra("openTypes", "2");
                            intent.setClass(LiveSubscriptionActivity.this, LiveNotPlayerActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("liveId", "" + map.get("liveId"));
                            intent.putExtra("liveType", "" + map.get("liveType"));
                            intent.putExtra("mediaCode", "" + map.get("mediaCode"));
                            intent.putExtra("vid", "" + map.get("vid"));
                            intent.putExtra("liveName", "" + map.get("liveName"));
                            intent.putExtra("classCode", "" + map.get("classCode"));
                            // This branch passes billInfo straight from the map rather than the
                            // blank-checked copy, and passes vid and liveType but no tvPath.
                            intent.putExtra("billInfo", "" + map.get("billInfo"));
                            intent.putExtra("liveTime", "" + map.get("liveTime"));
                            intent.putExtra("openTypes", "2");
                            intent.setClass(LiveSubscriptionActivity.this, LivePlayerActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // A server rejection and a request that threw show the same toast; an
                        // exception while building the intent shows none.
                        Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
