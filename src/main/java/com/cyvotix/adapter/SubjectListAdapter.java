/*
 * Shows a vertical list of subjects, each with a title and a nested grid of its movies. For each
 * subject map, binding reads showTypes to choose one of four grid layouts and builds a matching
 * child adapter over the subject's movieList. It also installs a spacing decoration in place of
 * the one left on a recycled holder. Types 1 and 2 use a span lookup so that items the child
 * adapter reports as view type 0 fill a whole row. Type 3 is a plain two-column grid, and any
 * other value a plain three-column grid.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Reassigned on each bind to the current subject's movies, so it holds only the most recently
     * bound list.
     */
    private List<Map<String, Object>> DataList = new ArrayList<>();
    /**
     * These four keep the child adapter of the last row bound with each layout type; every bind
     * builds a new one.
     */
    private VodOneTwoAdapter vodOneTwoAdapter;
    private VodOneThreeAdapter vodOneThreeAdapter;
    private VodTwoAdapter vodTwoAdapter;
    private VodThreeAdapter vodThreeAdapter;

    public SubjectListAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    private SubjectListAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(SubjectListAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView titleText;
        /**
         * Remembers the decoration currently attached to this holder's inner list, so
         * setSpaceDecoration can remove exactly that one before adding another.
         */
        RecyclerView.ItemDecoration spaceDecoration;

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public SubjectListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.subject_group, viewGroup, false);
        final SubjectListAdapter.ViewHolder holder = new SubjectListAdapter.ViewHolder(view);

        holder.titleText = (TextView) view.findViewById(R.id.title_text);
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.child_recyclerView);
        // Disabled so the inner grid does not take part in nested scrolling with the outer subject
        // list.
        holder.recyclerView.setNestedScrollingEnabled(false);

        return holder;
    }

    @Override
    public void onBindViewHolder(SubjectListAdapter.ViewHolder holder, int position) {
        final Map<String, Object> map = dataList.get(position);
        // showTypes must be present and numeric: toString on a missing value throws
        // NullPointerException, and a non-numeric value throws NumberFormatException.
        int viewType = Integer.parseInt(map.get("showTypes").toString());
        // Unchecked cast: movieList must be a List of maps or null; the null and empty cases are
        // handled just below.
        DataList = (List<Map<String, Object>>) map.get("movieList");

        holder.titleText.setText("" + map.get("subjectName"));
        // With no movies only the title is set and the nested list is cleared.
        if (DataList == null || DataList.size() <= 0) {//主题下没有影片，清空影片列表
            //只显示title
            holder.recyclerView.setAdapter(null);
            // Returning here skips the layout and decoration steps, so the holder keeps whatever
            // layout manager and decoration it already had.
            return;
        }

        // For showTypes 1 the grid has 2 spans: a type-0 item takes both spans as a full-width
        // row, and every other item takes one span, giving two per row.
        if (viewType == 1) {//一列两行
            final VodOneTwoAdapter oneTwoAdapter = new VodOneTwoAdapter(context, DataList);
            GridLayoutManager managertwo = new GridLayoutManager(context, 2);
            managertwo.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //类型为0的项占满一行
                    return oneTwoAdapter.getItemViewType(position) == 0 ? 2 : 1;
                }
            });
            setSpaceDecoration(holder, new SpaceItemDecoration(8, 1));
            holder.recyclerView.setLayoutManager(managertwo);
            vodOneTwoAdapter = oneTwoAdapter;
            holder.recyclerView.setAdapter(vodOneTwoAdapter);
        } else if (viewType == 2) {//一列三行
            // Same scheme with 3 spans: a type-0 item fills the row, and other items sit three to
            // a row.
            final VodOneThreeAdapter oneThreeAdapter = new VodOneThreeAdapter(context, DataList);
            GridLayoutManager managerthree = new GridLayoutManager(context, 3);
            managerthree.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //类型为0的项占满一行
                    return oneThreeAdapter.getItemViewType(position) == 0 ? 3 : 1;
                }
            });
            setSpaceDecoration(holder, new SpaceItemDecoration(8, 2));
            holder.recyclerView.setLayoutManager(managerthree);
            vodOneThreeAdapter = oneThreeAdapter;
            holder.recyclerView.setAdapter(vodOneThreeAdapter);
        } else if (viewType == 3) {//两列N行
            // No span lookup here, so every movie takes one span and they fill two per row.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            setSpaceDecoration(holder, new SpaceItemDecoration(8, 3));
            vodTwoAdapter = new VodTwoAdapter(context, DataList);
            holder.recyclerView.setAdapter(vodTwoAdapter);
        } else {//三列N行
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            setSpaceDecoration(holder, new SpaceItemDecoration(8, 4));
            vodThreeAdapter = new VodThreeAdapter(context, DataList);
            holder.recyclerView.setAdapter(vodThreeAdapter);
        }
    }

    /**
     * Decorations on a RecyclerView stack, so without removing the previous one a recycled holder
     * would gain another decoration on each bind and its item spacing would grow with every reuse.
     */
    private void setSpaceDecoration(SubjectListAdapter.ViewHolder holder, RecyclerView.ItemDecoration decoration) {
        if (holder.spaceDecoration != null) {
            holder.recyclerView.removeItemDecoration(holder.spaceDecoration);
        }
        // Stored before it is added so that the next call can remove exactly this instance.
        holder.spaceDecoration = decoration;
        holder.recyclerView.addItemDecoration(decoration);
    }
}
