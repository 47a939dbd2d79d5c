/*
 * Lists prize categories from the maps in dataList, each row showing className, an image from
 * imageUrl and a dot that marks a number other than "0". onCreateViewHolder looks up the four
 * views once. onBindViewHolder fills them and puts a click listener on the whole prize layout. The
 * click starts one of three user screens, chosen by classType, and passes className along as an
 * extra.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.ui.user.CardActivity;
import com.cyvotix.ui.user.RealPrizeActivity;
import com.cyvotix.ui.user.WatchCodeActivity;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPrizeAdapter extends RecyclerView.Adapter<UserPrizeAdapter.ViewHolder> {
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> orderList = new ArrayList<>();
    private OrderChildAdapter orderChildAdapter;

    /**
     * Taken by reference from the constructor. It must be non-null, since getItemCount reads
     * size() from it.
     */
    private List<Map<String, Object>> dataList;

    public UserPrizeAdapter(Context context , List<Map<String, Object>> datats) {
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
    public UserPrizeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_prize_item, parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.prize = (RelativeLayout) view.findViewById(R.id.prize);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.img = (GlideImageView) view.findViewById(R.id.img);
        viewHolder.img_dot = (ImageView) view.findViewById(R.id.img_dot);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserPrizeAdapter.ViewHolder viewHolder, final int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // Read as text: only the exact string "0" hides the dot. A missing number, read as "null",
        // or a value such as "3" shows it.
        String number = "" + resInfo.get("number");
        viewHolder.title.setText("" + resInfo.get("className"));
        RequestOptions options = new RequestOptions().error(R.drawable.recordandcollect_default).
                placeholder(R.drawable.recordandcollect_default);
        viewHolder.img.load("" + resInfo.get("imageUrl"),options);
        // Both branches set visibility so a recycled holder doesn't keep the dot state of its
        // previous row. GONE also removes the dot's space.
        if (number.equals("0")) {
            viewHolder.img_dot.setVisibility(View.GONE);
        } else {
            viewHolder.img_dot.setVisibility(View.VISIBLE);
        }

        viewHolder.prize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String classType = "" + resInfo.get("classType");
                String className = "" + resInfo.get("className");
                Intent i = new Intent();
                i.putExtra("className", className);
                // classType "01" opens CardActivity and "02" opens WatchCodeActivity. Every other
                // value, including a missing one, falls through to RealPrizeActivity; for example,
                // "1" without the leading zero opens RealPrizeActivity.
                if (classType.equals("01")) {
                    i.setClass(context, CardActivity.class);
                } else if (classType.equals("02")) {
                    i.setClass(context, WatchCodeActivity.class);
                } else {
                    i.setClass(context, RealPrizeActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                // Activity. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // instance of the target in its task and brings that instance forward.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout prize;
        TextView title;
        GlideImageView img;
        ImageView img_dot;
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

}
