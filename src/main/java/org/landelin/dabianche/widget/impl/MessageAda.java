package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MessageTyepExcept;
import org.landelin.dabianche.widget.ReadMessageConfig;
import org.landelin.web.dao.MUser;
import org.landelin.yzx.R;
import org.xml.sax.SAXException;

/**
 * Chat list for one pcode. Each row view is built once per position and cached in rowViews, so
 * convertView is never used. The row class comes from the messagetypeexcept XML, which maps a
 * message type to a class name.
 */
public class MessageAda extends BaseAdapter {

	private Context ctx;
	private List<SMessageSqlite> lmessage;
	private int pcode;
	private Map<String, MUser> objUnid = new HashMap<String, MUser>();
	private String tag = getClass().getName();
	private Map<Integer, String> map;
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();

	public MessageAda(Context ctx, final int pcode, Map<String, MUser> objUnid) {
		super();
		this.ctx = ctx;
		this.pcode = pcode;
		// Keyed by sender id. A missing entry passes null to except, which then shows the
		// signed-in user.
		this.objUnid = objUnid;

		InputStream is = this.ctx.getResources().openRawResource(
				R.raw.messagetypeexcept);

		ReadMessageConfig rmc = new ReadMessageConfig();
		try {
			Xml.parse(is, Xml.Encoding.UTF_8, rmc);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		map = rmc.getValue();
	}

	/**
	 * Loads at most the last ten messages. For example, count 25 gives startL 15 and "limit
	 * 15,10", which selects rows 15 to 24. Afterwards, while the chat is on top, every row of this
	 * pcode gets stauct=2.
	 * Cached views are cleared first so positions are rebuilt.
	 */
	public void init() {
		rowViews.clear();
		AbsSqlIteUtils<SMessageSqlite> asme = AppManger.instant.getDBMessage();
		try {
			Cursor cursor = asme.getReadableDatabase().rawQuery(
					"select count(*) from SMessageSqlite where pcode=" + pcode,
					null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					int startL = 0;
					if (count > 10) {
						startL = count - 10;
					}
					lmessage = asme.findAll(" where pcode=" + pcode
							+ " limit " + startL + ",10 ", null);
					if (AppManger.instant.isTop())
						asme.getWritableDatabase().execSQL(
								"update SMessageSqlite set stauct=2 where pcode="
										+ pcode + "  ");
				}
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			// Closed on every path. Exceptions are dropped, so lmessage keeps its previous value.
			if (asme != null)
				asme.close();
		}
		notifyDataSetChanged();
	}

	/**
	 * The list shows the items at once, and they are stored on a background thread. ss is read
	 * later by that thread, so it must not change after the call.
	 */
	public void addItems(List<SMessageSqlite> ss) {
		if (null == lmessage) {
			lmessage = new ArrayList<SMessageSqlite>();
		}
		lmessage.addAll(ss);
		notifyDataSetChanged();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AbsSqlIteUtils<SMessageSqlite> smisqlite = AppManger.instant
						.getDBMessage();
				try {
					for (SMessageSqlite sms : ss) {
						smisqlite.create(sms);
					}
					smisqlite
							.getWritableDatabase()
							.execSQL(
									"update SMessageSqlite set stauct=2 where pcode="
											+ pcode + "  ");
				} catch (Exception e) {

				} finally {
					smisqlite.close();
				}
			}
		}).start();
	}

	@Override
	public int getCount() {
		return null == lmessage ? 0 : lmessage.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view, not the message. Positions not yet rendered give null.
		return rowViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		try {
			id = rowViews.get(position).getId();
		} catch (Exception e) {
			// Math.random() lies in [0,1), so this cast always gives 0.
			id = (long) Math.random();
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		if (rowViews.get(position) != null) {
			row = rowViews.get(position);
		} else {
			try {
				Log.v(tag, System.currentTimeMillis() / 1000 + "getView()");
				SMessageSqlite sms = lmessage.get(position);
				String classPath = map.get(sms.getMtype());
				// A blank class name for the message type yields an empty row.
				if (StringUtils.isBlank(classPath)) {
				} else {
					// The class needs a public no-argument constructor and must implement
					// MessageTyepExcept. Any failure ends in the catch with an empty row.
					MessageTyepExcept mte = (MessageTyepExcept) Class.forName(
							classPath).newInstance();

					Log.v("test", "getvalue" + sms.getSuid());
					Log.v("test", "sms vlaue"
							+ AppManger.gsontools.getGson().toJson(sms));
					row = mte.except(ctx, sms, objUnid.get(sms.getSuid()));
					rowViews.put(position, row);
					Log.v(tag, System.currentTimeMillis() / 1000 + "getView()");
				}
			} catch (Exception e) {
				Log.e("message", e.toString());
				row = null;
			}
		}
		return row == null ? new View(ctx) : row;
	}

}
