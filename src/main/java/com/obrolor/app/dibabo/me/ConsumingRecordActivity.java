/*
 * Shows a paged list of consumption records for the card id and id type passed in the launching
 * intent. open() packs both values as extras, onCreate reads them back, and initData hands them to
 * a ConsumRecordAPI wrapped in a SkipRowsManager. The adapter shows the manager's item list, and
 * binding the last row asks the manager for the next batch. Each successful load only calls
 * notifyDataSetChanged. Page start and end are reported to analytics under one page name.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.ConsumRecordAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.SkipRowsManager;
import com.obrolor.app.dibabo.model.me.ConsumRecordModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.common.AdapterHolder;

public class ConsumingRecordActivity extends BaseActivity {
    public final static String EXTRA_CARD_ID = "cardId";
    public final static String EXTRA_ID_TYPE = "idType";
    private ListView recordList;
    private ConsumingRecordAdapter mAdapter;
    private SkipRowsManager<ConsumRecordModel> manager;
    private String cardId;
    private int idType;

    /**
     * Callers such as MeFragment pass a null cardId and idType 0, which onCreate reads back the
     * same way as an intent with no extras at all.
     */
    public static void open(Context context, String cardId, int idType){
        Intent intent = new Intent(context, ConsumingRecordActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_ID_TYPE, idType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_consumingrecord);
        // Both values must be read before initData runs, because initData copies them into the API
        // request.
        cardId = getIntent().getStringExtra(EXTRA_CARD_ID);
        idType = getIntent().getIntExtra(EXTRA_ID_TYPE, 0);
        initView();
        initData();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("消费记录");
        recordList = (ListView) findViewById(R.id.consumingRecord_list);
    }

    private void initData(){
        ConsumRecordAPI consumRecordAPI = new ConsumRecordAPI();
        consumRecordAPI.setRequestParams(cardId, idType);
        manager = new SkipRowsManager<>(consumRecordAPI);
        mAdapter = new ConsumingRecordAdapter(this, manager.getAllItems(), R.layout.item_consumingrecord){
            @Override
            public void convert(AdapterHolder holder, ConsumRecordModel item) {
                super.convert(holder, item);
                // Binding the row at index getCount() - 1 requests more rows, so scrolling to the
                // bottom drives paging; the first batch comes from the loadNextItems call at the
                // end of initData.
                if (getPosition() == getCount() - 1){
                    manager.loadNextItems();
                }
            }
        };

        recordList.setAdapter(mAdapter);
        // The success callback only redraws, so rows reach the screen only through the list that
        // getAllItems() gave the adapter; the failure callback is null.
        manager.setHttpCallback(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                mAdapter.notifyDataSetChanged();
            }
        }, null);
        manager.loadNextItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消费记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("消费记录");
        MobclickAgent.onPause(this);
    }
}
