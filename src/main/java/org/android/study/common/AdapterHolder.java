/*
 * Caches a list row's inflated view and its child views so an adapter's getView can reuse rows.
 * get inflates a new row when the adapter passes no convertView and stores the holder in the row's
 * tag. For a recycled row, get takes the holder back from that tag and updates its position.
 * getView looks each child up once per id and keeps it in a sparse array, and the setters cast the
 * cached child to the view type they need.
 */
package org.android.study.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.android.study.util.ImageUtils;

/**
 * Row holder kept in the row view's tag. A reused row keeps its cached views and takes the
 * position of its latest bind.
 */
public class AdapterHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private AdapterHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflating with attachToRoot false applies the parent's layout params while leaving it to
        // the list to add the row.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have been made by this class, since its tag is cast straight to
     * AdapterHolder.
     */
    public static AdapterHolder get(Context context, View convertView, ViewGroup parent,
            int layoutId, int position) {
        if (convertView == null) {
            return new AdapterHolder(context, parent, layoutId, position);
        }
        AdapterHolder holder = (AdapterHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, so a missing id is searched again on every
        // call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setImageResource(int viewId, int drawableRes) {
        ((ImageView) getView(viewId)).setImageResource(drawableRes);
    }

    public void setImageByUrl(int viewId, String url) {
        ImageUtils.loadImage((ImageView) getView(viewId), url);
    }
}
