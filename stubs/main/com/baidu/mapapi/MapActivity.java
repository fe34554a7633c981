// Stand-in for the Baidu map SDK (com.baidu.mapapi): the base activity of map screens, a plain Activity.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
