/*
 * Shows the in-site messages screen (站内信) as a list; the class is marked @IsLogin. InitData sets
 * the title and back button, binds a ZhanneixinAda over an empty list to the ZhanneixinListView,
 * and then calls the list view's initadd.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.ZhanneixinAda;
import org.landelin.dabianche.widget.impl.ZhanneixinListView;

@IsLogin
public class Activity_zhanneixin extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.mySearchTaskHIActionListView1)
	private ZhanneixinListView mySearchTaskHIActionListView1;
	private ZhanneixinAda ada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanneixin);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void InitData() {

		hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter starts from an empty list, so nothing is shown until entries are added.
		ada = new ZhanneixinAda(this, new ArrayList<>());
		mySearchTaskHIActionListView1.setAdapter(ada);
		mySearchTaskHIActionListView1.initadd();
		hander_text.setText("站内信");
	}

	@Override
	protected void InitViews() {

	}

	/**
	 * Clicks routed to this activity as the listener do nothing.
	 */
	@Override
	public void onClick(View v) {

	}

}
