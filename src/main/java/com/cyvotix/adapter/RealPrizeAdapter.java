/*
 * Lists physical prize items, each with an image, the goods name and a deadline line, drawn from
 * the maps in the constructor's list. Views are looked up once per holder in onCreateViewHolder
 * and refilled in onBindViewHolder from the map at the position. No click handling is attached to
 * the rows.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealPrizeAdapter extends RecyclerView.Adapter<RealPrizeAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    /**
     * Held by reference and read live by getItemCount and onBindViewHolder; it must be non-null.
     */
    private List<Map<String, Object>> dataList;
    private Context context;
    private List<Map<String,Object>> orderList = new ArrayList<>();
    private OrderChildAdapter orderChildAdapter;

    public RealPrizeAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView img;
        TextView title;
        TextView period;
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.real_prize_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        //获取实物图片的GlideImageView
        holder.img = (GlideImageView) view.findViewById(R.id.img);
        //获取实物名称的TextView
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.period = (TextView) view.findViewById(R.id.period);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);

        //实物图片
        String thumbUrl = "" + resInfo.get("imageUrl");
        // The same default drawable is used while the image loads and if loading fails, so every
        // row shows some picture.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.real_prize_default)
                .placeholder(R.drawable.real_prize_default);
        // load receives the text of imageUrl; a missing key becomes the string "null" through the
        // concatenation above.
        viewHolder.img.load(thumbUrl, options);

        //名称和截止日期
        viewHolder.title.setText("" + resInfo.get("goodsName"));
        // endTime is shown as it comes, after the fixed "截止日期：" prefix; no date parsing or
        // formatting happens here.
        viewHolder.period.setText("截止日期：" + resInfo.get("endTime"));
    }

}
