/*
 * Pull-to-refresh list of PCarHiAction rows loaded through the HttpState.PCarSelectHiTousu
 * request. Each loading method (initadd, ListRefresh, ListAdd) builds a new task tagged with an
 * action code plus a new SyncServerSendRecvJson and executes it with one "json" entry. The task's
 * onMessage turns the reply into a list with Gson and either replaces or appends the rows of the
 * MYListAda kept by setAdapter. That adapter must be set before ListAdd runs or a reply comes
 * back.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.dabianche.widget.PullToRefreshListView;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.ServerSendCommand;

public class MySearchTaskTousuActionListView extends PullToRefreshListView {

	/**
	 * Only setAdapter assigns it; ListAdd and the reply handler need it set beforehand.
	 */
	private MYListAda<PCarHiAction> ada;

	public MySearchTaskTousuActionListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Erasure means only the raw MYListAda class is checked; an adapter of another class
		// throws ClassCastException here.
		ada = (MYListAda<PCarHiAction>) adapter;
	}

	public void initadd() {
		// Code 3 takes the else branches in onMessage, so the first load replaces the rows exactly
		// like a refresh.
		MySearchTaskTousuActionListTask task = new MySearchTaskTousuActionListTask(
				3);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarSelectHiTousu, task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", "");
		sync.execute(map);
	}

	@Override
	public void ListRefresh() {
		MySearchTaskTousuActionListTask task = new MySearchTaskTousuActionListTask(
				0);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarSelectHiTousu, task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", "");
		sync.execute(map);
	}

	@Override
	public void ListAdd() {
		MySearchTaskTousuActionListTask task = new MySearchTaskTousuActionListTask(
				1);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarSelectHiTousu, task);
		Map<String, String> map = new HashMap<String, String>();
		// The rows already shown are identified by the adapter's getViewObjid string, and the
		// reply to this request is passed to AddValue.
		map.put("json", ada.getViewObjid());
		sync.execute(map);
	}

	class MySearchTaskTousuActionListTask implements HanderAction {
		// 0刷新 1加载
		private int action = 0;

		public MySearchTaskTousuActionListTask(int action) {
			this.action = action;
		}

		@Override
		public void onError(int errorCode) {
			// A failed request still ends the refresh state; the rows stay as they were.
			onRefreshComplete();
		}

		@Override
		public void onMessage(Object message) {
			// Every answer ends the refresh, a blank or missing one too.
			onRefreshComplete();
			// Outside the try block, so a message that is not a ServerSendCommand throws here
			// uncaught.
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null)
				Log.v("MyPcarListView", "ssc==null");
			else {
				// A blank value leaves the list unchanged.
				if (StringUtils.isBlank(ssc.getValue()))
					return;
				try {
					// The anonymous TypeToken subclass keeps the List<PCarHiAction> type argument
					// available to Gson, which then builds PCarHiAction elements.
					Type type = new TypeToken<List<PCarHiAction>>() {
					}.getType();
					List<PCarHiAction> lp = AppManger.gsontools.getGson()
							.fromJson(ssc.getValue(), type);

					// Only action 1 goes to AddValue; 0 and the initadd code 3 both go to
					// updateValue.
					if (lp != null && !lp.isEmpty()) {
						if (action == 0) {
							ada.updateValue(lp);
						} else if (action == 1)
							ada.AddValue(lp);
						else
							ada.updateValue(lp);
					} else if (action != 1) {
						// A non-blank reply that parses to null or an empty list clears the list,
						// except on load-more, where the rows shown stay.
						ada.updateValue(new ArrayList<PCarHiAction>(0));
					}
				} catch (Exception e) {
					// Exceptions from parsing or from the adapter are only logged;
					// onRefreshComplete has already run.
					Log.e("MyPcarListView", Log.getStackTraceString(e));
				}
			}// end if else ssc
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onEnd() {
		}
	}
}
