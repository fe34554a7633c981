/*
 * Turns each XFtanbi record into a list row with the same layout and fields as XFjifenAda: its
 * time to the minute, its amount and its note. getViewObjid gives the ids of the records it holds,
 * for a load-more request to send.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.web.dao.XFtanbi;
import org.landelin.yzx.R;

/**
 * Each row's view is inflated once and cached by position in rowViews; convertView is never
 * reused.
 */
public class XFtanbiAda extends MYListAda<XFtanbi> {
	/**
	 * Set to the same context as the base class's ctx; it is read only to get the layout inflater.
	 */
	private Context ctx=null;

	public XFtanbiAda(Context ctx,List<XFtanbi> value){
		super(ctx,value);
		this.ctx=ctx;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row=null;
		// The row is reused from the cache, which MYListAda's updateValue and AddValue empty
		// whenever the list is replaced or extended.
		if(rowViews.get(position)!=null){
			 row=rowViews.get(position);
		}else{
			final XFtanbi item=value.get(position);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row= inflater.inflate(R.layout.item_vip_zhgl_rwhf, null);
			TextView timeText=(TextView) row.findViewById(R.id.textView1);
			TextView  jineText=(TextView) row.findViewById(R.id.textView3);
			TextView  noteText=(TextView) row.findViewById(R.id.textView2);
			timeText.setText(DateFormatUtils.format(item.getTime(),"yyyy-MM-dd HH:mm"));
			jineText.setText(""+item.getJine());
			noteText.setText(item.getNote());
			rowViews.put(position, row);
		}		
		return row;
	}
	@Override
	public String getViewObjid() {
		// Every id gets a trailing comma, so ids 3, 4 and 8 give "3,4,8,"; with no rows the result
		// is "".
		String res="";
		if(value==null){
			
		}else if(value.size()==0){
			
		}else{
			for(XFtanbi p:value){
				res+=p.getObjid()+",";
			}
		}
		return res;
	}	
}
