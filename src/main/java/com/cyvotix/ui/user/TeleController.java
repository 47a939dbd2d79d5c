/*
 * Turns a remote-control screen of buttons into key requests sent to the server. onClick maps each
 * button to a key code string and hands it to one of three helpers. Each helper picks a type code
 * for its key group (digits, the BK-coded keys, or named keys such as arrows and volume) and
 * starts a getTeleController task with both values. The task calls FunctionClient.screenAct with
 * the cached user fields, the fixed movie and product fields and the two values, and it stores the
 * reply in resInfo. Nothing is shown to the user: a successful reply is only logged, and the quit
 * button closes the screen without sending a request.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.client.FunctionClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.Map;

public class TeleController extends BaseActivity implements View.OnClickListener {
    private Button tele_0, tele_1, tele_2, tele_3, tele_4, tele_5, tele_6, tele_7, tele_8, tele_9, tele_star, tele_sharp, tele_index,
            tele_live, tele_review, tele_search, tele_activity, tele_movie, tele_back, tele_quiet, tele_up, tele_down, tele_left, tele_right, tele_vol_less, tele_vol_more;
    private TextView tele_confirm, quit;

    /**
     * Replaced by each task's doInBackground and read only by onPostExecute for the debug log.
     */
    private Map<String, Object> resInfo;
    /**
     * This is shared by all presses. A task is given keyCode and movieType when it is created, so
     * later presses do not change what an earlier task sends.
     */
    private String keyCode = "";
    private String movieType;
    /**
     * Fixed values sent unchanged with every key press; nothing on this screen changes them.
     */
    private String movieId = "4028360366c901a20166d3035db7002c";
    private String movieName = "天行九歌";
    private String series;
    private String curPos;
    private String productCode = "z2016011202";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telecontroller);
        tele_0 = (Button) findViewById(R.id.tele_0);
        tele_1 = (Button) findViewById(R.id.tele_1);
        tele_2 = (Button) findViewById(R.id.tele_2);
        tele_3 = (Button) findViewById(R.id.tele_3);
        tele_4 = (Button) findViewById(R.id.tele_4);
        tele_5 = (Button) findViewById(R.id.tele_5);
        tele_6 = (Button) findViewById(R.id.tele_6);
        tele_7 = (Button) findViewById(R.id.tele_7);
        tele_8 = (Button) findViewById(R.id.tele_8);
        tele_9 = (Button) findViewById(R.id.tele_9);
        tele_star = (Button) findViewById(R.id.tele_star);
        tele_sharp = (Button) findViewById(R.id.tele_sharp);
        tele_index = (Button) findViewById(R.id.tele_index);
        tele_live = (Button) findViewById(R.id.tele_live);
        tele_review = (Button) findViewById(R.id.tele_review);
        tele_search = (Button) findViewById(R.id.tele_search);
        tele_activity = (Button) findViewById(R.id.tele_activity);
        tele_movie = (Button) findViewById(R.id.tele_movie);
        tele_back = (Button) findViewById(R.id.tele_back);
        tele_quiet = (Button) findViewById(R.id.tele_quiet);
        tele_up = (Button) findViewById(R.id.tele_up);
        tele_down = (Button) findViewById(R.id.tele_down);
        tele_left = (Button) findViewById(R.id.tele_left);
        tele_right = (Button) findViewById(R.id.tele_right);
        tele_vol_less = (Button) findViewById(R.id.tele_vol_less);
        tele_vol_more = (Button) findViewById(R.id.tele_vol_more);
        tele_confirm = (TextView) findViewById(R.id.tele_confirm);
        quit = (TextView) findViewById(R.id.tele_quit);

        // All buttons share this activity as their listener, so every press goes through the
        // switch on the view id in onClick.
        tele_star.setOnClickListener(this);
        tele_sharp.setOnClickListener(this);
        tele_index.setOnClickListener(this);
        tele_live.setOnClickListener(this);
        tele_review.setOnClickListener(this);
        tele_search.setOnClickListener(this);
        tele_activity.setOnClickListener(this);
        tele_movie.setOnClickListener(this);
        tele_back.setOnClickListener(this);
        tele_quiet.setOnClickListener(this);
        tele_up.setOnClickListener(this);
        tele_down.setOnClickListener(this);
        tele_left.setOnClickListener(this);
        tele_right.setOnClickListener(this);
        tele_vol_less.setOnClickListener(this);
        tele_vol_more.setOnClickListener(this);
        tele_confirm.setOnClickListener(this);
        tele_0.setOnClickListener(this);
        tele_1.setOnClickListener(this);
        tele_2.setOnClickListener(this);
        tele_3.setOnClickListener(this);
        tele_4.setOnClickListener(this);
        tele_5.setOnClickListener(this);
        tele_6.setOnClickListener(this);
        tele_7.setOnClickListener(this);
        tele_8.setOnClickListener(this);
        tele_9.setOnClickListener(this);
        quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sets keyCode before calling the helper for its group, because the helper reads
        // keyCode when it starts the task. For example, tele_5 sets "5", and numberKey then sends
        // type "07" with key "5".
        switch (v.getId()) {
            case R.id.tele_0:
                keyCode = "0";
                numberKey();
                break;
            case R.id.tele_1:
                keyCode = "1";
                numberKey();
                break;
            case R.id.tele_2:
                keyCode = "2";
                numberKey();
                break;
            case R.id.tele_3:
                keyCode = "3";
                numberKey();
                break;
            case R.id.tele_4:
                keyCode = "4";
                numberKey();
                break;
            case R.id.tele_5:
                keyCode = "5";
                numberKey();
                break;
            case R.id.tele_6:
                keyCode = "6";
                numberKey();
                break;
            case R.id.tele_7:
                keyCode = "7";
                numberKey();
                break;
            case R.id.tele_8:
                keyCode = "8";
                numberKey();
                break;
            case R.id.tele_9:
                keyCode = "9";
                numberKey();
                break;
            case R.id.tele_back:
                keyCode = "BACK";
                vitralKey();
                break;
            case R.id.tele_activity:
                keyCode = "BK0054";
                colorKey();
                break;
            case R.id.tele_confirm:
                keyCode = "ENTER";
                vitralKey();
                break;
            case R.id.tele_down:
                keyCode = "DOWN";
                vitralKey();
                break;
            case R.id.tele_index:
                keyCode = "BK0051";
                colorKey();
                break;
            case R.id.tele_left:
                keyCode = "LEFT";
                vitralKey();
                break;
            case R.id.tele_live:
                keyCode = "BK0052";
                colorKey();
                break;
            case R.id.tele_movie:
                keyCode = "BK0050";
                colorKey();
                break;
            case R.id.tele_quiet:
                keyCode = "MUTE";
                vitralKey();
                break;
            // Quit only ends the activity and sends nothing.
            case R.id.tele_quit:
                finish();
                break;
            case R.id.tele_review:
                keyCode = "BK0053";
                colorKey();
                break;
            case R.id.tele_right:
                keyCode = "RIGHT";
                vitralKey();
                break;
            case R.id.tele_up:
                keyCode = "UP";
                vitralKey();
                break;
            case R.id.tele_vol_less:
                keyCode = "VOL_DOWN";
                vitralKey();
                break;
            case R.id.tele_vol_more:
                keyCode = "VOL_UP";
                vitralKey();
                break;
        }
    }


    /**
     * Digit keys. The type and key are passed as task parameters, which doInBackground reads as
     * params[0] and params[1].
     */
    private void numberKey() {
        movieType = "07";
        new getTeleController().execute(movieType, keyCode);
    }


    /**
     * Keys given BK-prefixed codes are sent with type "04".
     */
    private void colorKey() {
        movieType = "04";
        new getTeleController().execute(movieType, keyCode);
    }

    /**
     * Back, confirm, arrow, mute and volume keys are sent with type "10".
     */
    private void vitralKey() {
        movieType = "10";
        new getTeleController().execute(movieType, keyCode);
    }


    /**
     * A new task is built for each press, since an AsyncTask instance can be executed only once.
     */
    private class getTeleController extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Stays "0000" unless screenAct throws; it then becomes "0001", and resInfo keeps the
            // reply from the previous call.
            String status = "0000";
            try {
                FunctionClient http = new FunctionClient();
                // Arguments in order: the cached user id, account, MDN and nickname, the fixed
                // movie id and name, the literal "0", productCode, the type, the literal "1", then
                // the key.
                resInfo = http.screenAct(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN, Cache.USER_NICK_NAME, movieId, movieName, "0", productCode, params[0], "1", params[1]);
            } catch (Exception e) {
                status = "0001";
                e.printStackTrace();
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a "0000" status reaches the log. A call that threw was already printed in
                // doInBackground and is otherwise silent.
                if (result.isEmpty() || !result.equals("0000")) {

                } else {
                    Log.d("xxxxxxxx", resInfo.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
