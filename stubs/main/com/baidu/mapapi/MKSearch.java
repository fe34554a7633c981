// Stand-in for the Baidu map SDK (com.baidu.mapapi): the search service, answering offline and later on the
// main looper. Reverse geocoding answers the point itself with no street address; a driving search
// answers one route whose distance is the great-circle distance in metres between its two ends.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** Every policy gives the same straight route. */
	public void setDrivingPolicy(int policy) {
	}

	public void reverseGeocode(final GeoPoint pt) {
		main.post(new Runnable() {
			public void run() {
				MKAddrInfo res = new MKAddrInfo();
				res.geoPt = pt;
				listener.onGetAddrResult(res, 0);
			}
		});
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = new MKRoute(start.pt, end.pt, distance(start.pt, end.pt));
		main.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(new MKPlan(route)), 0);
			}
		});
	}

	/** Haversine distance in metres on a sphere of radius 6371 km. */
	static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
