package org.landelin.dabianche.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that calls ListRefresh() when pulled down at its top and ListAdd() when scrolled to its end.
 * A pull always refreshes, even while a load-more waits for its answer.
 */
public abstract class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DISTANCE = 80;
	private float downY = -1;
	private boolean loading = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public abstract void ListRefresh();

	public abstract void ListAdd();

	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				loading = true;
				ListRefresh();
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && !loading) {
			loading = true;
			ListAdd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
