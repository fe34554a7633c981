/*
 * A pull-to-refresh list of ride search results. Every request sends the current search value as
 * JSON to HttpState.SearchPCar. The three entry points differ only in the action code they pass
 * and in the "notin" parameter. Only appending sends the ids of the rows already shown. The
 * ServerFindValue callback ends the refresh, parses the reply into PCarMUser items, and then
 * replaces or appends the adapter's data by action code. setAdapter must receive a MYListAda
 * before ListAdd runs or any reply arrives.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Toast;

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
import org.landelin.web.dao.PCarMUser;
import org.landelin.web.dao.ServerSendCommand;

public class MySearchListView extends PullToRefreshListView {

	private MYListAda<PCarMUser> ada;
	
	public MySearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Keeps a typed reference for updates. Passing an adapter that is not a MYListAda throws
		// ClassCastException here.
		ada = (MYListAda<PCarMUser>) adapter;
	}
	
	public void initadd(){
		// Action 3 falls into the same branches as 0 when results arrive: empty results clear the
		// list and non-empty results replace it.
		ServerFindValue task = new ServerFindValue(3);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.SearchPCar, task);
		Map<String, String> params = new HashMap<String, String>();
		// With no search value set, an empty string is sent as the JSON.
		params.put("json",
				AppManger.instant.getSearchValue() == null ? ""
						: AppManger.instant.getSearchValue().toGson());
		params.put("notin", "");
		sync.execute(params);
	}

	@Override
	public void ListRefresh() {
		ServerFindValue task = new ServerFindValue(0);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.SearchPCar, task);
		Map<String, String> params = new HashMap<String, String>();
		params.put("json",
				AppManger.instant.getSearchValue() == null ? ""
						: AppManger.instant.getSearchValue().toGson());
		params.put("notin", "");
		sync.execute(params);
	}

	@Override
	public void ListAdd() {
		ServerFindValue task = new ServerFindValue(1);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.SearchPCar, task);
		Map<String, String> params = new HashMap<String, String>();
		params.put("json",
				AppManger.instant.getSearchValue() == null ? ""
						: AppManger.instant.getSearchValue().toGson());
		// A comma-separated list of the objid of every row the adapter holds, for example "a,b,".
		params.put("notin", ada.getViewObjid());
		sync.execute(params);
	}

	class ServerFindValue implements HanderAction {

		/**
		 * 0 means refresh, 1 means append, and 3 means the initial load.
		 */
		private int action = 0;

		public ServerFindValue(int action) {
			this.action = action;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onMessage(Object message) {
			// Every answer ends the refresh, a blank or missing one too.
			onRefreshComplete();
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				Log.v("MyPcarListView", "ssc==null");
				return;
			}
			// A blank reply leaves the list unchanged.
			if (StringUtils.isBlank(ssc.getValue())) {

			} else {

				try {
					// The anonymous TypeToken subclass keeps the generic List<PCarMUser> type,
					// which Gson needs to build typed elements.
					Type listType = new TypeToken<List<PCarMUser>>() {
					}.getType();
					List<PCarMUser> lp = AppManger.gsontools.getGson().fromJson(
							ssc.getValue(), listType);
					// An empty result clears the list and shows the notice, except when appending,
					// where the rows shown stay.
					if ((lp == null || lp.isEmpty()) && action != 1) {
						ada.updateValue(new ArrayList<PCarMUser>());
						Toast.makeText(getContext(), "您的搜索结果为空，请更换搜索条件！",
								Toast.LENGTH_SHORT).show();
					} else if (lp != null && !lp.isEmpty()) {
						// Example: action 0 or 3 with two results shows exactly those two, while
						// action 1 adds them after the current rows.
						if (action == 0) {
							ada.updateValue(lp);
						} else if (action == 1) {
							ada.AddValue(lp);
						} else {
							ada.updateValue(lp);
						}
						
					} 
				} catch (Exception e) {
					Log.e("MyPcarListView", Log.getStackTraceString(e));
				}

			}
		}

		@Override
		public void onError(int errorCode) {
			// On error only the refresh indicator ends, and the shown rows stay.
			onRefreshComplete();
		}

	}

}
