/*
 * Binds a list of items to rows of one layout for Android list views. getView gets or builds a row
 * holder through AdapterHolder.get, then passes it and the item to the subclass's convert to fill
 * in. The stored click listener is only kept here for subclasses to use.
 */
package org.android.study.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> itemList;
	protected final int mItemLayoutId;
	protected OnAdapterItemClickListener onAdapterItemClickListener;
	protected int pos;

	public CommonAdapter(Context context, List<T> itemList, int itemLayoutId) {
		this.context = context;
		this.itemList = itemList;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This records the row most recently rendered, not a clicked one, because rows are built
		// in any order while scrolling. getPosition returns it.
		this.pos = position;
		AdapterHolder viewHolder = AdapterHolder.get(context, convertView,
				parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();

	}

	public abstract void convert(AdapterHolder helper, T item);

	public void setOnAdapterItemClickListener(
			OnAdapterItemClickListener onAdapterItemClickListener) {
		this.onAdapterItemClickListener = onAdapterItemClickListener;
	}

	public int getPosition() {
		return pos;
	}

}
