/*
 * Fills the conversation list, each row showing the conversation title, a fixed prompt, the last
 * update time and an unread-count badge. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.ChatListItemModel;
import com.tellevan.cook.app.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Reads the caller's list directly, so changes to it show only after notifyDataSetChanged.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<ChatListItemModel> mLists = null;

    public ChatListAdapter(Context context, ArrayList<ChatListItemModel> lists) {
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

        // For a position outside the list, the given view is returned as it is.
        if( !mLists.isEmpty() && mLists.size() > i) {

            ChatListItemModel itemModel = mLists.get(i);
            ViewHolder viewHolder;

            // Only a newly inflated row looks up its child views; a recycled row gets them back
            // from its tag.
            if(view == null){
                view = View.inflate(mContext, R.layout.chat_list_item_layout, null);

                viewHolder = new ViewHolder();

                viewHolder.headview_civ = view.findViewById(R.id.head_civ);
                viewHolder.un_read_number_tv = view.findViewById(R.id.unread_message_tv);

                viewHolder.user_name_tv = view.findViewById(R.id.name_textView);
                viewHolder.message_tv = view.findViewById(R.id.message_textView);
                viewHolder.release_time_tv = view.findViewById(R.id.time_textView);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            viewHolder.user_name_tv.setText(itemModel.getConversationTitle());
            // Every row shows the same prompt text instead of the last message.
            viewHolder.message_tv.setText("点击查看详情");

            // Update time is shown with a 24-hour clock and seconds, in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time_str = sdf.format(itemModel.getUpdateTime());

            viewHolder.release_time_tv.setText(time_str);

            // The badge shows only for a positive count: 3 unread shows the text 3, while 0 sets
            // GONE so the badge takes no space in the row.
            if(itemModel.getUnRead() > 0 ){
                viewHolder.un_read_number_tv.setText("" + itemModel.getUnRead());
                viewHolder.un_read_number_tv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.un_read_number_tv.setVisibility(View.GONE);
            }

            // Loads the avatar scaled to the view, with the boy icon while loading.
            if (!TextUtils.isEmpty(itemModel.getUserHeadIVUrl())) {
                Picasso.with(mContext).load(itemModel.getUserHeadIVUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.boy_icon)).fit().into(viewHolder.headview_civ);
            } else {
                // A recycled row drops the earlier conversation's avatar and its pending load.
                Picasso.with(mContext).cancelRequest(viewHolder.headview_civ);
                viewHolder.headview_civ.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boy_icon));
            }
        }

        return view;
    }

    private class ViewHolder {
        CircleImageView headview_civ;
        TextView un_read_number_tv;
        TextView user_name_tv;
        TextView message_tv;
        TextView release_time_tv;
    }
}
