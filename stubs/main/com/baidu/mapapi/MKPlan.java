// Stand-in for the Baidu map SDK (com.baidu.mapapi): one plan of a route search, holding its routes.
package com.baidu.mapapi;

public class MKPlan {

	private final MKRoute[] routes;

	MKPlan(MKRoute... routes) {
		this.routes = routes;
	}

	public MKRoute getRoute(int i) {
		return routes[i];
	}
}
