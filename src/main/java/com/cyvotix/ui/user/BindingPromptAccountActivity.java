/*
 * Asks the user to bind an ITV account to this phone user. The "itvAccount" intent extra decides
 * the path. An empty value leads to the camera permission and then the QR scanning screen. A
 * non-empty value runs bindingIPTV, which sends the account to UserClient.bindingIPTV. On success
 * it updates Cache, saves the new values, starts getOredrInfo on its own thread and shows a
 * confirmation dialog. Cache.USER_ACCOUNT must be set before getOredrInfo starts, because that
 * thread reads it.
 */
package com.cyvotix.ui.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotix.R;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.view.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindingPromptAccountActivity extends BaseActivity {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.text_1)
    TextView text1;
    @BindView(R.id.text_2)
    TextView text2;
    @BindView(R.id.btn_saoma_bingding)
    TextView btnSaomaBingding;
    @BindView(R.id.btn_promptly_binding)
    TextView btnPromptlyBinding;
    @BindView(R.id.activity_jilt_screen)
    LinearLayout activityJiltScreen;

    /**
     * This comes from the intent and must be non-null, because initView and promptlyBinding call
     * equals on it.
     */
    private String itvAccount;
    /**
     * onRequestPermissionsResult matches the answer to the camera request by this code.
     */
    private final static int REQUEST_PERMISSION_CAMERA_CODE = 1;            //摄像头权限请求码
    /**
     * Starts as an empty map and is replaced by each binding response. A null response makes
     * onPostExecute throw, and its catch turns that into the failure toast.
     */
    private Map<String, Object> bindresInfo = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_prompt_account);
        ButterKnife.bind(this);
        itvAccount = getIntent().getStringExtra("itvAccount");
        initView();
    }

    private void initView() {
        btnSaomaBingding.setText("看看再说");
        btnPromptlyBinding.setText("立即绑定");
        // Without an account, the first text line is hidden. The second line reads the same in
        // both branches.
        if (itvAccount.equals("")) {
            text1.setVisibility(View.GONE);
            text2.setText("绑定账号后可享受电视端精彩内容，一键投屏，直播预约等功能");
        } else {
            text1.setVisibility(View.VISIBLE);
            text1.setText("您的itv账号为:" + itvAccount);
            text2.setText("绑定账号后可享受电视端精彩内容，一键投屏，直播预约等功能");
        }
    }

    /**
     * The annotation is needed because the activity's requestPermissions(String[], int) used
     * further down exists from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick(R.id.btn_promptly_binding)
    void promptlyBinding(View view) {
        // With no known account, the user must scan a code. Otherwise the account from the intent
        // is bound directly.
        if (itvAccount.equals("")) {
            requestPermissions();//申请权限
        } else {
            new bindingIPTV().execute("");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick(R.id.btn_saoma_bingding)
    void saomaBingding() {
        // This button is labelled as a "look later" choice in initView and only closes the screen.
        finish();
    }

    @OnClick(R.id.close)
    void close(View view) {
        finish();
    }

    @OnClick(R.id.text_2)
    void howtobind(View view) {
        // Opens a help page in WebAppActivity, which reads the "title" and "url" extras.
        Intent intent = new Intent();
        intent.putExtra("title", "如何绑定");
        intent.putExtra("url", "http://itv.example:9092/xiazai/help/toupin1.html\n");
        intent.setClass(context, WebAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Performs the binding request off the UI thread and reports the result with dialogs or
     * toasts.
     */
    class bindingIPTV extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean success;
            try {
                UserClient userClient = new UserClient();
                // The account is passed through DES.encoderByDES. The same transformed value is
                // stored in Cache.USER_ACCOUNT on success.
                bindresInfo = userClient.bindingIPTV(Cache.USER_ID, Cache.USER_MDN, DES.encoderByDES(itvAccount, ""), "1", "", "");
                // true only means no exception was thrown. The server's resCode decides the
                // outcome in onPostExecute.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    if (bindresInfo.get("resCode") != null && bindresInfo.get("resCode").equals("0000")) {
                        // Cache is updated before getOredrInfo starts, because its thread reads
                        // Cache.USER_ACCOUNT.
                        Cache.USER_TYPE = "3";
                        Cache.USER_ACCOUNT = DES.encoderByDES(itvAccount, "");
                        getOredrInfo();
                        Map<String, Object> userBasicInfo = new HashMap<>();
                        userBasicInfo.put("user_account", Cache.USER_ACCOUNT);
                        userBasicInfo.put("USER_TYPE", Cache.USER_TYPE);
                        // Hands the new account and user type to savaInitParams so they are stored
                        // together.
                        savaInitParams(userBasicInfo);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        builder.setMessage("绑定IPTV账户成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    } else if (bindresInfo.get("resCode") != null && bindresInfo.get("resCode").equals("0004")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        builder.setMessage("最多只能绑定5部手机，您已达到上限，无法绑定！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        // Any other resCode, including a missing one, ends in the generic failure
                        // toast.
                        Toast.makeText(activity, "绑定IPTV账户失败!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "绑定IPTV账户失败!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "绑定IPTV账户失败!", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs after every outcome, including exceptions.
                loadCache();
            }
        }
    }

    /*
     * @desc    重新获取订购产品列表并保存
     */
    private void getOredrInfo() {
        // A plain Thread is not stopped by finish(), so the order refresh can still complete after
        // the success dialog has closed the screen. Cache is written from this thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    OrderClient orderClient = new OrderClient();
                    Map<String, Object> orderInfo = orderClient.getOredrInfo(Cache.USER_ID, Cache.USER_ACCOUNT);

                    if (orderInfo.get("resCode") != null && orderInfo.get("resCode").equals("0000")) {
                        Map<String, Object> userBasicInfo = new HashMap<>();
                        // The order list is kept in Cache and also saved as JSON under the same
                        // key name. A resCode other than "0000" leaves both unchanged.
                        Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>) orderInfo.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        savaInitParams(userBasicInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * @功能描述：请求摄像头权限，已有权限则打开扫码页
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions() {
        // If the camera permission is already granted, the scanner opens and this screen closes at
        // once. Otherwise the answer continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);//请求单个权限
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE: {
                // A denied or cancelled request, which has empty grantResults, does nothing, and
                // this screen stays open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限被允许，扫码绑定
                    Intent intent = new Intent();
                    intent.setClass(activity, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            default:
                // Request codes not made here go to the default handling.
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }
}
