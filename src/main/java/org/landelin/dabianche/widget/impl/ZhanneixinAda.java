/*
 * Lists messages as rows of text, time, sender name and picture, each with a reply button that
 * sends a message back to that row's sender. getView builds each row once per position and caches
 * it in rowViews. Clicking reply opens an AlertEditTs prompt, and its Handler builds a
 * LocalMessage and posts it with HttpState.SendLocalMessage. While that request runs, SendLocat
 * shows a waiting dialog, then shows a toast with the outcome. getViewObjid returns the
 * comma-joined ids that the list view uses for its append request.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.alert.AlertEditTs;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.R;

public class ZhanneixinAda extends MYListAda<LocalMessage> {
	private Context ctx=null;

	public ZhanneixinAda(Context ctx,List<LocalMessage> value){
		super(ctx,value);
		this.ctx=ctx;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row=null;
		// A cached row is reused without being bound again.
		if(rowViews.get(position)!=null){
			 row=rowViews.get(position);
		}else{
			final LocalMessage sms=value.get(position);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row= inflater.inflate(R.layout.item_zhanneixin, null);
			TextView setup_znx_chattext=(TextView) row.findViewById(R.id.setup_znx_chattext);//信息内容
			TextView setup_znx_time=(TextView) row.findViewById(R.id.setup_znx_time);//信息时间
			TextView setup_znx_name=(TextView) row.findViewById(R.id.setup_znx_name);//信息发出人
			ImageView setup_znx_img=(ImageView) row.findViewById(R.id.setup_znx_img);
			Button setup_znx_hf=(Button) row.findViewById(R.id.setup_znx_hf);
			setup_znx_chattext.setText(sms.getValue());
			setup_znx_time.setText(DateFormatUtils.format(sms.getTime(),"yyyy/MM/dd HH:mm"));
			// A sender id of "SYSTEM" gets a fixed system label; otherwise the row shows the
			// sender's sunid, or a visitor label when sunid is null.
			setup_znx_name.setText(sms.getSuid().equals("SYSTEM")?"系统信息":(sms.getSunid()==null?"游客":sms.getSunid()));
			// System messages show a built-in picture and hide the reply button; other messages
			// load the sender's picture by user id.
			if(sms.getSuid().equals("SYSTEM")){
				setup_znx_img.setBackgroundResource(R.drawable.system);
				setup_znx_hf.setVisibility(View.GONE);
			}else{
				new ImageDownloader().downloadOfUserObiid(sms.getSuid(), setup_znx_img, false);
			}
			setup_znx_hf.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertEditTs ae=new AlertEditTs(ctx, "请输入回复内容", "", new Handler(){

						@Override
						public void handleMessage(Message msg) {
							// Reads the entered text from the message data under the key "value".
							String	 value=msg.getData().getString("value");
							SendLocat task=new SendLocat();
							SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.SendLocalMessage,task);
							Map<String, String> map = new HashMap<String, String>();
							LocalMessage	lm=new LocalMessage();
							// The reply is addressed to this row's sender, whose suid becomes the
							// new ruid. It carries the current user's unid as sunid, the field
							// that rows display as the sender name.
							lm.setRuid(sms.getSuid());
							lm.setValue(value);
							lm.setSunid(AppManger.instant.getMuser().getUnid());
							map.put("json",lm.toAllGson());
							sync.execute(map);								
						}});
					ae.getAlert().show();
				}
			});
			rowViews.put(position, row);
		}		
		return row;
	}
	@Override
	public String getViewObjid() {
		String res="";
		if(value==null){
			
		}else if(value.size()==0){
			
		}else{
			// For objids "a" and "b" the result is "a,b,"; a null or empty list gives "".
			for(LocalMessage p:value){
				res+=p.getObjid()+",";
			}
		}
		return res;
	}
	/**
	 * A new instance is made for every reply sent, so each request has its own progress dialog.
	 */
	final	class SendLocat implements HanderAction{
		MyProgressDialog dg=new MyProgressDialog();
		@Override
		public void onMessage(Object message) {
			// A null answer is reported as a network failure; otherwise isIsrequest chooses the
			// success or the failure toast.
			ServerSendCommand ssc=(ServerSendCommand)message;
			if(ssc==null){
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			}else{
				if(ssc.isIsrequest()){
					AppManger.instant.showToast("发送成功", Toast.LENGTH_LONG);				
				}else{
					AppManger.instant.showToast("发送失败", Toast.LENGTH_LONG);					
				}
				
			}
		}

		@Override
		public void onError(int errorCode) {
			AppManger.instant.showToast("修改失败", Toast.LENGTH_LONG);
		}

		@Override
		public void onStart() {
			// The dialog appears when the request starts and is removed in onEnd.
			dg.show(ctx, "请等待...");
		}

		@Override
		public void onEnd() {
			dg.remove();
		}
		
	}	
}
