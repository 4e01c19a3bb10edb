/*
 * Collects pages from one SkipRowsAPI into allItems. loadNextItems asks for the page after the
 * items already held, and refresh restarts from skip 0, with the list cleared only when its reply
 * arrives. onSuccess appends or prepends each page, then passes the callback on to the listener
 * set through setHttpCallback. Paging stops once a page's size differs from rows.
 */
package com.obrolor.app.dibabo.api.base;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 管理Skip和Rows相关数据加载的类.
 * 提供了刷新、读取下一页、插入列表项等功能
 * 注意：刷新会清除所有历史记录，如果不想清除，可以重写该类.
 *
 */
public class SkipRowsManager<M> implements HttpAPI.OnFailureCallback, HttpAPI.OnSuccessCallback {

    private boolean insertToHead = false;
    private List<M> allItems;
    private SkipRowsAPI<M> skipRowsAPI;
    private HttpAPI.OnSuccessCallback onSuccessCallback;
    private HttpAPI.OnFailureCallback onFailureCallback;
    private boolean hasGotAll;
    private static final int DEFAULT_ROWS = 20;
    private int rows;
    private boolean isRefreshing;
    /**
     * Size of the most recent page, returned by getInsertCount.
     */
    private int ItemCount = 0 ;

    public SkipRowsManager(SkipRowsAPI<M> skipRowsAPI) {
        this.skipRowsAPI = skipRowsAPI;
        this.allItems = new ArrayList<>();
        rows = DEFAULT_ROWS;
    }

    public List<M> getAllItems() {
        return allItems;
    }

    public M getItem(int position) {
        return allItems.get(position);
    }

    public <API extends SkipRowsAPI> API getAPI() {
        return (API) skipRowsAPI;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setHttpCallback(HttpAPI.OnSuccessCallback successCallback, HttpAPI.OnFailureCallback failureCallback) {
        onSuccessCallback = successCallback;
        onFailureCallback = failureCallback;
    }

    public void loadNextItems() {
        if (!hasGotAll) {
            // Skip equals the number of items already held; for example, 40 items with rows 20
            // asks for skip 40, rows 20.
            skipRowsAPI.setSkipRows(allItems.size(), rows);
            skipRowsAPI.invoke(this, this);
        }
    }

    public void refresh() {
        hasGotAll = false;

        skipRowsAPI.setSkipRows(0, rows);
        if (!isRefreshing) {
            isRefreshing = true;
            // invoke returns false while a request is in flight, so isRefreshing then stays false
            // and no clearing happens.
            isRefreshing = skipRowsAPI.invoke(this, this);
        } else {
            skipRowsAPI.invoke(this, this);
        }
    }

    @Override
    public void onFailure(HttpAPI api, Throwable ex, String errorMsg) {
        if (onFailureCallback != null) onFailureCallback.onFailure(api, ex, errorMsg);
    }

    public int getInsertCount(){
        return ItemCount;
    }

    @Override
    public void onSuccess(HttpAPI api) {
        // The list is cleared here rather than in refresh, so the old items stay in allItems until
        // the new page arrives.
        if (isRefreshing) {
            allItems.clear();
            isRefreshing = false;
        }
        List<M> lastResult = skipRowsAPI.getLastResult();
        ItemCount = lastResult.size();
        if (!hasGotAll && lastResult.size() > 0) {
            if (insertToHead) {
                allItems.addAll(0, lastResult);
            } else {
                allItems.addAll(lastResult);
            }
        }
        // Example: with rows 20, a page of 7 sets hasGotAll, after which loadNextItems does
        // nothing until refresh. A page of exactly 20 keeps paging.
        hasGotAll = lastResult.size() != rows;

        if (onSuccessCallback != null) {
            onSuccessCallback.onSuccess(api);
        }
    }

    public void setInsertToHead(boolean isInsert){
        insertToHead = isInsert;
    }

}
