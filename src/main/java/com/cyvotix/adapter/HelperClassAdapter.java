/*
 * Shows help categories, each with a cover image, a className and a showName. Tapping a category
 * opens HelperDetailedActivity with its classId and className as string extras. A divider view is
 * toggled by position parity, so rows alternate between having and lacking it. The list is kept by
 * reference and read on every count and bind.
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
import com.cyvotix.ui.user.HelperDetailedActivity;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

/**
 * 帮助分类
 *
 */
public class HelperClassAdapter extends RecyclerView.Adapter<HelperClassAdapter.ViewHolder> {

    private Context context;
    //布局加载器
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    public HelperClassAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dataList = datats;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView helper_class_name,helper_show_name;
        LinearLayout help_class_layout;
        View view_help_class;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public HelperClassAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //下面是利用mInflate加载item布局
        View view = mInflater.inflate(R.layout.helper_class_item, viewGroup, false);

        HelperClassAdapter.ViewHolder viewHolder = new HelperClassAdapter.ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view.findViewById(R.id.help_class_img);
        viewHolder.helper_class_name = (TextView) view.findViewById(R.id.helper_class_name);
        viewHolder.helper_show_name = (TextView) view.findViewById(R.id.helper_show_name);
        viewHolder.help_class_layout = (LinearLayout) view.findViewById(R.id.help_class_layout);
        viewHolder.view_help_class =  view.findViewById(R.id.view_help_class);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HelperClassAdapter.ViewHolder viewHolder, int position) {
        //动态控制每一个分隔线的显示，从而实现错落有致的布局
        if(position%2==0){
            viewHolder.view_help_class.setVisibility(View.VISIBLE);
        }else {
            viewHolder.view_help_class.setVisibility(View.GONE);
        }

        final Map<String, Object> resInfo = dataList.get(position);
        // 设置封面
        String thumbUrl = "" + resInfo.get("imageUrl");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.help_class_default)
                .placeholder(R.drawable.help_class_default);
        viewHolder.mImg.load(thumbUrl, options);

        // Missing names print as the text "null" rather than leaving the view empty.
        viewHolder.helper_class_name.setText("" + resInfo.get("className"));
        viewHolder.helper_show_name.setText("" + resInfo.get("showName"));

        viewHolder.help_class_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are sent as strings, so a numeric classId arrives as its text; for
                // example, 12 becomes "12".
                String classId = "" + resInfo.get("classId");
                String className = "" + resInfo.get("className");
                Intent intent=new Intent();
                intent.putExtra("classId",classId);
                intent.putExtra("className",className);
                intent.setClass(context, HelperDetailedActivity.class);
                // NEW_TASK lets the start succeed from a non-Activity context. CLEAR_TOP closes
                // any activities above an existing HelperDetailedActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });

    }

}
