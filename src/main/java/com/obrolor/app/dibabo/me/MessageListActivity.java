/*
 * Lists the locally stored messages, opens the screen that matches each message's type on tap, and
 * deletes a message on a confirmed long press. A tap marks the message read through DbHelper and a
 * delete removes it, and both then send a LocalMessageBroadcast. This activity's own listener
 * reloads the shared message list and redraws. MeFragment listens to the same broadcast to refresh
 * its unread badge.
 */
package com.obrolor.app.dibabo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.LocalMessageBroadcast;
import com.obrolor.app.dibabo.db.DbHelper;
import com.obrolor.app.dibabo.db.LocalMessageManager;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.model.LocalMessageModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    private ListView messageLists;
    private MessageListAdapter mAdapter;
    private DbHelper helper;
    private List<LocalMessageModel> localMessageLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_messagelist);
        registerBroadcast(new LocalMessageBroadcast(context), new Broadcast.BroadcastCallback() {
            @Override
            public void onBroadcastReceived(Broadcast broadcast) {
                // getMessageList refills and returns the one shared list, which the adapter was
                // built with too, so notifyDataSetChanged here redraws the current entries.
                localMessageLists = LocalMessageManager.getMessageList();
                mAdapter.notifyDataSetChanged();
            }
        });
        // Loaded before initView and initData, since initData builds the adapter from this list
        // and the click handlers index into it.
        localMessageLists = LocalMessageManager.getMessageList();
        initView();
        initData();
    }

    private void initView() {
        // The helper is created here and used later by item taps and the delete dialog.
        helper = new DbHelper(this);
        bindReturnButton();
        setPageTitle("我的消息");
        messageLists = (ListView) findViewById(R.id.messageLists);

    }

    private void initData() {
        mAdapter = new MessageListAdapter(this, localMessageLists, R.layout.item_messagelist);
        messageLists.setAdapter(mAdapter);
        messageLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMessageModel model = localMessageLists.get(position);
                // Type 2 opens the schedule, 3 opens the consumption records with no extras, 1
                // passes the message text to WebViewActivity, and 0 shows it in a dialog; any
                // other type opens nothing.
                if (model.getType() == 2) {
                    startIntentClass(MyScheduleActivity.class);
                } else if (model.getType() == 3) {
                    startIntentClass(ConsumingRecordActivity.class);
                } else if (model.getType() == 1) {
                    WebViewActivity.open(context, model.getMessage(), null);
                } else if (model.getType() == 0) {
                    new AlertDialog.Builder(MessageListActivity.this)
                            .setTitle("推送信息")
                            .setMessage(model.getMessage())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                // Every tapped message, whatever its type, is updated with status 1, and the
                // broadcast then refreshes this list and other listeners.
                helper.update(model.getId(), 1);
                new LocalMessageBroadcast(context).send();
            }
        });

        messageLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeleteItemDialog(localMessageLists.get(position));
                // Returning true consumes the long press, so the item click that marks the message
                // read does not also fire.
                return true;
            }
        });
    }

    private void DeleteItemDialog(final LocalMessageModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion happens only on the positive button; the negative button has no
                // listener and just closes the dialog.
                helper.delete(model.getId());
                new LocalMessageBroadcast(context).send();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息中心");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息中心");
        MobclickAgent.onPause(this);
    }
}
