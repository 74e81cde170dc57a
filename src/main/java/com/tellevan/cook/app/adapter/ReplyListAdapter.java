/*
 * Binds replies into list rows of author name, message and time. getView inflates
 * reply_item_layout for new rows and keeps the three text views in a ViewHolder tag. It sets all
 * three on every call, so recycled rows show only the current reply.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.ReplyItemModel;

import java.util.ArrayList;

public class ReplyListAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<ReplyItemModel> mLists = null;

	public ReplyListAdapter(Context context, ArrayList<ReplyItemModel> lists) {
		this.mContext = context;
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Positions outside a non-empty list skip binding and return convertView as passed in.
		if (mLists.isEmpty() == false && mLists.size() > position) {
			ReplyItemModel model = mLists.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.reply_item_layout, null);
				holder = new ViewHolder();
				holder.reply_username = convertView.findViewById(R.id.name_textView);
				holder.reply_message = convertView.findViewById(R.id.message_textView);
				holder.reply_time = convertView.findViewById(R.id.time_textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null or empty author name falls back to a fixed anonymous-user label, so the name
			// view never keeps an earlier row's name.
			if (TextUtils.isEmpty(model.getReply_username())) {
				holder.reply_username.setText("匿名用户");
			} else {
				holder.reply_username.setText(model.getReply_username());
			}
			holder.reply_message.setText(model.getReply_message());
			// The time is shown exactly as the model's string holds it, with no parsing or
			// formatting.
			holder.reply_time.setText(model.getReply_time());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView reply_username;
		TextView reply_message;
		TextView reply_time;
	}

}
