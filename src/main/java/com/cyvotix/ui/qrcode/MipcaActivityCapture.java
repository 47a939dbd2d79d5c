package com.cyvotix.ui.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.URLDecoder;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/*
 * STAND-IN for the camera preview of the scanner (the camera is a device): a frame comes in as a
 * Bitmap, by the intent extra "frame" or by the static hook FRAME that a test or host sets before
 * the screen resumes; decodeFrame(Bitmap) takes a frame while the screen runs. The decoding of a
 * frame is real (zxing QRCodeReader).
 */

/**
 * 扫一扫：识别电视上的二维码(keycode=..&partner=..&group_name=..&Checkpass=..，可带网址前缀)。
 * 以"type"为"1"打开时把识别结果(keycode、partner、group_name、Checkpass)返回给调用页；
 * 其他入口由本页直接绑定该IPTV账号。
 */
public class MipcaActivityCapture extends BaseActivity {

    /** 摄像头画面的替身：测试或宿主放入的一帧图像 */
    public static Bitmap FRAME;

    private ImageView previewView;
    private LinearLayout back;
    private String type;
    private String partner = "";
    private String group_name = "";
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        type = getIntent().getStringExtra("type");
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        previewView = (ImageView) findViewById(R.id.preview_view);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap frame = getIntent().getParcelableExtra("frame");
        getIntent().removeExtra("frame");
        if (frame == null) {
            // 一帧只取一次
            frame = FRAME;
            FRAME = null;
        }
        if (frame != null) {
            decodeFrame(frame);
        }
    }

    /**
     * 识别一帧图像中的二维码，识别到就处理结果，识别不到提示重新扫描。
     */
    public void decodeFrame(Bitmap frame) {
        previewView.setImageBitmap(frame);
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.Collections.singletonList(BarcodeFormat.QR_CODE));
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            handleDecode(result.getText());
        } catch (Exception e) {
            Toast.makeText(context, "未识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理识别出的文字
     */
    private void handleDecode(String text) {
        Map<String, String> params = new HashMap<String, String>();
        String query = text.indexOf('?') >= 0 ? text.substring(text.indexOf('?') + 1) : text;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    params.put(pair.substring(0, i).trim(), URLDecoder.decode(pair.substring(i + 1).trim(), "UTF-8"));
                } catch (Exception e) {
                    params.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                }
            }
        }
        String keycode = params.get("keycode");
        if (keycode == null || keycode.equals("")) {
            Toast.makeText(context, "无效的二维码，请扫描电视上的绑定二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        partner = params.get("partner") == null ? "" : params.get("partner");
        group_name = params.get("group_name") == null ? "" : params.get("group_name");

        if ("1".equals(type)) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("keycode", keycode);
            bundle.putString("partner", partner);
            bundle.putString("group_name", group_name);
            bundle.putString("Checkpass", params.get("Checkpass"));
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Cache.USER_ACCOUNT = DES.encoderByDES(keycode, "");
            Cache.USER_TYPE = "3";
            new bindingIPTV().execute("");
        }
    }

    /**
     * 绑定IPTV
     */
    class bindingIPTV extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                UserClient user = new UserClient();
                resInfo = user.bindingIPTV(Cache.USER_ID, Cache.USER_MDN, Cache.USER_ACCOUNT, "1", partner, group_name);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result && "0000".equals(resInfo.get("resCode"))) {
                    Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                    userBasicInfo.put("user_account", Cache.USER_ACCOUNT);
                    userBasicInfo.put("USER_TYPE", Cache.USER_TYPE);
                    savaInitParams(userBasicInfo);
                    Toast.makeText(context, "绑定IPTV账户成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result && "0004".equals(resInfo.get("resCode"))) {
                    Toast.makeText(context, "最多只能绑定5部手机，您已达到上限，无法绑定！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "绑定IPTV账户失败!", Toast.LENGTH_SHORT).show();
                }
            } finally {
                // 未绑定成功时恢复本地保存的账号
                loadCache();
            }
        }
    }
}
