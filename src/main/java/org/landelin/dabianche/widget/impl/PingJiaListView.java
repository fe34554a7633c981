/*
 * Loads review rows from GetMyPingJia into its adapter. initadd, ListRefresh and ListAdd each run
 * an asynchronous request with a PingJiaListTask whose action code tells the callback whether to
 * replace or append rows.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.util.AttributeSet;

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
import org.landelin.web.dao.PingJia;
import org.landelin.web.dao.ServerSendCommand;

/**
 * Pull-to-refresh list of PingJia rows from GetMyPingJia. The type given to initadd (1 车主的评价,
 * 2 乘客的评价, 3 我给的评价) is kept and sent again by refresh and load-more.
 */
public class PingJiaListView extends PullToRefreshListView {

	private MYListAda<PingJia> ada = null;
	private int type = 1;

	public PingJiaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a MYListAda<PingJia> and must be set before any load, because
		// ListAdd and the callback use ada.
		ada = (MYListAda<PingJia>) adapter;
	}

	public void initadd(int type) {
		this.type = type;
		// Action 3 falls into the replace branch of onMessage, so the first load acts like a
		// refresh.
		PingJiaListTask task = new PingJiaListTask(3);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.GetMyPingJia, task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("json", "");
		sync.execute(map);
	}

	@Override
	public void ListRefresh() {
		PingJiaListTask task = new PingJiaListTask(0);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.GetMyPingJia, task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("json", "");
		sync.execute(map);
	}

	@Override
	public void ListAdd() {
		PingJiaListTask task = new PingJiaListTask(1);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.GetMyPingJia, task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		// Sends the ids of rows already shown, from ada.getViewObjid, where initadd and
		// ListRefresh send an empty json.
		map.put("json", ada.getViewObjid());
		sync.execute(map);
	}

	class PingJiaListTask implements HanderAction {
		// 0刷新 1加载 3首次
		private int action = 0;

		public PingJiaListTask(int action) {
			this.action = action;
		}

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				Log.v("PingJiaListView", "ssc==null");
			} else {
				// A missing or blank value leaves the rows as they are; onRefreshComplete still
				// runs below.
				if (!StringUtils.isBlank(ssc.getValue())) {
					try {
						Type listType = new TypeToken<List<PingJia>>() {
						}.getType();
						List<PingJia> lp = AppManger.gsontools.getGson().fromJson(ssc.getValue(), listType);
						// Rows replace the list for actions 0 and 3 and are appended for 1; a null
						// or empty result clears the list except on an append.
						if (lp != null && !lp.isEmpty()) {
							if (action == 1) {
								ada.AddValue(lp);
							} else {
								ada.updateValue(lp);
							}
						} else if (action != 1) {
							//结果为空
							ada.updateValue(new ArrayList<PingJia>());
						}
					} catch (Exception e) {
						// Parse errors are logged only, so the rows shown stay.
						Log.e("PingJiaListView", Log.getStackTraceString(e));
					}
				}
			}
			onRefreshComplete();
		}

		@Override
		public void onError(int errorCode) {
			// A request error only resets the refresh indicator.
			onRefreshComplete();
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {

		}
	}
}
