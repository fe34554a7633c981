// Stand-in for the Baidu map SDK (com.baidu.mapapi): one route from a start point to an end point with its length in metres.
package com.baidu.mapapi;

public class MKRoute {

	final GeoPoint start;
	final GeoPoint end;
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
