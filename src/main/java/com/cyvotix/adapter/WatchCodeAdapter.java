/*
 * Lists watch codes as display-only rows, one per string-keyed map. Each row shows the "code",
 * "exchangeTime" and "userDay" values behind fixed labels for the watch code, its redemption
 * validity and its usage validity. The list passed to the constructor is read directly, and
 * binding only sets these three texts.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchCodeAdapter extends RecyclerView.Adapter<WatchCodeAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private List<Map<String, Object>> orderList=new ArrayList<>();
    private OrderChildAdapter orderChildAdapter;
    private OnItemClickLitener mOnItemClickLitener;
    public WatchCodeAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, with no copy, so the row count follows that
        // list.
        dataList = data;
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row layout is inflated without attaching it, so RecyclerView can add it itself.
        View view = mInflater.inflate(R.layout.watch_code_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.conversion_period= (TextView) view.findViewById(R.id.conversion_period);
        viewHolder.use_period= (TextView) view.findViewById(R.id.use_period);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull WatchCodeAdapter.ViewHolder viewHolder, int position) {
        // Each position maps to one map in the list.
        final Map<String, Object> resInfo = dataList.get(position);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.recordandcollect_default)
                .placeholder(R.drawable.recordandcollect_default);
        // Each value is concatenated onto its label, so a map without "code" shows the label
        // followed by "null" rather than failing.
        viewHolder.title.setText("观看码："+resInfo.get("code"));
        viewHolder.conversion_period.setText("兑换有效期："+resInfo.get("exchangeTime"));
        viewHolder.use_period.setText("使用有效期："+resInfo.get("userDay"));
    }

    /**
     * Caches the three text views found when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView conversion_period;
        TextView use_period;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
}
