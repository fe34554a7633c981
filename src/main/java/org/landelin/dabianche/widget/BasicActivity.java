/*
 * Base for screens. onCreate runs the @IsLogin check, the overridden setContentView fills the
 * @ViewId fields right after inflating, and onPostCreate calls InitViews then InitData the first
 * time only. A subclass must call setContentView in its onCreate so the fields are bound before
 * InitViews uses them. checkLogin and bindViews are static so BasicBaiduMapActivity can reuse
 * them.
 */
package org.landelin.dabianche.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.landelin.dabianche.tools.GSONTOOLS;
import org.landelin.yzx.Activity_login;
import org.landelin.yzx.R;

/**
 * Screen base: setContentView binds the header and every @ViewId field; InitViews and InitData run
 * once after onCreate has finished. A class marked @IsLogin sends a user who is not logged in to
 * Activity_login.
 */
public abstract class BasicActivity extends Activity {
	protected String tag = getClass().getName();
	protected GSONTOOLS gsontools = AppManger.gsontools;
	/**
	 * The shared header views; a layout without these ids leaves them null.
	 */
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
		// finish() does not stop the subclass's onCreate, so its code after super.onCreate still
		// runs for a user sent to login.
		checkLogin(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindViews(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The flag ensures InitViews and InitData run once per activity instance, whatever calls
		// onPostCreate again.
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
		// MyProgressDialog.show closes any earlier dialog first, so only one is open at a time.
		pd.show(this, msg);
	}

	public void closePd() {
		pd.remove();
	}

	static void checkLogin(Activity a) {
		if (a.getClass().isAnnotationPresent(IsLogin.class) && !AppManger.instant.getIsLogin()) {
			a.startActivity(new Intent(a, Activity_login.class));
			a.finish();
		}
	}

	static void bindViews(Activity a) {
		// Walks from the concrete class up to Activity, so annotated fields declared in subclasses
		// and in these base classes are all bound.
		for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewId v = f.getAnnotation(ViewId.class);
				if (v != null) {
					try {
						f.setAccessible(true);
						// findViewById returns null for an id that is not in the inflated layout,
						// and that null is stored in the field.
						f.set(a, a.findViewById(v.id()));
					} catch (IllegalAccessException e) {
						// Turns the checked exception into an unchecked one, so a binding failure
						// stops setContentView.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
