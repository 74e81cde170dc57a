/*
 * Binds recipe categories into list rows of a name and a picture. getView inflates
 * recipeclass_item_layout for new rows and caches its two views in a ViewHolder tag. On each call
 * it sets the name, then either starts a Picasso load of the category's default image or shows the
 * placeholder drawable.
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
import com.tellevan.cook.app.model.RecipeItemModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecipeClassListAdapter extends BaseAdapter {

	private String TAG = "QuestionListAdapter";

	private Context mContext = null;
	private ArrayList<RecipeItemModel> mModelLists = null;

	public RecipeClassListAdapter(Context context, ArrayList<RecipeItemModel> modelLists) {
		this.mContext = context;
		// The list is held by reference; after changing it, the caller must notify the adapter for
		// getCount and the rows to refresh.
		this.mModelLists = modelLists;
	}

	@Override
	public int getCount() {
		return mModelLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Positions outside a non-empty list skip binding and return convertView as passed in.
		if (mModelLists.isEmpty() == false && mModelLists.size() > position) {
			RecipeItemModel tempModel = mModelLists.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.recipeclass_item_layout, null);
				holder = new ViewHolder();
				holder.class_name_tv = convertView.findViewById(R.id.class_name_tv);
				holder.class_iv = convertView.findViewById(R.id.class_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.class_name_tv.setText(tempModel.getClassName());
			if (!TextUtils.isEmpty(tempModel.getDefaultImageUrl())) {
				// fit() scales the download to the ImageView's measured size, so Picasso waits
				// until the view is laid out before decoding.
				Picasso.with(mContext).load(tempModel.getDefaultImageUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).fit().into(holder.class_iv);
			} else {
				// With no URL the load's placeholder drawable is shown directly, so every row
				// still has an image, and an earlier row's pending load is cancelled.
				Picasso.with(mContext).cancelRequest(holder.class_iv);
				holder.class_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ad_background));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView class_name_tv;
		ImageView class_iv;
	}

}
