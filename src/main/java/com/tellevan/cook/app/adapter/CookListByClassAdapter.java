/*
 * Lists cooking items of a class with name, content, tag and a main image, reusing rows through a
 * ViewHolder in the view's tag.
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

public class CookListByClassAdapter extends BaseAdapter {

    private String TAG = "CookListByClassAdapter";

    private Context mContext = null;
    private ArrayList<CookItemModel> mModelLists = null;

    public CookListByClassAdapter(Context context , ArrayList<CookItemModel> modelLists){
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
            CookItemModel model = mModelLists.get(i);
            ViewHolder viewHolder = null;

            // A recycled native ad view has no ViewHolder from this layout, so a fresh row is
            // inflated instead of reading its tag.
            if( view == null  || view instanceof NativeExpressADView ){
                view = View.inflate(mContext, R.layout.cookbyclass_item_layout , null  );

                viewHolder = new ViewHolder();
                viewHolder.content_tv = view.findViewById(R.id.content_tv);
                viewHolder.name_tv = view.findViewById(R.id.name_tv);
                viewHolder.tag_tv = view.findViewById(R.id.tag_tv);
                viewHolder.main_iv = view.findViewById(R.id.main_iv);

                view.setTag( viewHolder );
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            viewHolder.name_tv.setText(model.getName());
            viewHolder.content_tv.setText(model.getContent());
            // Every field is set again on each call, so a recycled row shows nothing from its
            // earlier item.
            viewHolder.tag_tv.setText(model.getTag());

            // The loading placeholder and the default for an empty URL are two different
            // drawables.
            if(!TextUtils.isEmpty(model.getImage())){
                //加载图片
                Picasso.with(mContext).load(model.getImage()).placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).into(viewHolder.main_iv);
            }else{
                //加载默认图片
                viewHolder.main_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhanweitu1));
            }
        }

        return view;
    }

    private class ViewHolder{
        TextView content_tv;
        TextView name_tv;
        TextView tag_tv;
        ImageView main_iv;
    }
}
