/*
 * Lists private messages as row_private_message rows showing a title and a formatted creation
 * time, with unread titles in bold. It implements BaseAdapter directly over the given list, uses
 * positions as item ids, and caches the two text views in a ViewHolder tag so recycled rows skip
 * the lookups. Rows get no click handler here.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.model.message.PrivateMessage;
import com.zenrerio.boards.ie.util.DateUtils;

import java.util.List;

public class PrivateMessagesListAdapter extends BaseAdapter {

    /**
     * Read by reference; the count and items follow its current contents.
     */
    private final List<PrivateMessage> messageList;
    private final Context context;

    public PrivateMessagesListAdapter(Context context, List<PrivateMessage> messageList) {
        this.messageList = messageList;
        this.context = context;
    }

    public int getCount() {
        return messageList.size();
    }

    public Object getItem(int position) {
        return messageList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.row_private_message, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.pmTitle = (TextView) v.findViewById(R.id.TitlePm);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }
        final PrivateMessage privMessage = messageList.get(position);

        // Both branches set the text, so a recycled row never keeps the previous message's title
        // or weight; an unread "Hello" is rendered from "<b>Hello</b>".
        if (privMessage.isUnread()) {
            viewHolder.pmTitle.setText(Html.fromHtml("<b>" + privMessage.getTitle() + "</b>"));
        } else {
            viewHolder.pmTitle.setText(Html.fromHtml(privMessage.getTitle()));
        }

        // DateUtils turns the creation date into display text, as in the thread lists.
        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(privMessage.getCreationDate()));
        return v;
    }

    public static class ViewHolder {
        public TextView pmTitle;
        public TextView timeStampText;
    }
}
