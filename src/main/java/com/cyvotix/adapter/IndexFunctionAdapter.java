/*
 * Binds a list of function-entry maps to image-and-label cells, loading each image through
 * GlideImageView and sending a tap on the image to a screen chosen by the entry's openType. The
 * adapter holds the caller's list as it is, so the item count and bindings follow whatever that
 * list contains at bind time. Each click handler keeps its row's map from bind time. Every value
 * read from the map becomes a String by concatenating it with an empty string.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.vod.VodListChildActivity;
import com.cyvotix.ui.vod.VodListIndexActivity;
import com.cyvotix.ui.vod.VodListTwoChildActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.worldCup.WorldCupActivity;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

public class IndexFunctionAdapter extends RecyclerView.Adapter<IndexFunctionAdapter.ViewHolder>  {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener=mOnItemClickLitener;
    }

    /**
     * The context is kept for inflating views and for starting activities from click handlers. The
     * list is stored as given, not copied.
     */
    public IndexFunctionAdapter(Context context, List<Map<String, Object>> datats){
        this.context=context;
        mInflater = LayoutInflater.from(context);
        dataList=datats;
    }

    @Override
    public int getItemCount(){
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i){
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View mView=mInflater.inflate(R.layout.index_function_item, viewGroup, false);
        final ViewHolder mViewHolder = new ViewHolder(mView);
        mViewHolder.mImg = (GlideImageView) mView.findViewById(R.id.function_img);
        mViewHolder.mTxt = (TextView) mView.findViewById(R.id.function_txt);
        return mViewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView mTxt;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position){
        final Map<String, Object> resInfo = dataList.get(position);
        // Concatenation turns a missing key into the text "null" instead of throwing. A map
        // without openType therefore reaches the final else branch and shows the upgrade toast.
        final String thumbUrl = "" + resInfo.get("imageUrl");
        final String openType = "" + resInfo.get("openType");
        RequestOptions options = new RequestOptions();
        // The same drawable shows while the image loads and when loading fails, including the
        // "null" URL produced by a missing imageUrl key.
        options.error(R.drawable.index_product);
        options.placeholder(R.drawable.index_product);
        viewHolder.mImg.load(thumbUrl, options);
        viewHolder.mTxt.setText("" + resInfo.get("showName"));
        // Only the image is clickable; the label has no listener.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openType.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("columnId", "" + resInfo.get("functionKey"));
                    intent.putExtra("productCode", "" + resInfo.get("productCode"));
                    intent.putExtra("title", "" + resInfo.get("showName"));
                    intent.putExtra("searchWord", "" + resInfo.get("searchWord"));
                    // haveChild picks the list depth. "0" opens the first-level list and "1" the
                    // second-level list. Any other value, including "null" when the key is absent,
                    // opens the third-level screen.
                    if (("" + resInfo.get("haveChild")).equals("0")) {
                        intent.setClass(context, VodListIndexActivity.class);//一级页面
                    }else if(("" + resInfo.get("haveChild")).equals("1")){
                        intent.setClass(context, VodListChildActivity.class);//二级页面
                    }else{
                        intent.setClass(context, VodListTwoChildActivity.class);//3级页面
                    }
                    // NEW_TASK lets startActivity work from a context that is not an Activity.
                    // CLEAR_TOP removes the activities above an existing instance of the target
                    // and returns to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (openType.equals("2")) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "" + resInfo.get("showName"));
                    // functionKey is sent as the subject id here, while type 1 sends the same key
                    // as columnId.
                    intent.putExtra("subjectId", "" + resInfo.get("functionKey"));
                    intent.setClass(context, SubjectMoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if(openType.equals("3")){
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsCardListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if(openType.equals("4")){
                    // type 4 has no action
                } else if(openType.equals("5")){
                    Intent intent = new Intent();
                    intent.putExtra("title", "" + resInfo.get("showName"));
                    intent.putExtra("url", "" +resInfo.get("openUrl"));
                    intent.setClass(context, WebAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else if(openType.equals("6")){
                    Intent intent = new Intent();
                    // Unlike the other branches, this intent carries no extras and no flags.
                    intent.setClass(context, WorldCupActivity.class);
                    context.startActivity(intent);
                }else{
                    // Any unrecognised type shows a short prompt asking the user to upgrade to the
                    // latest version.
                    Toast.makeText(context, "请升级到最新版本!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public interface OnItemClickLitener{
        /**
         * Callbacks receive the clicked view and its adapter position.
         */
        void onItemClick(View view, int position);
    }
}
