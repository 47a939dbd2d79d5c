/*
 * Lists cards, each showing a goods name, a card password and an expiry date from one map. Each
 * card sits on one of three local background images, chosen by position. Views are looked up once
 * in onCreateViewHolder and kept on the ViewHolder, and onBindViewHolder only fills them.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
    private Context context;
	private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private List<Map<String, Object>> orderList = new ArrayList<>();
    private OrderChildAdapter orderChildAdapter;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CardAdapter(Context context,List<Map<String, Object>> datats)
    {
        this.context = context;
        mInflater=LayoutInflater.from(context);
        dataList = datats;
    }

	@Override
    public int getItemCount() {
			// The row count follows the caller's list, which is held by reference and not copied.
			return dataList.size();
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(
                R.layout.card_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img = (GlideImageView) view
                .findViewById(R.id.img);
        viewHolder.title = (TextView) view
                .findViewById(R.id.title);
		viewHolder.camilo = (TextView) view
				.findViewById(R.id.camilo);
        viewHolder.period = (TextView) view
				.findViewById(R.id.period);
        return viewHolder;
    }

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		Map<String, Object> resInfo = dataList.get(position);
		// 加载
		if(position%3 == 0){
			// position % 3 cycles the backgrounds: rows 0, 3 and 6 get xiangbg1, rows 1 and 4 get
			// xiangbg2, and rows 2 and 5 get xiangbg3. The three branches cover every non-negative
			// position.
			viewHolder.img.loadLocalImage(R.drawable.xiangbg1, R.color.placeholder_color);
		}else if(position%3 == 1){
			viewHolder.img.loadLocalImage(R.drawable.xiangbg2, R.color.placeholder_color);
		}else if(position%3 == 2){
			viewHolder.img.loadLocalImage(R.drawable.xiangbg3, R.color.placeholder_color);
		}


        // A missing key shows as the text "null", because each value is turned into a string by
        // concatenation after its fixed label.
        viewHolder.title.setText(resInfo.get("goodsName") + "");
		viewHolder.camilo.setText("卡密：" + resInfo.get("cardPassword"));
        viewHolder.period.setText("有效期：" + resInfo.get("endTime"));

	}
	/**
	 * The view fields are set by onCreateViewHolder and are reused across binds when the holder is
	 * recycled.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		GlideImageView img;
		TextView title;
		TextView camilo;
		TextView period;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
	public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
