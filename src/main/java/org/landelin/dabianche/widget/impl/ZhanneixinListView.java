/*
 * Loads LocalMessage records into a pull-to-refresh list with HttpState.getMyZhanneixin requests
 * sent through SyncServerSendRecvJson. initadd, ListRefresh and ListAdd each pair their request
 * with a Getzhanneixin task, whose action code is 3 for the first load, 0 for a refresh and 1 for
 * an append. The task parses the JSON answer into messages, replaces or appends the adapter's rows
 * to match the code, and then ends the refresh indicator. setAdapter has to run before ListAdd or
 * any answer, because both read the stored adapter.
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
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.ServerSendCommand;

public class ZhanneixinListView extends PullToRefreshListView{
	public ZhanneixinListView(Context context, AttributeSet attrs){
		super(context, attrs);	
	}

	@SuppressWarnings("unchecked")
	private MYListAda<LocalMessage> ada=null;
	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that is not a MYListAda causes a ClassCastException here.
		ada=(MYListAda<LocalMessage>) adapter;		
	}
	public void initadd() {
		// Code 3 ends up in the last else branch of onMessage, so the first load replaces the rows
		// exactly as a refresh does.
		Getzhanneixin task = new Getzhanneixin(3);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.getMyZhanneixin,task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", "");
		sync.execute(map);
	}
	@Override
	public void ListRefresh() {
		Getzhanneixin task = new Getzhanneixin(0);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.getMyZhanneixin,task);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", "");
		sync.execute(map);
	}
	@Override
	public void ListAdd() {
		Getzhanneixin task = new Getzhanneixin(1);
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.getMyZhanneixin,task);
		Map<String, String> map = new HashMap<String, String>();
		// Sends the ids of all messages already held, comma-joined with a trailing comma, for
		// example "a,b,"; the messages returned are appended through AddValue.
		map.put("json", ada.getViewObjid());
		sync.execute(map);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	class	Getzhanneixin implements HanderAction{
		private int action=0;
		public Getzhanneixin(int action){
			this.action=action;
		}		
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc=(ServerSendCommand)message;
			if(ssc==null){
				Log.v("MyPcarListView", "ssc==null");
			}else{
				// A blank value skips parsing, so nothing changes even on a refresh; only a parsed
				// empty list such as "[]" clears the rows.
				if(!StringUtils.isBlank(ssc.getValue())){
					try {
					    Type type = new TypeToken<List<LocalMessage>>(){}.getType();
					    List<LocalMessage>	lp=AppManger.gsontools.getGson().fromJson(ssc.getValue(), type);
					    // A null or empty result clears the list, except on an append, where the rows
					    // shown stay.
					    if(lp!=null&&!lp.isEmpty()){
					    	if(action==0){
					    		ada.updateValue(lp);
					    	}else if(action==1){
					    		ada.AddValue(lp);
					    	}else{
					    		ada.updateValue(lp);
					    	}
					    }else if(action!=1){
					    	//结果为空
					    	ada.updateValue(new ArrayList());
					    }					   
					} catch (Exception e) {
						  // A failed parse is only logged, and the shown messages stay.
						  Log.e("MyPcarListView", Log.getStackTraceString(e));
					}
				}
				
			}			
			// Runs for every answer, a blank or missing one too.
			onRefreshComplete();
		}
		@Override
		public void onError(int errorCode) {
			// Ends the pull indicator when the request fails, so it does not remain active.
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
