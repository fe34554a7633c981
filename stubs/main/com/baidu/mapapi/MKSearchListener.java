// Stand-in for the Baidu map SDK (com.baidu.mapapi): receives the answers of an MKSearch (error 0 = found).
package com.baidu.mapapi;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetRGCShareUrlResult(String url, int error);

	void onGetSuggestionResult(MKSuggestionResult res, int error);
}
