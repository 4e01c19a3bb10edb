/*
 * Binds one consumption record per list row, showing its title, creation time, quantity and price.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.me.ConsumRecordModel;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.DateUtils;

public class ConsumingRecordAdapter extends CommonAdapter<ConsumRecordModel> {

    public ConsumingRecordAdapter(Context context, List<ConsumRecordModel> itemList, int itemLayoutId) {
        super(context, itemList, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, ConsumRecordModel item) {
        holder.setText(R.id.consumerItem_name, item.getTitle());
        // Times use the pattern yyyy-MM-dd HH:mm, and the price has .00 appended after ￥, so a
        // price of 25 reads ￥25.00.
        holder.setText(R.id.consumerItem_time, DateUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.consumerItem_number, "数量:"+item.getNumber());
        holder.setText(R.id.consumerItem_price, "￥"+item.getPrice()+".00");
    }
}
