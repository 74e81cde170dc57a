/*
 * Binds location results into list rows, each showing a location and its detail text. getView
 * inflates position_item_layout only when no row is offered for reuse and caches its two text
 * views in a ViewHolder tag. It then rewrites both texts on every call, so a recycled row shows
 * only its current entry.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.GetLocationResult;

import java.util.ArrayList;

public class PositionItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<GetLocationResult> positionLists = null;

	public PositionItemAdapter(Context context, ArrayList<GetLocationResult> positionLists) {
		this.mContext = context;
		// The list is kept by reference, so getCount reads its size live and caller changes show
		// once the adapter is notified.
		this.positionLists = positionLists;
	}

	@Override
	public int getCount() {
		return positionLists.size();
	}

	@Override
	public Object getItem(int position) {
		return positionLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item is read before the view branch, so a position outside the list throws
		// IndexOutOfBoundsException.
		GetLocationResult location = positionLists.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.position_item_layout, null);
			holder = new ViewHolder();
			holder.position = convertView.findViewById(R.id.item_position_textView);
			holder.positionDetail = convertView.findViewById(R.id.position_detail_textView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position.setText(location.getLocation());
		holder.positionDetail.setText(location.getLocationDetail());
		return convertView;
	}

	private class ViewHolder {
		TextView position;
		TextView positionDetail;
	}

}
