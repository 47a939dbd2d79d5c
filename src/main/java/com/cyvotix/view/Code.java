package com.cyvotix.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码图片: 把服务端下发的验证码文字画成一张带干扰线的图片
 * (LoginActivity / RegisterOrLoginActivity 的 imageCode)。
 */
public class Code {

    private static final int WIDTH_DP = 90;
    private static final int HEIGHT_DP = 36;
    private static final int LINE_COUNT = 4;

    private static Code instance;

    private final Random random = new Random();

    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    /**
     * 按 code 的文字生成验证码图片, 每个字符颜色、高低随机, 再画几条随机干扰线。
     */
    public Bitmap getBitmap(String code) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int width = (int) (WIDTH_DP * density);
        int height = (int) (HEIGHT_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        int length = code.length();
        float step = width / (float) (length + 1);
        for (int i = 0; i < length; i++) {
            paint.setColor(randomColor());
            float x = step * (i + 0.6f) + random.nextInt((int) (step * 0.3f) + 1);
            float y = height * 0.65f + random.nextInt((int) (height * 0.2f) + 1);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        paint.setStrokeWidth(density);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
