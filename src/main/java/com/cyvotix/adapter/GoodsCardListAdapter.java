/*
 * Shows goods grouped by class in a RecyclerView. Each group row gets a title from "className" and
 * a LinearLayout that is filled at bind time with one inflated two-cell row for each pair of
 * entries in that group's "goodsList". insertChildRes builds each pair row, loads images with
 * Glide, formats prices and wires each cell to viewClick. viewClick starts GoodsCardActivity with
 * the tapped goods map wrapped in a SerializableHashMap under the key "goodsInfo". The list is
 * read on every count and bind, so the owner must notify the adapter after changing it.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.ui.goodsCard.GoodsCardActivity;
import com.cyvotix.utils.SerializableHashMap;
import com.cyvotix.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * 商品名片分页Adapter
 *
 */
public class GoodsCardListAdapter extends RecyclerView.Adapter<GoodsCardListAdapter.ViewHolder> {

    /**
     * Used for the layout inflater, for Glide requests and for startActivity in viewClick.
     */
    private Context context;
    // 布局加载器
    private LayoutInflater mInflater;
    /**
     * Each element is one group map. The list is kept by reference, so edits made by its owner
     * show up on the next count or bind.
     */
    private List<Map<String, Object>> dataList;

    public GoodsCardListAdapter(Context context,List<Map<String, Object>> datalist) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList=datalist;
    }

    @Override
    public int getItemCount() {
        // There is one row per group, not per goods item; goods are nested inside each row.
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView group_title;
        LinearLayout childsLayout;
        RelativeLayout group_layout;
        View groupline;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /*这里创建的是父类的ViewHolder，如果有子类ViewHolder，在子类中创建*/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        /***下面是利用mInflate加载item布局***/
        View convertView = mInflater.inflate(R.layout.goods_card_group,viewGroup ,false);
        ViewHolder holder = new ViewHolder(convertView);
        // Views are looked up once per holder, so each later bind only sets data.
        holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
        holder.group_layout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
        holder.childsLayout = (LinearLayout)convertView.findViewById(R.id.childListLayout);
        holder.groupline = (View)convertView.findViewById(R.id.groupline);
        return holder;
    }

    /*这里设置ViewHolder中控件显示的数据，扩展性最强的函数，在这里面可以按需求加载子类ViewHolder和ViewStub*/
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // className is required, because calling toString() on a missing value throws a
        // NullPointerException.
        final Map<String, Object> resInfo = dataList.get(position);
        viewHolder.group_title.setText(resInfo.get("className").toString());

        // Holders are recycled, so pair rows added for a previous group must be removed first, or
        // rows from different groups would pile up.
        viewHolder.childsLayout.removeAllViews();
        if (resInfo.get("goodsList") != null) {
            // This is an unchecked cast: the value must be a List of maps, or a ClassCastException
            // is thrown here.
            List<Map<String, Object>> resInfochild = (List<Map<String, Object>>) resInfo.get("goodsList");

            if (resInfochild != null && resInfochild.size() > 0) {
                viewHolder.childsLayout.setVisibility(View.VISIBLE);
                // The loop walks the list two at a time. With 5 items the rows are (0,1), (2,3)
                // and (4,null). The index moves once for the left item and a second time only when
                // a right item exists.
                int i = 0;
                while (i < resInfochild.size()) {

                    Map<String, Object> leftitem = resInfochild.get(i);
                    Map<String, Object> rigthitem = null;
                    i++;
                    if (i < resInfochild.size()) {
                        rigthitem = resInfochild.get(i);
                        i++;
                    }
                    // position % 2 passes the group's parity as layoutindex: 0 for even positions,
                    // 1 for odd ones.
                    insertChildRes(viewHolder.childsLayout,leftitem, rigthitem,position % 2);
                }

            } else {
                // An empty goods list hides the whole child area.
                viewHolder.childsLayout.setVisibility(View.GONE);
            }
        }
        // Only the last group hides its divider; with 4 groups, only position 3 does. The else
        // branch restores the divider on a recycled holder that was last before.
        if (position==getItemCount()-1){
            viewHolder.groupline.setVisibility(View.GONE);
        }else{
            viewHolder.groupline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 插入子板块
     * @param parentView  块
     * @param leftitem  左块信息
     * @param rightitem 右块信息
     * @param layoutindex 板块index 类型
     */
    private void insertChildRes(LinearLayout parentView,Map<String, Object> leftitem,
                                final Map<String, Object> rightitem,int layoutindex) {
        // The row is inflated with no parent, so it is only attached when parentView.addView runs
        // at the end.
        LayoutInflater inflater =(LayoutInflater) context.getApplicationContext().getSystemService
              (Context.LAYOUT_INFLATER_SERVICE);
        View viewOrder = inflater.inflate(R.layout.goods_card_2_item, null);

        ImageView    left_GoodsImage=viewOrder.findViewById(R.id.left_GoodsImage);
        TextView  goods_name_left=viewOrder.findViewById(R.id.goods_name_left);
        TextView  goods_price_left=viewOrder.findViewById(R.id.goods_price_left);
        RelativeLayout  left_layout=viewOrder.findViewById(R.id.left_layout);
        //设置图片
        String thumbUrl = "" + leftitem.get("imageUrl");
        if(StringHelper.isNotBlank(thumbUrl)) {
            // The same default drawable is shown while the image loads and if loading fails.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.default_goods_card)
                    .placeholder(R.drawable.default_goods_card);
            Glide.with(context).load(thumbUrl).apply(options).into(left_GoodsImage);
        }
        goods_name_left.setText("" + leftitem.get("goodsName"));
        // The price is shown only when it is present and non-empty. Otherwise the view becomes
        // INVISIBLE, so it still keeps its space.
        if (leftitem.get("price")!=null && !leftitem.get("price").toString().isEmpty()) {
            String  goodsPrice= "" + leftitem.get("price");
            // A zero fraction is dropped: "25.00" and "25.0" become "25", while "25.50" stays as
            // is. The result is then prefixed with ¥.
            if (goodsPrice.endsWith(".00") || goodsPrice.endsWith(".0")) {
                goodsPrice = goodsPrice.substring(0, goodsPrice.indexOf("."));
            }
            goods_price_left.setText("¥"+goodsPrice);
            goods_price_left.setVisibility(View.VISIBLE);
        }else{
            goods_price_left.setVisibility(View.INVISIBLE);
        }

            // The left cell always holds an item, so it always gets a handler that opens this
            // item's goods card.
            left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClick(leftitem);
                }
            });
        RelativeLayout  right_layout=viewOrder.findViewById(R.id.right_layout);
        // When the count is odd, the last item has no right partner. INVISIBLE keeps the right
        // cell's space in the row.
        if (rightitem == null) {
            right_layout.setVisibility(View.INVISIBLE);
        } else {
            right_layout.setVisibility(View.VISIBLE);
            ImageView   right_GoodsImage=viewOrder.findViewById(R.id.right_GoodsImage);
            TextView goods_name_right=viewOrder.findViewById(R.id.goods_name_right);
            TextView    goods_price_right=viewOrder.findViewById(R.id.goods_price_right);
            //设置图片
            thumbUrl = "" + rightitem.get("imageUrl");
            if(StringHelper.isNotBlank(thumbUrl)) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.default_goods_card)
                        .placeholder(R.drawable.default_goods_card);
                Glide.with(context).load(thumbUrl).apply(options).into(right_GoodsImage);
            }
            goods_name_right.setText("" + rightitem.get("goodsName"));
            if (rightitem.get("price")!=null && !rightitem.get("price").toString().isEmpty()) {
                String  goodsPrice= "" + rightitem.get("price");
                if (goodsPrice.endsWith(".00") || goodsPrice.endsWith(".0")) {
                    goodsPrice = goodsPrice.substring(0, goodsPrice.indexOf("."));
                }
                goods_price_right.setText("¥"+goodsPrice);
                goods_price_right.setVisibility(View.VISIBLE);
            }else{
                goods_price_right.setVisibility(View.INVISIBLE);
            }
            right_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClick(rightitem);
                }
            });
        }
        // Rows are appended in loop order, so the pairs follow the order of the goods list.
        parentView.addView(viewOrder);
    }

    /**
     * 点击进入商品名片
     *
     * @param goodsitem
     */
    public void viewClick(Map<String, Object> goodsitem) {
        // This method is public, so code other than the cell listeners can open a goods card
        // directly.
        Intent intent = new Intent();
        intent.setClass(context, GoodsCardActivity.class);
        SerializableHashMap myMap = new SerializableHashMap();//创建一个自定义的可序列化的HashMap
        myMap.setMap(goodsitem);//将要传递的值放入自定义的可序列化的HashMap中
        Bundle mBundle = new Bundle();       //创建Bundle对象
        mBundle.putSerializable("goodsInfo", myMap);// 用Bundle携带数据
        intent.putExtras(mBundle);          //通过Intent传递bundle
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
        // CLEAR_TOP closes any activities above an existing GoodsCardActivity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // 定义一个接口
    public interface OnItemClickLitener {
        /**
         * This is a callback type; setOnItemClickLitener stores an instance in
         * mOnItemClickLitener. Taps on goods cells are handled by the listeners set in
         * insertChildRes.
         */
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener l) {
        this.mOnItemClickLitener = l;
    }


}
