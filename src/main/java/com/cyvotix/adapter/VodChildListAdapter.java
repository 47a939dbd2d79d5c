/*
 * Renders a vertical list of VOD columns; each row shows the column title, a "more" link and a
 * nested poster grid built from that column's "movieList". onBindViewHolder reads "showTypes" to
 * pick one of four child adapters and a matching GridLayoutManager. For types 1 and 2, a span-size
 * lookup makes the first poster fill a whole row. setDecoration keeps at most one ItemDecoration
 * per ViewHolder across rebinds. The "more" click sends the column's id, name and product code to
 * an activity chosen from the constructor's type and the row's "haveChild" flag.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.vod.VodListChildMoreActivity;
import com.cyvotix.ui.vod.VodListTwoChildMoreActivity;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * vod栏目列表适配器，每个栏目内嵌一个海报列表
 */
public class VodChildListAdapter extends RecyclerView.Adapter<VodChildListAdapter.ViewHolder> {
    /**
     * Each map is one column; the keys read here are "showTypes", "movieList", "columnName",
     * "columnId", "productCode" and "haveChild".
     */
    private List<Map<String,Object>> dataList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Fixed at construction. A value of 1 sends every "more" click to VodListChildMoreActivity;
     * any other value lets each row's "haveChild" decide.
     */
    private int type;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VodChildListAdapter(Context context, List<Map<String,Object>> dataList,int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_vod_childitem, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.more = (RelativeLayout)view.findViewById(R.id.more_layout);
        viewHolder.titleText=(TextView)view.findViewById(R.id.title_text);
        viewHolder.recyclerView=(RecyclerView)view.findViewById(R.id.child_recyclerView);
        // Turning off nested scrolling lets the outer list take scroll gestures instead of the
        // inner poster grid.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final Map<String,Object> resInfo = dataList.get(i);
        // "showTypes" must be present and numeric. A missing key throws NullPointerException from
        // toString, and non-numeric text throws NumberFormatException. Any value other than 1, 2
        // or 3 falls through to the plain three-column branch.
        final int viewType = Integer.parseInt(resInfo.get("showTypes").toString());
        final List<Map<String,Object>> movieList = (List<Map<String,Object>>)resInfo.get("movieList");
        // Concatenating with "" turns a missing name into the text "null" instead of throwing.
        viewHolder.titleText.setText(resInfo.get("columnName")+"");
        // With a missing or empty movie list the poster grid is cleared; only the title and the
        // "more" click are bound.
        if(movieList!=null&&movieList.size()>0){
            if(viewType==1){
                //海报一大2小
                final VodOneTwoAdapter vodOneTwoAdapter = new VodOneTwoAdapter(context,movieList);
                final GridLayoutManager managertwo = new GridLayoutManager(context,2);
                // With 2 spans, view type 0 (only position 0) takes both spans and the others take
                // one each. For example, 5 posters lay out as one full-width poster followed by
                // two rows of 2.
                managertwo.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return vodOneTwoAdapter.getItemViewType(position)==0?2:1;
                        //position为加入适配器的视图位置（从0开始）
                    }
                });
                // The spacing decoration goes through setDecoration so that the previous one is
                // removed first. Adding it directly would stack extra spacing every time this
                // ViewHolder is rebound.
                setDecoration(viewHolder, new SpaceItemDecoration(8,1));
                viewHolder.recyclerView.setLayoutManager(managertwo);
                viewHolder.recyclerView.setAdapter(vodOneTwoAdapter);
            }else if(viewType==2){
                //海报一大3小
                final VodOneThreeAdapter vodOneThreeAdapter = new VodOneThreeAdapter(context,movieList);
                final GridLayoutManager managerthree = new GridLayoutManager(context,3);
                // With 3 spans, position 0 spans the full row and each later poster takes one
                // span. For example, 7 posters become 1 + 3 + 3.
                managerthree.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return vodOneThreeAdapter.getItemViewType(position)==0?3:1;
                        //position为加入适配器的视图位置（从0开始）
                    }
                });
                setDecoration(viewHolder, new SpaceItemDecoration(8,2));
                viewHolder.recyclerView.setLayoutManager(managerthree);
                viewHolder.recyclerView.setAdapter(vodOneThreeAdapter);
            }else if(viewType==3){
                //海报2列
                VodTwoAdapter vodTwoAdapter = new VodTwoAdapter(context,movieList);
                // Types 3 and 4 need no span lookup, because every poster has the same view type
                // and takes one span.
                viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,2));
                setDecoration(viewHolder, new SpaceItemDecoration(8,3));
                viewHolder.recyclerView.setAdapter(vodTwoAdapter);
            }else{
                //海报3列
                VodThreeAdapter vodThreeAdapter = new VodThreeAdapter(context,movieList);
                viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,3));
                setDecoration(viewHolder, new SpaceItemDecoration(8,4));
                viewHolder.recyclerView.setAdapter(vodThreeAdapter);
            }
        }else{
            // A recycled row may still carry the previous column's decoration and posters, so both
            // are cleared when this column has nothing to show.
            setDecoration(viewHolder, null);
            viewHolder.recyclerView.setAdapter(null);
        }

        //添加事件
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Missing map values become the string "null" in the extras rather than leaving
                // the extra absent.
                intent.putExtra("columnId",resInfo.get("columnId")+"");
                intent.putExtra("title",resInfo.get("columnName")+"");
                intent.putExtra("productCode",resInfo.get("productCode")+"");
                String haveChild=resInfo.get("haveChild")+"";
                if(type==1){
                    intent.setClass(context, VodListChildMoreActivity.class);
                }else {
                    // Only the exact string "1" picks the two-level screen. A missing key yields
                    // "null" and goes to VodListChildMoreActivity.
                    if(haveChild.equals("1"))
                        intent.setClass(context, VodListTwoChildMoreActivity.class);
                    else
                        intent.setClass(context, VodListChildMoreActivity.class);
                }
                // NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP
                // finishes any activities above an existing instance of the target in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Detaches the decoration last recorded on this ViewHolder, records the new one, and attaches
     * it if it is non-null. Passing null just removes the current decoration.
     */
    private void setDecoration(ViewHolder viewHolder, RecyclerView.ItemDecoration decoration) {
        if(viewHolder.decoration!=null){
            viewHolder.recyclerView.removeItemDecoration(viewHolder.decoration);
        }
        viewHolder.decoration=decoration;
        if(decoration!=null){
            viewHolder.recyclerView.addItemDecoration(decoration);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout more;
        TextView titleText;
        RecyclerView recyclerView;
        /**
         * The decoration currently attached to recyclerView, kept so that the next bind can remove
         * exactly that one.
         */
        RecyclerView.ItemDecoration decoration;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
