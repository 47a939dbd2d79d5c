/*
 * Binds the home page's rows, one map per row, into a RecyclerView. An openType 1 row shows a
 * title bar and a nested list built by IndexTwoAdapter or IndexThreeAdapter. Every other openType
 * shows one image whose click opens a screen or starts a background lookup. The "change" button
 * runs AsyGetIndexMovie, which stores the next batch in Cache and then rebinds that row so
 * onBindViewHolder reads the batch from the cache. AsyGetLiveInfo and SysActivitiesInfoAys fetch
 * details off the main thread and then start the matching activity in onPostExecute. The tasks
 * pass results back through adapter fields, so each field is written in the background and read on
 * the main thread.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.client.ActivityClient;
import com.cyvotix.client.IndexClient;
import com.cyvotix.client.LiveClient;
import com.cyvotix.playvideo.JZVideoPlayerActivity;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.vod.VodListActivity;
import com.cyvotix.ui.vod.VodListChildActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.glideview.GlideImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller's dataList is kept by reference, not copied, so changes the caller makes to it appear
 * only after the usual RecyclerView notify calls.
 */
public class IndexInfoListAdapter extends RecyclerView.Adapter<IndexInfoListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    /**
     * Reassigned on each openType 1 bind to the list that row shows, so between binds it only
     * reflects the last such row bound.
     */
    private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();
    /**
     * The movieList from the last successful change request; the same list is also handed to the
     * shared exchange cache.
     */
    private List<Map<String, Object>> movieListChange = new ArrayList<Map<String, Object>>();
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The openCode of the last live image clicked.
     */
    private String liveId;
    /**
     * Response of the most recent change request, written in doInBackground and read in
     * onPostExecute of the same task.
     */
    private Map<String, Object> resMapIndexMovie;
    /**
     * Replaced by each activity lookup; onPostExecute reads the "resCode" and "activityInfo"
     * entries from it.
     */
    private Map<String, Object> activityInfo = new HashMap<String, Object>();
    private int flag = 0;
    /**
     * Set by the image click just before SysActivitiesInfoAys starts, because the task reads the
     * id from this field rather than from its parameters.
     */
    private String activityId = "";
    private Context context;
    /**
     * One page counter shared by all rows. It starts at "1", each successful change replaces it
     * with the server's pageNum, and the next change on any row sends it. For example, if row 0
     * changes and the server returns pageNum 2, a later change on row 3 sends "2".
     */
    private String pageNum = "1";
    /**
     * Row index that the change task parses from its fifth parameter; onPostExecute uses it to
     * pick the row to refresh.
     */
    private int postion;
    /**
     * -1 means no row reads the exchange cache. After a successful change it holds that row's
     * position, and only that row then binds from Cache.INDEX_EXCHANGE_MOVIE_LIST.
     */
    private int exchangePostion = -1;
    /**
     * The nested adapters last created by a bind; each openType 1 bind replaces one of them.
     */
    private IndexTwoAdapter indexTwoAdapter;
    private IndexThreeAdapter indexThreeAdapter;

    public IndexInfoListAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * 设置回调接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Stores the callback in mOnItemClickLitener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The fields are filled once in onCreateViewHolder; a holder has every field whatever kind of
     * row it later binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView showName;
        TextView showTitle;
        LinearLayout layout;
        LinearLayout moreLayout;
        LinearLayout changeLayout;
        RelativeLayout showTitleLayout;
        RecyclerView recyclerView;
        GlideImageView img;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every row inflates the same layout because the view type is never split by openType. Any
        // holder can therefore serve either kind of row, and binding must set visibility both
        // ways.
        View view = mInflater.inflate(R.layout.activity_index_movie_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.showName = (TextView) view.findViewById(R.id.show_name_txt);
        viewHolder.showTitle = (TextView) view.findViewById(R.id.show_title_txt);
        viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout);
        viewHolder.moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
        viewHolder.changeLayout = (LinearLayout) view.findViewById(R.id.change_layout);
        viewHolder.showTitleLayout = (RelativeLayout) view.findViewById(R.id.show_title_layout);
        viewHolder.img = (GlideImageView)view.findViewById(R.id.img);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.index_child_recyclerView);
        // With nested scrolling off, the inner list does not scroll on its own inside the outer
        // one.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Numbers are parsed from ""+value. A missing key becomes the text "null", which parseInt
        // rejects with a NumberFormatException, so the bind fails for that row.
        final Map<String, Object> resInfo = dataList.get(i);
        //类型（1-标题+缩略栏目  2-图片+跳转活动  3-图片+跳转专题  4-图片+跳转H5  5-图片+跳转卡片  7-图片+点播  8-直播）
        final int openType = Integer.parseInt(""+resInfo.get("openType"));
        // 0 sends title and "more" clicks to VodListActivity; any other number sends them to
        // VodListChildActivity.
        final int haveChild = Integer.parseInt(""+resInfo.get("haveChild"));
        if(openType==1){
            // A non-empty exchange cache takes precedence over the row's own movieList, and this
            // applies only to the openType 1 row that was last changed.
            if(i==exchangePostion&&Cache.INDEX_EXCHANGE_MOVIE_LIST!=null&&Cache.INDEX_EXCHANGE_MOVIE_LIST.size()>0){
                movieList = Cache.INDEX_EXCHANGE_MOVIE_LIST;
            }else {
                movieList = (List<Map<String, Object>>) resInfo.get("movieList");
            }

            // showType 1 uses IndexTwoAdapter and any other value uses IndexThreeAdapter. Both get
            // a vertical LinearLayoutManager.
            final int viewType = Integer.parseInt("" + resInfo.get("showType"));
            // Shows the title bar and hides the image, undoing any image-row state left on a
            // reused holder.
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.img.setVisibility(View.GONE);
            viewHolder.showName.setText("" + resInfo.get("showName"));
            viewHolder.showTitle.setText("" + resInfo.get("showTitle"));
            // When the list is null or empty, the nested view's adapter is cleared so it shows
            // nothing from a previous row.
            if(movieList!=null&&movieList.size()>0){
                if (viewType == 1) {
                    // A new layout manager and a new adapter are made on every bind, so the rebind
                    // after a change shows the cached list in full.
                    viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    indexTwoAdapter = new IndexTwoAdapter(context, movieList);
                    viewHolder.recyclerView.setAdapter(indexTwoAdapter);
                } else {
                    viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    indexThreeAdapter = new IndexThreeAdapter(context, movieList);
                    viewHolder.recyclerView.setAdapter(indexThreeAdapter);
                }
            }else {
                viewHolder.recyclerView.setAdapter(null);
            }

            // The "more" button and the title bar open the same screen with the same three extras.
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(haveChild==0) {
                        Intent intent = new Intent();
                        intent.putExtra("columnId", ""+resInfo.get("openCode"));
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("productCode", ""+resInfo.get("productCode"));
                        intent.setClass(context, VodListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("columnId", ""+resInfo.get("openCode"));
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("productCode", ""+resInfo.get("productCode"));
                        intent.setClass(context, VodListChildActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            });

            viewHolder.changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parameters in order: openCode, haveChild, showType, the shared pageNum, this
                    // row's position and recommendId. Calling toString throws a
                    // NullPointerException at click time if any of these keys is missing.
                    new AsyGetIndexMovie().execute( resInfo.get("openCode").toString(), resInfo.get("haveChild").toString(),resInfo.get("showType").toString(),""+pageNum,""+i,resInfo.get("recommendId").toString());
                }
            });


            viewHolder.showTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(haveChild==0) {
                        Intent intent = new Intent();
                        intent.putExtra("columnId", ""+resInfo.get("openCode"));
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("productCode", ""+resInfo.get("productCode"));
                        intent.setClass(context, VodListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("columnId", ""+resInfo.get("openCode"));
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("productCode", ""+resInfo.get("productCode"));
                        intent.setClass(context, VodListChildActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            });

        }else {
            // Image rows: the title bar is hidden and only the picture is shown.
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.img.setVisibility(View.VISIBLE);
            String thumbUrl = "" + resInfo.get("imageUrl");
            // default_movie_1 is shown while the image loads and again if loading fails.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.default_movie_1)
                    .placeholder(R.drawable.default_movie_1);
            viewHolder.img.load(thumbUrl, options);
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openType 2 stores the id in activityId before the task starts, because
                    // doInBackground reads that field.
                    if(openType==2){
                        activityId = "" + resInfo.get("openCode");
                        new SysActivitiesInfoAys().execute("");
                    }else if(openType==3){
                        Intent intent = new Intent();
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("subjectId", ""+resInfo.get("openCode"));
                        intent.setClass(context, SubjectMoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(openType==5){
                        Intent intent = new Intent();
                        intent.setClass(context, GoodsCardListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(openType==4){
                        Intent intent = new Intent();
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("url", ""+resInfo.get("openCode"));
                        intent.setClass(context, WebAppActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(openType==6){

                    }else if(openType==7){
                        Intent intent = new Intent();
                        intent.putExtra("title", ""+resInfo.get("showName"));
                        intent.putExtra("url",""+resInfo.get("openCode"));
                        intent.setClass(context, JZVideoPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(openType==8){
                        // The live id is handed to each task as its own parameter.
                        liveId = ""+resInfo.get("openCode");
                        new AsyGetLiveInfo().execute(liveId);
                    }
                }
            });
        }


    }

    //获取栏目数据
    private class AsyGetIndexMovie extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                IndexClient indexClient = new IndexClient();
                // params[4] is the row position as text. If it fails to parse, the task returns
                // "0001" and the row stays unchanged.
                postion = Integer.parseInt(params[4]);
                // Passes openCode, haveChild, showType, page number and recommendId to the client
                // in that order.
                resMapIndexMovie = indexClient.getIndexMovie(params[0], params[1], params[2], params[3], params[5]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is reported as "0001", and onPostExecute then leaves every field
                // unchanged.
                return "0001";
            }
            return "0000";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both the task result and the server's resCode must be "0000". Otherwise nothing
                // is updated and no message is shown.
                if (result.equals("0000") && resMapIndexMovie != null && "0000".equals(resMapIndexMovie.get("resCode"))) {

                    movieListChange = (List<Map<String, Object>>) resMapIndexMovie.get("movieList");
                    // The cache is written before notifyItemChanged because the rebind reads the
                    // list from the cache, not from this field.
                    BaseActivity.updateIndexExchangeCache(movieListChange);
                    pageNum = ""+resMapIndexMovie.get("pageNum");
                    exchangePostion = postion;
                    // Makes RecyclerView call onBindViewHolder for this position. The bind then
                    // sees exchangePostion equal to this position and uses the cached list.
                    notifyItemChanged(postion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取某一个直播的详情内容
     */
    private class AsyGetLiveInfo extends AsyncTask<String, Integer, String> {
        /**
         * Each task has its own response map, so two live lookups do not overwrite each other's
         * result.
         */
        private Map<String, Object> resMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                LiveClient liveClient = new LiveClient();
                resMap = liveClient.getLiveInfo(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
            return "0000";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a "0000" result with a "0000" resCode opens a player; any other outcome
                // does nothing.
                if (result.equals("0000") && resMap != null && "0000".equals(resMap.get("resCode"))) {
                    Map<String, Object> map = (Map<String, Object>) resMap.get("liveInfoMap");

                    // 根据当前时间定位节目单中正在播出的节目
                    Date curDate = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    String timeStr = formatter.format(curDate);
                    String format = "HH:mm";
                    // billInfo is parsed as a list of entries, each with a "time" string in HH:mm
                    // that is read as the start of a programme.
                    List<Map<String, String>> billInfoJson = JSONUtil.readJsonListMap("" + map.get("billInfo"));
                    if (billInfoJson.size() > 0) {
                        // The code treats compareToDate as 0 for equal times, -1 for earlier and
                        // >= 0 for same or later. With starts 08:00, 12:00 and 20:00: at 08:00
                        // liveTime is 0; at 21:00 it is 2; at 13:30 the loop stops at i=1. At
                        // 07:00 no branch matches, liveTime is never set, and the intent carries
                        // "null".
                        if (TimeHelper.compareToDate(timeStr, billInfoJson.get(0).get("time").toString(), format) == 0) {
                            map.put("liveTime", 0);
                        } else {
                            if (TimeHelper.compareToDate(timeStr, billInfoJson.get(billInfoJson.size() - 1).get("time").toString(), format) >= 0) {
                                map.put("liveTime", billInfoJson.size() - 1);
                            } else {
                                // The loop stops one entry short of the end because entry i+1
                                // marks the end of slot i. A time at or after the last start was already
                                // handled above.
                                for (int i = 0; i < billInfoJson.size() - 1; i++) {
                                    if (TimeHelper.compareToDate(timeStr, billInfoJson.get(i).get("time").toString(), format) >= 0
                                            && TimeHelper.compareToDate(timeStr, billInfoJson.get(i + 1).get("time").toString(), format) == -1) {
                                        map.put("liveTime", i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Blank billInfo becomes "". Only the liveType 1 branch sends this cleaned
                    // value; the other branch sends map.get("billInfo") as it is.
                    String billInfo = "" + map.get("billInfo");
                    if (StringHelper.isBlank("" + map.get("billInfo"))) {
                        billInfo = "";
                    }
                    // A blank tvPath becomes "" so the intent never carries the text "null" for
                    // it.
                    String tvPath = "";
                    if (StringHelper.isBlank("" + map.get("tvPath"))) {
                        tvPath = "";
                    } else {
                        tvPath = "" + map.get("tvPath");
                    }

                    // Calls toString on liveType, so a missing liveType throws inside the try, is
                    // caught, and no screen opens.
                    if (map.get("liveType").toString().equals("1")) {
                        Intent intent = new Intent();
                        // liveType "1" opens LiveNotPlayerActivity with tvPath. Every other
                        // liveType opens LivePlayerActivity with vid and liveType instead.
                        intent.putExtra("liveId", "" + map.get("liveId"));
                        intent.putExtra("mediaCode", "" + map.get("mediaCode"));
                        intent.putExtra("classCode", "" + map.get("classCode"));
                        intent.putExtra("liveName", "" + map.get("liveName"));
                        intent.putExtra("tvPath", tvPath);
                        intent.putExtra("billInfo", billInfo);
                        intent.putExtra("liveTime", "" + map.get("liveTime"));
                        // Both branches set openTypes to "2".
                        intent.putExtra("openTypes", "2");
                        intent.setClass(context, LiveNotPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("liveId", "" + map.get("liveId"));
                        intent.putExtra("liveType", "" + map.get("liveType"));
                        intent.putExtra("mediaCode", "" + map.get("mediaCode"));
                        intent.putExtra("vid", "" + map.get("vid"));
                        intent.putExtra("liveName", "" + map.get("liveName"));
                        intent.putExtra("classCode", "" + map.get("classCode"));
                        intent.putExtra("billInfo", "" + map.get("billInfo"));
                        intent.putExtra("liveTime", "" + map.get("liveTime"));
                        intent.putExtra("openTypes", "2");
                        intent.setClass(context, LivePlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 获取某一个活动的详情内容
     */
    class SysActivitiesInfoAys extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                ActivityClient activityClient = new ActivityClient();
                // If the client throws, activityInfo keeps its earlier value and the result is
                // false, so onPostExecute shows the error toast.
                activityInfo = activityClient.getActivityInfo(Cache.USER_ID, activityId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (!"0000".equals(activityInfo)) {
                    // A failed request, any resCode other than "0000", or a missing map, shows the
                    // server error toast.
                    if (result && activityInfo != null && "0000".equals(activityInfo.get("resCode"))) {
                        Map<String, Object> actinfo = (Map<String, Object>) activityInfo.get("activityInfo");
                        // Activity type "2" opens its activityUrl in WebAppActivity. Any other
                        // type opens WebActivitiesActivity with only the activity id. These two
                        // launches set no intent flags.
                        if (actinfo.get("type").equals("2")) {
                            String url = actinfo.get("activityUrl").toString();
                            Intent intent = new Intent();
                            intent.setClass(context, WebAppActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", actinfo.get("activityName").toString());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivitiesActivity.class);
                            intent.putExtra("activityId", "" + actinfo.get("activityId"));
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "服务器请求异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
