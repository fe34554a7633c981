/*
 * Shows the home list of carpool routes with a search button. InitData gives the list an empty
 * adapter, calls initadd() and registers HomeHander with AppManger. When a message with key 1
 * arrives, the handler calls initadd() again, so the list follows the new search value.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.MySearchListView;
import org.landelin.dabianche.widget.impl.MySearchListViewAda;

/**
 * 首页：拼车线路列表
 */
public class Activity_homemap extends BasicActivity implements OnClickListener {

	@ViewId(id = R.id.mySearchListView1)
	private MySearchListView mySearchListView1;

	private MySearchListViewAda ada;

	/**
	 * Created together with the activity, so it is bound to the thread that builds the activity,
	 * and handleMessage runs on that thread.
	 */
	private final HomeHander homeHander = new HomeHander();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemap);
	}

	@Override
	protected void InitData() {
		hander_text.setText("首页");
		hander_right1.setVisibility(View.VISIBLE);
		hander_right1.setText("搜索");
		hander_right1.setOnClickListener(this);
		// Activity_search sends key 1 here after it saves or clears the search value.
		AppManger.instant.setHomeHander(homeHander);
		ada = new MySearchListViewAda(this, new ArrayList<>());
		mySearchListView1.setAdapter(ada);
		mySearchListView1.initadd();
	}

	@Override
	protected void InitViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the view with id head_right1 opens Activity_search; InitData attaches this listener
		// to hander_right1.
		case R.id.head_right1:
			startActivity(new Intent(this, Activity_search.class));
			break;
		default:
			break;
		}
	}

	/*
	 * 搜索条件改变后重新加载列表
	 */
	final class HomeHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message without "key" reads as 0 and is ignored; only 1 reloads the list.
			switch (msg.getData().getInt("key")) {
			case 1:
				mySearchListView1.initadd();
				break;
			default:
				break;
			}
		}
	}
}
