/*
 * Binds a list of programme entries, each a map with "title" and "time", to rows. Each row is
 * coloured by its position relative to liveTime: earlier rows are black, the row at liveTime is
 * themed and shows a live icon, and later rows are grey. Subscription status comes from matching
 * title and time against Cache.LIVE_SUBSCRIBE_LIST. Tapping a row's icon runs getliveSubscribe to
 * subscribe or unsubscribe. On success that task starts AsyGetLiveSubscribe, which reloads the
 * list into Cache and the activity and then redraws. The fields type, title, time and resInfo are
 * shared by getView, the click handler and both tasks.
 */
package com.cyvotix.playvideo;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.adapter.BaseAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;

import java.util.List;
import java.util.Map;

public class LiveListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each entry is read by its "title" and "time" keys. The constructor stores the caller's list
     * reference, so changes to that list appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList;
    private ViewHolder holder;
    private BaseActivity context;
    /**
     * Index of the row currently airing: lower positions are treated as already played and higher
     * ones as upcoming.
     */
    private int liveTime;
    /**
     * Response map of the latest request. Both tasks write it in doInBackground and read it back
     * in onPostExecute.
     */
    private Map<String, Object> resInfo;
    /**
     * The click handler fills title and time from the tapped row just before creating
     * getliveSubscribe, which snapshots them.
     */
    private String title;
    private String time;
    // "2": 已订阅, "1": 未订阅
    private String type;
    /**
     * The channel identity, sent with every subscribe and unsubscribe request.
     */
    private String liveId;
    private String liveName;

    public LiveListViewAdapter(BaseActivity context, List<Map<String, Object>> dataList,int liveTime, String liveId, String liveName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.liveTime=liveTime;
        this.liveId=liveId;
        this.liveName=liveName;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than programme identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row view already carries its holder in its tag, so findViewById runs only
        // once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, null);
            holder = new ViewHolder();
            holder.live_time = (TextView) convertView.findViewById(R.id.live_time);
            holder.live_name = (TextView) convertView.findViewById(R.id.live_name);
            holder.img_live = (ImageView) convertView.findViewById(R.id.img_live);
            holder.img_subscription = (ImageView) convertView.findViewById(R.id.img_subscription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns a missing key into the text "null" rather than throwing.
        final Map<String, Object> map = dataList.get(position);
        holder.live_name.setText("" + map.get("title"));
        holder.live_time.setText("" + map.get("time"));

        // type becomes "2" only if some cache entry's programName and playTime both equal the
        // row's title and time as strings. For example, a row "News"/"19:00" matching an entry
        // "News"/"19:00" gives "2". A non-matching entry sets "1" but the loop goes on, so a later
        // match still wins. An empty or null cache gives "1".
        if(Cache.LIVE_SUBSCRIBE_LIST!=null && Cache.LIVE_SUBSCRIBE_LIST.size()>0) {
            for (int i = 0; i < Cache.LIVE_SUBSCRIBE_LIST.size(); i++) {
                if(Cache.LIVE_SUBSCRIBE_LIST.get(i).get("programName").toString().equals(""+map.get("title")) && Cache.LIVE_SUBSCRIBE_LIST.get(i).get("playTime").toString().equals(""+map.get("time"))){
                    type="2";
                    break;
                }else{
                    type="1";
                }
            }
        }else{
            type="1";
        }

        try {
            // With liveTime 3, rows 0 to 2 take the played branch, row 3 the live branch, and rows
            // 4 and up the upcoming branch.
            if (liveTime == position) {//正在直播
                holder.live_name.setTextColor(context.getResources().getColor(R.color.sys_theme));
                holder.live_time.setTextColor(context.getResources().getColor(R.color.sys_theme));
                holder.img_live.setVisibility(View.VISIBLE);
                holder.img_live.setImageDrawable(context.getResources().getDrawable(R.drawable.live_now));

                // Live and played rows show the icon only when already subscribed, and then as the
                // unsubscribe image; otherwise it is hidden, so these rows cannot be newly
                // subscribed.
                if(type.equals("2")){
                    holder.img_subscription.setVisibility(View.VISIBLE);
                    holder.img_subscription.setImageDrawable(context.getResources().getDrawable(R.drawable.unsubscribe));
                }else{
                    holder.img_subscription.setVisibility(View.GONE);
                }
            } else if (liveTime > position) {//已播放
                holder.live_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.live_time.setTextColor(context.getResources().getColor(R.color.black));
                holder.img_live.setVisibility(View.GONE);
                if(type.equals("2")){
                    holder.img_subscription.setVisibility(View.VISIBLE);
                    holder.img_subscription.setImageDrawable(context.getResources().getDrawable(R.drawable.unsubscribe));
                }else{
                    holder.img_subscription.setVisibility(View.GONE);
                }
                //表示上节目时间之前，已播放

            } else {//未播放
                holder.live_name.setTextColor(context.getResources().getColor(R.color.length_gray));
                holder.live_time.setTextColor(context.getResources().getColor(R.color.length_gray));
                holder.img_live.setVisibility(View.GONE);
                // Upcoming rows always show the icon, switching between the subscribe and
                // unsubscribe images by type.
                holder.img_subscription.setVisibility(View.VISIBLE);
                if(type.equals("2")){
                    holder.img_subscription.setImageDrawable(context.getResources().getDrawable(R.drawable.unsubscribe));
                }else {
                    holder.img_subscription.setImageDrawable(context.getResources().getDrawable(R.drawable.subscribe));
                }
            }

            // The listener is set again on every bind, so a recycled view always acts on the map
            // of the row it currently shows.
            holder.img_subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ButtonUtils.isFastClick screens taps, and only taps it does not flag are
                    // processed.
                    if(!ButtonUtils.isFastClick(context)) {
                        time = "" + map.get("time");
                        title = "" + map.get("title");
                        // Status is recomputed at tap time because the shared type field holds
                        // whatever row was bound last, and the cache may have changed since this
                        // row was drawn.
                        if(Cache.LIVE_SUBSCRIBE_LIST!=null && Cache.LIVE_SUBSCRIBE_LIST.size()>0) {
                            for (int i = 0; i < Cache.LIVE_SUBSCRIBE_LIST.size(); i++) {
                                if(Cache.LIVE_SUBSCRIBE_LIST.get(i).get("programName").toString().equals(title) && Cache.LIVE_SUBSCRIBE_LIST.get(i).get("playTime").toString().equals(time)){
                                    type="2";
                                    break;
                                }else{
                                    type="1";
                                }
                            }
                        }else{
                            type="1";
                        }
                        // The new task copies time, title and type into final fields on
                        // construction, so later binds that overwrite these fields do not change
                        // the request in flight.
                        new getliveSubscribe().execute("");
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sends one subscribe or unsubscribe request. subType "2" means the programme is already
     * subscribed and reports "退订成功", while "1" reports "订阅成功".
     */
    private class getliveSubscribe extends AsyncTask<String, Integer, String> {
        private final String subTime = time;
        private final String subTitle = title;
        private final String subType = type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String status;
            try {
                LiveClient movieClient = new LiveClient();
                resInfo = movieClient.liveSubscribe(Cache.USER_ACCOUNT, Cache.USER_ID, liveId,liveName,subTime,subTitle,"",subType);
                // "0000" here only means the call returned without throwing; any exception maps to
                // "0001". The server's own verdict is checked afterwards through resCode.
                status = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                status = "0001";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    // The success toast and the refresh happen only when the server's resCode is
                    // "0000"; every other outcome shows the same generic server-error toast.
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        if(subType.equals("2")){
                            Toast.makeText(context, "退订成功!", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, "订阅成功!", Toast.LENGTH_SHORT).show();
                        }
                        // Reloads the subscription list so the icons reflect the server's state
                        // instead of a local guess.
                        new AsyGetLiveSubscribe().execute("");
                    } else {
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

    private class AsyGetLiveSubscribe extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String status;
            try {
                LiveClient movieClient = new LiveClient();
                // Overwrites the shared resInfo with the user's current subscription list
                // response.
                resInfo = movieClient.getLiveSubscribe(Cache.USER_ID);
                status = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                status = "0001";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // The server list replaces the cache and is also handed to the activity.
                        // notifyDataSetChanged then makes getView re-evaluate type for every
                        // visible row.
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

    /**
     * Caches a row's four child views in its tag so rebinding skips the view lookups.
     */
    public class ViewHolder {
        public TextView live_time;
        public ImageView img_live;
        public TextView live_name;
        public ImageView img_subscription;
    }
}
