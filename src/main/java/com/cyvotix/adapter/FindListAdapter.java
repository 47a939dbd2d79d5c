/*
 * Shows a list of entries, each a map with a thumbnail, a name and a "types" code, and routes taps
 * to different screens by that code. onCreateViewHolder caches the image, the item and "more" tap
 * areas and the title in the holder. onBindViewHolder loads the image through Glide, shows or
 * hides the "more" area, and attaches two listeners that read "types" again when tapped. Types "1"
 * and "2" have both a list screen, reached from the "more" area, and a detail screen, reached from
 * the item. Type "3" opens the goods card list from the item.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.ui.find.ActivityListActivity;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.subject.SubjectListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class FindListAdapter extends RecyclerView.Adapter<FindListAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener listener){
        this.mOnItemClickLitener=listener;
    }
    private Context context;

    private List<Map<String,Object>> dataList;

    public FindListAdapter(Context context,List<Map<String,Object>> datalist){
        super();
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.dataList=datalist;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view=mInflater.inflate(R.layout.activity_find_item,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.find_image=view.findViewById(R.id.find_image);
        viewHolder.layout_item=view.findViewById(R.id.layout_item);
        viewHolder.layout_more=view.findViewById(R.id.more_layout);
        viewHolder.title_name=view.findViewById(R.id.show_name_txt);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout_item;
        LinearLayout layout_more;
        ImageView find_image;
        TextView title_name;
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String,Object> map=dataList.get(position);

        // Concatenation turns a missing thumb key into the text "null", never into null.
        String thumbUrl=""+map.get("thumb");
        // When the check fails any pending load is cleared and find_image shows the default image.
        if(StringHelper.isNotBlank(thumbUrl)){
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.find_default_list)
                    .placeholder(R.drawable.find_default_list);
            Glide.with(context).load(thumbUrl).apply(options).into(viewHolder.find_image);
        }else{
            // Clearing matters because the holder is recycled. A load started for an earlier row
            // could otherwise finish later and replace the default image.
            Glide.with(context).clear(viewHolder.find_image);
            viewHolder.find_image.setImageResource(R.drawable.find_default_list);
        }
        viewHolder.title_name.setText(""+map.get("findName"));

        // Only types "1" and "2" have a list screen, so only they show the "more" area. GONE also
        // removes its space from the row layout.
        if("1".equals(""+map.get("types"))){
            viewHolder.layout_more.setVisibility(View.VISIBLE);
        }else if ("2".equals(""+map.get("types"))){
            viewHolder.layout_more.setVisibility(View.VISIBLE);
        }else{
            viewHolder.layout_more.setVisibility(View.GONE);
        }

        // Set on every row but acts only for types "1" and "2". For other types the area is GONE
        // and receives no taps.
        viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("1".equals(""+map.get("types"))){
                    Intent intent=new Intent();
                    intent.setClass(context, ActivityListActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                    // instance of the target in the task and delivers the intent to that instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else if("2".equals(""+map.get("types"))){
                    Intent intent=new Intent();
                    intent.setClass(context, SubjectListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("1".equals(""+map.get("types"))){
                    // An openType of "2" opens openUrl in the web view, titled with showName. Any
                    // other openType opens the activity page keyed by openId.
                    if (map.get("openType").equals("2")){
                        String url=""+map.get("openUrl");
                        Intent intent=new Intent();
                        intent.setClass(context,WebAppActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title",map.get("showName").toString());
                        context.startActivity(intent);
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(context,WebActivitiesActivity.class);
                        intent.putExtra("activityId",""+map.get("openId"));
                        context.startActivity(intent);
                    }
                }else if("2".equals(""+map.get("types"))){
                    // The subject screen receives its title and id as strings; a missing showName
                    // or openId arrives as "null".
                    Intent intent=new Intent();
                    intent.putExtra("title",""+map.get("showName"));
                    intent.putExtra("subjectId",""+map.get("openId"));
                    intent.setClass(context,SubjectMoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else if("3".equals(""+map.get("types"))){
                    // Type "3" carries no extras, so every entry of this type opens the same list
                    // screen.
                    Intent intent=new Intent();
                    intent.setClass(context, GoodsCardListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else if("4".equals(""+map.get("types"))){

                }
            }
        });

    }

    public interface OnItemClickLitener {
        void onItemClick(View view,int position);

    }
}
