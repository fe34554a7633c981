/*
 * Gives MapActivity screens the same setup as BasicActivity, using its static checkLogin and
 * bindViews. The header fields, toasts and progress dialog are repeated here because this class
 * already extends MapActivity and cannot also extend BasicActivity. A change to that behaviour has
 * to be made in both classes.
 */
package org.landelin.dabianche.widget;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;

import org.landelin.dabianche.tools.GSONTOOLS;
import org.landelin.yzx.R;

/**
 * BasicActivity's header, view binding and once-only InitViews/InitData over the map's MapActivity.
 */
public abstract class BasicBaiduMapActivity extends MapActivity {
	protected String tag = getClass().getName();
	protected GSONTOOLS gsontools = AppManger.gsontools;
	@ViewId(id = R.id.head_left)
	protected Button hander_left;
	@ViewId(id = R.id.head_text)
	protected TextView hander_text;
	@ViewId(id = R.id.head_right1)
	protected Button hander_right1;
	@ViewId(id = R.id.head_right2)
	protected Button hander_right2;
	private MyProgressDialog pd = new MyProgressDialog();
	private boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same @IsLogin redirect; the subclass's onCreate keeps running after finish().
		BasicActivity.checkLogin(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		BasicActivity.bindViews(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Ensures InitViews and InitData run once per instance, as in BasicActivity.
		if (!inited) {
			inited = true;
			InitViews();
			InitData();
		}
	}

	protected abstract void InitData();

	protected abstract void InitViews();

	public void MessageErr(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void MessageTip(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showPd(String msg) {
		pd.show(this, msg);
	}

	public void closePd() {
		pd.remove();
	}
}
