/*
 * Shows the settings screen and shapes it from the cached user state in Cache.USER_TYPE. Type "3"
 * shows the bound account and offers unbinding. Type "2" sends binding to the QR scanner. Type "1"
 * sends binding and payment-password reset through the third-party auth activity. On create,
 * SysVersionCheckAys stores the server's latest client info with savaInitParams; isUpdate later
 * compares it with the running version, and a confirmed upgrade runs doUpgrade, savePermission,
 * startLoadClient, download and then install. Logout, unbinding, password reset and post-auth
 * registration each run as an AsyncTask whose background step fills a response map that
 * onPostExecute reads on the UI thread.
 */
package com.cyvotix.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.client.SysClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.ui.system.LeadingPageActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SetActivity extends BaseActivity{
    /**
     * View references bound in initView; they stay null until initView runs, so onResume and the
     * task callbacks depend on onCreate having finished first.
     */
    private RelativeLayout BingdingItv,userInfo, aboutUs,movieAudit,shippingAddress, passwordInitialization, checkUpdate;
    private TextView version, itvAccount, unbundling, exit,confirm,subscribeResult,subscribeText;
    private ImageView jiantou, dot;
    private LinearLayout back;
    private View view;
    private Dialog passwordInitialization_dialog;
    private View inflate;
    private UserClient userClient;
    private SysClient sysClient;
    /**
     * Set to "1" or "0" by AsyinitializationLock before subscribe_show reads it, so it must be
     * assigned before that dialog is built.
     */
    private String status;
    /**
     * Filled in unbindingIPTVAsy.doInBackground and read in its onPostExecute; AsyncTask runs
     * onPostExecute only after doInBackground returns, which orders the write before the read.
     */
    private Map<String, Object> resInfoBinding = new HashMap<String, Object>();
    /**
     * Response of the post-auth register-and-bind call; starts as an empty map, so onPostExecute
     * treats "nothing received yet" as a server error.
     */
    private Map<String, Object> logresInfo = new HashMap<String, Object>();
    /**
     * Shared by SysVersionCheckAys, AsyuserExit and AsyinitializationLock, each of which
     * overwrites it; saveClientInfo reads whichever response was stored last.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private String clientNewVer = "";
    /**
     * Taken from the persisted "mustUpdate" value plus "", so a missing value becomes the text
     * "null" and counts as not forced; when it is "1", upgrade failures close this screen instead
     * of carrying on.
     */
    private String isForceUpdate;
    protected Handler handler = new Handler();
    private int downloadSize;
    /**
     * Takes URLConnection.getContentLength, which is -1 when the server sends no length; download
     * only logs it.
     */
    private int fileSize;
    /**
     * Set by doUpgrade to the external-storage target directory before savePermission, and
     * download needs it to be set at that point.
     */
    private String fileDir;
    private String download_url;
    /**
     * Request code that onRequestPermissionsResult matches to resume the upgrade download after
     * the storage prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE=1;
    private String fileEx = "";
    private String fileNa = "";
    /**
     * Last path segment of the download URL; download splits it into fileNa and fileEx at its last
     * dot to build the temp file name.
     */
    private String fileName = "";
    private CtAuth ctAuth;
    /**
     * Written on the UI thread by handlerlogin before tinayiRegisterAsy is started, so the
     * background call sees the auth result that triggered it.
     */
    private AuthResultModel successAuthResult;
    /**
     * Message codes that creatOtherLogin posts to handlerlogin, one for each auth callback.
     */
    private static final int SUCCESS_RESULT = 1;
    private static final int FAIL_RESULT = 2;
    private static final int CUSTOM_RESULT = 3;
    public String accessToken;


    /**
     * Built in a field initializer on the main thread, so messages sent from the download thread
     * are handled on the UI thread, where Toast and finish may be called. Only what == 100
     * (download failure) has a case; any other code goes straight to super.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(SetActivity.this.activity, "客户端更新失败，升级地址不可访问！", Toast.LENGTH_SHORT).show();
                    // A failed forced upgrade closes the screen; a failed optional one continues
                    // through turnToMainFragment.
                    if ("1".equals(isForceUpdate)) {
                        exitActivity();
                    } else {
                        turnToMainFragment();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // The auth SDK is initialised before initView wires the click handlers, because the
        // binding and password rows can call creatOtherLogin.
        ctAuth = CtAuth.getInstance();
        ctAuth.init(activity, "CT_AUTH_APP_KEY_PLACEHOLDER");
        initView();
    }

    private void initView() {
        // Reloads the cache when no user id is held, so the USER_TYPE and AUDIT_STATE checks below
        // read filled values.
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }
        BingdingItv=(RelativeLayout)findViewById(R.id.btn_unBingdingItv);
        userInfo = (RelativeLayout) findViewById(R.id.layout_userinfo);
        aboutUs = (RelativeLayout) findViewById(R.id.layout_about_us);
        movieAudit = (RelativeLayout) findViewById(R.id.layout_movieAudit);
        shippingAddress = (RelativeLayout) findViewById(R.id.layout_shipping_address);
        passwordInitialization = (RelativeLayout) findViewById(R.id.layout_passwordInitialization);
        checkUpdate = (RelativeLayout) findViewById(R.id.layout_checkupdate);
        version = (TextView) findViewById(R.id.version);
        itvAccount = (TextView) findViewById(R.id.itvAccount);
        unbundling = (TextView) findViewById(R.id.unbundling);
        jiantou = (ImageView) findViewById(R.id.jiantou);
        dot = (ImageView) findViewById(R.id.img_dot);
        exit = (TextView) findViewById(R.id.exit);
        back = (LinearLayout) findViewById(R.id.back);
        view=findViewById(R.id.view);
        version.setText("当前版本号:" + getClientVersion());

        // Type "1" is the value logout writes; in that state the logout button is hidden.
        if (Cache.USER_TYPE.equals("1")) {
            exit.setVisibility(View.GONE);
        } else {
            exit.setVisibility(View.VISIBLE);
        }

        // The movie-audit entry and its divider are shown only when AUDIT_STATE is "1"; the
        // constant comes first, so a null state just hides them.
        if("1".equals(Cache.AUDIT_STATE)){
            movieAudit.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else{
            movieAudit.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // The version check runs off the UI thread; its onPostExecute later sets the update dot
        // and the version text.
        new SysVersionCheckAys().execute("");

        //是否已绑定itv
        if (Cache.USER_TYPE.equals("3")) {
            itvAccount.setText("itv账号：");
            // Decodes the stored account before showing it, since Cache.USER_ACCOUNT holds the
            // encoded form.
            unbundling.setText(DES.decoderByDES(Cache.USER_ACCOUNT, ""));
            unbundling.setVisibility(View.VISIBLE);
            BingdingItv.setClickable(false);
        } else if (Cache.USER_TYPE.equals("2")) {
            itvAccount.setText("暂未绑定itv账号");
            unbundling.setVisibility(View.GONE);
            jiantou.setVisibility(View.VISIBLE);
            BingdingItv.setClickable(true);
        }

        if (Cache.USER_TYPE.equals("1")) {
            userInfo.setVisibility(View.GONE);
        } else {
            userInfo.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        unbundling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbundling_dialog(view);
            }
        });

        BingdingItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" logs in through the auth activity first; any other clickable state goes
                // to the camera-permission and scanner flow.
                if (Cache.USER_TYPE.equals("1")) {
                    creatOtherLogin();
                } else {
                    show_binding_dialog();
                }
            }
        });

        //支付密码初始化
        passwordInitialization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick drops repeated taps. Type "3" asks to confirm the reset, type "2"
                // must bind first through the scanner, and any other type must log in through the
                // auth activity.
                if (!ButtonUtils.isFastClick(context)){
                    if (Cache.USER_TYPE.equals("3")) {
                        passwordInitialization_dialog(view);
                    } else if (Cache.USER_TYPE.equals("2")) {
                        show_binding_dialog();
                    }else{
                        creatOtherLogin();
                    }
                }
            }
        });

        //版本检查
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //判断是否需要更新
                if ("1".equals(isUpdate())) {
                    // Network state 0 means no connection and shows a toast, 1 downloads at once,
                    // and any other value is treated as non-WiFi, so a confirmation dialog appears
                    // before doUpgrade runs.
                    if (GetNetworkState.getNetworkState(context) == 0) {
                        Toast.makeText(SetActivity.this.activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
                    } else if (GetNetworkState.getNetworkState(context) == 1) {
                        doUpgrade();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("当前非WiFi网络，下载会产生流量消耗！");
                        builder.setPositiveButton("继续更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doUpgrade();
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
                } else {
                    Toast.makeText(SetActivity.this.activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 影片审核
        movieAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SetActivity.this.activity, MovieAuditActivity.class);
                startActivity(intent);
            }
        });

        // 关于我们
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SetActivity.this.activity, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        // 个人信息
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SetActivity.this.activity, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        // 注销
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick keeps a double tap from starting two logout requests.
                if (!ButtonUtils.isFastClick(context)){
                    new AsyuserExit().execute("");
                }
            }
        });

        // 收货地址
        shippingAddress.setOnClickListener(new View.OnClickListener()   {
           @Override
           public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SetActivity.this.activity, ShippingAddressActivity.class);
                startActivity(intent);
           }
        });
    }

    /* 解绑itv弹窗 */
    public void unbundling_dialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要解绑itv账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new unbindingIPTVAsy().execute("");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /* 支付密码弹窗 */
    public void passwordInitialization_dialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要初始化支付密码吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyinitializationLock().execute("");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** 扫一扫绑定弹窗 */
    public void show_binding_dialog() {
        cameraPermissions();
    }

    /**
     * On first run it opens the leading page and finishes. Otherwise it waits 200 ms on handler,
     * then starts MainActivity and closes this screen through exitActivity, which also dismisses
     * any progress dialog.
     */
    private void turnToMainFragment() {
        if (isFirstRun()) {
            startActivity(new Intent(this, LeadingPageActivity.class));
            this.finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SetActivity.this, MainActivity.class);
                    startActivity(intent);
                    exitActivity();
                }
            }, 200);
        }
    }

    /**
     * Copies "clientInfoDes" from resInfo into the persisted params; resInfo holds the
     * version-check response unless logout or password reset has replaced it since.
     */
    private void saveClientInfo() {
        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
        clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));
        savaInitParams(clientInfoMap);
    }

    /**
     * Returns "1" only when the stored version is newer at the first of three dot-separated parts
     * that differ. Example: current 1.2.9 and new 1.3.0 have equal first parts and different
     * second parts, and 3 > 2 gives "1". Current 1.10.0 and new 1.9.5 give "0", because 9 > 10 is
     * false. Identical strings never reach parseInt and give "0".
     */
    protected String isUpdate() {
        String upd = "0";
        String cVerStr = getClientVersion();
        String nVerStr = getClientNewVer();
        Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);
        try {
            // split takes a regex, so the dot is escaped to split on a literal period.
            String[] cVer = cVerStr.split("\\.");
            String[] nVer = nVerStr.split("\\.");
            if (cVer[0].equals(nVer[0])) {
                if (cVer[1].equals(nVer[1])) {
                    if (!cVer[2].equals(nVer[2])) {
                        if (Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2])) {
                            upd = "1";
                        }
                    }
                } else if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
                    upd = "1";
                }
            } else if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {
                upd = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upd;
    }

    /**
     * Reads the stored "clientVersion", keeps it in clientNewVer, and returns "" when it is blank,
     * so isUpdate receives a string.
     */
    public String getClientNewVer() {
        clientNewVer = StringHelper.convertToString(getInitParams().get("clientVersion"));
        return clientNewVer != null && StringHelper.isNotBlank(clientNewVer) ? clientNewVer : "";
    }

    /**
     * Needs the version check to have stored "clientDownLoadUrl". The file name is the text after
     * the last slash, e.g. ".../client.apk" gives "client.apk"; a URL with no slash keeps the
     * whole string, since lastIndexOf returns -1.
     */
    protected void doUpgrade() {
        //判定是否插入sd卡
        String stateSdcard = android.os.Environment.getExternalStorageState();
        download_url = StringHelper.convertToString(getInitParams().get("clientDownLoadUrl"));
        fileName = download_url.substring(download_url.lastIndexOf("/") + 1,
                download_url.length());
        // Only the MEDIA_MOUNTED state counts as usable storage; read-only or absent media take
        // the error branch.
        boolean sdIsCardExist = stateSdcard.equals(android.os.Environment.MEDIA_MOUNTED);

        if (sdIsCardExist) {
            //SD卡根目录
            String sdcardDirectory = Environment.getExternalStorageDirectory().getPath().toString();
            fileDir = sdcardDirectory + "/cyvotix";
            // The download starts only after savePermission confirms or obtains write access.
            savePermission();
        } else {
            Toast.makeText(this, "未测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT).show();
            // Without storage a forced upgrade closes this screen, while an optional one just
            // shows the toast.
            if ("1".equals(isForceUpdate)) {
                exitActivity();
            }
        }
    }

    /**
     * Runs download on a new thread so the network and file I/O stay off the UI thread; any
     * exception it throws becomes message 100, which updateHandler turns into a toast on the UI
     * thread.
     */
    private void startLoadClient(){
        new Thread() {
            public void run() {
                try {
                    download();
                } catch (Exception e) {
                    SetActivity.this.updateHandler.sendEmptyMessage(100);
                }
            }

        }.start();
    }

    //获取存储权限后下载升级文件
    public void savePermission() {
        // If write access is missing, the download resumes in onRequestPermissionsResult under
        // request code 1 instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }else{
           try {
               startLoadClient();
           }catch(Exception e){
               e.printStackTrace();
           }
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to open the scanner after the camera
     * prompt.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 2;
    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance in the task rather than stacking
     * a second one.
     */
    public void cameraPermissions(){
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //下载升级文件
                    try {
                        startLoadClient();
                    }catch(Exception e){
                      e.printStackTrace();
                    }
                }else{
                    Toast.makeText(this, "您已禁止存储权限，客户端将无法升级", Toast.LENGTH_SHORT).show();
                    if ("1".equals(isForceUpdate)) {
                        exitActivity();
                    }
                    break;
                }
                break;
            case REQUEST_PERMISSION_CAMERA_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                // Unknown codes are forwarded and return at once, so super is not called a second
                // time below.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //下载版本升级程序
    private void download() throws Exception {
        // Only http and https URLs pass; anything else throws before connecting, and
        // startLoadClient turns that into message 100.
        if (!URLUtil.isNetworkUrl(download_url)) {
            throw new Exception("客户端升级包地址错误!");
        }
        URL url = new URL(download_url);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(Configuration.getTimeout());
        connection.setReadTimeout(Configuration.getTimeout());
        InputStream inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new RuntimeException("文件流为空!");
        }
        // Splits the name at its last dot, e.g. "client.apk" gives "client" and "apk". A name with
        // no dot makes substring(0, -1) throw, which also ends as message 100.
        fileNa = fileName.substring(0, fileName.lastIndexOf("."));
        fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        File filesDir = new File(fileDir);
        // Creates every missing parent directory; a directory that already exists is left as it
        // is.
        filesDir.mkdirs();
        // createTempFile puts random digits between prefix and suffix, so repeated downloads never
        // overwrite each other. A prefix shorter than three characters throws
        // IllegalArgumentException, which is reported as a failed upgrade.
        File myTempFile = File.createTempFile(fileNa, "." + fileEx, filesDir);
        fileSize = connection.getContentLength();
        downloadSize = 0;
        updateHandler.sendEmptyMessage(0);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myTempFile);
            byte[] buf = new byte[1024];
            int numread;
            // read returns -1 at end of stream; only the numread bytes filled on each pass are
            // written.
            while ((numread = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, numread);
                fos.flush();
            }
        } finally {
            // The nested finally closes the input stream even when closing the file stream throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                inputStream.close();
            }
        }
        Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
        install(myTempFile);
        exitActivity();
    }

    //安装程序
    private void install(File file) {
        saveClientInfo();
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.cyvotix.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The APK MIME type is what makes the package installer take this view intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        loadCache();
        if (Cache.USER_TYPE.equals("3")) {
            itvAccount.setText("itv账号：");
            unbundling.setVisibility(View.VISIBLE);
            unbundling.setText(DES.decoderByDES(Cache.USER_ACCOUNT, ""));
            BingdingItv.setClickable(false);
        } else {
            itvAccount.setText("暂未绑定itv账号");
            unbundling.setVisibility(View.GONE);
            jiantou.setVisibility(View.VISIBLE);
            BingdingItv.setClickable(true);
        }
        super.onResume();
    }

    /**
     * Dismisses the shared progress dialog and clears the reference before finishing, so the
     * dialog window is not left attached to a finishing activity.
     */
    private void exitActivity() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.finish();
    }

    /**
     * Overrides dispatchMessage, so every message is handled here on the main thread and
     * handleMessage is never reached. A success with a result stores it and starts
     * tinayiRegisterAsy; a failure or custom deal opens RegisterOrLoginActivity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerlogin = new Handler() {
        public void dispatchMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case SUCCESS_RESULT:
                    successAuthResult = (AuthResultModel) msg.obj;
                    if (successAuthResult != null) {
                        showToast("登录成功,更新用户信息!", 4000);
                        new tinayiRegisterAsy().execute("");
                    }
                    break;
                case FAIL_RESULT:
                    intent.setClass(activity, RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
                case CUSTOM_RESULT:
                    intent.setClass(activity, RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the auth SDK's login activity and turns each of its three callbacks into a message for
     * handlerlogin, so the follow-up work runs on the main thread.
     */
    private void creatOtherLogin() {
        ctAuth.openAuthActivity(this, new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel entity) {
                Message msg = new Message();
                msg.what = SUCCESS_RESULT;
                msg.obj = entity;
                handlerlogin.sendMessage(msg);
            }

            @Override
            public void onFail(AuthResultModel entity) {
                Message msg = new Message();
                msg.what = FAIL_RESULT;
                msg.obj = entity;
                handlerlogin.sendMessage(msg);
            }

            @Override
            public void onCustomDeal() {
                Message msg = new Message();
                msg.what = CUSTOM_RESULT;
                handlerlogin.sendMessage(msg);
            }
        });

    }


    // 添加动态权限获取，注意PERMISSION_GRANTED
    @RequiresApi(api = Build.VERSION_CODES.M)

    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        }
    }


    /*
    *天翼账号登录后绑定并更新用户信息
    * */
    class tinayiRegisterAsy extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is dismissed in onPostExecute's finally block,
            // whichever branch runs.
            progressDialog = CustomProgressDialog.show(context, "", "请稍候....", true);
        }

        protected Boolean doInBackground(String... params) {
            boolean success = true;
            try {
                userClient = new UserClient();
                // On an exception success becomes false and logresInfo keeps its previous
                // contents; onPostExecute judges the outcome from the map.
                logresInfo = userClient.userRegisterBindTianyi(Cache.USER_ID,successAuthResult);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (!logresInfo.isEmpty()) {
                    if (logresInfo.get("resCode") != null && logresInfo.get("resCode").equals("0000")) {
                        Map<String, Object> userInfo = (Map<String, Object>) logresInfo.get("userInfo");
                        Map<String, Object> prodOffer = (Map<String, Object>) logresInfo.get("prodOffer");
                        // 关联推送别名
                        JPushInterface.setAlias(context.getApplicationContext(), userInfo.get("userId").toString(), null);
                        // Keys written through savaInitParams; the Cache fields below mirror the
                        // same values in memory.
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
                        userBasicInfo.put("USER_ID", userInfo.get("userId"));
                        userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName"));
                        userBasicInfo.put("USER_SEX", userInfo.get("sex"));
                        userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday"));
                        userBasicInfo.put("user_account", userInfo.get("iptvAccount"));
                        userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
                        userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage"));
                        userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal"));
                        userBasicInfo.put("AREA_CODE", userInfo.get("areaCode"));
                        userBasicInfo.put("GOODGS_WATCHCODE", logresInfo.get("goodsWatchCode"));

                        //Cache
                        Cache.USER_MDN = userInfo.get("userPhone") + "";
                        Cache.USER_ID = userInfo.get("userId") + "";
                        Cache.USER_NICK_NAME = userInfo.get("nickName") + "";
                        Cache.USER_SEX = userInfo.get("sex") + "";
                        Cache.USER_BIRTHDAY = userInfo.get("birthday") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.USER_ACCOUNT = userInfo.get("iptvAccount") + "";
                        Cache.USER_TYPE = userInfo.get("userType") + "";
                        Cache.HEAD_IMAGE = userInfo.get("headImage") + "";
                        Cache.USER_INTEGTAL = userInfo.get("integtal") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.GOODGS_WATCHCODE = logresInfo.get("goodsWatchCode") + "";
                        // A user with no group id falls back to group "1".
                        if (userInfo.get("groupId") == null) {
                            Cache.USER_GROUP_ID = "1";
                        } else {
                            Cache.USER_GROUP_ID = userInfo.get("groupId").toString();
                        }
                        // The order lists go into Cache as they are and are stored as JSON text,
                        // since the persisted params hold them in serialised form.
                        Cache.INDEX_PRODUCTORDER_LIST =  (List<Map<String, Object>>) logresInfo.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));

                        Cache.INDEX_MOVIEORDER_LIST =  (List<Map<String, Object>>) logresInfo.get("moveOrderList");
                        userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));

                        savaInitParams(userBasicInfo);
                        //当用户返回类型为2时 手机号绑定电视账号
                        if (userInfo.get("userType").toString().equals("2")) {

                            if (prodOffer == null || prodOffer.size() <= 0) {
                                requestPermissions();
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Returning before finish keeps this activity alive to receive
                                    // the camera permission result; the finally block still
                                    // dismisses the progress dialog.
                                    return;
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(context, BindingPromptAccountActivity.class);
                                //设置itv账号
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                        // Reached on success unless the camera permission is still pending, so the
                        // screen closes after the new user state is saved.
                        SetActivity.this.finish();

                    } else {
                        Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /*
    *是否更新版本
    * */
    class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... params) {
            boolean success = true;
            try {
                Log.e("升级接口","升级接口");
                sysClient = new SysClient();
                resInfo = sysClient.getClientInfo();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    if (!resInfo.isEmpty()) {
                        if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                            Map<String, Object> clientInfo = (Map<String, Object>) resInfo.get("LastClient");
                            Map<String, Object> clientInfoMap = new HashMap<String, Object>();
                            clientInfoMap.put("clientVersion", clientInfo.get("clientVersion"));
                            clientInfoMap.put("clientDownLoadUrl", clientInfo.get("clientDownLoadUrl"));
                            // The server's "clientUpdateDes" is stored under the key
                            // "clientUpdateDesc".
                            clientInfoMap.put("clientUpdateDesc", clientInfo.get("clientUpdateDes"));
                            clientInfoMap.put("clientSize", clientInfo.get("clientSize"));
                            clientInfoMap.put("mustUpdate", clientInfo.get("mustUpdate"));
                            savaInitParams(clientInfoMap);
                            // Read back from the persisted params just written, so isForceUpdate
                            // matches what later reads see.
                            isForceUpdate = getInitParams().get("mustUpdate") + "";
                            // Posting with a zero delay defers the view updates to a later pass of
                            // the main loop. The dot appears whenever isUpdate returns "1", and
                            // the version text is refreshed either way.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ("1".equals(isForceUpdate)) {
                                        if ("1".equals(isUpdate())) {
                                            dot.setVisibility(View.VISIBLE);
                                            checkUpdate.setClickable(true);
                                        } else {
                                            dot.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if ("1".equals(isUpdate())) {
                                            dot.setVisibility(View.VISIBLE);
                                            checkUpdate.setClickable(true);
                                        } else {
                                            dot.setVisibility(View.GONE);
                                        }
                                    }
                                    version.setText("当前版本号:" + getClientVersion());
                                }
                            }, 0);

                        } else {
                            // A non-"0000" code shows a toast; an empty response map is ignored.
                            showToast("检查版本失败!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /* 注销*/
    class AsyuserExit extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... params) {
            boolean success = true;
            try {
                userClient = new UserClient();
                resInfo = userClient.userExit(Cache.USER_ID);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Log.d("注销==RESPONSE", resInfo.toString());
                // Both the background result and a non-empty map are required; a failed call that
                // left an earlier map in resInfo is still rejected by the result flag.
                if (result && !resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        userBasicInfo.put("USER_TYPE", "1");
                        userBasicInfo.put("user_account", "");
                        userBasicInfo.put("USER_MDN", "");
                        Cache.USER_TYPE = "1";
                        Cache.USER_ACCOUNT = "";
                        Cache.USER_MDN = "";
                        Cache.INDEX_PRODUCTORDER_LIST = null;
                        savaInitParams(userBasicInfo);

                        Intent intent = new Intent();
                        intent.setClass(SetActivity.this, MainActivity.class);
                        startActivity(intent);
                        SetActivity.this.finish();
                    } else {
                        Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /* 支付密码初始化*/
    class AsyinitializationLock extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在初始化支付密码,请稍候....", true);
        }

        protected Boolean doInBackground(String... params) {
            boolean success = true;
            try {
                userClient = new UserClient();
                resInfo = userClient.initializationLock(Cache.USER_ID, Cache.USER_MDN, Cache.USER_ACCOUNT);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Log.d("支付密码初始化==RESPONSE", resInfo.toString());
                if (result && !resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        status = "1";
                        subscribe_show();
                    } else {
                        status = "0";
                        Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

    }

    /* 解绑itv */
    class unbindingIPTVAsy extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在解绑itv账号,请稍候....", true);
        }

        protected Boolean doInBackground(String... params) {
            boolean success = true;
            try {
                userClient = new UserClient();
                resInfoBinding = userClient.unbindingIPTV(Cache.USER_ID, Cache.USER_MDN, Cache.USER_ACCOUNT,
                        "2", Cache.USER_GROUP_ID, "", "");
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result && !resInfoBinding.isEmpty()) {
                    if (resInfoBinding.get("resCode") != null && resInfoBinding.get("resCode").equals("0000")) {
                        Toast.makeText(activity, "解绑itv账号成功!", Toast.LENGTH_SHORT).show();
                        Cache.USER_TYPE = "2";
                        Cache.USER_ACCOUNT = "";
                        Cache.INDEX_PRODUCTORDER_LIST = null;
                        itvAccount.setText("暂未绑定itv账号");
                        unbundling.setVisibility(View.GONE);
                        jiantou.setVisibility(View.VISIBLE);
                        BingdingItv.setClickable(true);
                        //更新缓存
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        userBasicInfo.put("user_account", Cache.USER_ACCOUNT);
                        userBasicInfo.put("USER_TYPE", Cache.USER_TYPE);
                        Cache.INDEX_PRODUCTORDER_LIST = null;
                        // The cleared order list is written to the persisted params as well, so a
                        // later cache reload does not restore the old orders.
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        savaInitParams(userBasicInfo);
                    } else {
                        Toast.makeText(activity, "解绑itv账号失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "解绑itv账号失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

    }

    /* 支付密码初始化返回弹窗 */
    public void subscribe_show() {
        passwordInitialization_dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.subscribe_result, null);
        subscribeResult=(TextView)inflate.findViewById(R.id.subscribe_result);
        subscribeText=(TextView)inflate.findViewById(R.id.subscribe_text);
        confirm=(TextView)inflate.findViewById(R.id.btn_confirm);
        // status is assigned before the only call to this method, so equals is not called on null
        // here.
        if(status.equals("1")){
            subscribeResult.setText("初始化成功");
            subscribeText.setVisibility(View.VISIBLE);
            subscribeText.setText("请在电视端——我的——童锁中自行设置新的支付密码。");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInitialization_dialog.dismiss();
            }
        });
        passwordInitialization_dialog.setContentView(inflate);
        Window dialogWindow = passwordInitialization_dialog.getWindow();
        // Centres the dialog window instead of the position the dialog style would give it.
        dialogWindow.setGravity(Gravity.CENTER);
        passwordInitialization_dialog.show();
    }

}
