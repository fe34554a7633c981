/*
 * Shows a task list titled 历史的任务 (past tasks) in a MySearchTaskHIActionListView backed by a
 * PCarHiAda. InitData sets the header title and back button, attaches an adapter that starts with
 * an empty list, and then calls initadd on the list view.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.MySearchTaskHIActionListView;
import org.landelin.dabianche.widget.impl.PCarHiAda;

public class Activity_task_lishi extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.mySearchTaskHIActionListView1)
	private MySearchTaskHIActionListView mySearchTaskHIActionListView1;

	private PCarHiAda ada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_lishi);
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
				Activity_task_lishi.this.finish();
			}
		});
		// The adapter starts with an empty list and is attached before initadd is called.
		ada = new PCarHiAda(this, new ArrayList<>());
		mySearchTaskHIActionListView1.setAdapter(ada);
		mySearchTaskHIActionListView1.initadd();
		hander_text.setText("历史的任务");

	}

	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {

	}
}
