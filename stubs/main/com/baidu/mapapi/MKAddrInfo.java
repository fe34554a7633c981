// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer of a reverse geocoding: the point and its
// street address (the stand-in knows no addresses, so strAddr stays null).
package com.baidu.mapapi;

public class MKAddrInfo {

	public GeoPoint geoPt;
	public String strAddr;
}
