/*
 * Binds recommended dishes into list rows with the recommender's name and avatar, the dish name,
 * its text and a main picture. getView builds a new row when none is offered or when the offered
 * one is an ad view, and caches five child views in a ViewHolder tag. Both images load through
 * Picasso with their own placeholders. An empty URL cancels any pending load and shows the
 * placeholder, so recycled rows never keep an earlier item's pictures.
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
import com.tellevan.cook.app.model.RecommendCookItemModel;
import com.tellevan.cook.app.view.CircleImageView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecommendCookAdapter extends BaseAdapter {

	private String TAG = "RecommendCookAdapter";

	private Context mContext = null;
	private ArrayList<RecommendCookItemModel> mModelLists = null;

	public RecommendCookAdapter(Context context, ArrayList<RecommendCookItemModel> modelLists) {
		this.mContext = context;
		// The list is held by reference; callers change it and then notify the adapter for the
		// rows to update.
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
		// Out-of-range positions return convertView as passed in, without binding.
		if (mModelLists.isEmpty() == false && mModelLists.size() > position) {
			RecommendCookItemModel tempModel = mModelLists.get(position);
			// ad views carry no ViewHolder, so they are never reused here
			if (convertView == null || (convertView instanceof NativeExpressADView)) {
				convertView = View.inflate(mContext, R.layout.recommend_cook_item_layout, null);
				holder = new ViewHolder();
				holder.username_tv = convertView.findViewById(R.id.recommender_tv);
				holder.content_tv = convertView.findViewById(R.id.content_tv);
				holder.name_tv = convertView.findViewById(R.id.name_tv);
				holder.main_iv = convertView.findViewById(R.id.main_iv);
				holder.user_headview = convertView.findViewById(R.id.user_headview);
				convertView.setTag(holder);
			} else {
				// Any other offered view must carry this adapter's ViewHolder tag, or the cast
				// fails.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.username_tv.setText(tempModel.getUser_name());
			holder.name_tv.setText(tempModel.getName());
			holder.content_tv.setText(tempModel.getContent());
			if (!TextUtils.isEmpty(tempModel.getImage())) {
				Picasso.with(mContext).load(tempModel.getImage()).placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).into(holder.main_iv);
			} else {
				// The earlier item's pending load is cancelled so it cannot land here later.
				Picasso.with(mContext).cancelRequest(holder.main_iv);
				holder.main_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ad_background));
			}

			if (!TextUtils.isEmpty(tempModel.getHead_image_url())) {
				// The avatar uses the default head drawable both as the load placeholder and when
				// no URL is set, so a row never shows a blank avatar.
				Picasso.with(mContext).load(tempModel.getHead_image_url()).placeholder(mContext.getResources().getDrawable(R.drawable.app_default_headview)).into(holder.user_headview);
			} else {
				Picasso.with(mContext).cancelRequest(holder.user_headview);
				holder.user_headview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_default_headview));
			}

		}
		return convertView;
	}

	private class ViewHolder {
		TextView username_tv;
		TextView content_tv;

		TextView name_tv;
		ImageView main_iv;
		CircleImageView user_headview;
	}

}
