/*
 * Shared base for the list adapters. It has empty defaults for the four adapter methods, a
 * debug-gated logger, a toast helper and an image routine built on the Universal Image Loader
 * singleton. loadImage takes the URL from the ImageView's tag, so callers set that tag first. It
 * falls back to avatar placeholder options when given none and initializes the loader on first
 * use.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvotix.R;
import com.cyvotix.utils.ToastUtil;
import com.cyvotix.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class BaseAdapter extends android.widget.BaseAdapter {

    protected Context context;
    DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()//加载设置。
            .showStubImage(R.drawable.default_avatar)          // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_avatar)       // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();



    /**
     * loader
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int mCurrentScrollState;
    private boolean isFirstLoad = true;
    private int DEFAULT_HEAD_RESOURCE = R.drawable.default_avatar;


    /**
     * These defaults describe an empty list; subclasses override all four to show data.
     */
    @Override
    public int getCount() {
        return 0;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    /**
     * 打印LOG
     *
     * @param msg
     */
    protected void printLog(String msg) {
        // Logs only when DEBUG_LOG is exactly the string "1"; any other value drops the message.
        if (Constants.DEBUG_LOG.equals("1")){
            Log.d("tag_log", msg);
        }
    }

    public void loadImage(DisplayImageOptions options, ImageView imgView) {
        // The tag is cast to String, so a tag of another type throws ClassCastException.
        String imgUrl = (String) imgView.getTag();
        // Null options fall back to the avatar placeholder set.
        if (options == null || options.equals("")) {
            options = optionsDefault;
        }

        // Nothing else in the app sets the image loader up: the first image does.
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(imgView.getContext()));
        // The ViewAware wrapper writes the loaded drawable or bitmap straight into the ImageView.
        // The two trailing nulls mean no loading listener and no progress listener.
        imageLoader.displayImage(imgUrl,
                new ViewAware(imgView) {
                    @Override
                    protected void setImageDrawableInto(Drawable drawable, View view) {
                        ((ImageView) view).setImageDrawable(drawable);
                    }

                    @Override
                    protected void setImageBitmapInto(Bitmap bitmap, View view) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                },
                options, null,
                null);


    }

    protected void showToast(String message){
        ToastUtil tt = new ToastUtil(context);
        tt.setText(message);
        tt.showToast(2000);

    }

}
