/*
 * Shows one channel's programme schedule, where each map is a programme with "title" and "time".
 * Rows are styled by their position relative to liveTime as past, now or upcoming, and upcoming
 * rows carry a subscribe or unsubscribe toggle. Subscription state comes from matching title and
 * time against Cache.LIVE_SUBSCRIBE_LIST. A toggle tap branches on Cache.USER_TYPE: "3" sends a
 * request through getliveSubscribe, "1" opens the login prompt, and any other value runs
 * getIptvAccount and then opens the account-binding prompt. After a successful request, a result
 * dialog appears and AsyGetLiveSubscribe refetches the list, updates Cache and the activity, and
 * rebinds every row.
 */
package com.cyvotix.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.OrderUtils;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.glideview.GlideImageView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 *  
 * @Description 直播首页   直播节目单
 */
public class LiveListViewAdapter extends RecyclerView.Adapter<LiveListViewAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Map<String,Object>> dataList;
    /**
     * Index of the programme airing now; smaller positions are treated as past and larger ones as
     * upcoming.
     */
    private int liveTime;
    private OnItemClickLitener mOnItemClickLitener;
    private String liveId;
    LiveClient liveClient = new LiveClient();
    /**
     * Response map shared by both request tasks: each writes it in doInBackground and reads it in
     * onPostExecute, so a later task overwrites an earlier one's result.
     */
    private Map<String, Object> resInfo;
    private BaseActivity context;
    /**
     * A click sets time and title just before getliveSubscribe reads them off the UI thread. type
     * is "2" when a row matches a cached subscription and "1" otherwise. onPostExecute sets
     * status, and subscribe_show reads it.
     */
    private String liveName,time,title,type,status;
    private Dialog subscribe_dialog;
    /**
     * These views are inflated anew on each subscribe_show call and reassigned here.
     */
    private TextView subscribeResult,subscribeText,confirm;
    private View inflate;
    private Map<String, Object> prodOfferInfo;
    /**
     * Created in the constructor and handed to OrderUtils when the user confirms in
     * orderScreen_dialog.
     */
    private IWXAPI api;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GlideImageView img_live,img_subscription;
        public TextView live_name, live_time;

        public ViewHolder(View view) {
            super(view);
        }

    }

    public LiveListViewAdapter(BaseActivity context, List<Map<String, Object>> dataList, int liveTime, String liveId,String liveName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.liveTime = liveTime;
        this.liveId = liveId;
        this.liveName = liveName;

        api = WXAPIFactory.createWXAPI(context, null);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    ;

    @Override
    public LiveListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.live_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.live_time = (TextView) view.findViewById(R.id.live_time);
        viewHolder.live_name = (TextView) view.findViewById(R.id.live_name);
        viewHolder.img_live = (GlideImageView) view.findViewById(R.id.img_live);
        viewHolder.img_subscription = (GlideImageView) view.findViewById(R.id.img_subscription);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final Map<String, Object> map = dataList.get(i);
        viewHolder.live_name.setText("" + map.get("title"));
        viewHolder.live_time.setText("" + map.get("time"));


        // type is one field shared by all rows, so each bind recomputes it before reading it
        // below. For example, a cache entry with programmeName "News" and playTime "19:00" makes a
        // row with title "News" and time "19:00" get "2". Entries that do not match set "1" as the
        // loop passes them, and break keeps a "2" once it is found.
        if(Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() > 0 ){
            for (int j = 0; j < Cache.LIVE_SUBSCRIBE_LIST.size(); j++) {
                if(Cache.LIVE_SUBSCRIBE_LIST.get(j).get("programName").toString().equals(""+map.get("title"))
                        && Cache.LIVE_SUBSCRIBE_LIST.get(j).get("playTime").toString().equals(""+map.get("time"))){
                    type="2";
                    break;
                }
                type="1";
            }
        }else{
            type="1";
        }

        try{
            // With liveTime 3, row 3 is highlighted with the live_now icon and no toggle, rows 0–2
            // are black with no icons, and rows 4 and up are grey with the toggle shown.
            if (liveTime == i){
                viewHolder.live_name.setTextColor(context.getResources().getColor(R.color.live_blue_text));
                viewHolder.live_time.setTextColor(context.getResources().getColor(R.color.live_blue_text));
                viewHolder.img_live.setVisibility(View.VISIBLE);
                viewHolder.img_live.loadLocalImage(R.drawable.live_now,R.color.placeholder_color);
                viewHolder.img_subscription.setVisibility(View.GONE);
            }else if (liveTime > i){
                viewHolder.live_name.setTextColor(context.getResources().getColor(R.color.live_black_text));
                viewHolder.live_time.setTextColor(context.getResources().getColor(R.color.live_black_text));
                viewHolder.img_live.setVisibility(View.GONE);
                viewHolder.img_subscription.setVisibility(View.GONE);
            }else {
                viewHolder.live_name.setTextColor(context.getResources().getColor(R.color.length_gray));
                viewHolder.live_time.setTextColor(context.getResources().getColor(R.color.length_gray));
                viewHolder.img_live.setVisibility(View.GONE);
                viewHolder.img_subscription.setVisibility(View.VISIBLE);
                // The toggle is enabled only when the minute difference is above 10; at exactly 10
                // or less the "_no" images are shown and the view is disabled.
                int minute = TimeHelper.getDateDifferenceMinune(""+map.get("time"));
                if (minute > 10){
                    if (type.equals("2")){
                        viewHolder.img_subscription.loadLocalImage(R.drawable.unsubscribe,R.color.placeholder_color);
                    }else {
                        viewHolder.img_subscription.loadLocalImage(R.drawable.subscribe,R.color.placeholder_color);
                    }
                    viewHolder.img_subscription.setEnabled(true);
                }else {
                    if (type.equals("2")){
                        viewHolder.img_subscription.loadLocalImage(R.drawable.unsubscribe_no,R.color.placeholder_color);
                    }else {
                        viewHolder.img_subscription.loadLocalImage(R.drawable.subscribe_no,R.color.placeholder_color);
                    }
                    viewHolder.img_subscription.setEnabled(false);
                }

            }
            // When the toggle is clicked, type is re-derived from the cache, because binds of
            // other rows may have overwritten the shared field since this row was bound.
            viewHolder.img_subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that isFastClick reports as too quick are ignored, so a single tap
                    // never sends two requests.
                    if (ButtonUtils.isFastClick(context)){
                        return;
                    }

                    if (Cache.USER_TYPE.equals("3")){
                        time = ""+map.get("time");
                        title = ""+map.get("title");
                        if(Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() > 0 ){
                            for (int j = 0; j < Cache.LIVE_SUBSCRIBE_LIST.size(); j++) {
                                if(Cache.LIVE_SUBSCRIBE_LIST.get(j).get("programName").toString().equals(title)
                                        && Cache.LIVE_SUBSCRIBE_LIST.get(j).get("playTime").toString().equals(time)){
                                    type="2";
                                    break;
                                }
                                type="1";
                            }
                        }else{
                            type="1";
                        }

                        // The task copies type into reqType when it is constructed, so a rebind
                        // that changes type before doInBackground runs does not alter this
                        // request.
                        new getliveSubscribe().execute("");
                    }else if (Cache.USER_TYPE.equals("1")){
                        Intent intent = new Intent();
                        intent.setClass(context, LoginPromptActivity.class);
                        context.startActivity(intent);
                    }else {
                        new getIptvAccount().execute();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * A confirm/cancel prompt; confirming builds an OrderUtils with the same context and api and
     * shows its order dialog, and both buttons dismiss the prompt.
     */
    public void orderScreen_dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //标题
        builder.setTitle("提示");
        //内容
        builder.setMessage("您还未订购互动功能，\n是否订购！");
        //确定
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OrderUtils orderUtils = new OrderUtils(context,api);
                orderUtils.show_orderInfo_dialog();
                dialog.dismiss();
            }
        });
        //取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    //直播预约
    private class getliveSubscribe extends AsyncTask<String, Integer, String> {
        /**
         * The field initializer runs on the UI thread during construction, which fixes the value
         * of type from the click that started this task.
         */
        private final String reqType = type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // "0001" stays unless liveSubscribe returns without throwing; whether the server
            // accepted the request is checked on the UI thread through resInfo's "resCode".
            String str = "0001";
            try {
                resInfo = liveClient.liveSubscribe(Cache.USER_ACCOUNT,Cache.USER_ID,liveId,liveName,time,title,"",reqType);
                str = "0000";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result.equals("0000")){
                    // A row that was subscribed ("2") gets status "0" and shows the unsubscribe
                    // message; any other reqType gets "1" and shows the subscribe message with
                    // extra text.
                    if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")){
                        if (reqType.equals("2")){
                            status = "0";
                        }else {
                            status = "1";
                        }
                      subscribe_show();
                      // The refresh runs after the dialog opens and only on success, so the row
                      // icons change only once the server has confirmed the request.
                      new AsyGetLiveSubscribe().execute("");
                    }else{
                        Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * status must already be set, because its equals call selects the text. Each call builds a new
     * Dialog with its own layout and centres it in the window.
     */
    public void subscribe_show(){
        subscribe_dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate  = LayoutInflater.from(context).inflate(R.layout.
                subscribe_result, null);

        subscribeResult = (TextView) inflate .findViewById(R.id.subscribe_result);
        subscribeText = (TextView) inflate .findViewById(R.id.subscribe_text);
        confirm  = (TextView) inflate .findViewById(R.id.btn_confirm);
        if (status.equals("0")){
            subscribeResult.setText("退 订 成 功");
            subscribeText.setVisibility(View.GONE);
        }else {
            subscribeResult.setText("订 阅 成 功");
            subscribeText.setVisibility(View.VISIBLE);
            subscribeText.setText("电视端会提前3分钟提醒，点击确定，可立即收看您关注或喜欢的节目。");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe_dialog.dismiss();
            }
        });


        subscribe_dialog.setContentView(inflate );
        //获取当前Activity所在的窗体
        Window dialogWindow = subscribe_dialog.getWindow();
        //设置Dialog在窗体中居中显示
        dialogWindow.setGravity(Gravity.CENTER);

        subscribe_dialog.show();
    }

    //查询订阅列表
    private class AsyGetLiveSubscribe extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // As in getliveSubscribe, "0000" here only means getLiveSubscribe did not throw; the
            // response code is checked afterwards.
            String str = "0001";
            try {
                resInfo = liveClient.getLiveSubscribe(Cache.USER_ID);
                str = "0000";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result.equals("0000")){
                    if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")){
                        // The same response list replaces the static cache and is passed to the
                        // activity, and notifyDataSetChanged then makes every row recompute type
                        // against it. A failed or non-"0000" response leaves the cache untouched
                        // with no message.
                        Cache.LIVE_SUBSCRIBE_LIST = (List<Map<String, Object>>) resInfo.get("liveSubscribe");
                        context.updateLiveSubscribeCache((List<Map<String, Object>>) resInfo.get("liveSubscribe"));
                        notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //获取宽带账号
    class getIptvAccount extends AsyncTask<String,Integer,Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // result is true unless getIptvAccount throws, in which case it becomes false.
            Boolean result="0000".equals("0000");
            try{
                UserClient userClient=new UserClient();
                prodOfferInfo=userClient.getIptvAccount(Cache.USER_MDN);
            }catch (Exception e){
                result="0000".equals("0001");
                e.printStackTrace();
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try{
                // Every branch opens BindingPromptAccountActivity. Only a "0000" response with a
                // non-empty "prodOffer" passes its "iptvAccount"; every other outcome sends an
                // empty string.
                if(result){    //从后台获取账号信息成功
                    if(prodOfferInfo.get("resCode") != null && prodOfferInfo.get("resCode").equals("0000")){
                        Map<String, Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
                        if(prodOffer != null && prodOffer.size()>0) {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount",""+prodOffer.get("iptvAccount") );
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount","" );
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, BindingPromptAccountActivity.class);
                        intent.putExtra("itvAccount","" );
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context, BindingPromptAccountActivity.class);
                    intent.putExtra("itvAccount","" );
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
  

}
