/*
 * Shows one recharge card that is passed in whole rather than loaded. open() puts the model into a
 * Bundle as a Serializable extra, and onCreate casts it back. initData then writes the card's
 * name, price, balance and creation date into text views. It also makes the consuming-record row
 * open ConsumingRecordActivity for this card's id. onResume and onPause report the page to Umeng
 * analytics.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.RechargeCardsModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.DateUtils;

/**
 *
 * 充值卡详细信息
 */
public class RechargeCardsDetailActivity extends BaseActivity {

    public static final String EXTRA_CARD_DETAIL = "cardDetail";
    private RechargeCardsModel cardModel;

    public static void open(Context context,RechargeCardsModel cardData){
        Intent intent = new Intent(context, RechargeCardsDetailActivity.class);
        Bundle mBundle = new Bundle();
        // RechargeCardsModel must implement Serializable to be stored under this key.
        mBundle.putSerializable(EXTRA_CARD_DETAIL, cardData);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_rechargecards);

        // This must be read before initData, which calls a getter on cardModel for every field.
        cardModel = (RechargeCardsModel) getIntent().getSerializableExtra(EXTRA_CARD_DETAIL);

        initView();
        initData();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("充值卡详情");
    }

    private void initData() {
        setTextView(R.id.card_name, cardModel.getName());

        // Price and remain go in as the model returns them, without the 余额 and 元 text that the
        // list row adds.
        setTextView(R.id.card_price, cardModel.getPrice());

        setTextView(R.id.card_remain, cardModel.getRemain());

        setTextView(R.id.card_createTime, DateUtils.formatTimestamp(cardModel.getCreateTime(), "yyyy-MM-dd"));

        LinearLayout card_consumingRecord = (LinearLayout) findViewById(R.id.card_consumingRecord);
        card_consumingRecord.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the card's id is passed on, together with the argument 2, not the whole
                // model.
                ConsumingRecordActivity.open(RechargeCardsDetailActivity.this, cardModel.getId(), 2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("充值卡");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值卡");
        MobclickAgent.onPause(this);
    }
}
