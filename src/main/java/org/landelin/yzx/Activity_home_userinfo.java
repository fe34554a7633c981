/*
 * Shows the profile of a route's owner, opened from the home list. It takes the PCarMUser from the
 * intent and loads the avatar, or a default head image. It then sets the sex icon, the name, and
 * three badge icons for member, phone and mail. Each badge uses its lit drawable when the flag is
 * 1, and the variant ending in 1 otherwise.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCarMUser;

/**
 * 用户信息：首页列表中点击头像打开
 */
public class Activity_home_userinfo extends BasicActivity {

	private MUser muser;
	@ViewId(id = R.id.activity_home_userinfo_touxiang)
	private ImageView activity_home_userinfo_touxiang;
	@ViewId(id = R.id.activity_home_userinfo_sexicon)
	private ImageView activity_home_userinfo_sexicon;
	@ViewId(id = R.id.activity_home_userinfo_usename)
	private TextView activity_home_userinfo_usename;
	@ViewId(id = R.id.activity_home_userinfo_vipicon)
	private ImageView activity_home_userinfo_vipicon;
	@ViewId(id = R.id.activity_home_userinfo_mobicon)
	private ImageView activity_home_userinfo_mobicon;
	@ViewId(id = R.id.activity_home_userinfo_mailicon)
	private ImageView activity_home_userinfo_mailicon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_userinfo);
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
		hander_text.setText("用户信息");
		// The caller must put a PCarMUser with a non-null user under "PCarMUser"; otherwise the
		// dereferences that follow throw.
		PCarMUser pc = (PCarMUser) getIntent().getSerializableExtra("PCarMUser");
		muser = pc.getMuser();
		// Without a photo id nothing is downloaded and the bundled head image is shown.
		if (muser.getUputo() != null) {
			new ImageDownloader().downloadOfUphObiid(muser.getUputo(),
					activity_home_userinfo_touxiang, false);
		} else {
			activity_home_userinfo_touxiang.setImageResource(R.drawable.head);
		}
		// umif 0 shows the male icon and any other number the female one; null leaves the layout's
		// own image.
		if (muser.getUmif() != null) {
			if (muser.getUmif() == 0) {
				activity_home_userinfo_sexicon.setImageResource(R.drawable.sex_male);
			} else {
				activity_home_userinfo_sexicon.setImageResource(R.drawable.sex_famale);
			}
		}
		activity_home_userinfo_usename.setText(muser.getUnid() == null ? "" : muser.getUnid());
		// Any value but 1, including 0, shows the plain vip1 badge.
		if (muser.getIshuiyuan() == 1) {
			activity_home_userinfo_vipicon.setImageResource(R.drawable.vip);
		} else {
			activity_home_userinfo_vipicon.setImageResource(R.drawable.vip1);
		}
		if (muser.getIsshouji() == 1) {
			activity_home_userinfo_mobicon.setImageResource(R.drawable.mob);
		} else {
			activity_home_userinfo_mobicon.setImageResource(R.drawable.mob1);
		}
		if (muser.getIsemail() == 1) {
			activity_home_userinfo_mailicon.setImageResource(R.drawable.mail);
		} else {
			activity_home_userinfo_mailicon.setImageResource(R.drawable.mail1);
		}
	}

	@Override
	protected void InitViews() {

	}
}
