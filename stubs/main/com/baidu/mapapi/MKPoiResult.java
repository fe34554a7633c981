// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer of a place search (never made by the stand-in).
package com.baidu.mapapi;

public class MKPoiResult {
}
