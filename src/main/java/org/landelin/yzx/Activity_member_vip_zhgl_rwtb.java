/*
 * Shows the tanbi record list. InitData gives an XFtanbiListView an XFtanbiAda over an empty
 * ArrayList and then calls initadd, the only loading step here. The header back button closes the
 * screen.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.XFtanbiAda;
import org.landelin.dabianche.widget.impl.XFtanbiListView;

public class Activity_member_vip_zhgl_rwtb extends BasicActivity implements View.OnClickListener{

	@ViewId(id=R.id.xf_xianjin_list)
	private XFtanbiListView xf_xianjin_list;
	private XFtanbiAda ada;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_zhgl_rwtb);
		hander_text.setText("碳币记录");
		hander_left.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void InitData() {
		hander_left.setOnClickListener(this);
		// The adapter begins empty. Rows appear only through the list view's initadd.
		ada=new XFtanbiAda(this, new ArrayList<>());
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
