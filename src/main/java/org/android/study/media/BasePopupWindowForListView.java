package org.android.study.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup window showing a list. The constructor runs initViews, initEvents and init in that
 * order, so subclass fields set after super() are not yet assigned during those calls.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    protected Context context;
    protected List<T> itemList;

    protected BasePopupWindowForListView(View contentView, int width, int height,
            boolean focusable, List<T> itemList) {
        super(contentView, width, height, focusable);
        // Taken from the content view, so it is the context that view was built with.
        this.context = contentView.getContext();
        this.itemList = itemList;
        // A background is needed for touches outside the window to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        // Together with the background set above, a touch outside the window dismisses it.
        setOutsideTouchable(true);
        initViews();
        initEvents();
        init();
    }

    /**
     * Searches only the content view.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    protected abstract void beforeInitWeNeedSomeParams(Object... params);
}
