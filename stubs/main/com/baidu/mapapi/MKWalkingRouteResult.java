// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer of a walking route search (never made by the stand-in).
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
