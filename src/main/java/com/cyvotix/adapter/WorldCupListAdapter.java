/*
 * Binds each match map in dataList to a row showing both teams, their flag images and the kick-off
 * time, plus one action button whose image and behaviour depend on the match state, the current
 * time and whether the match is in the shared Cache.LIVE_SUBSCRIBE_LIST. A click is routed by
 * Cache.USER_TYPE: type "3" either opens the live screen or runs getliveSubscribe, type "1" opens
 * the login prompt, and any other type runs getIptvAccount to open the binding prompt. A
 * successful subscribe or unsubscribe shows the result dialog and then runs AsyGetLiveSubscribe,
 * which replaces the cached list and rebinds the rows. Binding, clicks and the tasks hand data
 * over through shared fields (type, flag, status, the program fields, resInfo), so each step
 * writes those fields before the next one reads them.
 */
package com.cyvotix.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.playvideo.LiveJiltScreenActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

/**
 * 世界杯列表适配器
 */
public class WorldCupListAdapter extends RecyclerView.Adapter<WorldCupListAdapter.ViewHolder> {

    private LayoutInflater mInflater; // 初始化设置容器
    private List<Map<String, Object>> dataList; //  数据源
    /**
     * Typed as BaseActivity rather than a plain Context because AsyGetLiveSubscribe calls its
     * updateLiveSubscribeCache; it is also used to build dialogs and start activities.
     */
    private BaseActivity context;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * One client instance is shared by both subscription tasks.
     */
    LiveClient liveClient = new LiveClient(); // 世界杯配置直播节目接口
    private Dialog subscribe_dialog;  // 预约结果对话框
    private View inflate;
    private TextView subscribeResult, subscribeText, confirm; // 预约提示
    /**
     * Written by getIptvAccount's background step and read in its onPostExecute on the main
     * thread.
     */
    private Map<String, Object>prodOfferInfo;
    /**
     * Latest response from either subscription task; the local variable of the same name in
     * onBindViewHolder hides this field there.
     */
    private  Map<String, Object> resInfo ;
    /**
     * type is the operation sent to liveSubscribe ("1" subscribe, "2" unsubscribe); flag is "1"
     * for a watch-live button and "0" for a subscribe button; status is "0" after an unsubscribe
     * and "1" after a subscribe, and is read by subscribe_show.
     */
    private String playDate,flag = "0",type,status,mediaCode;
    /**
     * Copied from the clicked row in onClick and read later by getliveSubscribe when its
     * background step runs.
     */
    private String liveId, liveName, programName, playTime; // 直播频道、节目标识、节目播放时间

    public WorldCupListAdapter(BaseActivity context,List<Map<String, Object>> dataList) {
        this.context = context ;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /***
     * 返回列表长度
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // One row per map; an empty list shows no rows.
        return dataList.size() ;
    }

    /***
     * 适配器创建时调用
     *
     * @param viewGroup  容器
     * @param position  访问的位置
     * @return
     */
    @Override
    public WorldCupListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // 生成个对象，引用的 列表布局
        View view = mInflater.inflate(R.layout.activity_world_cup_child_item, viewGroup, false);
        // 容器对象用于装载列表元件用的
        WorldCupListAdapter.ViewHolder viewHolder = new WorldCupListAdapter.ViewHolder(view);
        // Views are looked up once per holder so onBindViewHolder only has to set their content.
        viewHolder.world_cup_country1 = (TextView) view.findViewById(R.id.world_cup_country1);
        viewHolder.world_cup_country2 = (TextView) view.findViewById(R.id.world_cup_country2);
        viewHolder.world_cup_time = (TextView) view.findViewById(R.id.world_cup_time);
        viewHolder.world_cup_btn = (GlideImageView) view.findViewById(R.id.world_cup_btn);
        viewHolder.world_cup_img1 = (GlideImageView) view.findViewById(R.id.world_cup_img1);
        viewHolder.world_cup_img2 = (GlideImageView) view.findViewById(R.id.world_cup_img2);
        return viewHolder;
    }

