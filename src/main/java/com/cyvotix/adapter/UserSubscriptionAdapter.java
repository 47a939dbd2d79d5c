/*
 * Lists live programs as rows of a logo and a program name, and lets each row's unsubscribe icon
 * send that row to the server through two chained AsyncTasks. getliveSubscribe passes the row's
 * values to LiveClient.liveSubscribe off the main thread. If the reply's resCode is "0000",
 * AsyGetList fetches the list again, replaces dataList, redraws, and hands the new list to the
 * owning UserSubscriptionActivity. Each task stores its reply in an adapter field during
 * doInBackground and reads it in onPostExecute.
 */
package com.cyvotix.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.user.UserSubscriptionActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSubscriptionAdapter extends RecyclerView.Adapter<UserSubscriptionAdapter.ViewHolder> {
    /**
     * Typed as the concrete activity because AsyGetList calls its updateCache and show methods
     * after a reload.
     */
    UserSubscriptionActivity context;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> subscriptionList = new ArrayList<Map<String, Object>>();

    /**
     * Starts as the constructor's list and is replaced by the server's liveSubscribe list after
     * each successful reload. It must be non-null for getItemCount.
     */
    private List<Map<String, Object>> dataList;
    private Map<String, Object> resInfoSub;
    private Map<String, Object> resInfoSubscription;
    private String liveId,liveName,playTime,programName;
    LiveClient liveClient = new LiveClient();

    public UserSubscriptionAdapter(UserSubscriptionActivity context , List<Map<String, Object>> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public UserSubscriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_subscription_item, parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.liveLogo = (GlideImageView) view.findViewById(R.id.img_live_logo);
        viewHolder.liveName = (TextView) view.findViewById(R.id.text_live_name);
        viewHolder.unsubscribe = (GlideImageView) view.findViewById(R.id.img_unsubscribe);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserSubscriptionAdapter.ViewHolder viewHolder, final int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // A missing logUrl is passed to loadImage as the text "null".
        viewHolder.liveLogo.loadImage("" + resInfo.get("logUrl"), R.color.placeholder_color);
        viewHolder.liveName.setText("" + resInfo.get("programName"));
        viewHolder.unsubscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The task receives this row's values as parameters when it is created, so a
                // later click that overwrites these fields does not change them.
                liveId = "" + resInfo.get("liveId");
                liveName = "" + resInfo.get("liveName");
                playTime = "" + resInfo.get("playTime");
                programName = "" + resInfo.get("programName");
                new getliveSubscribe().execute(liveId, liveName, playTime, programName);

            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        GlideImageView liveLogo;
        TextView liveName;
        GlideImageView unsubscribe;
        public ViewHolder(View view){
            super(view);
        }
    }
    /*
     * 条目点击回调接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

    /**
     * Sends the four values, in the order liveId, liveName, playTime, programName, to
     * liveSubscribe. It reports only whether the call threw: "0000" if it returned, "0001" if it
     * threw an exception.
     */
    private class getliveSubscribe extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                // This fixed channel type and the empty seventh argument go with every request
                // from this adapter.
                String channelType = "2";
                resInfoSubscription = liveClient.liveSubscribe(Cache.USER_ACCOUNT, Cache.USER_ID,
                        params[0], params[1], params[2], params[3],"",channelType);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both checks are needed: result only says the call returned, while resCode must
                // equal the String "0000" (a number 0 would not match). Either failure shows the
                // same toast.
                if (result.equals("0000")) {

                    if (resInfoSubscription.get("resCode") != null && resInfoSubscription.get("resCode").equals("0000")) {
                        //获取订阅列表
                        new AsyGetList().execute("");

                    } else {
                        Toast.makeText(context , "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context , "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the list for Cache.USER_ID and stores the reply in resInfoSub, returning "0000" or
     * "0001" depending on whether the call threw.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // A fresh LiveClient is used here, not the adapter's liveClient field.
                LiveClient liveClient = new LiveClient();
                resInfoSub = liveClient.getLiveSubscribeValid(Cache.USER_ID);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {

                    // A resCode other than "0000" leaves the list and the activity untouched and
                    // shows no message.
                    if (resInfoSub.get("resCode") != null && resInfoSub.get("resCode").equals("0000")) {
                        //获取列表
                        dataList = (List<Map<String, Object>>) resInfoSub.get("liveSubscribe");
                        // The unchecked cast above checks only that the value is a List. If it
                        // fails, the exception is caught below and dataList keeps its old list.
                        notifyDataSetChanged();
                        //更新缓存
                        context.updateCache(dataList);

                        context.show();

                    }

                }


            } catch (Exception e) {
                // Any exception here, such as a null resInfoSub, is printed and swallowed, so the
                // user sees nothing.
                e.printStackTrace();
            }
        }
    }

}
