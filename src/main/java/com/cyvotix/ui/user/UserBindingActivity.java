/*
 * Lets the signed-in user see, bind or unbind the TV account tied to their profile. The labels and
 * the single action button both follow Cache.USER_TYPE. Type "3" shows the decoded account and
 * unbinds through a confirm dialog and unbindingIPTVAsy. Type "1" opens the CtAuth login, whose
 * callbacks pass through handlerlogin into tinayiRegisterAsy, and any other type runs
 * getIptvAccount. The binding paths end either on BindingPromptAccountActivity with a known
 * account or on the camera scanner, after the camera permission is checked or requested. Each task
 * writes its server reply into a field in doInBackground, reads it back in onPostExecute, then
 * updates Cache and calls savaInitParams.
 */
package com.cyvotix.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @文件描述 itv绑定修改账户绑定
 */
public class UserBindingActivity extends BaseActivity {
    public String accessToken;
    private UserClient userClient;
    /**
     * Reply of the unbind call, written on the worker thread in unbindingIPTVAsy and read in its
     * onPostExecute; it is reset to an empty map when the call throws, so the empty check there
     * reports the failure.
     */
    private Map<String,Object> resInfoBinding = new HashMap<>();
    /**
     * Reply of the bind-after-login call; it starts as an empty map, so a request that throws
     * before any reply arrives shows the server-error toast.
     */
    private Map<String,Object> logresInfo = new HashMap<>();
    private Map<String,Object> resInfo = new HashMap<>();
    private Map<String,Object> bindresInfo = new HashMap<>();
    private LinearLayout back,layout_unbundling;
    private TextView itvAccount,unbundling,txt_account;

