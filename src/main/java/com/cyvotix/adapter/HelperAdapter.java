/*
 * Lists help entries by their helpName, and tapping an entry opens a web screen. Entries with type
 * "1" go to WebAppActivity with title and url extras. Any other type, including a missing one,
 * goes to WebHelpActivity, which also gets helpId. The list is held by reference and read on every
 * count and bind.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.web.WebHelpActivity;

import java.util.List;
import java.util.Map;

/**
 * 助手设备管理 使用
 *
 */
public class HelperAdapter extends RecyclerView.Adapter<HelperAdapter.ViewHolder> {

    private Context context;
    //布局加载器
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    public HelperAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dataList = datats;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout help_layout;
        TextView mTxt;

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
    public HelperAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //下面是利用mInflate加载item布局
        View view = mInflater.inflate(R.layout.helper_detailed_item, viewGroup, false);

        // The holder keeps the row container and the name view, so each bind only sets the text
        // and the listener.
        HelperAdapter.ViewHolder viewHolder = new HelperAdapter.ViewHolder(view);
        viewHolder.help_layout = (RelativeLayout) view.findViewById(R.id.help_layout);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.help_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HelperAdapter.ViewHolder viewHolder, int position) {
        // The map is final so the click listener below can capture this row's data.
        final Map<String, Object> resInfo = dataList.get(position);
        viewHolder.mTxt.setText("" + resInfo.get("helpName"));
        // The listener is replaced on every bind, so a recycled row always opens the entry it
        // currently shows.
        viewHolder.help_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at tap time. Concatenating with "" turns a missing value into
                // the text "null", so a missing type falls into the else branch.
                String type = "" + resInfo.get("type");
                String title = "" + resInfo.get("helpName");
                String url = "" + resInfo.get("helpUrl");
                String helpId = "" + resInfo.get("helpId");
                Intent intent = new Intent();
                if (type.equals("1")) {
                    intent.setClass(context, WebAppActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("url",url);
                } else {
                    intent.setClass(context, WebHelpActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("url",url);
                    intent.putExtra("helpId",helpId);
                }
                // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP closes any
                // activities above an existing instance of the target in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

    }

}
