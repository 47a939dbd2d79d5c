/*
 * Supplies a grid of goods options, each a map. The option at selectIndex is drawn as selected,
 * and options whose goodsNum is zero or less are disabled. getView reuses a passed-in row when it
 * can, keeping its text view in a holder stored as the view's tag.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsCardGridAdapter extends BaseAdapter {

    List<Map<String,Object>> data = new ArrayList<>();
    Context context;
    /**
     * Read from the list size once in the constructor, so later changes to the list do not change
     * getCount for this adapter.
     */
    int count;
    int selectIndex;

    public GoodsCardGridAdapter(Context context, List<Map<String,Object>> data, int selectIndex)
    {
        this.context = context;
        this.count = data.size();
        this.data = data;
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root element's layout_ attributes in the item
            // layout are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_card_grid_item, null);
            holder.goodsView = (TextView) convertView.findViewById(R.id.childGoodsName);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and text color because a recycled row may still carry
        // the other style.
        if (position == selectIndex){
            holder.goodsView.setBackgroundResource(R.drawable.goods_card_select);
            holder.goodsView.setTextColor(Color.parseColor("#3285FF"));
        }else{
            holder.goodsView.setBackgroundResource(R.drawable.goods_card_unselect);
            holder.goodsView.setTextColor(Color.parseColor("#6c6c6c"));
        }
        holder.goodsView.setText(data.get(position).get("shortName").toString());
        // goodsNum must parse as an int. A missing key becomes "null", and parseInt then throws
        // NumberFormatException.
        int goodsMaxNum = Integer.parseInt(""+data.get(position).get("goodsNum"));
        if (goodsMaxNum > 0) {
            holder.goodsView.setEnabled(true);
            holder.goodsView.setFocusable(true);
        } else {
            holder.goodsView.setEnabled(false);
            holder.goodsView.setFocusable(false);
        }

        return convertView;
    }

    class ViewHolder
    {
        TextView goodsView;
    }

}
