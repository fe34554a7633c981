/*
 * Shows the task-spending record list. InitData binds an XFxianjinAda over an empty ArrayList to
 * the XFxianjinListView and calls initadd on it, which is the only loading call made here. The
 * header back button closes the screen.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.XFxianjinAda;
import org.landelin.dabianche.widget.impl.XFxianjinListView;

public class Activity_member_vip_zhgl_rwhf extends BasicActivity implements View.OnClickListener{

	@ViewId(id=R.id.xf_xianjin_list)
	private XFxianjinListView xf_xianjin_list;
	private XFxianjinAda ada;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_zhgl_rwhf);
		hander_text.setText("任务花费");
		hander_left.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void InitData() {
		hander_left.setOnClickListener(this);
		// The adapter starts with no rows, so any rows the list shows come from what initadd does
		// with it.
		ada=new XFxianjinAda(this, new ArrayList<>());
		xf_xianjin_list.setAdapter(ada);
		xf_xianjin_list.initadd();
	}

	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}

	}

}
