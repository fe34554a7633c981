/*
 * Adapter that shows PingJia reviews in the item_pj layout, taken from MYListAda's value list.
 * Each row holds the review time, the reviewer, the note and a label for the review type.
 * getViewObjid lists the objids of the reviews shown.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.web.dao.PingJia;
import org.landelin.yzx.R;

/**
 * Review list adapter. Row views are cached by position in MYListAda's rowViews.
 */
public class PingJiaAda extends MYListAda<PingJia> {
	private Context ctx;

	public PingJiaAda(Context ctx, List<PingJia> value) {
		super(ctx, value);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;

		if (this.rowViews.get(position) != null) {
			row = this.rowViews.get(position);
		} else {
			PingJia item = this.value.get(position);
			row = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_pj, null);

			TextView pj_time = (TextView) row.findViewById(R.id.pj_time);
			TextView pj_ren = (TextView) row.findViewById(R.id.pj_ren);
			TextView pj_note = (TextView) row.findViewById(R.id.pj_note);
			TextView pj_type = (TextView) row.findViewById(R.id.pj_type);

			pj_time.setText(DateFormatUtils.format(item.getNowtime(),
					"yyyy-MM-dd HH:mm"));
			// When the review's uid equals the objid of the user held by AppManger.instant, that
			// user's own unid is shown; otherwise the review's punid is shown.
			if (item.getUid().equals(AppManger.instant.getMuser().getObjid())) {
				pj_ren.setText(AppManger.instant.getMuser().getUnid());
			} else
				pj_ren.setText(item.getPunid());

			pj_note.setText(item.getNote());

			// Ptype 1, 2 and 3 map to good, neutral and bad; any other value leaves the text that
			// pj_type has in the layout.
			switch (item.getPtype()) {
			case 1:
				pj_type.setText("好评");
				break;
			case 2:
				pj_type.setText("中评");
				break;
			case 3:
				pj_type.setText("差评");
				break;
			}

			this.rowViews.put(position, row);
		}

		return row;
	}

	@Override
	public String getViewObjid() {
		String res = "";
		if (value == null || value.size() == 0)
			return res;

		for (PingJia p : value) {
			// A comma follows every objid, so two reviews a and b give "a,b,".
			res += p.getObjid() + ",";
		}

		return res;
	}
}
