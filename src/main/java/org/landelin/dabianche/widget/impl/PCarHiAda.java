/*
 * Adapter for PCarHiAction rows in the item_task_all_lishi layout, built on MYListAda's value list
 * and its position-keyed rowViews cache. For each row, getView sets the role icon and label and
 * the date, and shows or hides the need_pj view; tapping the row opens Activity_task_xiangqing.
 * getViewObjid turns the current rows into an objid string.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.widget.MYListAda;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.yzx.Activity_task_xiangqing;
import org.landelin.yzx.R;

/**
 * Row adapter for PCarHiAction built on MYListAda's value list and its position-keyed rowViews
 * cache.
 */
public class PCarHiAda extends MYListAda<PCarHiAction> {
	private Context ctx;

	public PCarHiAda(Context ctx, List<PCarHiAction> value) {
		super(ctx, value);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;

		if (rowViews.get(position) != null) {
			row = rowViews.get(position);
		} else {
			final PCarHiAction item = value.get(position);
			row = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_task_all_lishi, null);

			ImageView ische_ren = (ImageView) row.findViewById(R.id.ische_ren);
			TextView t_ische_ren = (TextView) row
					.findViewById(R.id.t_ische_ren);
			TextView out_timer = (TextView) row.findViewById(R.id.out_timer);
			TextView need_pj = (TextView) row.findViewById(R.id.need_pj);

			// A null Iskaiche is treated as passenger, just like any value other than 1.
			if (item.getIskaiche() == null || item.getIskaiche() != 1) {
				ische_ren.setBackgroundResource(R.drawable.shenfen_chengke);
				t_ische_ren.setText("乘客");
			} else {
				ische_ren.setBackgroundResource(R.drawable.shenfen_chezhu);
				t_ische_ren.setText("车主");
			}

			out_timer.setText(DateFormatUtils.format(item.getNowtime(),
					"yyyy-MM-dd"));

			// need_pj is visible only when Zhuangtai is 3 and the flag for the row's role is not
			// 1: Needpj_che for owners, Needpj_ren otherwise. For example, Zhuangtai 3, Iskaiche 1
			// and Needpj_che 0 shows it.
			if (item.getZhuangtai() != null && item.getZhuangtai() == 3) {
				if (item.getIskaiche() != null && item.getIskaiche() == 1) {
					if (item.getNeedpj_che() != 1) {
						need_pj.setVisibility(View.VISIBLE);
					} else
						need_pj.setVisibility(View.GONE);
				} else {
					if (item.getNeedpj_ren() != 1) {
						need_pj.setVisibility(View.VISIBLE);
					} else
						need_pj.setVisibility(View.GONE);
				}
			} else
				need_pj.setVisibility(View.GONE);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,
							Activity_task_xiangqing.class);
					intent.putExtra("pcode", item.getPcode());
					// The whole item is passed in the "me" extra, together with its pcode.
					intent.putExtra("me", item);
					ctx.startActivity(intent);
				}
			});

			rowViews.put(position, row);
		}

		return row;
	}

	@Override
	public String getViewObjid() {
		String res = "";
		if (value == null || value.size() == 0)
			return res;

		for (PCarHiAction p : value) {
			// Each objid is followed by a comma, so two rows a and b give "a,b," including the
			// trailing comma.
			res += p.getObjid() + ",";
		}

		return res;
	}
}
