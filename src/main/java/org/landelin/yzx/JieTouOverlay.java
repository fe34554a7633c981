/*
 * Baidu map overlay that shows one marker per JieTouOverlayItem and draws the first part of each
 * item's title beside it. Items live in overlayItemList, which createItem and size hand to the
 * base ItemizedOverlay. Tapping a marker fills and moves the popup held in static fields of
 * Activity_joint: the nickname, how long ago the position was recorded, and a button that opens
 * AlertMessageTo for the item's user. The handler is also sent the user's objid. Tapping the map
 * itself hides the popup.
 */
package org.landelin.yzx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.landelin.baidu.map.JieTouOverlayItem;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.alert.AlertMessageTo;
import org.landelin.web.dao.MUser;

class JieTouOverlay extends ItemizedOverlay<JieTouOverlayItem> {
	private Context context;
	private Handler handler;
	private ArrayList<JieTouOverlayItem> overlayItemList = new ArrayList<JieTouOverlayItem>();
	public JieTouOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	/**
	 * Only this constructor keeps context and handler. onTap uses handler for items that have a
	 * user, and the popup button uses context.
	 */
	public JieTouOverlay(Drawable marker, Context context, Handler handler) {
		super(boundCenterBottom(marker));
		this.context = context;
		this.handler = handler;
	}
	
	public void setFocus(boolean arg0){
		
	}
	
	@Override
	protected JieTouOverlayItem createItem(int index) {
		return overlayItemList.get(index);
	}
	
	@Override
	public int size() {
		return overlayItemList.size();
	}
	
	//在地图中加入标示
	public void addOverlay(JieTouOverlayItem overlay) {
		overlayItemList.add(overlay);
		// populate makes the base class read size and createItem again, so the new marker appears.
		this.populate();
	}
	
	public void clean() {
		overlayItemList.clear();
	}
	/**
	 * Popup offsets written into the popup's current layout params on each tap.
	 */
	private int layout_x = 0;
	private int layout_y = 50;
	/**
	 * weiZhiTime, chashi and lastly hold the last tap's position time, its age in milliseconds,
	 * and that time as epoch milliseconds.
	 */
	private Date weiZhiTime;
	private long chashi;
	private long lastly;

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		Projection projection = mapView.getProjection();
		// Labels are drawn from the last item to the first, 50 px left of and above each marker's
		// screen point. A title of Name&extra shows only Name.
		for (int index = size() - 1; index >= 0; index--) {
			JieTouOverlayItem overLayItem = getItem(index);

			Point point = projection.toPixels(overLayItem.getPoint(), null);

			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE);
			paintText.setAntiAlias(true);
			paintText.setStyle(Paint.Style.STROKE);
			paintText.setTextSize(22);
			canvas.drawText(overLayItem.getTitle().split("&")[0], point.x - 50, point.y - 50, paintText);
		}
	}
	
	/**
	 * 接头经纬度点
	 */
	@Override
	protected boolean onTap(final int index) {
		setFocus(overlayItemList.get(index));
		//判断是否是初始化的位置
		if(overlayItemList.get(index).getmUser() == null){
			// An item without a user takes the time of the app's current location; other items use
			// their user's last position update time.
			weiZhiTime = new Date(AppManger.getInstant().getMyLocation().getTime());
		}else {
			weiZhiTime = overlayItemList.get(index).getmUser().getUpdateWeizhiTime();
		}
		Calendar c = Calendar.getInstance();
		long now = System.currentTimeMillis();
		c.setTime(weiZhiTime); 
		lastly = c.getTimeInMillis();
		// Age of the position: one stamped 90000 ms before now gives chashi 90000, which formatfm
		// turns into the text shown.
		chashi = now - lastly;
		if(overlayItemList.get(index).getmUser()!=null){
			//将昵称数据添加到昵称位置上
			Activity_joint.poiname.setText(overlayItemList.get(index).getmUser().getUnid());
			android.os.Message msg = handler.obtainMessage();
			// The user's objid is sent to the handler under the key named key.
			msg.getData().putString("key", overlayItemList.get(index).getmUser().getObjid());
			handler.sendMessage(msg);
		}
		//加上操作的时间位置
		Activity_joint.poitime.setText(" 定位时间:"+Activity_joint.formatfm(chashi)+"前");
		
		GeoPoint geoPoint = overlayItemList.get(index).getPoint();
		MapView.LayoutParams params = (MapView.LayoutParams) Activity_joint.mPopView.getLayoutParams();
		params.x = layout_x;
		params.y = layout_y;
		// The popup is re-anchored at the tapped marker's point, bottom-centre.
		Activity_joint.mapView.updateViewLayout(Activity_joint.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, MapView.LayoutParams.BOTTOM_CENTER));
		
		if (overlayItemList.get(index).getmUser() == null) {
			Activity_joint.mPopView.setVisibility(View.GONE);
		} else {
			Activity_joint.mPopView.setVisibility(View.VISIBLE);
		}
		Activity_joint.poibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The snippet and the user are read when the button is clicked; a missing user or
				// a blank snippet shows nothing.
				String uobjid = overlayItemList.get(index).getSnippet();
				MUser mUser = overlayItemList.get(index).getmUser();
				if (mUser == null){
					return;
				}
				String uph = mUser.getUid().getUphnum();
				String unid = mUser.getUnid();
				if (StringUtils.isBlank(uobjid)) {
					return;
				}

				new AlertMessageTo(context, unid, uph).getAlert().show();
			}
		});
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		// A tap on the map hides the popup before the base class handles the tap.
		Activity_joint.mPopView.setVisibility(View.GONE);
		return super.onTap(pt, mMapView);
	}
}
