/*
 * Feedback form that limits the text to 200 characters and shows the remaining count. The submit
 * button sends the text to the server with `UserClient.feedBackAdd`. The text watcher updates the
 * counter and trims input past the limit. The submit listener copies the text into `content` and
 * starts `AsyGetList`, which posts the user id, the cached phone number and that content in the
 * background. On a "0000" server code a dialog confirms success and closes the screen on OK; other
 * outcomes show a toast.
 */
package com.cyvotix.ui.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class FeedBackActivity extends BaseActivity {

    private LinearLayout back;
    private EditText edit_content;
    private TextView submit;
    private TextView textView;
    private Map<String, Object> resInfo = new HashMap<>();
    private String content = "";
    private String userPhone = "";
    /**
     * This is the character limit; the counter label shows `mNum` minus the current length, out of
     * 200.
     */
    int mNum = 200;
    /**
     * Holds the text as of the latest `onTextChanged`, so `afterTextChanged` can compare its
     * length to the limit.
     */
    private CharSequence mTemp;
    private int mSelectionStart;
    private int mSelectionEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initView();
    }

    private void initView() {
        // `feedBackAdd` sends `Cache.USER_ID`, so an empty id is reloaded from the stored cache
        // first.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        edit_content = (EditText) findViewById(R.id.edit_content);
        submit = (TextView) findViewById(R.id.btn_submit);
        textView = (TextView) findViewById(R.id.text_num);
        // Before any typing the label reads "200/200".
        textView.setText(mNum + "/200");
        back = (LinearLayout) findViewById(R.id.back);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mTemp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, 37 typed characters make the label "163/200".
                int number = mNum - editable.length();
                textView.setText(number + "/200");
                mSelectionStart = edit_content.getSelectionStart();
                mSelectionEnd = edit_content.getSelectionEnd();
                Log.i("dsa", mSelectionStart + " " + mSelectionEnd);
                // When a keystroke pushes the text past 200, the character just before the cursor
                // is removed and the cursor moves back by one. For example, a 201st character
                // typed at the end leaves the selection at 201, so `delete(200, 201)` drops it and
                // the cursor returns to 200.
                if (mTemp.length() > mNum) {
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionStart - 1;
                    // `setText` fires this watcher again, so the counter is redrawn for the
                    // trimmed text rather than keeping the negative value set above.
                    edit_content.setText(editable);
                    edit_content.setSelection(tempSelection);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = StringHelper.convertToString(edit_content.getText());
                // The request is sent only when `ButtonUtils.isFastClick` returns false for this
                // tap.
                if (!ButtonUtils.isFastClick(context)) {
                    // At least five characters are needed; shorter text shows a toast asking for
                    // feedback instead.
                    if (content.length() > 4) {
                        new AsyGetList().execute("");
                    } else {
                        Toast.makeText(activity, "请提出您的宝贵意见!", Toast.LENGTH_LONG).show();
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
    }


    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String res;
            try {
                UserClient userClient = new UserClient();
                // An empty string is sent as the phone number when no number is cached.
                if (Cache.USER_MDN != null && !Cache.USER_MDN.isEmpty()) {
                    userPhone = Cache.USER_MDN;
                }else{
                    userPhone = "";
                }
                // `content` was set by the submit listener just before this task started.
                resInfo = userClient.feedBackAdd(Cache.USER_ID, userPhone, content);
                res = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                res = "0001";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // "0000" here only means the client call did not throw; the server's `resCode`
                // must also be "0000" for a success.
                if (result.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // Confirming the dialog dismisses it and closes the feedback screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("提交成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                FeedBackActivity.this.finish();
                            }
                        });
                        builder.show();
                    } else {
                        // This message ends with four exclamation marks; the one for a thrown call
                        // below ends with two. That is the only difference between them.
                        Toast.makeText(activity, "服务器请求异常，提交失败!!!!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, "服务器请求异常，提交失败!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
