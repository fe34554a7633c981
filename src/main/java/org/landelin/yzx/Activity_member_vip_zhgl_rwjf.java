/*
 * Shows the jifen record list. InitData binds an XFjifenAda over an empty ArrayList to an
 * XFjifenListView and calls initadd, which is the only loading call here. The header back button
 * finishes the activity.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.XFjifenAda;
import org.landelin.dabianche.widget.impl.XFjifenListView;

@IsLogin
public class Activity_member_vip_zhgl_rwjf extends BasicActivity implements View.OnClickListener{

	/**
	 * Bound by the same id name as the spending screen, xf_xianjin_list. It is looked up within
	 * this screen's own layout.
	 */
	@ViewId(id=R.id.xf_xianjin_list)
	private XFjifenListView xf_xianjin_list;
	private XFjifenAda ada;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_vip_zhgl_rwjf);
		hander_text.setText("积分记录");
		hander_left.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void InitData() {
		hander_left.setOnClickListener(this);
		ada=new XFjifenAda(this, new ArrayList<>());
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