    /**
     * Message codes sent from the CtAuth callbacks to handlerlogin; only their being distinct
     * matters.
     */
    private static final int CUSTOM_RESULT = 3;
    private static final int SUCCESS_RESULT = 1;
    private static final int FAIL_RESULT = 2;
    /**
     * Written by getIptvAccount.doInBackground and read only in its onPostExecute; it stays null
     * until that task has run once.
     */
    private Map<String,Object> prodOfferInfo;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.user_binding);
        ButterKnife.bind(this);
        ctAuth = CtAuth.getInstance();
        ctAuth.init(activity, "CTAUTH_APP_ID_PLACEHOLDER");
        activity = this;
        initView();
    }

    /**
     * @方法描述 初始化视图
     */
    private void initView() {
        // When Cache.USER_ID is null or empty, loadCache runs before Cache.USER_TYPE is read
        // below.
        if(Cache.USER_ID==null||Cache.USER_ID.equals("")){loadCache();}
        back = (LinearLayout) findViewById(R.id.back);
        layout_unbundling = (LinearLayout) findViewById(R.id.layout_unbundling);
        unbundling = (TextView) findViewById(R.id.unbundling);
        itvAccount = (TextView) findViewById(R.id.itvAccount);
        txt_account = (TextView) findViewById(R.id.txt_account);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Type "3" is the bound state, with the account label, the decoded account and an unbind
        // button; every other type gets the unbound text and a bind button. onResume repeats this
        // same choice.
        if(Cache.USER_TYPE.equals("3")){
            txt_account.setText("电视账号：");
            itvAccount.setText(DES.decoderByDES(Cache.USER_ACCOUNT,""));//暂时不在异步解密
            unbundling.setText("解绑");
        }else{
            txt_account.setText("您暂未绑定电视账号");
            itvAccount.setText("");
            unbundling.setText("去绑定");
        }
        layout_unbundling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-reads Cache.USER_TYPE instead of relying on the label, so a type
                // changed since the screen was built picks the matching action. Example: after a
                // successful unbind the type is "2", so a later tap runs getIptvAccount instead of
                // opening the dialog.
                if(Cache.USER_TYPE.equals("3")){
                    unbundling_dialog(v);
                }else if(Cache.USER_TYPE.equals("1")){
                    creatOtherLogin();
                }else{
                    new getIptvAccount().execute();
                }

            }
        });

    }

    /**
     * @方法描述 解绑dialog
     */
    public void unbundling_dialog(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("确认要解绑itv账号吗？");

        //添加AlertDialog.Builder对象的setPositiveButton()方法
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the confirm button starts the unbind request; cancelling just closes the
                // dialog and leaves Cache untouched.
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

    /**
     * @方法描述 天翼登录
     */
    private void creatOtherLogin() {
         // The listener does no work itself. Each outcome is posted to handlerlogin as a Message:
         // SUCCESS_RESULT and FAIL_RESULT carry the AuthResultModel in obj, and CUSTOM_RESULT
         // carries nothing.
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

    /**
     * @方法描述 调相机
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 2;
    /**
     * Opens the scanner directly when the camera is already granted. Otherwise it only asks for
     * the permission, and the scanner is opened later from onRequestPermissionsResult, which the
     * request code ties back here. It needs API 23 because it calls Activity.requestPermissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 有拒绝
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);// 进行权限请求
        } else {// 允许
            // 直接进入
            Intent intent = new Intent();
            intent.setClass(context, MipcaActivityCapture.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, a scanner already in the task is brought forward with
            // the screens above it closed, instead of a second one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE){
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED. On denial, or on an empty
            // result array from a cancelled request, nothing opens and the user stays on this
            // screen.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else {
            // Other request codes are handed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

     @Override
     public void onResume(){
        // Reloads Cache before choosing the labels, so binding state saved while this screen was
        // in the background shows on return.
        loadCache();
        if(Cache.USER_TYPE.equals("3")){
             txt_account.setText("电视账号：");
            itvAccount.setText(DES.decoderByDES(Cache.USER_ACCOUNT,""));//暂时不在异步解密
            unbundling.setText("解绑");
        }else{
            txt_account.setText("您暂未绑定电视账号");
            itvAccount.setText("");
            unbundling.setText("去绑定");
        }
        super.onResume();
     }
    @SuppressLint("HandlerLeak")
    private Handler handlerlogin = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case SUCCESS_RESULT:
                    // Kept in a field because tinayiRegisterAsy reads it on its worker thread, so
                    // it must be set before that task starts. A null model shows no toast and
                    // starts nothing.
                    successAuthResult = (AuthResultModel) msg.obj;//得到用户信息
                    if(successAuthResult!=null){
                        showToast("登录成功,更新用户信息!",4000);
                        new tinayiRegisterAsy().execute("");
                    }
                    break;
                case FAIL_RESULT:
                    // Both the failure and the custom-handling callbacks fall back to the
                    // register-or-login screen without closing this one.
                    intent.setClass(activity, RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
                case CUSTOM_RESULT:
                    intent.setClass(activity, RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
            }

        }

    };
    private CtAuth ctAuth;
    private AuthResultModel successAuthResult;
    /**
     * Sends the auth result and the current user id to the server to bind the account, then
     * rebuilds the cached user profile from the reply.
     */
    class tinayiRegisterAsy extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(context,"", "请稍候....", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b = false;
            try {
                userClient = new UserClient();
                // An exception leaves logresInfo unchanged and returns false. onPostExecute
                // ignores that flag and judges by the map itself.
                logresInfo=userClient.userRegisterBindTianyi(Cache.USER_ID, successAuthResult);
                b=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try{
                // Success needs a non-empty reply with resCode "0000"; an empty map or another
                // code shows the server-error toast. A reply missing userInfo or userId throws
                // inside this block, and the catch shows the timeout toast instead.
                if(!logresInfo.isEmpty()) {
                    if(logresInfo.get("resCode")!=null && logresInfo.get("resCode").equals("0000")) {
                        Map<String,Object> userInfo = (Map<String,Object>)logresInfo.get("userInfo");
                        Map<String,Object> prodOffer = (Map<String,Object>)logresInfo.get("prodOffer");
                        JPushInterface.setAlias(UserBindingActivity.this.context.getApplicationContext(),userInfo.get("userId").toString(),null);
                        // userBasicInfo gathers the same values written to Cache below and is
                        // passed to savaInitParams for the saved copy.
                        Map<String,Object> userBasicInfo = new HashMap<>();
                        userBasicInfo.put("USER_MDN", userInfo.get("userPhone")) ;//用户登录手机号
                        userBasicInfo.put("USER_ID", userInfo.get("userId")) ;//登录用户Id
                        userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName")) ;//用户昵称
                        userBasicInfo.put("USER_SEX", userInfo.get("sex")) ;//用户性别
                        userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday")) ;//用户生日
                        userBasicInfo.put("user_account", userInfo.get("iptvAccount")) ;//用户itv账号
                        userBasicInfo.put("USER_TYPE", userInfo.get("userType")) ;//用户类型
                        userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage")) ;//用户头像

                        userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal")) ;//用户积分
                        userBasicInfo.put("AREA_CODE", userInfo.get("areaCode")) ;//用户区域编码
                        userBasicInfo.put("GOODGS_WATCHCODE", logresInfo.get("goodsWatchCode")) ;
                        // Each value is concatenated with "", so a key missing from userInfo
                        // becomes the text "null" instead of a null field.
                        Cache.USER_MDN= ""+userInfo.get("userPhone");
                        Cache.USER_ID=""+userInfo.get("userId");
                        Cache.USER_NICK_NAME=""+userInfo.get("nickName");
                        Cache.USER_SEX=""+userInfo.get("sex");
                        Cache.USER_BIRTHDAY=""+userInfo.get("birthday");
                        Cache.AREA_CODE=""+userInfo.get("areaCode");
                        Cache.USER_ACCOUNT=""+userInfo.get("iptvAccount");
                        Cache.USER_TYPE=""+userInfo.get("userType");
                        Cache.HEAD_IMAGE =""+userInfo.get("headImage");
                        Cache.USER_INTEGTAL =""+userInfo.get("integtal");
                        Cache.AREA_CODE =""+userInfo.get("areaCode");
                        Cache.GOODGS_WATCHCODE =""+logresInfo.get("goodsWatchCode");
                        // A missing groupId defaults the group to "1". Example: a reply without
                        // groupId leaves Cache.USER_GROUP_ID at "1", and that value is sent by the
                        // later unbind request.
                        if (userInfo.get("groupId")==null)
                        {
                            Cache.USER_GROUP_ID ="1";
                        }else {
                            Cache.USER_GROUP_ID =userInfo.get("groupId").toString();
                        }
                        // Both order lists stay in Cache as objects and are also serialised with
                        // JSONUtil for the saved copy.
                        Cache.INDEX_PRODUCTORDER_LIST=(List<Map<String, Object>>)logresInfo.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        Cache.INDEX_MOVIEORDER_LIST=(List<Map<String, Object>>)logresInfo.get("moveOrderList");
                        userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));
                        savaInitParams(userBasicInfo);//更新缓存
                        // Type "2" has no TV account. If the server returned a prodOffer, the
                        // account prompt opens with its iptvAccount; otherwise the camera scanner
                        // path starts; while the permission is being asked, the activity stays open
                        // to receive its result.
                        if(userInfo.get("userType").toString().equals("2")) {
                            if(prodOffer!=null&&prodOffer.size()>0){
                                Intent intent =new Intent();
                                intent.setClass(UserBindingActivity.this.context, BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount",""+prodOffer.get("iptvAccount"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }else {
                                requestPermissions();
                                // A return inside the try still runs the finally block, so the
                                // progress dialog is dismissed on this early exit too.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                            }
                        }
                        // Reached for types other than "2", after the account prompt has been
                        // launched, or when the camera was already granted and the scanner has
                        // started.
                        finish();

                    }else {
                        Toast.makeText(UserBindingActivity.this.context,"服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context,"服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(UserBindingActivity.this.context,"服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();

            }finally {
                // Runs on every path, including exceptions, and clears the field after dismissing
                // a dialog that is still showing.
                if (progressDialog!=null){if (progressDialog.isShowing()){progressDialog.dismiss();progressDialog = null;} }
            }
        }
    }
    /**
     * Asks the server for a TV account linked to the cached phone number. If one is found, it
     * opens BindingPromptAccountActivity. A request error, a non-"0000" code or an empty prodOffer
     * all lead to the camera scanner through requestPermissions. Unlike the other tasks, it shows
     * no progress dialog and does not finish the activity.
     */
    class getIptvAccount extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b = false;
            try {
                // A local UserClient is used here, and the userClient field is left as it was.
                UserClient userClient = new UserClient();
                prodOfferInfo = userClient.getIptvAccount(Cache.USER_MDN);
                b=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try{
                // result is false only when the request threw; prodOfferInfo then keeps its
                // earlier value and is not read.
                if(result) {
                    if(prodOfferInfo.get("resCode")!=null && prodOfferInfo.get("resCode").equals("0000")) {
                        Map<String,Object> prodOffer = (Map<String,Object>)prodOfferInfo.get("prodOffer");
                        if(prodOffer!=null&&prodOffer.size()>0){
                            Intent intent =new Intent();
                            intent.setClass(UserBindingActivity.this.context, BindingPromptAccountActivity.class);
                            // The account is passed as a string extra, so a prodOffer without
                            // iptvAccount sends the text "null".
                            intent.putExtra("itvAccount",""+prodOffer.get("iptvAccount"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }else {
                            requestPermissions();
                        }

                    }else {
                        requestPermissions();
                    }
                }else {
                    requestPermissions();
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                // Reloads Cache whatever the outcome, including after an exception.
                loadCache();
            }

        }
    }
    /**
     * @调用接口
     * @方法描述 解绑电视账号
     */
    class unbindingIPTVAsy extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity,"", "正在解绑itv账号,请稍候....", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b = false;
            try {
                userClient = new UserClient();
                // Sends the cached user id, phone, TV account and group id along with fixed
                // arguments. The group id may be the "1" default set by the login path.
                resInfoBinding=userClient.unbindingIPTV(Cache.USER_ID,Cache.USER_MDN,Cache.USER_ACCOUNT,"2",Cache.USER_GROUP_ID,"","");
                b=true;
            } catch (Exception e) {
                // Resetting to an empty map makes onPostExecute show the failure toast instead of
                // reading an earlier reply.
                resInfoBinding = new HashMap<>();
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try{
                if(!resInfoBinding.isEmpty()) {
                    if(resInfoBinding.get("resCode")!=null && resInfoBinding.get("resCode").equals("0000")) {
                        Toast.makeText(activity,"解绑itv账号成功!", Toast.LENGTH_SHORT).show();
                        // Type "2" is what the click handler and onResume treat as unbound, so the
                        // next tap starts getIptvAccount.
                        Cache.USER_TYPE="2";
                        Cache.USER_ACCOUNT="";
                        Cache.INDEX_PRODUCTORDER_LIST=null;
                        itvAccount.setText("暂未绑定itv账号");
                        unbundling.setVisibility(View.GONE);
                        // Only the cleared account, the new type and the null order list are
                        // passed to savaInitParams here.
                        Map<String,Object> userBasicInfo = new HashMap<>();
                        userBasicInfo.put("user_account", Cache.USER_ACCOUNT) ;//用户itv账号
                        userBasicInfo.put("USER_TYPE", Cache.USER_TYPE) ;//用户类型
                        Cache.INDEX_PRODUCTORDER_LIST=null;
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        savaInitParams(userBasicInfo);//更新缓存
                    }else {
                        Toast.makeText(activity,"解绑itv账号失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(activity,"解绑itv账号失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(activity,"服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            }finally {
                if (progressDialog!=null){if (progressDialog.isShowing()){progressDialog.dismiss();progressDialog = null;} }
            }

        }
    }
}
