/*
 * Shows the user's bound itv account and lets the user unbind it. initView shows the account only
 * when Cache.USER_TYPE is "3"; otherwise it hides the unbind link. Tapping the link opens a
 * confirmation dialog whose positive button starts unbindingIPTVAsy. When the reply's resCode is
 * "0000", the task clears the account in Cache, sets USER_TYPE to "2", drops the cached product
 * order list, persists these values through savaInitParams and switches the views to the unbound
 * state.
 */
package com.cyvotix.ui.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * IPTV账号管理
 *
 */
public class UserAccountActivity extends BaseActivity {
    /**
     * Starts as an empty map. If a first attempt throws before assignment, onPostExecute finds it
     * empty and shows the failure toast instead of failing on null.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private UserClient userClient;
    private TextView itvAccount;
    private TextView unbundling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        initView();

    }

    /**
     * 初始化页面**
     */
    private void initView() {
        initTopPanel(R.id.topPanel, "我的itv账号", 0, 2);
        // Restores cached user fields when the in-memory id is empty, so the account and type
        // checks below have values.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        itvAccount = (TextView) findViewById(R.id.itvAccount);
        unbundling = (TextView) findViewById(R.id.unbundling);
        // "3" is the only type treated as bound here. The stored account is passed through
        // DES.decoderByDES before it is shown.
        if (Cache.USER_TYPE.equals("3")) {//查询出itv账号
            itvAccount.setText("itv账号:" + DES.decoderByDES(Cache.USER_ACCOUNT, ""));
        } else {
            itvAccount.setText("暂未绑定itv账号");
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            unbundling.setVisibility(View.INVISIBLE);
        }

        unbundling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbundling_dialog(v);
            }
        });
    }

    //解绑itv账号的对话框
    public void unbundling_dialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserAccountActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确认要解绑itv账号吗？");
        // Starts the task and then closes the confirmation, leaving the task's own progress dialog
        // on screen.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //解绑接口
                unbindingIPTVAsy unbindingIPTVAsy = new unbindingIPTVAsy();
                unbindingIPTVAsy.execute("");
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


    private void exitActivity() {
        // Closes the progress dialog before finish so it does not stay attached to a closing
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.finish();
    }

    /**
     * 解绑IPTV账号接口
     */
    class unbindingIPTVAsy extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在解绑itv账号,请稍候....", true);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // 访问接口
            try {
                userClient = new UserClient();
                // The reply is kept in resInfo. onPostExecute ignores the Boolean result and
                // decides only from resInfo.
                resInfo = userClient
                        .unbindingIPTV(Cache.USER_ID, Cache.USER_MDN, Cache.USER_ACCOUNT, "2", Cache.USER_GROUP_ID,"","");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Log.d("解绑itv账号==RESPONSE", resInfo.toString());
                if (!resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        Toast.makeText(activity, "解绑itv账号成功!", Toast.LENGTH_SHORT).show();
                        itvAccount.setText("暂未绑定itv账号");
                        unbundling.setVisibility(View.INVISIBLE);
                        // The in-memory cache is updated first, and the same values are then
                        // copied into the map that savaInitParams persists.
                        Cache.USER_TYPE = "2";
                        Cache.USER_ACCOUNT = "";
                        Map<String, Object> userBasicInfo = new HashMap<>();
                        userBasicInfo.put("user_account",Cache.USER_ACCOUNT);
                        userBasicInfo.put("USER_TYPE",Cache.USER_TYPE);

                        // The product order list is cleared in memory, and its JSON form is
                        // written under the same key.
                        Cache.INDEX_PRODUCTORDER_LIST = null;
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
                // Any exception raised while handling the reply ends in the timeout toast.
                Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            } finally {
                // The progress dialog is dismissed whether unbinding succeeded, failed or threw.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            }

        }
    }
}
