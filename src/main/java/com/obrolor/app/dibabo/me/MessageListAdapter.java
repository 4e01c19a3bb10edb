/*
 * Binds local messages to list rows. Each row shows a read or unread icon chosen from the
 * message's open flag, the message text, and its creation time formatted down to the minute.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.LocalMessageModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;

/**
 *
 * 消息列表的Adapter
 */
public class MessageListAdapter extends CommonAdapter<LocalMessageModel> {

    public MessageListAdapter(Context context, List<LocalMessageModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, LocalMessageModel item) {
        // Both branches set the background, so the icon of each row depends only on its own item's
        // flag.
        if (item.Isopen()) {
            holder.getView(R.id.message_image).setBackgroundResource(R.drawable.icon_read_message);
        } else {
            holder.getView(R.id.message_image).setBackgroundResource(R.drawable.icon_unread_message);
        }

        holder.setText(R.id.message_content, item.getMessage());
        // The pattern gives year, month and day plus 24-hour hours and minutes, with no seconds.
        holder.setText(R.id.message_time,DateUtils.formatTimestamp(item.getCreateModelTime(), "yyyy-MM-dd HH:mm"));
    }
}
