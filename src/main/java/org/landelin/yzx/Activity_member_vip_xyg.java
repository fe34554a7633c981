/*
 * Lists evaluations of one kind, chosen by the "key" extra. InitData attaches an empty PingJiaAda
 * adapter to the list, asks the list to load that key through initadd, and sets the header title:
 * 1 is the owner's ratings, 2 the passengers', 3 the ones the user gave.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.PingJiaAda;
import org.landelin.dabianche.widget.impl.PingJiaListView;

public class Activity_member_vip_xyg extends BasicActivity{
	@ViewId(id=R.id.pingJiaListView1)
	private PingJiaListView pingJiaListView1;
	private PingJiaAda adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_xyg);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void InitViews() {
	}

	@Override
	protected void InitData() {
		// A missing extra gives key 1, the owner's ratings.
		int key = this.getIntent().getIntExtra("key", 1);
		adapter = new PingJiaAda(this,new ArrayList<>());
		// The adapter is attached before initadd so the list has an adapter to fill.
		pingJiaListView1.setAdapter(adapter);
		
	 pingJiaListView1.initadd(key);
		
		
		switch (key) {
		case 1:
			hander_text.setText("车主的评价");
			break;
		case 2:
			hander_text.setText("乘客的评价");
			break;
		case 3:
			hander_text.setText("我给的评价");
			break;
		// Any other key leaves the header title unchanged.
		default:
			break;
		}
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
