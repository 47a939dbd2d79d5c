/*
 * Runs the app's start screen. Once the phone-state permission is granted, it registers the user
 * when no ID is cached, sets up push and, when the network is connected, asks the server for the
 * latest client version. A newer version opens an update dialog. Its download runs on a worker
 * thread and reports progress through updateHandler. It then checks that the package carries this
 * app's name and signatures before handing it to the system installer. Without an update, or when
 * a non-forced update is declined or fails, checkedUserSigned loads the user's profile and lists
 * into Cache and the saved init params. Meanwhile GetGuidePic fetches a welcome image or video,
 * shows it with a skip countdown, and then opens MainActivity.
 */
package com.cyvotix.ui.system;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.lanvezo.app.view.InitShellApplicationContextListener;
import com.lanvezo.app.view.VideoViewShell;
import com.bumptech.glide.Glide;
import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.SysClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.jpush.SysReceiver;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.FingerprintUtil;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.NetworkHelper;
import com.cyvotix.utils.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself listens only to the skip button; the update dialog's buttons and the welcome
 * image use their own anonymous listeners.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Action added to the high-priority IntentFilter that onCreate registers SysReceiver with;
     * onDestroy unregisters the receiver again.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.cyvotix.MESSAGE_RECEIVED_ACTION";
    private SysReceiver mMessageReceiver;
    private TextView skip;
    private ImageView guide;
    private VideoView guide_video;
    /**
     * Reply of the welcome-page request, written by GetGuidePic on its worker thread and read on
     * the main thread; showSkip reads type, imageUrl and url from its welcomeInfo entry.
     */
    private Map<String, Object> skipData;
    /**
     * The version check's reply (SysVersionCheckAys), read by saveClientInfo and AsyGetSysClass.
     * AsyGetFreeLook and AsyGetFreeOrderLook keep their replies in their own fields.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    /**
     * Reply of UserRegisterAys, read only to copy the server's user fields into Cache and the init
     * params.
     */
    private Map<String, Object> resInfoRegister = new HashMap<String, Object>();
    /**
     * Reply shared by AsyGetSysClass and AsyGetVodChildColumn; whichever request finishes last
     * leaves its map here.
     */
    private Map<String, Object> resSysClass = new HashMap<String, Object>();
    private LiveClient liveClient;
    private UserClient userClient;
    private SysClient sysClient;
    /**
     * Becomes true when READ_PHONE_STATE is granted, either already in requestPermissions or later
     * in onRequestPermissionsResult.
     */
    private boolean type = false;
    /**
     * Seconds left on the skip countdown; countNum shows the value and then decrements it, so
     * starting at 4 the label reads 4, 3, 2, 1 and 0 before MainActivity opens.
     */
    private int conut = 4;
    /**
     * Keeps the countdown thread looping; onDestroy clears it, and the thread leaves its loop at
     * the next check after its current one-second sleep.
     */
    boolean flag = true;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the storage answer from the
     * phone-state answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_READ_PHONE_STATE = 2;

    /**
     * The update dialog built by createUpdateDialog; the failure paths null it after dismissing
     * it, so later isShowing checks skip it.
     */
    protected Dialog dialog;
    protected ProgressBar progressUpdate;
    protected TextView update1;
    protected TextView update2;
    protected TextView cancle;
    protected TextView progress_bar_text;
    protected View viewLine;
    protected LinearLayout layout1;
    protected LinearLayout layout2;
    /**
     * Last values the getters read from the init params; each getter reloads its value on every
     * call instead of trusting these copies.
     */
    private String clientNewVer = "";
    private String clientSize = "";
    private String clientVerDesc = "";
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the main
     * thread.
     */
    protected Handler handler = new Handler();
    /**
     * Download state: download writes these on the worker thread, and updateHandler reads
     * fileSize, downloadSize and per on the main thread to draw progress.
     */
    private String fileEx = "";
    private String fileNa = "";
    private String fileName = "";
    private String download_url;
    private String fileDir;
    /**
     * mustUpdate from the version reply as text; "1" means a forced update, and a missing value
     * becomes the text "null", which counts as not forced.
     */
    private String isForceUpdate;
    private int fileSize;
    private int downloadSize;
    /**
     * Percentage text shown beside the progress bar, without the percent sign.
     */
    private String per;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestPermissions();
        // type is true here only when READ_PHONE_STATE was already granted before
        // requestPermissions ran. Otherwise the start waits for the user's answer:
        // onRequestPermissionsResult starts the screen again once it is granted, and exits if not.
        if(!type) {
            return;
        }
        // From here on the layout exists, so every later step may use skip, guide_video and guide.
        setContentView(R.layout.activity_splash);
        skip = (TextView) findViewById(R.id.splash_skipbtn);
        guide_video = (VideoView) findViewById(R.id.splash_guide_video);
        skip.setOnClickListener(this);

        activity = this;
        loadCache();
        if(Cache.USER_ID==null||Cache.USER_ID.isEmpty()){
            // type is always true at this point, because onCreate has returned above otherwise.
            // The fingerprint is a temporary ID that UserRegisterAys replaces with the server's
            // userId.
            Cache.USER_ID= FingerprintUtil.createFingerprint(this,type);
            new UserRegisterAys().execute("");
        }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        mMessageReceiver = new SysReceiver();

        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts of MESSAGE_RECEIVED_ACTION.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);

        registerReceiver(mMessageReceiver, filter);
        // The version check runs only with a connection, and it is the step that later leads to
        // the update dialog or checkedUserSigned; without one, a toast is shown and a Timer
        // finishes the screen 200 ms later.
        if(NetworkHelper.isConnected(activity)){
            registerMessageReceiver();
            new SysVersionCheckAys().execute("");
        }else{
            Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    activity.finish();
                }
            },200);
        }
        // Both callbacks of this initialisation are empty, so its outcome does not change the
        // start flow.
        VideoViewShell.InitShellApplicationContext((getApplicationContext()), new InitShellApplicationContextListener(){
            @Override
            public void onInitComplete(){
            }
            @Override
            public void onInitFailed(){

            }
        });
        guide=(ImageView)findViewById(R.id.splash_guide);
        // Runs at the same time as the version check; GetGuidePic can leave this screen by opening
        // MainActivity whatever the version check is doing.
        new GetGuidePic().execute("");
    }
    /**
     * flag is set back to true on each resume; only onDestroy clears it.
     */
    @Override
    protected void onResume(){
        JPushInterface.onResume(this);
        super.onResume();
        flag=true;
    }
    @Override
    protected void onRestart(){
        super.onRestart();
    }

    /**
     * Uses the saved IS_SEND init param as a push switch. When it is missing or empty, the param
     * is set to IS_SEND and the push state is left alone. When it equals IS_SEND, a stopped push
     * service is resumed. Any other value stops push if it is running. onCreate calls this only
     * when the network is connected.
     */
    public void registerMessageReceiver() {

        if(StringHelper.convertToString(getInitParams().get("IS_SEND"))==null|| "".equals(StringHelper.convertToString(getInitParams().get("IS_SEND")))){
            Map<String, Object> mapInitSetting  = new HashMap<String, Object>();
            mapInitSetting.put("IS_SEND", "IS_SEND");
            savaInitParams(mapInitSetting);
        }else{
            if("IS_SEND".equals(StringHelper.convertToString(getInitParams().get("IS_SEND")))){
                if(JPushInterface.isPushStopped(this)){
                    JPushInterface.resumePush(this);
                }
            }else{
                if(!JPushInterface.isPushStopped(this)) {
                    JPushInterface.stopPush(this);
                }

            }
        }

    }

    @Override
    protected void onPause(){
        super.onPause();
        JPushInterface.onPause(activity);
    }

    /**
     * Only the skip button is handled: it opens MainActivity at once and finishes, cutting the
     * countdown or video short.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_skipbtn:
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Leaves the screen only on a first run, for LeadingPageActivity; otherwise it does nothing.
     */
    private void turnToMainFragment() {
        if (isFirstRun()) {
            startActivity(new Intent(this,LeadingPageActivity.class));
            finish();
        }
    }
    Handler handlerCount;
    /**
     * Starts the skip countdown. handlerCount, created here on the calling main thread, updates
     * the label, and a worker thread sends it conut once a second while flag holds. With conut at
     * 4 the messages carry 4, 3, 2, 1, 0 and then -1, and a negative value opens MainActivity and
     * finishes.
     */
    public void countNum(){
        handlerCount = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // This reads the value captured in msg.arg1 when the message was sent.
                if(msg.arg1 >=0){
                    skip.setText("跳过 " + msg.arg1 + "s");
                }else{
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                super.handleMessage(msg);
            }
        };

        new Thread(new Runnable() {
            public void run() {
                while(flag){
                    // A new Message is built for each tick because a sent message belongs to the
                    // queue, and its arg1 must keep this tick's value.
                    Message msg = new Message();
                    msg.arg1 = (int) conut;

                    handlerCount.sendMessage(msg);
                    // The decrement comes after sending, so each label shows the value before it
                    // drops.
                    conut --;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Saves the version reply's clientInfoDes value in the init params; install calls this just
     * before launching the installer.
     */
    private void saveClientInfo() {
        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
        clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));
        savaInitParams(clientInfoMap);
    }
    /**
     * Compares the installed version from getClientVersion with the saved server version part by
     * part as integers and returns "1" only when the server's part is higher at the first part
     * that differs. For 1.2.3 against 1.2.10 the first two parts match and 10 > 3, giving "1". For
     * 1.3.0 against 1.2.9 the minor parts differ and 2 < 3, giving "0". A missing part or a
     * non-numeric part throws, and the catch returns "0".
     */
    protected String isUpdate() {
        String upd = "0";
        String cVerStr = getClientVersion();
        String nVerStr = getClientNewVer();
        Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);
        try {
            String[] cVer = cVerStr.split("\\.");
            String[] nVer = nVerStr.split("\\.");
            if(cVer[0].equals(nVer[0])) {
                if(cVer[1].equals(nVer[1])) {
                    if(!cVer[2].equals(nVer[2])) {
                        if(Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2])) {
                            upd = "1";
                        }
                    }
                } else {
                    if(Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
                        upd = "1";
                    }
                }
            } else {
                if(Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {
                    upd = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upd;
    }
    /**
     * Returns the clientVersion that SysVersionCheckAys saved, or an empty string when it is
     * missing or blank, so callers never receive null.
     */
    public String getClientNewVer(){
        clientNewVer = StringHelper.convertToString(getInitParams().get("clientVersion"));
        if (!(clientNewVer != null && StringHelper.isNotBlank(clientNewVer)) ) {
            clientNewVer = "";
        }
        return clientNewVer;
    }
    /**
     * Builds and shows the update dialog, which neither Back nor an outside touch can close, so
     * the user has to pick a button. The two download buttons, btn_ok1 and btn_ok2, run the same
     * logic.
     */
    protected void createUpdateDialog() {
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.sys_version_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        progressUpdate = (ProgressBar)dialog.findViewById(R.id.pb_download);
        progress_bar_text = (TextView)dialog.findViewById(R.id.progress_bar_text);
        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        TextView iv_size =(TextView)dialog.findViewById(R.id.iv_size);
        // Renders as [V<version>]新版本大小为<size>M, with empty parts where the saved values are
        // missing.
        iv_size.setText("["+"V"+getClientNewVer()+"]"+"新版本大小为"+getClientVerSize()+"M");
        verDesc.setText(getClientVerDesc());
        update1 = (TextView)dialog.findViewById(R.id.btn_ok1);
        update2 = (TextView)dialog.findViewById(R.id.btn_ok2);
        cancle =(TextView)dialog.findViewById(R.id.btn_cancle);
        layout1 =(LinearLayout)dialog.findViewById(R.id.layout1);
        layout2 =(LinearLayout)dialog.findViewById(R.id.layout2);
        update1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network state decides the branch: 1 starts the download at once, 0 only
                // shows a toast, and any other value first asks for confirmation with a warning
                // that the connection is not WiFi.
                if(GetNetworkState.getNetworkState(context)==1) {
                    doUpgrade();
                    // While one download button is in use, the other controls are disabled to
                    // avoid a second download; update1 also disables itself.
                    update1.setClickable(false);
                    update2.setClickable(false);
                    cancle.setClickable(false);
                }
                else if(GetNetworkState.getNetworkState(context)==0)
                {
                    Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Declining in this warning only closes the warning; the update dialog stays
                    // open with its buttons still clickable.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("当前非WiFi网络，下载会产生流量消耗！");
                    builder.setPositiveButton("继续更新",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doUpgrade();
                            update1.setClickable(false);
                            update2.setClickable(false);
                            cancle.setClickable(false);
                        }
                    });
                    builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        update2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(GetNetworkState.getNetworkState(context)==1) {
                    doUpgrade();
                    update1.setClickable(false);
                    update2.setClickable(false);
                    cancle.setClickable(false);
                }
                else if(GetNetworkState.getNetworkState(context)==0)
                {
                    Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("当前非WiFi网络，下载会产生流量消耗！");
                    builder.setPositiveButton("继续更新",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doUpgrade();
                            update1.setClickable(false);
                            update2.setClickable(false);
                            cancle.setClickable(false);
                        }
                    });
                    builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }
        });
        // Cancelling skips the update and continues the normal start through checkedUserSigned.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkedUserSigned();
            }
        });
        dialog.show();
    }

    /**
     * Returns the saved clientUpdateDesc, which SysVersionCheckAys fills from the reply's
     * clientUpdateDes key, or an empty string.
     */
    public String getClientVerDesc() {
        clientVerDesc = StringHelper.convertToString(getInitParams().get("clientUpdateDesc"));
        if (!(clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc))) {
            clientVerDesc = "";
        }
        return clientVerDesc;
    }

    /**
     * Returns the saved clientSize text, or an empty string; createUpdateDialog shows it before
     * the M unit.
     */
    public String getClientVerSize()  {
        clientSize =StringHelper.convertToString(getInitParams().get("clientSize"));
        if (!(clientSize != null && StringHelper.isNotBlank(clientSize))){
            clientSize="";
        }
        return clientSize;
    }

    /**
     * Continues the start once no update is pending. AsyGetSysClass reloads the user's data and
     * lists, and a worker thread logs this launch with version, model, OS, network state and
     * channel. AsyGetFreeLook and AsyGetFreeOrderLook are each started from their own thread, and
     * the first-run check comes last. An exception in the log call is caught and printed, so it
     * does not stop the start.
     */
    private void checkedUserSigned() {
        new AsyGetSysClass().execute("");
        new Thread(){
            public void run(){
                try {
                    sysClient.addClientUseLog(Cache.USER_ID,getClientVersion(), getPhoneModel(), getOSVer(), GetNetworkState.getNetworkState(context)+"" , GetChannelId.getChannelId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
        new Thread(){
            @Override
            public void run() {
                new AsyGetFreeLook().execute("");
            }
        }.start();
        new Thread(){
            @Override
            public void run() {
                new AsyGetFreeOrderLook().execute("");
            }
        }.start();
        turnToMainFragment();
    }

    /**
     * Opens MainActivity and finishes this screen; GetGuidePic uses it whenever there is no usable
     * welcome content.
     */
    private void openMainAct() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the welcome content chosen by welcomeInfo.type. "1" loads imageUrl with Glide, starts
     * the countdown and makes the image open url in WebAppActivity. "2" hides the image and plays
     * the video, opening MainActivity when it completes. Any other type only shows a failure
     * toast, leaving the skip button as the way on. A missing type throws, and GetGuidePic's catch
     * then calls openMainAct.
     */
    private void showSkip(){
        final Map<String,String> data=(Map<String,String>)skipData.get("welcomeInfo");
        skip.setVisibility(View.VISIBLE);
        if (data.get("type").equals("1")) {
            guide_video.setVisibility(View.GONE);
            Glide.with(context).load(data.get("imageUrl")).into(guide);
            // The countdown starts only while conut has not yet gone below zero.
            if(conut>=0){
                countNum();
            }
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context,WebAppActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", data.get("url"));
                    intent.putExtra("guide", "guide");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Drops countdown messages already queued before leaving for the web page.
                    handlerCount.removeCallbacksAndMessages(null);
                    finish();
                }
            });
        }else if(data.get("type").equals("2")){
            guide.setVisibility(View.GONE);
            // Passing null removes the playback controls, so the video plays without buttons.
            guide_video.setMediaController(null);
            guide_video.start();
            guide_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            Toast.makeText(context,"启动页加载失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the welcome content for Cache.USER_ID into skipData and then decides where to go
     * next; doInBackground reports "0000" on success and "0001" when the request throws.
     */
    private class GetGuidePic extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            String s;
            try {
                OrderClient orderClient=new OrderClient();
                skipData=orderClient.getGuidePic(Cache.USER_ID);
                s = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                s = "0001";
            }
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Every other outcome opens MainActivity: a failed request, an empty reply, a
                // welcomeInfo with fewer than two entries, or an exception such as a null
                // skipData, whose isEmpty call throws into the catch below.
                if(!result.isEmpty()&&result.equals("0000")) {
                    if(skipData.isEmpty()){
                        openMainAct();
                        return;
                    }
                    final Map<String,String> data=(Map<String,String>)skipData.get("welcomeInfo");
                    if (data!=null&&data.size()>1) {
                        showSkip();
                    }else{
                        openMainAct();
                    }
                }else{
                    openMainAct();
                }
            } catch (Exception e) {
                e.printStackTrace();
                openMainAct();
            }
        }
    }
    /**
     * Loads the free-order list for the cached user. On resCode 0000 it stores the list in
     * Cache.FREEORDERLOCK_LIST and, as JSON, under FREEORDERLOCK_LIST in the init params. A failed
     * request or another resCode changes neither.
     */
    private class AsyGetFreeOrderLook extends AsyncTask<String, Integer, String> {
        /**
         * This resInfo hides the activity's field of the same name, so this reply never replaces
         * the version check's data.
         */
        private Map<String, Object> resInfo = new HashMap<String, Object>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String s;
            try {
                loadCache();
                SysClient sysClient = new SysClient();
                resInfo = sysClient.getFreeOrderLook(Cache.USER_ID,Cache.USER_ACCOUNT,Cache.USER_MDN);
                s = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                s = "0001";
            }
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result.equals("0000")) {
                    if(resInfo.get("resCode")!=null&&resInfo.get("resCode").equals("0000")){
                        Map<String,Object> userBasicInfo=new HashMap<String, Object>();
                        Cache.FREEORDERLOCK_LIST=(List<Map<String,Object>>)resInfo.get("freeOrderLook");
                        userBasicInfo.put("FREEORDERLOCK_LIST",JSONUtil.writeListMapJSONObject(Cache.FREEORDERLOCK_LIST));
                        savaInitParams(userBasicInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the free-viewing list and rewrites each entry into productCode_userType, startTime and
     * endTime strings. The result goes to Cache.FREELOCK_LIST and, as JSON, under FREELOCK_LIST in
     * the init params. A null freeLook list stores an empty list.
     */
    private class AsyGetFreeLook extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo = new HashMap<String, Object>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String s;
            try {
                loadCache();
                SysClient sysClient = new SysClient();
                resInfo = sysClient.getFreeLook(Cache.USER_ID,Cache.USER_ACCOUNT,Cache.USER_MDN);
                s = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                s = "0001";
            }
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result.equals("0000")) {
                    if(resInfo.get("resCode")!=null&&resInfo.get("resCode").equals("0000")){
                        Map<String,Object> userBasicInfo=new HashMap<String, Object>();
                        List<Map<String, Object>> freeList=(List<Map<String,Object>>)resInfo.get("freeLook");
                        List<Map<String, Object>> newfreeList=new ArrayList<Map<String, Object>>();
                        if(freeList!=null) {
                            for (Map<String, Object> freeLook : freeList) {
                                Map<String,Object> map=new HashMap<>();
                                // The key uses the larger of the user's type and the entry's type.
                                // With Cache.USER_TYPE "2", an entry for product P with userType 1
                                // gives P_2, and one with userType 3 gives P_3. A null or
                                // non-numeric type on either side throws, and the catch leaves
                                // Cache and the init params unchanged.
                                if (Integer.parseInt(Cache.USER_TYPE)>=Integer.parseInt(freeLook.get("userType")+"")){
                                    map.put("productCode_userType",freeLook.get("productCode")+"_"+Cache.USER_TYPE);
                                }
                                else {
                                    map.put("productCode_userType", freeLook.get("productCode") + "_" + freeLook.get("userType"));
                                }
                                // Concatenating with "" turns a missing time into the text null
                                // rather than a null value.
                                map.put("startTime",freeLook.get("startTime")+"");
                                map.put("endTime",freeLook.get("endTime")+"");
                                newfreeList.add(map);
                            }
                        }
                        Cache.FREELOCK_LIST=newfreeList;
                        userBasicInfo.put("FREELOCK_LIST",JSONUtil.writeListMapJSONObject(Cache.FREELOCK_LIST));
                        savaInitParams(userBasicInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the child columns for the fixed column code 01 into the shared resSysClass map, the
     * same field AsyGetSysClass reads its reply from.
     */
    class AsyGetVodChildColumn extends AsyncTask<String, Integer, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                sysClient = new SysClient();
                resSysClass=sysClient.getVodChildColumn("01");
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result){
                try {
                    if (!resSysClass.isEmpty() && resSysClass.get("resCode") != null) {
                        resSysClass.get("resCode").equals("0000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the user's profile and the home-page lists for Cache.USER_ID. When resCode is 0000, it
     * copies them into Cache and into one init-params map saved at the end. A failed request
     * leaves both untouched. An exception part way through skips the save but keeps any Cache
     * fields already assigned.
     */
    class AsyGetSysClass extends AsyncTask<String, Integer, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                sysClient = new SysClient();
                resSysClass=sysClient.getSysClass(Cache.USER_ID);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(result&&!resSysClass.isEmpty()){
                    if(resSysClass.get("resCode")!=null&&resSysClass.get("resCode").equals("0000")){
                        // A null userInfo throws on the first get, before anything is written.
                        Map<String, Object> userInfo = (Map<String, Object>) resSysClass.get("userInfo");
                        Map<String,Object> userBasicInfo=new HashMap<String, Object>();
                        // Each value is joined with "", so a missing field is stored as the text
                        // null rather than left out.
                        userBasicInfo.put("USER_MDN", userInfo.get("userPhone")+"");
                        userBasicInfo.put("USER_ID", userInfo.get("userId")+"");
                        userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName")+"");
                        userBasicInfo.put("USER_SEX", userInfo.get("sex")+"");
                        userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday")+"");
                        userBasicInfo.put("user_account", userInfo.get("iptvAccount")+"");
                        userBasicInfo.put("USER_TYPE", userInfo.get("userType")+"");
                        userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage")+"");
                        userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal")+"");
                        userBasicInfo.put("AREA_CODE", userInfo.get("areaCode")+"");
                        // goodsWatchCode is read from resInfo, the version check's reply, not from
                        // this task's reply, so it becomes the text null when that reply lacks the
                        // key.
                        userBasicInfo.put("GOODGS_WATCHCODE", resInfo.get("goodsWatchCode")+"");

                        Cache.USER_MDN=userInfo.get("userPhone")+"";
                        Cache.USER_ID=userInfo.get("userId")+"";
                        Cache.USER_NICK_NAME=userInfo.get("nickName")+"";
                        Cache.USER_SEX=userInfo.get("sex")+"";
                        Cache.USER_BIRTHDAY=userInfo.get("birthday")+"";
                        Cache.AREA_CODE=userInfo.get("areaCode")+"";
                        Cache.USER_ACCOUNT=userInfo.get("iptvAccount")+"";
                        Cache.USER_TYPE=userInfo.get("userType")+"";
                        Cache.HEAD_IMAGE=userInfo.get("headImage")+"";
                        Cache.USER_INTEGTAL = userInfo.get("integtal") + "";
                        Cache.AREA_CODE=userInfo.get("areaCode")+"";
                        Cache.GOODGS_WATCHCODE = resInfo.get("goodsWatchCode")+"";
                        // A user without a groupId falls into group 1.
                        if (userInfo.get("groupId") == null) {
                            Cache.USER_GROUP_ID = "1";
                        } else {
                            Cache.USER_GROUP_ID = userInfo.get("groupId").toString();
                        }
                        Cache.INDEX_PRODUCT_LIST = (List<Map<String, Object>>) resSysClass.get("vodClass");
                        userBasicInfo.put("INDEX_PRODUCT_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCT_LIST));
                        Cache.INDEX_LIVE_PRODUCT_LIST = (List<Map<String, Object>>) resSysClass.get("liveClass");
                        userBasicInfo.put("INDEX_LIVE_PRODUCT_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_LIVE_PRODUCT_LIST));
                        Cache.INDEX_FIND_LIST = (List<Map<String, Object>>) resSysClass.get("findList");
                        userBasicInfo.put("INDEX_FIND_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_FIND_LIST));
                        Cache.INDEX_FUNCTION_LIST = (List<Map<String, Object>>) resSysClass.get("functionList");
                        userBasicInfo.put("INDEX_FUNCTION_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_FUNCTION_LIST));
                        Cache.INDEX_SEARCH_LIST = (List<Map<String, Object>>) resSysClass.get("searchList");
                        userBasicInfo.put("INDEX_SEARCH_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_SEARCH_LIST));
                        Cache.SEARCH_FILTER_LIST = (List<Map<String, Object>>) resSysClass.get("serachFilter");
                        userBasicInfo.put("SEARCH_FILTER_LIST", JSONUtil.writeListMapJSONObject(Cache.SEARCH_FILTER_LIST));
                        Cache.LASTPLAYLOG=(Map<String,Object>)resSysClass.get("lastPlayLog");
                        userBasicInfo.put("LASTPLAYLOG", JSONUtil.writeMapJSON(Cache.LASTPLAYLOG));
                        // For scanPage, agreementUrl, helpUrl and logCommit, a missing or empty
                        // value sets the Cache field to null and puts null in the saved map.
                        if(resSysClass.get("scanPage") != null && !resSysClass.get("scanPage").toString().isEmpty()){
                            Cache.SCANPAGE = resSysClass.get("scanPage")+"";
                            userBasicInfo.put("SCANPAGE", resSysClass.get("scanPage")+"");
                        }else{
                            Cache.SCANPAGE = null;
                            userBasicInfo.put("SCANPAGE", null);
                        }
                        if(resSysClass.get("agreementUrl")!=null&&!resSysClass.get("agreementUrl").toString().isEmpty()){
                            Cache.AGREEMENTURL = resSysClass.get("agreementUrl")+"";
                            userBasicInfo.put("AGREEMENTURL", resSysClass.get("agreementUrl")+"");
                        }else{
                            Cache.AGREEMENTURL=null;
                            userBasicInfo.put("AGREEMENTURL",null);
                        }
                        if(resSysClass.get("helpUrl")!=null&&!resSysClass.get("helpUrl").toString().isEmpty()){
                            Cache.HELPER_URL = resSysClass.get("helpUrl")+"";
                            userBasicInfo.put("HELPER_URL", resSysClass.get("helpUrl")+"");
                        }else{
                            Cache.HELPER_URL=null;
                            userBasicInfo.put("HELPER_URL", null);
                        }
                        if(resSysClass.get("logCommit")!=null&&!resSysClass.get("logCommit").toString().isEmpty()){
                            Cache.LOGCOMMIT = resSysClass.get("logCommit")+"";
                            userBasicInfo.put("LOGCOMMIT", resSysClass.get("logCommit")+"");
                        }else{
                            Cache.LOGCOMMIT=null;
                            userBasicInfo.put("LOGCOMMIT", null);
                        }
                        // actScreen is stored as text even when absent, which gives the string
                        // null.
                        Cache.ISSCREEN=resSysClass.get("actScreen")+"";
                        userBasicInfo.put("ISSCREEN", Cache.ISSCREEN);
                        savaInitParams(userBasicInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Registers the fingerprint ID from onCreate with the server, together with the channel ID. On
     * resCode 0000 or 0002, the server's userId, phone, account and type replace the Cache values
     * and are saved to the init params.
     */
    class UserRegisterAys extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                Log.e("用户注册", "用户注册");
                userClient = new UserClient();
                resInfoRegister = userClient.userRegister(Cache.USER_ID, GetChannelId.getChannelId());
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    if (!resInfoRegister.isEmpty()&&resInfoRegister.get("resCode") != null) {
                        if (resInfoRegister.get("resCode").equals("0000")||resInfoRegister.get("resCode").equals("0002")) {
                            Map<String, Object> mapInitSetting  = new HashMap<String, Object>();
                            Cache.USER_ID=resInfoRegister.get("userId")+"";
                            Cache.USER_MDN=resInfoRegister.get("userPhone")+"";
                            Cache.USER_ACCOUNT=resInfoRegister.get("iptvAccount")+"";
                            Cache.USER_TYPE=resInfoRegister.get("userType")+"";
                            mapInitSetting.put("USER_MDN",resInfoRegister.get("userPhone")+"");
                            mapInitSetting.put("USER_ID",resInfoRegister.get("userId")+"");
                            mapInitSetting.put("user_account",resInfoRegister.get("iptvAccount")+"");
                            mapInitSetting.put("USER_TYPE",resInfoRegister.get("userType")+"");
                            savaInitParams(mapInitSetting);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Asks the server for the latest client, saves its fields, and then chooses between the update
     * dialog and checkedUserSigned. A failed request, an exception, an empty reply or a resCode
     * other than 0000 each continue with checkedUserSigned, the last one after a toast.
     */
    class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                Log.e("升级接口", "升级接口");
                sysClient = new SysClient();
                resInfo = sysClient.getClientInfo();
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    if (!resInfo.isEmpty()) {
                        if (resInfo.get("resCode") != null
                                && resInfo.get("resCode").equals("0000")) {
                            Map<String, Object> clientInfo = (Map<String, Object>) resInfo.get("LastClient");
                            Map<String, Object> clientInfoMap = new HashMap<String, Object>();
                            // The reply's clientUpdateDes is saved as clientUpdateDesc, the key
                            // getClientVerDesc reads; isUpdate and doUpgrade later read
                            // clientVersion and clientDownLoadUrl saved here.
                            clientInfoMap.put("clientVersion", clientInfo.get("clientVersion"));
                            clientInfoMap.put("clientDownLoadUrl", clientInfo.get("clientDownLoadUrl"));
                            clientInfoMap.put("clientUpdateDesc", clientInfo.get("clientUpdateDes"));
                            clientInfoMap.put("clientSize", clientInfo.get("clientSize"));
                            clientInfoMap.put("mustUpdate", clientInfo.get("mustUpdate"));
                            savaInitParams(clientInfoMap);
                            // isForceUpdate is read back from the init params just saved, as text.
                            isForceUpdate = getInitParams().get("mustUpdate")+"";
                            // Posted with no delay, the decision runs on the main thread after
                            // this onPostExecute has returned.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ("1".equals(isForceUpdate))
                                    {
                                        if("1".equals(isUpdate())){
                                            // Message 2 is only queued here and is handled after
                                            // this runnable returns, by which time
                                            // createUpdateDialog has set layout1 and layout2; it
                                            // swaps the dialog to layout2 for a forced update.
                                            updateHandler.sendEmptyMessage(2);
                                            createUpdateDialog();
                                        }
                                        else{
                                            checkedUserSigned();
                                        }
                                    } else {
                                        if ("1".equals(isUpdate())) {
                                            createUpdateDialog();
                                        } else {
                                            checkedUserSigned();
                                        }
                                    }
                                }
                            }, 0);
                        } else {
                            showToast("检查版本失败!");
                            checkedUserSigned();
                        }
                    } else {
                        checkedUserSigned();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkedUserSigned();
                }

            } else {
                checkedUserSigned();
            }

        }
    }
    /**
     * Prepares the download once the user accepts. It takes the file name after the last slash of
     * clientDownLoadUrl, so a URL ending in /pkg/app-1.2.apk gives app-1.2.apk, and targets the
     * cyvotix folder on external storage. Without mounted storage, a forced update closes the
     * screen. Otherwise the dialog is dismissed and the start continues, but only if the dialog is
     * still showing.
     */
    protected void doUpgrade() {
            String stateSdcard = Environment.getExternalStorageState();
            System.out.println("==================" + stateSdcard);
            download_url = StringHelper.convertToString(getInitParams().get("clientDownLoadUrl"));
            fileName = download_url.substring(download_url.lastIndexOf("/") + 1, download_url.length());
            boolean sdIsCardExist = stateSdcard.equals(Environment.MEDIA_MOUNTED);
            if (sdIsCardExist) {
                String sdcardDirectory = Environment.getExternalStorageDirectory().getPath()
                        .toString();
                fileDir = sdcardDirectory + "/cyvotix";
                System.out.println(fileDir + "==========================");
                // The download itself starts only after the storage permission check in
                // testPermission.
                testPermission();
            } else {
                Toast.makeText(this, "未测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT).show();
                if("1".equals(isForceUpdate))
                {
                    exitActivty();
                }
                else
                {
                    if(dialog!=null&&dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog = null;
                        checkedUserSigned();
                    }
                }
            }
    }
    /**
     * Runs download on a new worker thread; any exception, including the ones download throws for
     * a bad URL or a failed signature check, becomes message 100 on updateHandler.
     */
    private void startLoadClient() {
        new Thread() {
            public void run() {
                try {
                    download();
                } catch (Exception e) {
                    Log.e("tag_log", "升级"+e.getMessage());
                    updateHandler.sendEmptyMessage(100);
                }
            }
        }.start();
    }
    /**
     * Sets type when READ_PHONE_STATE is already granted; otherwise the answer arrives later in
     * onRequestPermissionsResult, and type stays false for this run of onCreate.
     */
    public void requestPermissions()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }else{
            type=true;
        }
    }
    /**
     * Starts the download when storage write access is already granted; otherwise asks for it, and
     * onRequestPermissionsResult starts the download if the user agrees.
     */
    public void testPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            try {
                startLoadClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refused storage permission takes the same path as missing storage in doUpgrade: exit
        // when the update is forced, otherwise dismiss the dialog and continue.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startLoadClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "您已禁止存储权限，客户端将无法升级", Toast.LENGTH_SHORT).show();

                if("1".equals(isForceUpdate))
                {
                    exitActivty();
                }
                else
                {
                    if(dialog!=null&&dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog = null;
                        checkedUserSigned();
                    }
                }
            }
        }else if(requestCode==REQUEST_READ_PHONE_STATE){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                type = true;
                // recreate runs onCreate again, where requestPermissions now finds the permission
                // granted and the full start proceeds.
                recreate();
            }
            else{
                type=false;
                // Refusing the phone-state permission ends the whole process, since onCreate stops
                // early without it.
                System.exit(0);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on the worker thread started by startLoadClient. It streams the package into a temp
     * file, posts progress to updateHandler, and installs the file only when its package name and
     * signatures match this app.
     */
    private void download() throws Exception {
        // A non-network URL dismisses the dialog, continues the start, and throws, so
        // startLoadClient also posts message 100.
        if(!URLUtil.isNetworkUrl(download_url)){
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            checkedUserSigned();
            throw new Exception("客户端升级包地址错误!");
        }

        URL m = new URL(download_url);
        URLConnection c = m.openConnection();
        // Both timeouts come from Configuration, so a stalled connection ends in an exception and
        // message 100 rather than waiting without limit.
        c.setConnectTimeout(Configuration.getTimeout());
        c.setReadTimeout(Configuration.getTimeout());
        InputStream is = c.getInputStream();

        if (is == null) {
            throw new RuntimeException("文件流为空!");
        }

        // Splits the name at its last dot for createTempFile, which inserts generated characters
        // between prefix and suffix, so app-1.2.apk becomes a file such as app-1.2<digits>.apk. A
        // name without a dot throws here, and createTempFile rejects a prefix shorter than three
        // characters.
        fileNa = fileName.substring(0, fileName.lastIndexOf("."));
        fileEx = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
        File filesDir = new File(fileDir);
        // The result of mkdirs is not checked; if the folder still does not exist, createTempFile
        // throws.
        filesDir.mkdirs();
        File myTempFile = File.createTempFile(fileNa, "."+fileEx, filesDir);

        // The server's Content-Length, which is -1 when the server sends none.
        fileSize = c.getContentLength();

        downloadSize = 0;
        // Message 0 sets the bar's maximum to fileSize and shows the bar before any chunk arrives.
        updateHandler.sendEmptyMessage(0);

        FileOutputStream fos = null;
        try {
        fos = new FileOutputStream(myTempFile);
        byte buf[] = new byte[1024];
        do {
            int numread = is.read(buf);
            if (numread == -1) {
                break;
            }
            fos.write(buf, 0, numread);
            downloadSize += numread;
            // The percent text keeps two characters from 10 upward and one below. 512 of 2048
            // bytes gives 25.0 and "25", and 100 of 2048 gives about 4.88 and "4". At 2048 of 2048
            // it would be "10", which the check below replaces.
            double r1 = (double) downloadSize/fileSize * 100;
            if(r1>=10){
                per = String.valueOf(r1).substring(0, 2);
            }else{
                per = String.valueOf(r1).substring(0, 1);
            }
            // Coming within two bytes of the full size counts as done, so a complete download
            // shows 100.
            if(downloadSize >= fileSize -2){
                per = "100";
            }
            // One progress message is sent for each chunk of up to 1024 bytes.
            updateHandler.sendEmptyMessage(1);
            fos.flush();
        } while (true);

        } finally {
            // The streams are closed even when a read or write throws; that exception then reaches
            // startLoadClient.
            if (fos != null) {
                fos.close();
            }
            is.close();
        }

        Log.d("=======up=======", downloadSize+ String.valueOf(fileSize));
        // A package that fails the check is deleted before the exception becomes message 100.
        if (!isSignedLikeThisApp(myTempFile)) {
            myTempFile.delete();
            throw new Exception("客户端升级包校验失败!");
        }
        install(myTempFile);
        // The screen finishes once the installer has been launched.
        exitActivty();
    }

    /**
     * Accepts the downloaded package only when it meets all of these: the package manager can read
     * it, it has at least one signature, its package name equals this app's, and its signature set
     * equals the installed app's. Comparing HashSets ignores order, so the same signatures listed
     * in another order still match. An unreadable archive, or an installed package that cannot be
     * found, returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Saves the client info, closes the dialog if it is showing, and opens the system installer
     * for the file.
     */
    private void install(File f)
    {
        saveClientInfo();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(context,    "com.cyvotix.fileprovider", f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(f);
        }
        intent.setDataAndType(data,"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread and updates the dialog's progress views. Message 0 sets the maximum,
     * 1 shows the current bytes and percent, 2 switches the dialog to the forced-update layout,
     * and 100 reports a failed download.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressUpdate.setMax(fileSize);
                    progressUpdate.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    progressUpdate.setProgress(downloadSize);
                    progress_bar_text.setText(per+"%");
                    break;
                case 2:
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                // After a failure, a forced update closes the screen; otherwise the start
                // continues only if the dialog is still showing. When download's bad-URL path has
                // already dismissed the dialog and called checkedUserSigned, this branch does
                // nothing more.
                case 100:
                    Toast.makeText(activity, "客户端更新失败，升级地址不可访问！",
                            Toast.LENGTH_SHORT).show();
                    if("1".equals(isForceUpdate))
                    {
                        exitActivty();
                    }
                    else
                    {
                        if(dialog!=null&&dialog.isShowing())
                        {
                            dialog.dismiss();
                            dialog = null;
                            checkedUserSigned();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Closes the dialog if it is showing and finishes the screen; used when a forced update cannot
     * go on and after the installer starts.
     */
    private void exitActivty() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
        finish();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // None is registered when onCreate returned to wait for the phone-state permission.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        // Stops the countdown thread at its next loop check.
        flag=false;
    }
}
