/*
 * Casts a live channel to a television and polls the cast state until it settles. onCreate reads
 * liveId, mediaCode and liveName from the intent, and initView starts AsyJiltScreen, whose reply
 * supplies msgKey, together with a Timer. Timer ticks reach mHandler on the main thread, where
 * each of the first 30 starts AsyGetScreenInfo to read the state for msgKey and show it as icon
 * and text. Polling ends through stopTimer after 30 ticks, on states 03, 05 or 06, on a failed
 * query, on the confirm button, or in onDestroy.
 */
package com.cyvotix.playvideo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.FunctionClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveJiltScreenActivity extends BaseActivity {

    private LinearLayout img_jiltstatus;
    private TextView txt_jiltstatus;
    private TextView txt_describe1;
    private TextView txt_describe2;
    private TextView btnConfirm;

    private String liveId;
    private String playType = "2";
    private String mediaCode;
    /**
     * Key from the cast reply, sent with each state query; it is assigned only after a reply with
     * resCode "0000".
     */
    private String msgKey;
    private Map<String,Object> resInfo;
    private Map<String,Object> resScreeInfo;
    /**
     * Private and never set true, so the timer task's sleep loop runs its body once per tick.
     */
    private boolean flag = false;

    //定时器
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Milliseconds: the first tick comes 2 s after startTimer, then ticks follow about every 2 s.
     */
    private static int delay = 2000;  //定时器开始执行的延时
    private static int period = 2000;  //定时器循环执行的间隔
    private static final int MESSAGE = 0;
    private Handler mHandler = null;

    /**
     * Handled ticks; the 31st closes the screen, about a minute after the timer starts.
     */
    private int times = 0;
    private String liveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_jilt_screen);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // Extras the caller did not put arrive as null and are passed on unchanged to screenAct.
        liveId = getIntent().getStringExtra("liveId");
        mediaCode = getIntent().getStringExtra("mediaCode");
        liveName = getIntent().getStringExtra("liveName");

        activity  = this;

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timer and its task so no new tick is posted once the activity is torn down.
        stopTimer();
        super.onDestroy();
    }

    private void initView(){
        // Only a null or empty cached id triggers a reload of the Cache user fields that both
        // requests send.
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }

        img_jiltstatus = (LinearLayout)findViewById(R.id.img_jiltstatus);
        txt_jiltstatus = (TextView)findViewById(R.id.txt_jiltstatus);
        txt_describe1 = (TextView)findViewById(R.id.txt_describe1);
        txt_describe2 = (TextView)findViewById(R.id.txt_describe2);
        btnConfirm = (TextView)findViewById(R.id.btn_confirm);

        txt_describe1.setText("进入“电视首页-享看-享看APP-投屏”开启投屏功能,开始你的炫酷体验吧!");
        // The cast request and the timer start together; each poll sends whatever msgKey holds
        // when it runs.
        AsyJiltScreen asyJiltScreen = new AsyJiltScreen();
        asyJiltScreen.execute("");

        startTimer();

        // Assigned after startTimer; the first tick waits out delay, and sendMessage drops ticks
        // while mHandler is null. Created on the main thread, so the tasks below are started from
        // there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE:
                        // Ticks 1 to 30 each start a state query; tick 31 stops the timer and
                        // finishes the activity.
                        times++;
                        if(times<=30) {
                            AsyGetScreenInfo asyGetScreenInfo = new AsyGetScreenInfo();
                            asyGetScreenInfo.execute("");
                        }else{
                            stopTimer();
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before closing so no further tick reaches the handler.
                stopTimer();
                finish();
            }
        });


    }

    private void startTimer(){
        // Fresh objects are built after stopTimer has nulled them, because a cancelled Timer or
        // TimerTask cannot be scheduled again.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread and only posts MESSAGE; view updates stay on the
                    // main thread.
                    sendMessage(MESSAGE);

                    // Blocks the timer thread for 2 s per tick; with flag false the body runs
                    // once.
                    do {
                        try {
                            Log.i("GifHeaderParser","sleep(1000)...");
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {

                        }
                    } while (flag);
                }
            };
        }

        // Fixed-delay scheduling: each run is timed from when the previous run actually began.
        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Cancels and clears both objects; repeated calls find nulls and do nothing.
     */
    private void stopTimer(){

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    //发送消息
    public void sendMessage(int id){
        if (mHandler != null) {
            // Builds a pooled message addressed to mHandler whose what field is id.
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Sends the live cast request once; the result string is "0000" when the call returned and
     * "0001" when it threw.
     */
    private class AsyJiltScreen extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "0000";

            try {
                FunctionClient client = new FunctionClient();
                // Live casts pass mediaCode, liveName, "0", liveId, "03" and "1" in the positions
                // where the video screen passes movieId, movieName, curPos, productCode, movieType
                // and series.
                resInfo = client.screenAct(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN,Cache.USER_NICK_NAME,mediaCode,liveName,"0",liveId,"03","1","");

            }catch (Exception e){
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            try {

                // A thrown call and a reply whose resCode is not "0000" both show the same toast
                // and leave msgKey unset.
                if(result.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // Concatenation turns a missing msgKey into the text "null".
                        msgKey = ""+resInfo.get("msgKey");
                    } else {
                        Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * One state query per tick, with the same result convention as AsyJiltScreen.
     */
    private class AsyGetScreenInfo extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "0000";

            try {
                FunctionClient client = new FunctionClient();
                resScreeInfo = client.getMsgState(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN,msgKey);

            }catch (Exception e){
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            try {

                // Any failed query stops polling while the screen stays open for the user.
                if(result.equals("0000")) {
                    if (resScreeInfo.get("resCode") != null && resScreeInfo.get("resCode").equals("0000")) {
                        // States 01, 02 and 04 update the status and keep polling; 03 and 06 show
                        // failure and stop; 05 stops and closes; any other value shows an unknown
                        // error and polling goes on.
                        if(resScreeInfo.get("state").toString().equals("01")){ //连接电视成功
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjiechengong);
                            txt_jiltstatus.setText("连接成功");

                        }else if(resScreeInfo.get("state").toString().equals("02")){ //电视端获得投屏信息
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjiechengong);
                            txt_jiltstatus.setText("电视端获得投屏信息");

                        }else if(resScreeInfo.get("state").toString().equals("03")){ //电视端取消播放
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjieshibai);
                            txt_jiltstatus.setText("电视端取消播放 ");
                            stopTimer();
                        }else if(resScreeInfo.get("state").toString().equals("04")){ //正在准备播放
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjiechengong);
                            txt_jiltstatus.setText("正在准备播放");

                        }else if(resScreeInfo.get("state").toString().equals("05")){//播放成功
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjiechengong);
                            txt_jiltstatus.setText("播放成功");
                            stopTimer();
                            // Success closes the screen at once, with no pause after the status
                            // text is set.
                            finish();
                        }else if(resScreeInfo.get("state").toString().equals("06")){ //播放错误
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjieshibai);
                            txt_jiltstatus.setText("播放错误");
                            stopTimer();
                        }else{
                            img_jiltstatus.setBackgroundResource(R.drawable.lianjieshibai);
                            txt_jiltstatus.setText("未知错误");
                        }
                    } else {
                        Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                        stopTimer();
                    }
                }else{
                    Toast.makeText(context,"服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
                    stopTimer();
                }
            }catch (Exception e){
                // A missing state throws from toString; the exception is printed and the running
                // timer queries again on the next tick.
                e.printStackTrace();
            }
        }

    }
}
