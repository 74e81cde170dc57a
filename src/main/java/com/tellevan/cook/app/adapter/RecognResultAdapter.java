/*
 * Binds recognition results into list rows that take one of two forms. Items flagged as native
 * images show only a name, a "---" score and a Glide-loaded image. Other items show a percentage
 * score, description, tips, an optional calorie line and a Picasso-loaded image. Because either
 * branch may hide or fill views, getView first clears pending loads from both libraries and makes
 * the image visible. Each branch then sets the visibility of every view it uses.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.CommonResultModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecognResultAdapter extends BaseAdapter {

	private String TAG = "RecognResultAdapter";

	private Context mContext = null;
	private ArrayList<CommonResultModel> resultModelsLists = null;

	public RecognResultAdapter(Context context, ArrayList<CommonResultModel> resultModelsLists) {
		this.mContext = context;
		this.resultModelsLists = resultModelsLists;
	}

	@Override
	public int getCount() {
		return resultModelsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return resultModelsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CommonResultModel model = resultModelsLists.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.result_item_layout, null);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.name_TextView);
			holder.similar = convertView.findViewById(R.id.similar_TextView);
			holder.description = convertView.findViewById(R.id.description_TextView);
			holder.calorie = convertView.findViewById(R.id.calorie_TextView);
			holder.calorieLayout = convertView.findViewById(R.id.calorie_layout);
			holder.imageImageView = convertView.findViewById(R.id.image_ImageView);
			holder.tips = convertView.findViewById(R.id.tips_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(model.getName());
		// A reused row may still be loading through either library, or have its image hidden.
		Picasso.with(mContext).cancelRequest(holder.imageImageView);
		Glide.clear(holder.imageImageView);
		holder.imageImageView.setVisibility(View.VISIBLE);
		// Native-image rows hide the description, calorie and tips views, and the other branch
		// turns them back on, so a recycled row ends with the visibility its own item needs.
		if (model.isIs_native_image()) {
			holder.similar.setText("---");
			holder.description.setVisibility(View.GONE);
			holder.calorieLayout.setVisibility(View.GONE);
			holder.tips.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(model.getImage_url())) {
				// override(350, 200) makes Glide decode at that pixel size rather than the view's
				// size. Without a URL, the app background drawable is shown instead.
				Glide.with(mContext).load(model.getImage_url()).override(350, 200).into(holder.imageImageView);
			} else {
				holder.imageImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ad_background));
			}
		} else {
			// The score string is read as a fraction, so "0.5" becomes "50.0%". A non-numeric
			// score throws NumberFormatException and a null one NullPointerException.
			float score = Float.parseFloat(model.getSimilar_score());
			Log.i(TAG, "score is " + score);
			holder.similar.setText((score * 100) + "%");
			holder.description.setText(model.getDescription());
			holder.description.setVisibility(View.VISIBLE);

			holder.tips.setVisibility(View.VISIBLE);
			// A null or empty calorie hides the whole calorie layout; otherwise the value is shown
			// per 100 grams.
			if (TextUtils.isEmpty(model.getCalorie())) {
				holder.calorieLayout.setVisibility(View.GONE);
			} else {
				holder.calorie.setText(model.getCalorie() + "/100g");
				holder.calorieLayout.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(model.getImage_url())) {
				Picasso.with(mContext).load(model.getImage_url()).placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).resize(350, 200).into(holder.imageImageView);
			} else {
				// Here a missing URL hides the image entirely, unlike the native branch, which
				// shows a default drawable.
				holder.imageImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView similar;
		TextView description;
		TextView calorie;
		RelativeLayout calorieLayout;
		ImageView imageImageView;
		TextView tips;
	}

}
