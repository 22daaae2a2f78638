package com.selroren.boleci.listener;

import android.widget.AbsListView;

/**
 * Asks for the next page once the last item of a list or grid comes into view. It marks itself as
 * fetching before it asks, so it asks once until changeFetchState(false) lets it ask again.
 */
public class ScrollListenerPaging implements AbsListView.OnScrollListener {

    public interface ScrollListenerInterface {
        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
        void onGetToBottom();
    }

    private boolean fetching;
    private ScrollListenerInterface listener;

    public ScrollListenerPaging(boolean fetching, ScrollListenerInterface listener) {
        this.fetching = fetching;
        this.listener = listener;
    }

    public void changeFetchState(boolean fetching) {
        this.fetching = fetching;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        if (!fetching && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            fetching = true;
            listener.onGetToBottom();
        }
    }
}
