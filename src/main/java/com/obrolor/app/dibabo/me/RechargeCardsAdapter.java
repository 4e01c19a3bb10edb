/*
 * Binds each recharge card to a row that shows its name and remaining balance.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.RechargeCardsModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;

/**
 *
 * 充值卡列表的Adapter
 */
public class RechargeCardsAdapter extends CommonAdapter<RechargeCardsModel> {

    public RechargeCardsAdapter(Context context, List<RechargeCardsModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, RechargeCardsModel item) {
        holder.setText(R.id.me_tv_Name, item.getName());

        // The balance is wrapped as 余额: + remain + 元, so a remain of 50 shows as 余额:50元; no
        // rounding is done here.
        holder.setText(R.id.me_tv_Remain, "余额:" + item.getRemain() + "元");
    }
}
