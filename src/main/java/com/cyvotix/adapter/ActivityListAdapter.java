/*
 * Shows a list of activity records, each a string-keyed map, as RecyclerView rows with an image, a
 * name and a remaining-days label. onCreateViewHolder inflates a row and caches its four views in
 * a ViewHolder, and onBindViewHolder fills them from the map at that position and attaches click
 * handlers. A click opens WebAppActivity with a URL and title when the map's type is "2",
 * otherwise WebActivitiesActivity with the activity id. After either, it logs the id through the
 * hosting ActivityListActivity.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.ui.find.ActivityListActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

public class ActivityListAdapter
  extends RecyclerView.Adapter<ActivityListAdapter.ViewHolder>
{
  /**
   * Used for inflation and for starting screens; the click handlers cast it to
   * ActivityListActivity, so it must be one.
   */
  private Context context;
  /**
   * Read directly on each call rather than copied, so its size drives getItemCount, and each map
   * must hold the keys read in onBindViewHolder.
   */
  private List<Map<String, Object>> dataList;
  private LayoutInflater mInflater;
  private OnItemClickLitener mOnItemClickLitener;
  
  public ActivityListAdapter(Context context, List<Map<String, Object>> datalist)
  {
    this.context = context;
    this.mInflater = LayoutInflater.from(context);
    this.dataList = datalist;
  }
  
  @Override
  public int getItemCount()
  {
    return this.dataList.size();
  }
  
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position)
  {
    final Map<String, Object> mapInfo = this.dataList.get(position);
    // String concatenation turns a missing value into the text "null" instead of throwing; the
    // same holds for activityName and endTime below.
    String thumbUrl = "" + mapInfo.get("imageUrl");
    // One drawable serves as both the loading placeholder and the error image.
    RequestOptions options = new RequestOptions().error(R.drawable.default_find_list).placeholder(R.drawable.default_find_list);
    viewHolder.act_image.load(thumbUrl, options);
    TextView nameView = viewHolder.activityName;
    String activityName = "" + mapInfo.get("activityName");
    nameView.setText(activityName);
    String endTime = "" + mapInfo.get("endTime");
    String currentTime = TimeHelper.getCurrentTime();
    int dayNum = TimeHelper.getDay(endTime, currentTime);
    // Values over 30 are hidden: a result of 45 shows nothing while 30 shows "30", and any value
    // up to 30, negatives included, is shown as is.
    if (dayNum > 30)
    {
      // Clearing the text here matters because holders are recycled, and a previous row's number
      // would otherwise stay visible.
      viewHolder.validityPeriod.setText("");
    }
    else
    {
      TextView periodView = viewHolder.validityPeriod;
      String period = "" + dayNum + "";
      periodView.setText(period);
    }
    // The same handler is attached again to act_image below, so changes must be made in both
    // places.
    viewHolder.layout_item.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent;
        // A missing type throws NullPointerException, and only the string "2" matches, so a
        // non-string 2 goes to the else branch. This branch also needs activityUrl and
        // activityName present, since toString() is called on them.
        if (mapInfo.get("type").equals("2"))
        {
          String url = mapInfo.get("activityUrl").toString();
          intent = new Intent();
          intent.setClass(ActivityListAdapter.this.context, WebAppActivity.class);
          intent.putExtra("url", url);
          String title = mapInfo.get("activityName").toString();
          intent.putExtra("title", title);
          ActivityListAdapter.this.context.startActivity(intent);
        }
        else
        {
          intent = new Intent();
          intent.setClass(ActivityListAdapter.this.context, WebActivitiesActivity.class);
          String activityId = "" + mapInfo.get("activityId");
          intent.putExtra("activityId", activityId);
          ActivityListAdapter.this.context.startActivity(intent);
        }
        // Logging runs after the new screen starts, in both branches. It needs activityId to be
        // present even though the else branch tolerates a missing one through concatenation.
        ActivityListActivity activity = (ActivityListActivity)ActivityListAdapter.this.context;
        String logId = mapInfo.get("activityId").toString();
        activity.insertActivityLog(logId);
      }
    });
    viewHolder.act_image.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent;
        if (mapInfo.get("type").equals("2"))
        {
          String url = mapInfo.get("activityUrl").toString();
          intent = new Intent();
          intent.setClass(ActivityListAdapter.this.context, WebAppActivity.class);
          intent.putExtra("url", url);
          String title = mapInfo.get("activityName").toString();
          intent.putExtra("title", title);
          ActivityListAdapter.this.context.startActivity(intent);
        }
        else
        {
          intent = new Intent();
          intent.setClass(ActivityListAdapter.this.context, WebActivitiesActivity.class);
          String activityId = "" + mapInfo.get("activityId");
          intent.putExtra("activityId", activityId);
          ActivityListAdapter.this.context.startActivity(intent);
        }
        ActivityListActivity activity = (ActivityListActivity)ActivityListAdapter.this.context;
        String logId = mapInfo.get("activityId").toString();
        activity.insertActivityLog(logId);
      }
    });
  }
  
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
  {
    // attachToRoot is false because RecyclerView attaches the item view itself and rejects holders
    // whose view is already attached.
    View view = this.mInflater.inflate(R.layout.activity_item, viewGroup, false);
    ViewHolder viewHolder = new ViewHolder(view);
    // Views are looked up once per holder here, so onBindViewHolder avoids calling findViewById on
    // every bind.
    LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.layout_item);
    viewHolder.layout_item = itemLayout;
    GlideImageView imageView = (GlideImageView)view.findViewById(R.id.act_image);
    viewHolder.act_image = imageView;
    TextView textView = (TextView)view.findViewById(R.id.activity_name);
    viewHolder.activityName = textView;
    textView = (TextView)view.findViewById(R.id.validity_period);
    viewHolder.validityPeriod = textView;
    return viewHolder;
  }
  
  public void setOnItemClickLitener(OnItemClickLitener listener)
  {
    this.mOnItemClickLitener = listener;
  }
  
  /**
   * Fields stay package-visible and are filled by onCreateViewHolder, not by the constructor.
   */
  public static class ViewHolder
    extends RecyclerView.ViewHolder
  {
    GlideImageView act_image;
    TextView activityName;
    LinearLayout layout_item;
    TextView validityPeriod;
    
    public ViewHolder(View itemView)
    {
      super(itemView);
    }
  }
  
  public static abstract interface OnItemClickLitener
  {
    public abstract void onItemClick(View view, int position);
  }
}
