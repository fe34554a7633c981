package org.landelin.dabianche.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over value, with each row's view cached by position in rowViews.
 */
public abstract class MYListAda<T> extends BaseAdapter {
	protected String tag = getClass().getName();
	protected Context ctx;
	protected List<T> value;
	protected Map<Integer, android.view.View> rowViews = new HashMap<Integer, android.view.View>();

	public MYListAda(Context ctx, List<T> value) {
		this.ctx = ctx;
		this.value = value == null ? new ArrayList<T>() : value;
	}

	public void updateValue(List<T> l) {
		rowViews.clear();
		value = new ArrayList<T>(l);
		notifyDataSetChanged();
	}

	public void AddValue(List<T> l) {
		rowViews.clear();
		value.addAll(l);
		notifyDataSetChanged();
	}

	/**
	 * The ids of the rows shown, for the server to leave out.
	 */
	public abstract String getViewObjid();

	@Override
	public int getCount() {
		return value.size();
	}

	@Override
	public Object getItem(int position) {
		return value.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
