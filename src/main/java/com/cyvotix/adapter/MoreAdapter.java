/*
 * Shows a list of movie entries, each as a poster image with its name beneath, taken from the maps
 * in the list handed to the constructor. onCreateViewHolder inflates more_item and caches the
 * image and text views in the holder. onBindViewHolder fills them from the map at the given
 * position. It also gives the poster a tap handler that, depending on the entry's copyType, either
 * starts playback or takes the non-playing path.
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
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    /**
     * The constructor stores the caller's list reference as is, and the item count and every bind
     * read it live, so a caller who changes the list must notify the adapter.
     */
    private List<Map<String, Object>> dataList;
    private Context context;

    public MoreAdapter(Context context, List<Map<String, Object>> datats) {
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
        GlideImageView mImg;
        TextView mTxt;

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
        View view = mInflater.inflate(R.layout.more_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        //获取更多片源图片的GlideImageView的id
        holder.mImg = (GlideImageView) view.findViewById(R.id.more_item_image);
        //获取更多片源文字的id
        holder.mTxt = (TextView) view.findViewById(R.id.more_item_text);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);

        // Concatenating with "" turns a missing movieImgUrl4 entry into the text "null" rather
        // than throwing; the same default drawable serves as placeholder while loading and on
        // error.
        String thumbUrl = "" + resInfo.get("movieImgUrl4");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.recordandcollect_default)
                .placeholder(R.drawable.recordandcollect_default);
        viewHolder.mImg.load(thumbUrl, options);

        viewHolder.mTxt.setText("" + resInfo.get("movieName"));

        // The listener goes on the image only, so taps on the title text do nothing; each bind
        // sets a new listener bound to the current entry, replacing the one a recycled holder had.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns an absent copyType into "null", so only the exact value "1"
                // takes the vodNotPlay branch; any other value, including a missing key, goes to
                // vodPlay.
                String copyType = String.valueOf(resInfo.get("copyType"));
                String movieId = String.valueOf(resInfo.get("movieId"));
                if (copyType.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, movieId);
                } else {
                    MoviePlayUtils.vodPlay(context, movieId);
                }
            }
        });
    }
}
