/*
 * Feeds a looping banner carousel in which each row shows one banner map's "imageUrl" image and a
 * tap acts on that banner's "type" value. Types 1 and 3 open a web page, 2 plays or previews a
 * video-on-demand title, 4 opens a goods page, 5 opens a subject list and 7 opens a video player.
 * getItemCount multiplies the list size by 10000, and every lookup takes the position modulo the
 * list size, so the rows cycle through the same banners. Type 8 starts an AsyGetLiveInfo task that
 * fetches live info on a background thread. Back on the main thread, the task picks the current
 * schedule index and opens one of two live activities.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.playvideo.JZVideoPlayerActivity;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.ui.goodsCard.GoodsCardActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.glideview.GlideImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
	private OnItemTouchListener mOnItemTouchLitener;
    private Context context;
	private LayoutInflater mInflater;
    /**
     * Held by reference and never copied, so every bind and click reads the caller's current list.
     */
    private List<Map<String, Object>> dataList;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
	public void setOnItemTouchListener(OnItemTouchListener mOnItemTouchLitener)
    {
        this.mOnItemTouchLitener = mOnItemTouchLitener;
    }

    public BannerAdapter(Context context,List<Map<String, Object>> datats)
    {
        this.context = context;
        mInflater=LayoutInflater.from(context);
        dataList = datats;
    }

	@Override
    public int getItemCount() {
		// With 3 banners the carousel reports 30000 rows, and row 29999 maps to banner 29999 % 3 =
		// 2. An empty list gives 0 rows, so the modulo below is never reached with a zero divisor
		// through binding.
		return dataList.size()*10000;
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(
                R.layout.banner_items, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view
                .findViewById(R.id.image);

        return viewHolder;
    }

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		RequestOptions options = new RequestOptions()
				.error(R.drawable.default_banner)
				.placeholder(R.drawable.default_banner);

		// A banner without an "imageUrl" entry throws a NullPointerException here. The
		// default_banner drawable is used both while the image loads and when it fails.
		viewHolder.mImg.load(dataList.get(position % dataList.size()).get("imageUrl").toString(), options);
		// 设置监听
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type is made a string with + "" and then parsed, so a missing key gives
				// "null". That value, or any non-numeric one, throws NumberFormatException, which
				// this listener does not catch. The banner is looked up again at click time from
				// the captured position.
				if (Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==1){//网页
					Intent intent = new Intent();
				    intent.setClass(context, WebAppActivity.class);
				    intent.putExtra("title",dataList.get(position%dataList.size()).get("advTitle")+"");
				    intent.putExtra("url", dataList.get(position%dataList.size()).get("url")+"");
				    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
				    // Activity. CLEAR_TOP reuses an existing instance of the target and closes the
				    // activities above it.
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==2){//点播

					String type = dataList.get(position%dataList.size()).get("copyType") + "";
					String movieId =dataList.get(position%dataList.size()).get("vodId") + "";
					// A copyType of "1" goes to vodNotPlay, and any other value, including "null"
					// for a missing key, goes to vodPlay. Both calls use the banner's vodId as the
					// movie id.
					if (type.equals("1")) {
						MoviePlayUtils.vodNotPlay(context,movieId);
					} else {
						MoviePlayUtils.vodPlay(context,movieId);
					}
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==3){//内部链接h5
					Intent intent = new Intent();
				    intent.setClass(context, WebActivitiesActivity.class);
				    intent.putExtra("title",dataList.get(position%dataList.size()).get("advTitle")+"");
				    intent.putExtra("url", dataList.get(position%dataList.size()).get("url")+"");
				    // This branch reuses the banner's vodId entry as the activity id passed to the
				    // web page.
				    intent.putExtra("activityId", dataList.get(position%dataList.size()).get("vodId")+"");
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==4){//商品详情页
					Intent intent = new Intent();
					// The goods page receives the banner's vodId entry as its goods id.
					intent.putExtra("goodsId", dataList.get(position%dataList.size()).get("vodId")+"");
					intent.setClass(context, GoodsCardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(intent);
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==5){//专题
					Intent intent = new Intent();
					intent.putExtra("title",dataList.get(position%dataList.size()).get("advTitle")+"");
					intent.putExtra("subjectId", dataList.get(position%dataList.size()).get("vodId")+"");//专题id(专门用于跳往专题列表的入口)
					intent.setClass(context, SubjectMoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==6){

				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==7){//内部链接直播
					Intent intent = new Intent();
					intent.setClass(context, JZVideoPlayerActivity.class);
					intent.putExtra("title",dataList.get(position%dataList.size()).get("advTitle")+"");
					intent.putExtra("url", dataList.get(position%dataList.size()).get("url")+"");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(Integer.parseInt(dataList.get(position%dataList.size()).get("type")+"")==8){//直播
					// The live id is handed to each task as its own parameter.
					liveId = dataList.get(position%dataList.size()).get("vodId") + "";
					// A new task is created on each tap because an AsyncTask instance can be
					// executed only once.
					new AsyGetLiveInfo().execute(liveId);
				}

			}
		});
	}
	/**
	 * mImg is filled by onCreateViewHolder after the holder is built, not by this constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		GlideImageView mImg;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

	public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
	public interface OnItemTouchListener
    {
        void onItemTouch(View view, int position);
    }

	/**
	 * 异步获取直播信息
	 */
	private String liveId;
	/**
	 * As an inner class it uses the adapter's context to start activities. resMap is written in
	 * doInBackground and read in onPostExecute, and AsyncTask runs those steps in that order.
	 */
	private class AsyGetLiveInfo extends AsyncTask<String, Integer, String> {
		private Map<String,Object> resMap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The result stays "0000" unless getLiveInfo throws, which sets it to "0001" so that
			// onPostExecute does nothing. A null resMap still returns "0000", and the null check
			// in onPostExecute handles that case.
			String result = "0000";
			try {
				LiveClient lc = new LiveClient();
				resMap = lc.getLiveInfo(params[0]);
			}catch (Exception e) {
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
                	// Both the task result and the server's "resCode" must equal "0000". Calling
                	// equals on the literal also tolerates a missing resCode.
                	if(resMap!=null && "0000".equals(resMap.get("resCode"))) {
						// The live info map is cast without a check and then modified in place,
						// because "liveTime" is added to it below.
						Map<String,Object> map = (Map<String,Object>)resMap.get("liveInfoMap");
						Date currentTime = new Date();
						// The current time is reduced to HH:mm so it can be compared with the
						// schedule's "time" strings under the same pattern.
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
						String dateString = formatter.format(currentTime);

						String pattern = "HH:mm";
						// The map's "billInfo" value is turned into a string and parsed as a JSON
						// list of maps. An empty list skips the liveTime computation.
						List<Map<String,String>> billList = JSONUtil.readJsonListMap(map.get("billInfo")+"");
						if(billList.size() > 0) {
							// The branches treat compareToDate results 0, 1 and -1 as equal, later
							// and earlier. liveTime becomes the index i with time[i] <= now <
							// time[i+1]. With 08:00, 12:00, 18:00 and now 13:30 it is 1. At or after
							// the last entry it is the last index. Before the first entry nothing is
							// set, and the extra later reads "null" unless the server map held a
							// value.
							if (TimeHelper.compareToDate(dateString, billList.get(0).get("time").toString(), pattern) == 0) {
								map.put("liveTime", 0);
							} else if (TimeHelper.compareToDate(dateString, billList.get(billList.size() - 1).get("time").toString(), pattern) >= 0) {
								map.put("liveTime", billList.size() - 1);
							} else {
								for (int i = 0; i < billList.size() - 1; i++) {
									if (TimeHelper.compareToDate(dateString, billList.get(i).get("time").toString(), pattern) >= 0) {
										if (TimeHelper.compareToDate(dateString, billList.get(i + 1).get("time").toString(), pattern) == -1) {
											map.put("liveTime", i);
											break;
										}
									}
								}
							}
						}
						// billInfo and tvPath fall back to "" when StringHelper.isBlank reports
						// their string form as blank.
						String billInfo = map.get("billInfo")+"";
						if(StringHelper.isBlank(map.get("billInfo")+"")){
							billInfo = "";
						}

						String tvPath = "";
						if(StringHelper.isBlank(map.get("tvPath")+"")){
							tvPath = "";
						}else{
							tvPath = map.get("tvPath")+"";
						}
						// A liveType of "1" opens LiveNotPlayerActivity with tvPath. Any other
						// value opens LivePlayerActivity with liveType and vid. A missing liveType
						// throws here, the catch below absorbs it, and no activity opens.
						if(map.get("liveType").toString().equals("1")) {
							Intent intent = new Intent();
							intent.putExtra("liveId", map.get("liveId") + "");
							intent.putExtra("mediaCode", map.get("mediaCode") + "");
							intent.putExtra("classCode", map.get("classCode") + "");
							intent.putExtra("liveName", map.get("liveName") + "");
							intent.putExtra("tvPath", tvPath);
							intent.putExtra("billInfo", billInfo);
							intent.putExtra("liveTime", map.get("liveTime") + "");
							intent.putExtra("openTypes", "2");
							intent.setClass(context, LiveNotPlayerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("liveId", map.get("liveId") + "");
							intent.putExtra("liveType", map.get("liveType") + "");
							intent.putExtra("mediaCode", map.get("mediaCode") + "");
							intent.putExtra("vid", map.get("vid") + "");
							intent.putExtra("liveName", map.get("liveName") + "");
							intent.putExtra("classCode", map.get("classCode") + "");
							// This branch passes the raw billInfo string rather than the blanked
							// copy prepared above.
							intent.putExtra("billInfo", map.get("billInfo") + "");
							intent.putExtra("liveTime", map.get("liveTime") + "");
							intent.putExtra("openTypes", "2");
							intent.setClass(context, LivePlayerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
                    }
                }
			}catch (Exception e) {
				// Any exception in this method, such as a bad cast or a missing key, is printed
				// and swallowed, so the tap has no visible result.
				e.printStackTrace();
			}
		}
	}
}
