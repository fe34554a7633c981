// Stand-in for the Baidu map SDK (com.baidu.mapapi): one end of a route search.
package com.baidu.mapapi;

public class MKPlanNode {

	public GeoPoint pt;
}