    /***
     * 适配器将列表中的元素放入time中展现时调用
     *
     * @param time 容器
     * @param position  访问的位置
     * @return
     */
    @Override
    public void onBindViewHolder(final WorldCupListAdapter.ViewHolder time, int position) {
        // This local map is captured by the click listener below, so each button acts on its own
        // row's data and not on whatever row was bound last.
        final Map<String, Object> resInfo = dataList.get(position);
            // The default flag drawable serves as both placeholder and error image for the two
            // team images.
            RequestOptions options = new RequestOptions().error(R.drawable.world_cup_flag_default).placeholder(R.drawable.world_cup_flag_default);
            // Concatenating with "" turns a missing key into the text "null" instead of throwing.
            time.world_cup_country1.setText("" + resInfo.get("team1"));
            time.world_cup_country2.setText("" + resInfo.get("team2"));
            time.world_cup_time.setText("" + resInfo.get("playTime"));
            time.world_cup_img1.load("" + resInfo.get("team1Url"),options);
            time.world_cup_img2.load("" + resInfo.get("team2Url"),options);
            // 判断预约 / 取消预约
            // 如果已经订阅
            if (Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() > 0) {
                // The loop leaves type as "2" only if some cached entry's programName equals the
                // row's showName and its playTime equals the row's playTime; for example a row
                // "20:00" matches an entry at "20:00" but an entry at "21:00" leaves type "1".
                for (int i = 0; i < Cache.LIVE_SUBSCRIBE_LIST.size(); i++) {
                    if (Cache.LIVE_SUBSCRIBE_LIST.get(i).get("programName").toString().equals(""+resInfo.get("showName")) && Cache.LIVE_SUBSCRIBE_LIST.get(i).get("playTime").toString().equals(""+resInfo.get("playTime"))) {
                        // 已预约，操作为退订
                        type = "2";
                        break;
                    } else {
                        // 未预约，操作为预约
                        type = "1";
                    }
                }
            } else {
                // A null or empty cache means nothing is subscribed, so the operation is
                // subscribe.
                type = "1";
            }
            // 只有当前直播和未开播的列表比赛，有可能是预约
            if (!"2".equals(""+resInfo.get("state")) && TimeHelper.compare(TimeHelper.getCurrentTime(), resInfo.get("playDate")+" "+resInfo.get("playTime") + ":00", 24*60)) {
                // The button is shown only when state is not "2" and TimeHelper.compare returns
                // true for the current time against the kick-off string with a window of 24*60 =
                // 1440; that string is playDate, a space, playTime and ":00", so playTime "20:00"
                // ends in "20:00:00".
                time.world_cup_btn.setVisibility(View.VISIBLE);
                // 满足10分钟的时间条件时显示看直播，否则显示预约/取消预约
                if (TimeHelper.compare(TimeHelper.getCurrentTime(), resInfo.get("playDate")+" "+ resInfo.get("playTime") + ":00", 10)){
                    // 图片资源改为看直播
                    time.world_cup_btn.loadLocalImage(R.drawable.world_cup_screen, R.color.placeholder_color);
                    // Marks the button as watch-live, so a click opens the live screen instead of
                    // sending a subscription request.
                    flag = "1";
                }else{
                    // The type worked out by the loop above picks between the unsubscribe and
                    // subscribe images.
                    if (type.equals("2")){
                        // 图片资源改为取消预约
                        time.world_cup_btn.loadLocalImage(R.drawable.world_cup_unsubscribe, R.color.placeholder_color);
                    }else {
                        // 图片资源改为预约
                        time.world_cup_btn.loadLocalImage(R.drawable.world_cup_subscribe, R.color.placeholder_color);
                    }
                    // Sends a click on this row down the subscription path.
                    flag = "0";
                }
            } else {
                // 对于已经播放的节目是不需要添加的
                time.world_cup_btn.setVisibility(View.INVISIBLE);
            }
            // 记住本条目的按钮状态，点击时使用
            final String itemFlag = flag;
            // 预约/退订或看直播
            time.world_cup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag is a shared field overwritten by every later bind, so it is reset to
                    // the value this row had when bound before being tested.
                    flag = itemFlag;
                    // These fields are set before any task starts, since getliveSubscribe and the
                    // live-screen intent read them from the adapter rather than from the row.
                    liveId = ""+resInfo.get("liveId");
                    liveName =  ""+resInfo.get("liveName");
                    playTime =  ""+resInfo.get("playTime");
                    programName = ""+resInfo.get("showName");
                    playDate =  ""+resInfo.get("playDate");
                    mediaCode =  ""+resInfo.get("mediaCode");
                    // When isFastClick reports a repeated click, the click is ignored.
                    if (!ButtonUtils.isFastClick(context)) {
                        // Only user type "3" reaches the watch or subscribe actions; type "1" is
                        // sent to log in and any other type to account binding.
                        if (Cache.USER_TYPE.equals("3")) {
                            if (flag.equals("0")) {
                                if (Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() > 0) {
                                    // type is recomputed at click time because the shared field
                                    // holds the value of whichever row was bound last, not
                                    // necessarily this one.
                                    for (int i = 0; i < Cache.LIVE_SUBSCRIBE_LIST.size(); i++) {
                                        if (Cache.LIVE_SUBSCRIBE_LIST.get(i).get("programName").toString().equals(programName) && Cache.LIVE_SUBSCRIBE_LIST.get(i).get("playTime").toString().equals(playTime)) {
                                            // 已预约，操作为退订
                                            type = "2";
                                            break;
                                        } else {
                                            // 未预约，操作为预约
                                            type = "1";
                                        }
                                    }
                                } else {
                                    type = "1";
                                }
                                // The task copies type into reqType when it is constructed, so
                                // type must already be set here.
                                new WorldCupListAdapter.getliveSubscribe().execute("");
                            } else {
                                Intent intent = new Intent();
                                // The live screen receives the row's liveId, mediaCode and
                                // liveName.
                                intent = new Intent(context, LiveJiltScreenActivity.class);
                                intent.putExtra("liveId",liveId);
                                intent.putExtra("mediaCode",mediaCode);
                                intent.putExtra("liveName",liveName);
                                context.startActivity(intent);
                            }
                        } else {
                            if(Cache.USER_TYPE.equals("1")) {
                                Intent intent = new Intent();
                                intent.setClass(context, LoginPromptActivity.class);
                                context.startActivity(intent);
                            }else {
                                // Fetches the IPTV account first; the binding prompt is opened
                                // from that task's onPostExecute.
                                new WorldCupListAdapter.getIptvAccount().execute();
                            }
                        }
                    }
                }
            });

    }

    /***
     * 预约取消预约成功提示提示
     *
     * @return
     */
    public void subscribe_show(){
        // A new dialog is built on each call; status must already be set, which getliveSubscribe
        // does just before calling this.
        subscribe_dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.subscribe_result, null);
        subscribeResult = (TextView) inflate.findViewById(R.id.subscribe_result);
        subscribeText = (TextView) inflate.findViewById(R.id.subscribe_text);
        confirm = (TextView) inflate.findViewById(R.id.btn_confirm);
        // Status "0" shows the unsubscribe text and hides the note; any other value shows the
        // subscription text with the reminder note.
        if (status.equals("0")) {
            subscribeResult.setText("退 订 成 功");
            subscribeText.setVisibility(View.GONE);
        } else {
            subscribeResult.setText("订 阅 成 功");
            subscribeText.setVisibility(View.VISIBLE);
            subscribeText.setText("电视端会提前3分钟提醒，点击确定，可立即收看您关注或喜欢的节目。");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; nothing else happens on it.
                subscribe_dialog.dismiss();
            }
        });
        subscribe_dialog.setContentView(inflate);
        // Centres the dialog in the window.
        subscribe_dialog.getWindow().setGravity(Gravity.CENTER);
        subscribe_dialog.show();
    }

    /**
     * 列表项视图的封装
     **/
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView world_cup_country1;
        TextView world_cup_country2;
        TextView world_cup_time;
        GlideImageView world_cup_btn;
        GlideImageView world_cup_img1;
        GlideImageView world_cup_img2;
        /**
         * The view fields are filled in by onCreateViewHolder, not by this constructor.
         */
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    // 获取直播预约列表接口
    private class AsyGetLiveSubscribe extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String message = "0000";
            try {
                // Loads this user's subscription list; any exception turns the result into "0001".
                resInfo = liveClient.getLiveSubscribe(Cache.USER_ID);
            } catch (Exception e) {
                e.printStackTrace();
                message = "0001";
            }
            return message;
        }
        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                if (message.equals("0000")) {
                    // Only a resCode of "0000" replaces the list; otherwise the cache keeps its
                    // old contents.
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // The list is stored both in Cache and in the activity, and
                        // notifyDataSetChanged rebinds every row so each button recomputes its
                        // type against the new list.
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

    // 预约/退订
    private class getliveSubscribe extends AsyncTask<String, Integer, String> {
        /**
         * Copied when the task is constructed, so later writes to the shared type by binds or
         * clicks cannot change the operation of a request already started.
         */
        private final String reqType = type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String message = "0000";
            try {
                // Program fields are read from the shared fields at the time this background step
                // runs.
                resInfo = liveClient.liveSubscribe(Cache.USER_ACCOUNT, Cache.USER_ID, liveId, liveName, playTime, programName,playDate, reqType);
            } catch (Exception e) {
                e.printStackTrace();
                message = "0001";
            }
            return message;
        }
        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                if (message.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // An unsubscribe request ("2") maps to status "0" and a subscribe request
                        // to status "1" for the result dialog.
                        if (reqType.equals("2")) {
                            status = "0";
                        } else {
                            status = "1";
                        }
                        subscribe_show();
                        // The list is refreshed only after a successful operation; on failure the
                        // toast is shown and the cache is left as it was.
                        new WorldCupListAdapter.AsyGetLiveSubscribe().execute("");
                    } else {
                        // The same toast covers a non-"0000" resCode here and a failed request in
                        // the outer branch.
                        Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback taking the clicked view and its position, registered through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    // 获取IPTV账号并跳转到绑定提示页
    class getIptvAccount extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean value = true;
            try {
                UserClient userClient = new UserClient();
                // Looks up the account by the user's MDN; any exception makes the task's result
                // false.
                prodOfferInfo = userClient.getIptvAccount(Cache.USER_MDN);
            } catch (Exception e) {
                e.printStackTrace();
                value = false;
            }
            return value;
        }
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            try {
                // Each of the four branches opens BindingPromptAccountActivity with NEW_TASK and
                // CLEAR_TOP; only a "0000" response with a non-empty prodOffer passes its
                // iptvAccount, the others pass an empty string, and an exception thrown here is
                // caught so nothing opens.
                if(value){
                    if(prodOfferInfo.get("resCode") != null && prodOfferInfo.get("resCode").equals("0000")){
                        Map<String, Object> prodOffer = (Map<String, Object>)prodOfferInfo.get("prodOffer");
                        if(prodOffer !=null && prodOffer.size() > 0){
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            // A missing iptvAccount key is passed as the text "null" because of
                            // the "" concatenation.
                            intent.putExtra("itvAccount", "" + prodOffer.get("iptvAccount"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, BindingPromptAccountActivity.class);
                        intent.putExtra("itvAccount", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context, BindingPromptAccountActivity.class);
                    intent.putExtra("itvAccount", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
