/*
 * Lets the user view and edit one shipping address (contact name, phone and address) held on the
 * server. onCreate inflates the layout and runs initView, which finds the views, attaches the
 * listeners and then starts AsyGetUserAddress to fill the three fields from the reply's
 * addressInfo map. Pressing submit copies the field text into name, phone and address, validates
 * it and starts AsySetUserAddress, which sends it with Cache.USER_ID. Each task stores the server
 * reply in its own map field on the background thread and reads it in onPostExecute on the UI
 * thread, where a successful save ends the screen and any failure shows a toast.
 */
package com.cyvotix.ui.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置 收货地址
 */
public class ShippingAddressActivity extends BaseActivity {

    private EditText edit_userName, edit_userPhone, edit_userAddress;
    private LinearLayout back;
    private TextView submit;
    /**
     * Replies from the load and save requests; each is replaced in its task's doInBackground and
     * read afterwards only in that same task's onPostExecute.
     */
    private Map<String, Object> resInfoGet = new HashMap<String, Object>();
    private Map<String, Object> resInfoSet = new HashMap<String, Object>();
    /**
     * Set by onTextChanged to the full current text; afterTextChanged tests its length against
     * mNum.
     */
    private CharSequence mTemp;//记录输入的字符串
    /**
     * Upper limit for the address field; text longer than this is cut back in afterTextChanged.
     */
    int mNum = 200;//最多输入的字符
    private int mSelectionStart, mSelectionEnd;//选择开始 结束

    /**
     * Copied from the edit fields on each submit click and read by AsySetUserAddress on its
     * background thread, so they must be set before that task is started.
     */
    private String name = "";
    private String phone = "";
    private String address = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address);
        initView();
    }

    private void initView() {
        // Both server calls read Cache.USER_ID, so loadCache is called first when it is null or
        // empty.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        edit_userName = (EditText) findViewById(R.id.edit_user_name);
        edit_userPhone = (EditText) findViewById(R.id.edit_user_phone);
        edit_userAddress = (EditText) findViewById(R.id.edit_user_address);
        submit = (TextView) findViewById(R.id.btn_submit);
        back = (LinearLayout) findViewById(R.id.back);
        //addTextChangedListener 输入监听
        edit_userAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTemp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = mNum - s.length();

                mSelectionStart = edit_userAddress.getSelectionStart();
                mSelectionEnd = edit_userAddress.getSelectionEnd();

                // When an insertion pushes the text past mNum, the range from one character before
                // the cursor to the selection end is deleted. Example: typing a 201st character at
                // the end leaves the cursor at 201, so delete(200, 201) removes it and the length
                // is back to 200.
                if (mTemp.length() > mNum) {
                    s.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    // setText runs this watcher again; after a single typed character is removed
                    // the text is back to mNum long, so the nested pass skips this branch.
                    edit_userAddress.setText(s);
                    // 超出长度时删除了字符，光标不能超过新的文本长度
                    edit_userAddress.setSelection(Math.min(tempSelection, edit_userAddress.length()));
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = StringHelper.convertToString(edit_userName.getText());
                phone = StringHelper.convertToString(edit_userPhone.getText());
                address = StringHelper.convertToString(edit_userAddress.getText());

                // When isFastClick reports a quick repeat tap, the click is dropped with no
                // validation and no request.
                if (ButtonUtils.isFastClick(context)) {

                } else {
                    // Checks run phone, then name, then address, and only the first failure is
                    // shown. The phone must be exactly 11 characters, so a 10-character number
                    // gets the phone toast even if the name is also empty.
                    if (phone != null && phone.length() == 11) {
                        if (name != null && name.length() >= 1) {
                            if (address != null && address.length() >= 1) {
                                new AsySetUserAddress().execute("");
                            } else {
                                showToast("请输入收货地址！");
                            }
                        } else {
                            showToast("请输入收货人姓名！");
                        }

                    } else {
                        showToast("您输入的手机号码不正确！");
                    }

                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Loading starts only after the fields and listeners are set up; when the reply arrives it
        // overwrites whatever the fields hold by then.
        new AsyGetUserAddress().execute("");
    }

    private class AsySetUserAddress extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Stays "0000" unless the client call throws, in which case it becomes "0001";
            // onPostExecute checks this first and the server's own resCode second.
            String status = "0000";
            try {
                UserClient http = new UserClient();
                resInfoSet = http.setUserAddress(Cache.USER_ID, phone, address, name);

            } catch (Exception e) {
                status = "0001";
                e.printStackTrace();
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    // Success needs both the local status and the reply's resCode to be "0000".
                    // The two failure toasts differ only in their exclamation marks: four for a
                    // rejected reply, two for a call that threw.
                    if (resInfoSet.get("resCode") != null && resInfoSet.get("resCode").equals("0000")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ShippingAddressActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("提交成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the dialog also ends this activity.
                                finish();
                            }
                        });
                        builder.show();

                    } else {
                        Toast.makeText(activity, "服务器请求异常，提交失败!!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast
                            .makeText(activity, "服务器请求异常，提交失败!!",
                                    Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class AsyGetUserAddress extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String status = "0000";
            try {
                UserClient http = new UserClient();
                resInfoGet = http.getUserAddress(Cache.USER_ID);

            } catch (Exception e) {
                status = "0001";
                e.printStackTrace();
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resInfoGet.get("resCode") != null && resInfoGet.get("resCode").equals("0000")) {
                        // The unchecked cast sits inside the try, so a reply whose addressInfo is
                        // not a map is printed and the fields keep their current text.
                        Map<String, Object> address = (Map<String, Object>) resInfoGet.get("addressInfo");
                        if (address != null) {
                            // Concatenation with "" turns each value into a String, whatever its
                            // type.
                            edit_userAddress.setText("" + address.get("address"));//address	收货地址
                            edit_userName.setText("" + address.get("contacts"));//contacts	姓名
                            edit_userPhone.setText("" + address.get("userPhone"));//userPhone	手机号

                        }


                    } else {
                        Toast.makeText(activity, "服务器请求异常，获取信息失败!!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast
                            .makeText(activity, "服务器请求异常，获取信息失败!!",
                                    Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
