/*
 * Shows the membership screen, picking in onResume one of two panels from the login state and the
 * cached user held by AppManger, then filling the member panel from that user. Because onResume
 * re-reads AppManger each time, values refreshed by the child screens appear on return. InitData
 * routes nine click targets to onClick. onClick opens Activity_text with a title and an asset page
 * as extras, the verification screen, or one of four member management screens.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.NumberFormatUtils;
import org.landelin.yzx.setup.Activity_renzheng_uph;
import org.landelin.yzx.setup.Activity_text;

public class Activity_member extends BasicActivity implements View.OnClickListener {
	/**
	 * Bundled HTML pages, each passed as the "src" extra to Activity_text together with a matching
	 * "title".
	 */
	private static String HTML_XIEYI = "file:///android_asset/yonghuxieyi.html";
	private static String HTML_QUANLI = "file:///android_asset/huiyuanguize.html";
	private static String HTML_GUIZE = "file:///android_asset/pincheguize.html";
	@ViewId(id = R.id.activity_member_common)
	private RelativeLayout activity_member_common;
	@ViewId(id = R.id.activity_member_vip)
	private LinearLayout activity_member_vip;
	@ViewId(id = R.id.activity_member_vip_touxiang)
	private ImageView activity_member_vip_touxiang;
	@ViewId(id = R.id.activity_member_vip_uname)
	private TextView activity_member_vip_uname;
	@ViewId(id = R.id.activity_member_vip_xianjin)
	private TextView activity_member_vip_xianjin;
	@ViewId(id = R.id.activity_member_vip_tanbi)
	private TextView activity_member_vip_tanbi;
	@ViewId(id = R.id.activity_member_vip_jifen)
	private TextView activity_member_vip_jifen;
	@ViewId(id = R.id.activity_member_vip_hplv)
	private TextView activity_member_vip_hplv;
	@ViewId(id = R.id.activity_member_cwhy)
	private Button activity_member_cwhy;
	@ViewId(id = R.id.activity_member_agragreement)
	private CheckBox activity_member_agragreement;
	@ViewId(id = R.id.activity_member_agreement)
	private Button activity_member_agreement;
	@ViewId(id = R.id.activity_member_power)
	private Button activity_member_power;
	@ViewId(id = R.id.activity_member_rule)
	private Button activity_member_rule;
	@ViewId(id = R.id.activity_member_vip_zhanghugl)
	private Button activity_member_vip_zhanghugl;
	@ViewId(id = R.id.activity_member_vip_renwugl)
	private Button activity_member_vip_renwugl;
	@ViewId(id = R.id.activity_member_vip_jifengl)
	private Button activity_member_vip_jifengl;
	@ViewId(id = R.id.activity_member_vip_xinyonggl)
	private Button activity_member_vip_xinyonggl;
	
	/**
	 * Snapshot of AppManger's user, taken again on every resume; null leaves the member panel
	 * fields as they were.
	 */
	private MUser muser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		hander_text.setText("会员");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged out, or logged in with no cached user or with ishuiyuan other than 1, shows the
		// common panel. Only ishuiyuan 1 shows the member panel. Each branch sets one panel
		// VISIBLE and the other GONE, so exactly one is shown.
		if (!AppManger.getInstant().getIsLogin()) {
			activity_member_common.setVisibility(View.VISIBLE);
			activity_member_vip.setVisibility(View.GONE);
		} else {
			if (AppManger.getInstant().getMuser() != null
					&& AppManger.getInstant().getMuser().getIshuiyuan().intValue() == 1) {
				activity_member_vip.setVisibility(View.VISIBLE);
				activity_member_common.setVisibility(View.GONE);
			} else {
				activity_member_common.setVisibility(View.VISIBLE);
				activity_member_vip.setVisibility(View.GONE);
			}

		}

		// The member fields are filled whenever a user is cached, even while the common panel is
		// the visible one.
		muser = AppManger.getInstant().getMuser();
		if (muser != null) {
			// A blank upload id falls back to the bundled head drawable; otherwise ImageDownloader
			// loads the image by that id into the same view.
			if (StringUtils.isBlank(muser.getUputo())) {
				activity_member_vip_touxiang.setBackgroundResource(R.drawable.head);
			} else {
				new ImageDownloader().downloadOfUphObiid(muser.getUputo(),activity_member_vip_touxiang,false);
			}
			// Missing values show as empty text, except cash, which shows "0" and is otherwise
			// formatted by NumberFormatUtils from its string form.
			activity_member_vip_uname.setText(muser.getUnid() == null ? ""
					: muser.getUnid());
			activity_member_vip_xianjin
					.setText(muser.getXianjin() == null ? "0"
							: NumberFormatUtils.format(muser.getXianjin().toString()));
			activity_member_vip_tanbi.setText(muser.getUtanbi() == null ? ""
					: muser.getUtanbi().toString());
			activity_member_vip_jifen.setText(muser.getJifen() == null ? ""
					: muser.getJifen().toString());
			// Shows "100" when xinyu is missing or xianjin is missing or zero. For example, xinyu 80 with
			// xianjin 0 still shows "100". Activity_member_vip_xinyonggl applies the same rule.
			activity_member_vip_hplv.setText(muser.getXinyu() == null
					||muser.getXianjin() == null||muser.getXianjin().floatValue()==0
					 ? "100" : muser.getXinyu().toString());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void InitViews() {

	}

	@Override
	protected void InitData() {
		// InitData registers this activity for every button, so all taps go through the switch in
		// onClick.
		activity_member_agreement.setOnClickListener(this);
		activity_member_power.setOnClickListener(this);
		activity_member_rule.setOnClickListener(this);
		activity_member_cwhy.setOnClickListener(this);
		this.hander_left.setOnClickListener(this);
		this.activity_member_vip_zhanghugl.setOnClickListener(this);
		this.activity_member_vip_renwugl.setOnClickListener(this);
		this.activity_member_vip_jifengl.setOnClickListener(this);
		this.activity_member_vip_xinyonggl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_member_cwhy:
			// The agreement box must be checked first. Logged-in and logged-out users both see a
			// tip, differing only in its text, and then both go to Activity_renzheng_uph.
			if (activity_member_agragreement.isChecked()) {
				if (!AppManger.getInstant().getIsLogin()) {
					MessageTip("您还没有登录！");
				} else {
					MessageTip("请您在个人资料中进行相关认证，成为会员！");
				}
				startActivity(new Intent(this,Activity_renzheng_uph.class));
			} else {
				MessageTip("您需要阅读和同意以上条款！");
			}

			break;
		case R.id.activity_member_agreement:
			// The three text pages share Activity_text and differ only in the title and src
			// extras.
			Intent pIntentxy = new Intent(this, Activity_text.class);
			pIntentxy.putExtra("title", "用户协议");
			pIntentxy.putExtra("src", HTML_XIEYI);
			startActivity(pIntentxy);
			break;
		case R.id.activity_member_power:
			Intent pIntentpower = new Intent(this, Activity_text.class);
			pIntentpower.putExtra("title", "会员规则");
			pIntentpower.putExtra("src", HTML_QUANLI);
			startActivity(pIntentpower);
			break;
		case R.id.activity_member_rule:
			Intent pIntentrule = new Intent(this, Activity_text.class);
			pIntentrule.putExtra("title", "拼车规则");
			pIntentrule.putExtra("src", HTML_GUIZE);
			startActivity(pIntentrule);
			break;
		case R.id.activity_member_vip_zhanghugl:
			startActivity(new Intent(this,
					Activity_member_vip_zhanghuguanli.class));
			break;
		// The renwugl button opens Activity_tixian_tanbi.
		case R.id.activity_member_vip_renwugl:
			startActivity(new Intent(this, Activity_tixian_tanbi.class));
			break;
		case R.id.activity_member_vip_jifengl:
			startActivity(new Intent(this, Activity_member_vip_jifengl.class));
			break;
		case R.id.activity_member_vip_xinyonggl:
			startActivity(new Intent(this, Activity_member_vip_xinyonggl.class));
			break;
		// Ids with no case, such as any other registered view, are ignored.
		default:
			break;
		}
	}

}
