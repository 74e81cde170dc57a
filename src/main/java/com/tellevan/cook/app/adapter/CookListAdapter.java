/*
 * Lists cooking items with their content text, process text and a main image, reusing rows through
 * a ViewHolder kept in the view's tag.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.CookItemModel;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CookListAdapter  extends BaseAdapter{

    private String TAG = "CookListAdapter";

    private Context mContext = null;
    private ArrayList<CookItemModel> mModelLists = null;

    public CookListAdapter( Context context, ArrayList<CookItemModel> modelLists  ){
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
        if( !mModelLists.isEmpty() && mModelLists.size() > i ){
            CookItemModel itemModel = mModelLists.get(i);
            ViewHolder viewHolder = null;
            // A recycled native ad view has no ViewHolder from this layout, so it is dropped and a
            // fresh row is inflated in its place.
            if( view == null || view instanceof NativeExpressADView ){
                view = View.inflate(mContext, R.layout.cook_item_layout, null);

                viewHolder = new ViewHolder();
                viewHolder.content_tv = view.findViewById(R.id.content_tv);
                viewHolder.process_tv = view.findViewById(R.id.process_tv);
                viewHolder.main_iv = view.findViewById(R.id.main_iv);

                view.setTag(viewHolder);
            }else{
                // Any other recycled view was inflated here earlier, so its tag holds this
                // adapter's ViewHolder.
                viewHolder = (ViewHolder)view.getTag();
            }

            viewHolder.content_tv.setText(itemModel.getContent());
            viewHolder.process_tv.setText(itemModel.getProcess());

            // The background drawable shows while the image loads and also stands in when the URL
            // is empty; no fit() is used, so the image is not resized to the view.
            if(!TextUtils.isEmpty(itemModel.getImage())){
                //加载图片
                Picasso.with(mContext).load(itemModel.getImage()).placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).into(viewHolder.main_iv);
            }else{
                //加载默认图片
                viewHolder.main_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ad_background));
            }
        }

        return view;
    }

    private class ViewHolder{
        TextView content_tv;
        TextView process_tv;
        ImageView main_iv;
    }
}
