/*
 * Shows rubbish-recognition results as rows of a keyword and a similarity percentage. getView
 * inflates rubbish_item_layout once per new row and caches the two text views in a ViewHolder tag.
 * It rewrites both texts on every call.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.RubbishResultModel;

import java.util.ArrayList;

public class RecognRubbishAdapter extends BaseAdapter {

	private String TAG = "RecognResultAdapter";

	private Context mContext = null;
	private ArrayList<RubbishResultModel> resultModelsLists = null;

	public RecognRubbishAdapter(Context context, ArrayList<RubbishResultModel> resultModelsLists) {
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
		// The item is fetched before the view branch, so a position outside the list throws
		// IndexOutOfBoundsException.
		RubbishResultModel model = resultModelsLists.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.rubbish_item_layout, null);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.name_TextView);
			holder.similar = convertView.findViewById(R.id.similar_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(model.getKeyword());
		// The score string is read as a fraction and multiplied by 100 as a float, so "0.25" shows
		// as "25.0%". A non-numeric score throws NumberFormatException.
		float score = Float.parseFloat(model.getSimilar_score());
		Log.i(TAG, "score is " + score);
		holder.similar.setText((score * 100) + "%");
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView similar;
	}

}
