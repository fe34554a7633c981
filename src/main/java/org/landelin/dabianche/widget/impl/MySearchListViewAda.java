/*
 * Renders each PCarMUser search result as a home-list row. The row shows the avatar, name, driver
 * or passenger icon, sex, the from and to addresses with times, and the VIP, phone and mail status
 * icons. A tap on the avatar opens the user info screen, and a tap on the right-hand area opens
 * the ride details. Both taps pass the same PCarMUser as an extra. getViewObjid joins the objid of
 * every held item, and MySearchListView sends that string as "notin" when appending. rowViews and
 * value are inherited from MYListAda.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCarMUser;
import org.landelin.yzx.Activity_home_userinfo;
import org.landelin.yzx.Activity_pcardetailes;
import org.landelin.yzx.R;

/**
 * Row adapter for search results. Views are cached per position in rowViews and convertView is
 * ignored.
 */
public class MySearchListViewAda extends MYListAda<PCarMUser> {

	private Context ctx;

	public MySearchListViewAda(Context ctx, List<PCarMUser> value) {
		super(ctx, value);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// A cached row is returned as built, without rereading the item at that position.
		if (rowViews.get(position) == null) {
			final PCarMUser pc = value.get(position);

			MUser user = pc.getMuser();
			// With no user, nothing is cached and an empty row is returned. The row is retried on
			// every call.
			if (user == null) {
				row = new View(ctx);
			} else {
				row = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_home_item, null);
				ImageView touxiang = (ImageView) row
						.findViewById(R.id.activity_home_userimage);
				LinearLayout itemRight = (LinearLayout) row
						.findViewById(R.id.itemright);

				if (user.getUputo() != null) {
					try {
						// Download errors are swallowed, so the avatar keeps whatever image the
						// layout gives it.
						new ImageDownloader().downloadOfUphObiid(user.getUputo(), touxiang,
								false);
					} catch (Exception e) {

					}
				} else {
					touxiang.setImageResource(R.drawable.head);
				}

				touxiang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ctx, Activity_home_userinfo.class);
						// The whole item travels in the intent under the key "PCarMUser", so the
						// target screens need no extra lookup.
						intent.putExtra("PCarMUser", pc);
						ctx.startActivity(intent);
					}
				});
				itemRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ctx, Activity_pcardetailes.class);
						intent.putExtra("PCarMUser", pc);
						ctx.startActivity(intent);
					}
				});

				TextView myunid = (TextView) row
						.findViewById(R.id.activity_home_username);
				myunid.setText(user.getUnid());

				ImageView zhuke = (ImageView) row
						.findViewById(R.id.activity_home_iszhuke);
				// A non-empty kaiche array marks the user as a driver (chezhu). A null or empty
				// array marks a passenger (chengke).
				if (pc.getKaiche() != null && pc.getKaiche().length > 0) {
					zhuke.setBackgroundResource(R.drawable.chezhu);
				} else {
					zhuke.setBackgroundResource(R.drawable.chengke);
				}

				ImageView mysex = (ImageView) row
						.findViewById(R.id.activity_home_seximage);
				// umif 0 shows the male icon and any other value shows the female icon. A null
				// umif leaves the layout's default image.
				if (user.getUmif() != null) {

					Log.v(tag, user.getUmif() + ":sex");
					if (user.getUmif().intValue() == 0) {
						mysex.setImageResource(R.drawable.sex_male);
					} else {
						mysex.setImageResource(R.drawable.sex_famale);
					}
				}

				TextView from = (TextView) row
						.findViewById(R.id.activity_home_item_fromtext);
				// Null addresses and times leave the layout's default text in place.
				if (pc.getAdr1() != null)
					from.setText(pc.getAdr1());

				TextView time1 = (TextView) row
						.findViewById(R.id.activity_home_item_time1);
				if (pc.getTtime() != null) {
					// Times show as 24-hour hours and minutes, for example 7:05 in the evening
					// becomes "19:05".
					time1.setText(DateFormatUtils.format(pc.getTtime(),
							"HH:mm"));
				}

				TextView to = (TextView) row
						.findViewById(R.id.activity_home_item_totext);
				if (pc.getAdr2() != null)
					to.setText(pc.getAdr2());
				TextView time2 = (TextView) row
						.findViewById(R.id.activity_home_item_time2);
				if (pc.getRtime() != null)
					time2.setText(DateFormatUtils.format(pc.getRtime(),
							"HH:mm"));

				ImageView vipicon = (ImageView) row
						.findViewById(R.id.activity_home_vip);
				// A flag of 1 selects the highlighted icon and any other value selects the plain
				// "1" variant. The phone and mail icons below follow the same rule.
				if (user.getIshuiyuan().intValue() == 1) {
					vipicon.setImageResource(R.drawable.vip);
				} else {
					vipicon.setImageResource(R.drawable.vip1);
				}
				ImageView mobicon = (ImageView) row
						.findViewById(R.id.activity_home_mob);
				if (user.getIsshouji().intValue() == 1) {
					mobicon.setImageResource(R.drawable.mob);
				} else {
					mobicon.setImageResource(R.drawable.mob1);
				}
				ImageView mailicon = (ImageView) row
						.findViewById(R.id.activity_home_mail);
				if (user.getIsemail().intValue() == 1) {
					mailicon.setImageResource(R.drawable.mail);
				} else {
					mailicon.setImageResource(R.drawable.mail1);
				}

				// Only rows that have a user are cached.
				rowViews.put(position, row);
			}
		} else {
			row = rowViews.get(position);
		}
		return row;
	}

	@Override
	public String getViewObjid() {
		// Every id is followed by a comma, so the ids "a" and "b" give "a,b,". A null or empty
		// list gives "".
		String res = "";
		if (value == null || value.size() == 0) {
			return "";
		} else {
			for (PCarMUser p : value) {
				res = res + p.getObjid() + ",";
			}
			return res;
		}
	}

}
