/*
 * Draws a driving route between two points taken from a PCarMUser on a Baidu map and shows its
 * length. onCreate reads the user from the intent, turns its two coordinate pairs into GeoPoints
 * and centres the map on the start point. InitData then asks MKSearch for a driving route between
 * those points. MySearchListener draws the first route it gets back and writes the distance. The
 * points are fields shared by these steps, so onCreate must set them before InitData runs.
 */
package org.landelin.yzx;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicBaiduMapActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.PCarMUser;

/**
 * 显示上下班地点
 */
public class Activity_Show_Location extends BasicBaiduMapActivity {

	@ViewId(id=R.id.bmapView)
	private MapView mapView;

	private PCarMUser pcarmuser;

	@ViewId(id=R.id.show_juli)
	private TextView show_juli;
	@ViewId(id=R.id.location_linearlayout)
	private LinearLayout location_linearlayout;

	/**
	 * 开始点
	 */
	private GeoPoint gpStart;
	/**
	 * 结束点
	 */
	private GeoPoint gpend;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_location);
		hander_left.setVisibility(View.VISIBLE);
		hander_text.setText("显示上下班地点");

		mapView.setBuiltInZoomControls(true);

		mapView.getController().setZoom(12);

		// The intent must carry a PCarMUser under "pcarmuser"; if the extra is missing, pcarmuser
		// is null and the next line throws.
		pcarmuser = (PCarMUser) getIntent().getSerializableExtra("pcarmuser");
		// Index 1 is passed as latitude and index 0 as longitude, each scaled to integer
		// micro-degrees, so 31.23 becomes 31230000; the int cast drops any finer digits.
		gpStart = new GeoPoint((int) (pcarmuser.getX1()[1] * 1e6),
				(int) (pcarmuser.getX1()[0] * 1e6));
		gpend = new GeoPoint((int) (pcarmuser.getX2()[1] * 1e6),
				(int) (pcarmuser.getX2()[0] * 1e6));
		mapView.getController().animateTo(gpStart);

	}

	protected void InitData() {
		hander_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// The search is bound to the map manager held by AppManger, and results arrive through
		// MySearchListener instead of as a return value.
		MKSearch mk = new MKSearch();
		mk.init(AppManger.instant.getmBMapMan(), new MySearchListener());
		mk.setDrivingPolicy(0);// 驾车路线策略
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = gpStart;// 起始点
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = gpend;// 终点
		mk.drivingSearch("", stNode, "", enNode);

	}

	class MySearchListener implements MKSearchListener {

		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Only a null result is skipped; the error code is not checked, and the first route of
			// the first plan is taken as present.
			if (res != null) {
				RouteOverlay routeOverlay = new RouteOverlay(
						Activity_Show_Location.this, mapView);

				routeOverlay.setData(res.getPlan(0).getRoute(0));
				// Clearing first leaves only one route overlay on the map.
				mapView.getOverlays().clear();
				mapView.getOverlays().add(routeOverlay);
				// An alpha of 120 out of 255 makes the label background partly transparent, so the
				// map shows through it.
				show_juli.getBackground().setAlpha(120);
				// Dividing by 1000 gives kilometres; with an integer distance the remainder is
				// dropped, so 12345 prints as 12.
				show_juli.setText("驾车距离:"
						+ ((res.getPlan(0).getRoute(0).getDistance()) / 1000)
						+ "公里");
				Log.v("baidu",
						"驾车距离"
								+ (res.getPlan(0).getRoute(0).getDistance())
								/ 1000 + "公里");
				// 执行刷新确保界面正确和路线合法
				mapView.invalidate();
			}
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetRGCShareUrlResult(String shareUrl, int error) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

	}

	@Override
	protected void InitViews() {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
