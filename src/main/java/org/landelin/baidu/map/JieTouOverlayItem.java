/*
 * A Baidu map OverlayItem that also holds a MUser, given at construction and read back through
 * getmUser; point, title and snippet go straight to OverlayItem.
 */
package org.landelin.baidu.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

import org.landelin.web.dao.MUser;

/**
 * 接头地图上的一个成员标注, 带该成员的 MUser (自己的位置为 null).
 */
public class JieTouOverlayItem extends OverlayItem {
	private MUser mUser;

	public JieTouOverlayItem(GeoPoint point, String title, String snippet,
			MUser mUser) {
		super(point, title, snippet);
		this.mUser = mUser;
	}

	public MUser getmUser() {
		return mUser;
	}
}
