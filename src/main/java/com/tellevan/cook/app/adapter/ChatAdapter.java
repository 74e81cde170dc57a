/*
 * Binds chat messages to list rows, using a right-side layout for messages whose user type is 0
 * and a left-side layout for any other type, each row showing text, release time and an avatar.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.ChatItemModel;
import com.tellevan.cook.app.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Reads the caller's list directly, so the caller must call notifyDataSetChanged after changing
 * it.
 */
public class ChatAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<ChatItemModel> mLists = null;

    public ChatAdapter(Context context, ArrayList<ChatItemModel> lists ){
        this.mContext = context;
        this.mLists = lists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // For a position outside the list, the given view is returned unchanged, and it may be
        // null.
        if( !mLists.isEmpty() && mLists.size() > i) {
            ChatItemModel itemModel = mLists.get(i);
            // A new row is inflated on every call and convertView is never reused, because any
            // position may need either of the two layouts.
            if(itemModel.getUser_type() == 0){
                //右侧消息
                view = View.inflate(mContext, R.layout.chat_right_item_layout, null);
            }else{
                //左侧消息
                view = View.inflate(mContext, R.layout.chat_left_item_layout, null);
            }

            ViewHolder holder = new ViewHolder();
            holder.headview_civ = view.findViewById(R.id.head_civ);
            holder.message_tv = view.findViewById(R.id.message_textView);
            holder.release_time_tv = view.findViewById(R.id.time_textView);

            holder.message_tv.setText(itemModel.getContent());

            // Release time is shown with a 24-hour clock and seconds, in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time_str = sdf.format(itemModel.getReleaseTime());

            holder.release_time_tv.setText(time_str);
            // With no avatar URL the layout's own image stays; otherwise Picasso loads it scaled
            // to the view, with the boy icon shown while loading.
            if (!TextUtils.isEmpty(itemModel.getUserHeadIVUrl())) {
                Picasso.with(mContext).load(itemModel.getUserHeadIVUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.boy_icon)).fit().into(holder.headview_civ);
            }
        }

        return view;
    }

    private class ViewHolder {
        CircleImageView headview_civ;
        TextView message_tv;
        TextView release_time_tv;
    }
}
