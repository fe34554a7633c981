// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map engine handle; the stand-in needs no engine, key or network.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}
}
