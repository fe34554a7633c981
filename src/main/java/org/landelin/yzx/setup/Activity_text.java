/*
 * Shows one web page under the shared header. The back button just finishes the activity, and both
 * the title and the address come straight from the intent without checks.
 */
package org.landelin.yzx.setup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.yzx.R;

/**
 * 文本页面：标题取自 "title"，网页地址取自 "src"
 */
public class Activity_text extends BasicActivity {

	@ViewId(id = R.id.activity_text_webview)
	private WebView activity_text_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		hander_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void InitData() {
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hander_text.setText(getIntent().getStringExtra("title"));
		// The address is loaded exactly as the caller put it; no scheme or host is checked.
		activity_text_webview.loadUrl(getIntent().getStringExtra("src"));
	}

	@Override
	protected void InitViews() {

	}
}
