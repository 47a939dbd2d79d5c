/*
 * Displays an episode picker: one cell per episode label, with the currently playing episode drawn
 * with the selected image and text colour. The label list and the current episode both come from
 * the constructor. update changes the current episode and redraws every cell. Taps are forwarded
 * to the listener registered through setOnItemClickLitener, if one is set when a cell is bound.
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

import java.util.List;

/**
 * 选集
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    private List<String> selectionlist;
    private Context context;
    /**
     * Compared with equals against each label, so it must be non-null and use the same text form
     * as the list entries.
     */
    private String nowPlayingNum;

    public SelectionAdapter(Context context, List<String> updateNum ,String nowPlayingNum) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.selectionlist = updateNum;
        this.nowPlayingNum = nowPlayingNum;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        GlideImageView mImg;
        TextView mTxt;

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        return selectionlist.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, which moves the highlight from the old
     * episode to the new one; without it, only cells bound later would show the change.
     */
    public void update(String nowPlayingNum) {
        this.nowPlayingNum = nowPlayingNum;
        notifyDataSetChanged();
    }

    @Override
    public SelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.movie_selection_item, viewGroup, false);
        final SelectionAdapter.ViewHolder holder = new SelectionAdapter.ViewHolder(view);

        holder.mImg = (GlideImageView) view.findViewById(R.id.img_selection);
        holder.mTxt = (TextView) view.findViewById(R.id.txt_selection);

        return holder;
    }

    @Override
    public void onBindViewHolder(SelectionAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.mTxt.setText(selectionlist.get(position));

        // For example, with labels "1", "2", "3" and nowPlayingNum "2", only the second cell gets
        // selection_selected and the selected text colour; the others get the unselected image and
        // colour.
        if (nowPlayingNum.equals(selectionlist.get(position))) {//当前播放集数
            viewHolder.mImg.loadLocalImage(R.drawable.selection_selected, R.color.placeholder_color);
            viewHolder.mTxt.setTextColor(context.getResources().getColor(R.color.selection_selected_text));
        } else {
            viewHolder.mImg.loadLocalImage(R.drawable.selection_unselected, R.color.placeholder_color);
            viewHolder.mTxt.setTextColor(context.getResources().getColor(R.color.selection_unselected_text));
        }


        // The listener field is checked at bind time, so it must be registered before cells are
        // bound. The position reported on a tap is the one the cell had when it was bound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }
}
