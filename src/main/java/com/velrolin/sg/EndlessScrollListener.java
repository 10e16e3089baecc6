/*
 * Decides when to ask for the next page from the item count the list has reached. A load counts as
 * finished once the count grows, and the next page is requested when the last visible item comes
 * within VISIBLE_THRESHOLD of the end.
 */
package com.velrolin.sg;

import android.widget.AbsListView;

/**
 * Asks for the next page near the end. Page 0 comes from refresh, so a load is pending at first.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	private static final int VISIBLE_THRESHOLD = 3;
	private int mPage;
	private int mTotal;
	private boolean mLoading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// a refresh emptied the list: start again from page 1
		if (totalItemCount < mTotal) {
			mPage = 0;
			mTotal = totalItemCount;
			mLoading = totalItemCount == 0;
		}
		if (mLoading && totalItemCount > mTotal) {
			mLoading = false;
			mTotal = totalItemCount;
		}
		// Example: page 0 brings 10 items, so loading clears; with first visible 4 and 3 visible,
		// 4 + 3 + 3 = 10 >= 10, so page 1 is requested.
		if (!mLoading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			mLoading = true;
			onLoadMore(++mPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
