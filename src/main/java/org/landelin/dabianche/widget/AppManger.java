/*
 * The Application, which stores itself in the static instant in onCreate; until then, anything
 * reading instant gets null. It holds in-memory state shared by the screens, and only the "config"
 * preferences outlast the process. setIslogin switches background work: logging in subscribes to
 * GPS fixes and connects the push client, and logging out undoes both. Each fix is kept as
 * myLocation and announced with the broadcast org.landelin.carlat.change.
 */
package org.landelin.dabianche.widget;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

import java.util.List;

import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.GSONTOOLS;
import org.landelin.nio.NettyAppmr;
import org.landelin.nio.NioClent;
import org.landelin.nio.netty.ClientHanderConn;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiActionMuser;

/**
 * The application: the logged-in user and app-wide state. Once a user is logged in it asks for
 * location updates and starts the push client; logging out stops both.
 */
public class AppManger extends Application implements LocationListener {
	/**
	 * Static so that code without a Context, such as NotificationManagerImpl and
	 * HttpState.FileType, can reach the app.
	 */
	public static AppManger instant;
	public static GSONTOOLS gsontools = new GSONTOOLS();
	/** Push server, a setting that defaults to this machine. */
	public static final String PUSH_HOST = System.getProperty("yzx.push.host", "127.0.0.1");
	/**
	 * Read from system properties; when a property is unset, the client connects to port 18081 on
	 * 127.0.0.1.
	 */
	public static final String PUSH_PORT = System.getProperty("yzx.push.port", "18081");

	private MUser muser;
	private boolean islogin = false;
	private PCar searchValue;
	private Handler homeHander;
	private Handler tabHander;
	private Location myLocation;
	private List<PCarHiActionMuser> myPCarTask;
	private int pcode;
	private boolean top = false;
	private BMapManager mBMapMan;
	private NioClent nioClent;

	public static AppManger getInstant() {
		return instant;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instant = this;
	}

	public SharedPreferences getSp() {
		return getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key is not stored in the "config" preferences.
	 */
	public String getConfig(String key) {
		return getSp().getString(key, null);
	}

	public MUser getMuser() {
		return muser;
	}

	public void setMuser(MUser muser) {
		this.muser = muser;
	}

	public boolean getIsLogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		// Setting the current value again does nothing, so the push client is never started twice
		// or released twice.
		if (islogin == this.islogin)
			return;
		this.islogin = islogin;
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			if (islogin) {
				// GPS only, at most every 5000 ms, with a minimum distance of 0, so every fix is
				// delivered.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
				nioClent = new ClientHanderConn();
				nioClent.init(PUSH_HOST, PUSH_PORT, new NettyAppmr());
				nioClent.startserver();
			} else {
				lm.removeUpdates(this);
				if (nioClent != null)
					nioClent.release();
				nioClent = null;
			}
		} catch (SecurityException e) {
			// A missing location permission lands here after islogin has already changed. On
			// login, the push client is then not started, because the location request comes
			// first.
			org.landelin.dabianche.tools.Log.e("AppManger", e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		// Receivers of this action read the new position through getMyLocation.
		sendBroadcast(new Intent("org.landelin.carlat.change"));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Null until the first GPS fix after login.
	 */
	public Location getMyLocation() {
		return myLocation;
	}

	public PCar getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(PCar searchValue) {
		this.searchValue = searchValue;
	}

	public Handler getHomeHander() {
		return homeHander;
	}

	public void setHomeHander(Handler homeHander) {
		this.homeHander = homeHander;
	}

	public Handler getTabHander() {
		return tabHander;
	}

	public void setTabHander(Handler tabHander) {
		this.tabHander = tabHander;
	}

	public List<PCarHiActionMuser> getMyPCarTask() {
		return myPCarTask;
	}

	public void setMyPCarTask(List<PCarHiActionMuser> myPCarTask) {
		this.myPCarTask = myPCarTask;
	}

	public int getpcode() {
		return pcode;
	}

	public void setpcode(int pcode) {
		this.pcode = pcode;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public AbsSqlIteUtils<SMessageSqlite> getDBMessage() {
		// Creates a new helper on every call; all of them open the same SMessageSqlite.db file.
		return new AbsSqlIteUtils<SMessageSqlite>(this, SMessageSqlite.class);
	}

	public BMapManager getmBMapMan() {
		// Created on first use, then the same manager is returned.
		if (mBMapMan == null)
			mBMapMan = new BMapManager(this);
		return mBMapMan;
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}
}
