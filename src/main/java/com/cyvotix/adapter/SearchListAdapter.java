/*
 * Shows a ranked list of search keywords, numbering rows from 1 and colouring the top three ranks
 * differently from the rest. Each row map supplies a keyWord. Binding writes the rank and the
 * keyword, picks colours from the rank text, and makes a tap on the keyword start a search in the
 * hosting screen. The context must be a SearchActivity, because the tap handler casts it to that
 * class.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    private List<Map<String, Object>> dataList;
    private Context context;
    private List<Map<String,Object>> DataList = new ArrayList<>();
    private VodFiltrateChildListAdapter vodFiltrateChildListAdapter;

    public SearchListAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    private SearchListAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(SearchListAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView movieName;
        TextView ranking;

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public SearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_search_item, viewGroup, false);
        final SearchListAdapter.ViewHolder holder = new SearchListAdapter.ViewHolder(view);

        holder.movieName = (TextView) view.findViewById(R.id.movie_name);
        holder.ranking = (TextView) view.findViewById(R.id.ranking);

        return holder;
    }

    @Override
    public void onBindViewHolder(SearchListAdapter.ViewHolder viewHolder, int position) {
        // The rank comes from the adapter position, not from the data: position 0 shows "1" and
        // position 9 shows "10".
        viewHolder.ranking.setText(String.valueOf(position + 1));
        viewHolder.movieName.setText("" + dataList.get(position).get("keyWord"));

        // The branch tests the text just written, which maps positions 0, 1 and 2 to the three top
        // colours. For example, position 2 becomes "3" and gets the rank3 background with white
        // text, while position 3 becomes "4" and gets the rank4 colours.
        if (viewHolder.ranking.getText().toString().equals("1")) {
            viewHolder.ranking.setBackgroundResource(R.color.search_rank1_bg);
            viewHolder.ranking.setTextColor(context.getResources().getColor(R.color.white));
        }else if (viewHolder.ranking.getText().toString().equals("2")) {
            viewHolder.ranking.setBackgroundResource(R.color.search_rank2_bg);
            viewHolder.ranking.setTextColor(context.getResources().getColor(R.color.white));
        }else if (viewHolder.ranking.getText().toString().equals("3")) {
            viewHolder.ranking.setBackgroundResource(R.color.search_rank3_bg);
            viewHolder.ranking.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            // Every branch sets both background and text colour, so a recycled holder that last
            // showed a top-three rank is fully reset.
            viewHolder.ranking.setBackgroundResource(R.color.search_rank4_bg);
            viewHolder.ranking.setTextColor(context.getResources().getColor(R.color.search_rank4_text));
        }

        // On tap the keyword is read again from dataList at the position captured when the row was
        // bound, then passed to SearchActivity.search; the cast throws ClassCastException for any
        // other context.
        viewHolder.movieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) context).search("" + dataList.get(position).get("keyWord"));
            }
        });

    }
}
