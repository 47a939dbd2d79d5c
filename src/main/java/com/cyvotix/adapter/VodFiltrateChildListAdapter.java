/*
 * Shows one filter row's options as checkboxes, with a single selection held in mSelectedPos.
 * Clicking an option stores its position, rebinds every item so that only it stays checked, and
 * calls getColumnFilter on the hosting FiltrateActivity with this row's key and the option's
 * "showTitle". The click casts the context to FiltrateActivity, so any other context throws
 * ClassCastException.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cyvotix.R;
import com.cyvotix.ui.search.FiltrateActivity;

import java.util.List;
import java.util.Map;

/**
 * vod筛选条件选项适配器
 */
public class VodFiltrateChildListAdapter extends RecyclerView.Adapter<VodFiltrateChildListAdapter.ViewHolder> {
    private List<Map<String,Object>> dataList;
    private LayoutInflater mInflater;
    private Context context;
    private String key;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Starts at 0, so the first option appears checked before any click. With an empty list, no
     * box is checked.
     */
    private int mSelectedPos = 0;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VodFiltrateChildListAdapter(Context context, List<Map<String,Object>> datats,String key) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = datats;
        this.key=key;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_vod_filtrate_child_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.checkBox = (CheckBox)view.findViewById(R.id.filtrate_text);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final int position = i;
        final Map<String,Object> resInfo = dataList.get(i);
        viewHolder.checkBox.setText(resInfo.get("showTitle")+"");
        // Both states are set on every bind because a recycled CheckBox may keep the checked state
        // of another position.
        if(mSelectedPos == position){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself when clicked. The rebind that follows sets it back to
                // match mSelectedPos, so clicking the already selected box leaves it checked. The
                // position is captured at bind time.
                mSelectedPos = position;
                // A full rebind is used so that the previously selected box, wherever it is, gets
                // unchecked.
                notifyDataSetChanged();
                ((FiltrateActivity)context).getColumnFilter(key,resInfo.get("showTitle")+"");
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
