/*
 * Adapter that shows PCarHiActionMuser rows in the item_task_dangqian layout: the user's avatar,
 * unid, role and rating. Rows arrive one at a time through addItem or all at once through
 * updateItem, and getView builds each position's view on first use. Tapping a row opens
 * Activity_Show_Location with the row's X1 and X2 values, and the message_to button opens an
 * AlertMessageTo with the user's phone. getRecvValue turns the current rows into a comma-joined
 * objid string.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.widget.alert.AlertMessageTo;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.PCarMUser;
import org.landelin.yzx.Activity_Show_Location;
import org.landelin.yzx.R;

/**
 * Adapter over PCarHiActionMuser rows. Each position's view is built once and cached in rowViews,
 * and convertView is never reused.
 */
public class PCarHiActionAda extends BaseAdapter {
	private List<PCarHiActionMuser> lmessage = new ArrayList<PCarHiActionMuser>();

	/**
	 * Keyed by list position, so a cached view is valid only while the item at that position is
	 * unchanged; updateItem clears it for that reason.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();

	private Context ctx;

	public PCarHiActionAda(Context ctx) {
		this.ctx = ctx;
	}

	public void addItem(PCarHiActionMuser ss) {
		this.lmessage.add(ss);
		// The new item gets the next position, which has no cached view yet, so the cache can be
		// kept.
		this.notifyDataSetChanged();
	}

	public void updateItem(List<PCarHiActionMuser> l) {
		// Must be cleared before the list is replaced, otherwise getView would keep returning
		// views built for the old items at the same positions.
		rowViews.clear();
		lmessage.clear();
		lmessage.addAll(l);
		this.notifyDataSetChanged();
	}

	// 获取发送人员的Objid;
	public String getRecvValue() {
		// With no rows the result is an empty string.
		if (lmessage == null || lmessage.isEmpty())
			return "";

		List<String> objids = new ArrayList<String>();

		for (PCarHiActionMuser item : lmessage) {
			objids.add(item.getObjid());
		}

		// Joined without a trailing comma: rows with objids a and b give "a,b".
		return StringUtils.join(objids, ",");

	}

	@Override
	public int getCount() {
		return lmessage == null ? 0 : lmessage.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so AdapterView.getItemAtPosition yields nothing;
		// getView reads rows from lmessage directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// convertView is ignored; a cached view is returned unchanged, keeping the texts and
		// listeners set when it was built.
		if (rowViews.get(position) != null) {
			row = rowViews.get(position);
		} else {
			final PCarHiActionMuser item = lmessage.get(position);
			row = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_task_dangqian, null);

			// The captured item supplies X1 and X2, which are copied into a new PCarMUser and
			// passed under the "pcarmuser" extra.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, Activity_Show_Location.class);
					PCarMUser p = new PCarMUser();
					p.setX1(item.getX1());
					p.setX2(item.getX2());
					intent.putExtra("pcarmuser", p);
					ctx.startActivity(intent);
				}
			});

			ImageView user_toux = (ImageView) row.findViewById(R.id.user_toux);

			TextView user_unid = (TextView) row.findViewById(R.id.user_unid);
			TextView user_ischezhu = (TextView) row
					.findViewById(R.id.user_ischezhu);
			TextView user_haop = (TextView) row.findViewById(R.id.user_haop);

			Button message_to = (Button) row.findViewById(R.id.message_to);

			// The avatar is downloaded only when Uputo is not blank; otherwise the layout's own
			// image remains.
			if (!StringUtils.isBlank(item.getmUser().getUputo())) {
				new ImageDownloader().downloadOfUphObiid(item.getmUser().getUputo(), user_toux,
						false);
			}

			user_unid.setText(item.getmUser().getUnid());
			// Iskaiche 1 gives the owner label; any other value gives the passenger label.
			user_ischezhu.setText(item.getIskaiche() == 1 ? "(车主)" : "(乘客)");
			// A Xinyu of 0 is shown as "100%"; any other value is shown as given, e.g. 85 becomes
			// "85%".
			user_haop.setText(item.getmUser().getXinyu() == 0 ? "100%" : item
					.getmUser().getXinyu() + "%");

			// The alert title is "联系" followed by the unid, and the phone comes from the user's
			// uid record.
			itemClick ic = new itemClick("联系", item.getmUser().getUnid(), item
					.getmUser().getUid().getUphnum());

			message_to.setOnClickListener(ic);

			rowViews.put(position, row);
		}
		return row;
	}

	/**
	 * Holds one row's title, unid and phone so that each button opens the alert for its own row.
	 */
	class itemClick implements View.OnClickListener {
		private String title;
		private String unid;
		private String phone;

		public itemClick(String title, String unid, String phone) {
			this.title = title;
			this.unid = unid;
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			AlertMessageTo mt = new AlertMessageTo(ctx, title + unid,
					phone);
			mt.getAlert().show();
		}
	}
}
