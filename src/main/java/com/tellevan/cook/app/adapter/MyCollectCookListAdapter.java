/*
 * Lists collected cooks with name, collect time and a round picture, reusing rows through a
 * ViewHolder in the view's tag.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.CollectCookItemModel;
import com.tellevan.cook.app.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Reads the caller's list directly, so the caller must call notifyDataSetChanged after changing
 * it.
 */
public class MyCollectCookListAdapter  extends BaseAdapter{

    private String TAG = "MyCollectCookListAdapter";

    private Context mContext = null;
    private ArrayList<CollectCookItemModel> mModelLists = null;

    public MyCollectCookListAdapter( Context context ,  ArrayList<CollectCookItemModel> modelLists){
        this.mContext = context;
        this.mModelLists = modelLists;
    }

    @Override
    public int getCount() {
        return mModelLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mModelLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if( !mModelLists.isEmpty() && mModelLists.size() > i ) {
            CollectCookItemModel model =  mModelLists.get(i);

            ViewHolder viewHolder = null;
            // Only a new row looks up its child views; a recycled row gets them back from its tag.
            if(view == null ){
                view = View.inflate(mContext, R.layout.collectcook_item_layout , null);

                viewHolder = new ViewHolder();

                viewHolder.cook_name = view.findViewById(R.id.cookname_TextView);
                viewHolder.cook_civ = view.findViewById(R.id.cook_imageView);
                viewHolder.time = view.findViewById(R.id.time_TextView);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            viewHolder.cook_name.setText(model.getCook_name());

            // Collect time is shown exactly as the model's string, with no date formatting.
            viewHolder.time.setText(model.getCollect_time());

            // An empty URL skips loading and shows the default picture, and fit() scales the
            // picture to the view's laid-out size.
            if (!TextUtils.isEmpty(model.getCook_image_url())) {
                Picasso.with(mContext).load(model.getCook_image_url()).fit().into(viewHolder.cook_civ);
            } else {
                // Cancels any load still aimed at a recycled row, so an earlier item's picture
                // can't arrive after the default is set.
                Picasso.with(mContext).cancelRequest(viewHolder.cook_civ);
                viewHolder.cook_civ.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ad_background));
            }
        }

        return view;
    }

    private class ViewHolder{
        CircleImageView cook_civ;
        TextView cook_name;
        TextView time;
    }
}
