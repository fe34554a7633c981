/*
 * Shows a task list titled 投诉的任务 (complaint tasks). Its view is a MySearchTaskTousuActionListView
 * backed by a PCarHiAda. InitData sets the back button and header title, then attaches an adapter
 * that starts with an empty list and calls initadd on the list view.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.MySearchTaskTousuActionListView;
import org.landelin.dabianche.widget.impl.PCarHiAda;

public class Activity_task_tousu extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.mySearchTaskHIActionListView1)
	private MySearchTaskTousuActionListView mySearchTaskHIActionListView1;

	private PCarHiAda ada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_tousu);
	}


	/**
	 * onStart and onResume only call the superclass, so all setup is in InitData.
	 */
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
		// The back arrow only closes this screen.
		hander_left.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Activity_task_tousu.this.finish();
			}
		});
		hander_text.setText("投诉的任务");
		// The adapter starts with an empty list and is attached before initadd is called.
		ada = new PCarHiAda(this, new ArrayList<>());
		mySearchTaskHIActionListView1.setAdapter(ada);
		mySearchTaskHIActionListView1.initadd();
	}

	@Override
	protected void InitViews() {
	}

	@Override
	public void onClick(View v) {
	}
}
