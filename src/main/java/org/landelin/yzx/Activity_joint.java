/*
 * Runs the carpool meeting screen, with a map page and a group chat page. While the activity is in
 * front, a Timer posts the user's coordinates every five seconds through getMylocation, and
 * getMyTask reads back the list of PCarHiActionMuser members. That list goes through
 * jietouHandler, which draws the recently seen drivers and passengers on the map, and the first
 * time it brings a new group code, initListview sets up the chat. Messages that JieTouOverlay
 * sends to daoHander start a driving route search, and the route is drawn by updateOverlay. Text
 * and voice chat messages are sent through MessageSendTask and are added to the list on screen at
 * once.
 */
package org.landelin.yzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.landelin.baidu.map.JieTouOverlayItem;
import org.landelin.bean.dao.sqlite.EntityCopy;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.RecorderTask;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicBaiduMapActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.impl.MessageAda;
import org.landelin.nio.impl.Message;
import org.landelin.nio.impl.MessageProcess;
import org.landelin.nio.impl.MessageSendTask;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.SMessage;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StaticValue;

@IsLogin
public class Activity_joint extends BasicBaiduMapActivity implements
		OnClickListener {
	@ViewId(id = R.id.page_map)
	private LinearLayout page_map;
	@ViewId(id = R.id.page_message)
	private LinearLayout page_message;
	@ViewId(id = R.id.menu)
	private RadioGroup radiogroup;
	/**
	 * Traffic layer state toggled by head_left01: 0 means the next click turns traffic on, 1 means
	 * it turns it off.
	 */
	protected int flag;
	@ViewId(id = R.id.activity_joint_message)
	private ListView activity_joint_message;
	@ViewId(id = R.id.activity_joint_chat_left2)
	private ImageButton activity_joint_chat_left2;
	@ViewId(id = R.id.activity_joint_chat_left1)
	private ImageButton activity_joint_chat_left1;
	@ViewId(id = R.id.activity_joint_edt)
	private RelativeLayout activity_joint_edt;
	@ViewId(id = R.id.activity_joint_editer)
	private RelativeLayout activity_joint_editer;
	@ViewId(id = R.id.activity_joint_anzhush)
	private Button activity_joint_anzhush;
	@ViewId(id = R.id.activity_joint_writeedit)
	private EditText activity_joint_writeedit;
	@ViewId(id = R.id.activity_joint_fasong)
	private ImageButton activity_joint_fasong;
	DateFormat format11 = new SimpleDateFormat("HH:mm");
	@ViewId(id = R.id.hander_right3)
	private ImageView hander_right3;
	private MKSearch mSearch;
	/**
	 * Built when the activity is constructed, so it is bound to that thread's looper, and poll
	 * results posted to it are applied to the overlays there.
	 */
	private Jietou_Handler jietouHandler = new Jietou_Handler();
	private JieTouOverlay overlay_kaiche;
	private JieTouOverlay overlay_dache;
	private JieTouOverlay overlay_my;
	/**
	 * Passed to every JieTouOverlay, which sends it messages carrying a member uid under "key".
	 */
	private DaoHander daoHander = new DaoHander();
	private RouteOverlay routeOverlay;
	/**
	 * The popup is added to the map in onStart and stays hidden there, and these static fields
	 * point at its views.
	 */
	static LinearLayout mPopView;
	static MapView mapView;
	static TextView poiname;
	static TextView poitime;
	static ImageButton poibtn;
	private CarLatUpdate carLatUpdate = new CarLatUpdate();
	/**
	 * Stops repeated poll messages: the first failure or status message sets it false, and a
	 * successful result (error code 0) sets it true again.
	 */
	private boolean send_taost = true;
	private RecorderTask recorderTask;
	private ImageButton head_left01;
	/**
	 * Chat group code: 0 means none yet. Only initListview sets it, after a poll returns a list
	 * whose first entry has a different code.
	 */
	private int pcode_ = 0;
	private MessageAda messageada;
	protected CountDownTimer countDownTimer;
	public String tip_time;
	public long chashi;
	/**
	 * Last member list received by jietouHandler.
	 */
	private ArrayList viewValue;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_joint);
		hander_right3.setVisibility(View.VISIBLE);
		head_left01 = (ImageButton) findViewById(R.id.head_left01);
		head_left01.setBackgroundResource(R.drawable.shishilukuang);
		head_left01.setVisibility(View.VISIBLE);
		IntentFilter ifilter = new IntentFilter("org.landelin.carlat.change");
		ifilter.addAction("org.landelin.message.recv101or103");
		// The receiver lives from here until onDestroy unregisters it, so it also gets broadcasts
		// while the activity is paused.
		this.registerReceiver(carLatUpdate, ifilter);
	}

	@Override
	protected void onStart() {
		this.head_left01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mapView is assigned further down in this method, before the user can click.
				if (flag == 0) {
					mapView.setTraffic(true);
					flag = 1;
				} else {
					mapView.setTraffic(false);
					flag = 0;
				}
			}
		});
		this.activity_joint_chat_left1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity_joint_chat_left1.setVisibility(View.GONE);
				activity_joint_chat_left2.setVisibility(View.VISIBLE);
				activity_joint_edt.setVisibility(View.GONE);
				activity_joint_anzhush.setVisibility(View.VISIBLE);
			}
		});
		this.activity_joint_chat_left2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity_joint_chat_left2.setVisibility(View.GONE);
				activity_joint_chat_left1.setVisibility(View.VISIBLE);
				activity_joint_edt.setVisibility(View.VISIBLE);
				activity_joint_anzhush.setVisibility(View.GONE);
			}
		});

		this.activity_joint_fasong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs a group code from a poll and a stored task list. Without them
				// nothing is sent.
				if (!(pcode_ == 0)&&!(AppManger.instant.getMyPCarTask() == null)) {
					String text = activity_joint_writeedit.getText().toString();
					if (StringUtils.isBlank(text)) {
						MessageErr("不能发送空消息");
					} else {
						SMessage sm = new SMessage();
						sm.setSuid(AppManger.instant.getMuser().getObjid());
						sm.setMtype(StaticValue.TEXT_MESSAGE);
						sm.setStauct(0);
						sm.setSdate(new Date());
						try {
							sm.setValue(text.getBytes("UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The message is sent and also turned into its SQLite form and added to
						// the list, so it shows before any reply comes.
						sm.setPcode(pcode_);
						MessageSendTask.getInst().sendMessage(
								new Message(AppManger.gsontools.getGson()
										.toJson(sm), new SendGetMessage()));
						EntityCopy<SMessage, SMessageSqlite> cp = new EntityCopy<SMessage, SMessageSqlite>(
								SMessage.class, SMessageSqlite.class);
						List<SMessageSqlite> listsqlit = new ArrayList<SMessageSqlite>();
						listsqlit.add(cp.mongoToSqlite(sm));
						addListview(listsqlit);
						activity_joint_writeedit.setText("");
					}

				}else{
					MessageErr("没有拼车群组");
				}
			}
		});

		// ACTION_UP and ACTION_CANCEL use the recorder that ACTION_DOWN created.
		this.activity_joint_anzhush.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The recorder lives from finger down to finger up. ACTION_UP stops it, reads
					// the bytes and sends them as a sound message; ACTION_CANCEL only stops it.
					recorderTask = new RecorderTask(Activity_joint.this);
					recorderTask.init();
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled touch stops the recorder and sends nothing.
					recorderTask.stop();
					recorderTask = null;
					break;
				case MotionEvent.ACTION_UP:
					recorderTask.stop();
					byte res_value[] = recorderTask.getFileValue();
					recorderTask = null;
					// As with text, a voice message needs a group code and a task list.
					if (pcode_ == 0 || AppManger.instant.getMyPCarTask() == null) {
						MessageErr("没有拼车群组");
						break;
					}
					SMessage sm = new SMessage();
					sm.setSuid(AppManger.instant.getMuser().getObjid());
					sm.setMtype(StaticValue.SOUND_MESSAGE);
					sm.setStauct(0);
					sm.setValue(res_value);
					sm.setSdate(new Date());
					sm.setPcode(pcode_);
					Log.v("netty", "msg,type" + sm.getMtype());
					MessageSendTask
							.getInst()
							.sendMessage(
									new Message(AppManger.gsontools.getGson()
											.toJson(sm), new SendGetMessage()));
					EntityCopy<SMessage, SMessageSqlite> cp = new EntityCopy<SMessage, SMessageSqlite>(
							SMessage.class, SMessageSqlite.class);
					List<SMessageSqlite> listsqlit = new ArrayList<SMessageSqlite>();
					listsqlit.add(cp.mongoToSqlite(sm));
					addListview(listsqlit);
					break;
				}
				// Returning false lets the button's own touch handling run as well.
				return false;
			}
		});

		// super.onStart runs after the chat listeners are set and before the map is set up.
		super.onStart();
		hander_text.setText("接头");
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// Level 20 is a close street view. moveMy in onResume then centres it on the user.
		mapView.getController().setZoom(20);
		mPopView = (LinearLayout) super.getLayoutInflater().inflate(
				R.layout.popup, null);
		mapView.addView(mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));
		poiname = (TextView) mPopView.findViewById(R.id.PoiName);
		poitime = (TextView) mPopView.findViewById(R.id.PoiAddress);
		poibtn = (ImageButton) mPopView.findViewById(R.id.ImageButtonRight);
		mPopView.setVisibility(View.GONE);
		mSearch = new MKSearch();
		mSearch.init(AppManger.instant.getmBMapMan(), new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result,
											 int iError) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
												int error) {
				// A nonzero error code or a null result means no route, and the old route overlay
				// is kept.
				if (error != 0 || res == null) {
					Toast.makeText(Activity_joint.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the first route of the first plan is drawn. It replaces any earlier
					// route, and updateOverlay redraws everything.
					routeOverlay = new RouteOverlay(Activity_joint.this,
							mapView);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					updateOverlay();
				}
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetRGCShareUrlResult(String url, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
												int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
												int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity marks itself on top while resumed and not on top after onPause.
		AppManger.instant.setTop(true);
		Log.v(tag, "onResume");
		// Shown now: the rows that came while paused are read.
		if (messageada != null)
			messageada.init();
		moveMy();
		if (!AppManger.instant.getIsLogin()) {
			MessageErr("没有登录");
		} else {
			if (AppManger.instant.getMyLocation() != null) {
				timer = new Timer();
				// The first poll runs at once and then every 5000 ms. A cancelled Timer can't be
				// scheduled again, so each resume makes a new one.
				timer.schedule(new Jietou_task(), 0, 5000);
			} else {
				MessageErr("没有获取到经纬度信息，暂时不能接头");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppManger.instant.setTop(false);
		Log.v(tag, "onPause");
		if(timer != null)
		{
			// Stops the polling while the screen is not in front. Cancelling also ends the Timer's
			// thread.
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(carLatUpdate);
	}

	public void updateOverlay() {
		// The list is cleared first so replaced overlay objects don't stay on the map. Empty
		// member overlays are skipped, while the user's marker and the route are added whenever
		// they exist.
		mapView.getOverlays().clear();
		if (overlay_dache != null && overlay_dache.size() > 0) {
			mapView.getOverlays().add(overlay_dache);
		}
		if (overlay_kaiche != null && overlay_kaiche.size() > 0) {
			mapView.getOverlays().add(overlay_kaiche);
		}
		if (overlay_my != null) {
			mapView.getOverlays().add(overlay_my);
		}
		if (routeOverlay != null) {
			mapView.getOverlays().add(routeOverlay);
		}
		mapView.invalidate();
	}

	private void moveMy() {
		if (AppManger.instant.getMyLocation() != null) {
			// Baidu GeoPoint takes integer microdegrees, latitude first: 31.2304 becomes 31230400,
			// and the cast cuts off any further digits.
			var pt = new GeoPoint(
					(int) (AppManger.instant.getMyLocation().getLatitude() * 1E6),
					(int) (AppManger.instant.getMyLocation().getLongitude() * 1E6));
			mapView.getController().animateTo(pt);
		}
	}

	/**
	 * Two broadcasts come here: a location change rebuilds the user's own marker, and a received
	 * chat message reloads the adapter.
	 */
	class CarLatUpdate extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.landelin.carlat.change".equals(intent.getAction())) {
				var my = getResources().getDrawable(
						R.drawable.ico_my);
				// Every marker drawable gets 40 by 40 bounds before it goes into an overlay.
				my.setBounds(0, 0, 40, 40);
				// A new one-item overlay replaces the old one, so only one "me" marker exists.
				overlay_my = new JieTouOverlay(my, Activity_joint.this,
						daoHander);
				var pt = new GeoPoint(
						(int) (AppManger.instant.getMyLocation().getLatitude() * 1E6),
						(int) (AppManger.instant.getMyLocation().getLongitude() * 1E6));
				var oi = new JieTouOverlayItem(pt, "我", "", null);
				overlay_my.addOverlay(oi);
				updateOverlay();
			} else if ("org.landelin.message.recv101or103"
					.equals(intent.getAction())) {
				if (messageada != null) {
					// The adapter is reloaded only after a group code is known.
					if (!(pcode_ == 0)) {
						messageada.init();
					}

				}
			}

		}
	}

	/**
	 * Looks up the member whose uid matches the message's "key" and asks mSearch for a driving
	 * route from the user's position to that member. The result comes back in
	 * onGetDrivingRouteResult. Each matching task starts its own search.
	 */
	final class DaoHander extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			String oid = msg.getData().getString("key");
			for (var task : AppManger.instant.getMyPCarTask()) {
				if (oid.equals(task.getUid())) {
					var stNode = new MKPlanNode();
					stNode.pt = new GeoPoint(
							(int) (AppManger.instant.getMyLocation()
									.getLatitude() * 1E6),
							(int) (AppManger.instant.getMyLocation()
									.getLongitude() * 1E6));
					var enNode = new MKPlanNode();
					// weizhi holds longitude at index 0 and latitude at index 1, so the indexes
					// are swapped to put latitude first.
					enNode.pt = new GeoPoint((int) (task.getmUser().getWeizhi()[1] * 1E6),
							(int) (task.getmUser().getWeizhi()[0] * 1E6));
					mSearch.drivingSearch("", stNode, "", enNode);
				}
			}
		}
	}

	/**
	 * Rebuilds the driver and passenger overlays from each poll result. Entries with iskaiche 1
	 * get the car icon and the others the person icon. Only entries with zhuangtai 1, a known
	 * position and an update less than 600000 ms (10 minutes) old are drawn.
	 */
	class Jietou_Handler extends Handler {
		public Jietou_Handler() {
			super();
		}

		public Jietou_Handler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			var b = msg.getData();
			viewValue = b.getParcelableArrayList("value");
			var kaiche = getResources().getDrawable(
					R.drawable.ico_car);
			kaiche.setBounds(0, 0, 40, 40);
			var dache = getResources().getDrawable(
					R.drawable.ico_ren);
			dache.setBounds(0, 0, 40, 40);
			overlay_kaiche = new JieTouOverlay(kaiche, Activity_joint.this,
					daoHander);
			overlay_dache = new JieTouOverlay(dache, Activity_joint.this,
					daoHander);
			// Both overlays were just built new, so members who dropped out since the last poll
			// disappear.
			for (Object o : viewValue) {
				var jt = (PCarHiActionMuser) o;
				if (jt.getIskaiche().intValue() == 1) {
					if (jt.getZhuangtai() == 1 && jt.getmUser().getWeizhi() != null) {
						var pt = new GeoPoint(
								(int) (jt.getmUser().getWeizhi()[1] * 1E6),
								(int) (jt.getmUser().getWeizhi()[0] * 1E6));
						var weiZhiTime = jt.getmUser().getUpdateWeizhiTime();
						var c = Calendar.getInstance();
						long now = c.getTimeInMillis();
						c.setTime(weiZhiTime);
						long lastly = c.getTimeInMillis();
						// Example: a position updated 4 minutes ago gives 240000, which is under
						// the limit, so it is drawn. At 11 minutes it gives 660000 and is left
						// out.
						chashi = now - lastly;
						var oi = new JieTouOverlayItem(pt, jt.getmUser()
								.getUnid(), jt.getmUser().getObjid(), jt
								.getmUser());
						if (now - lastly < 600000) {
							overlay_kaiche.addOverlay(oi);
						}
					}
				} else {
					if (jt.getZhuangtai().intValue() == 1 && jt.getmUser().getWeizhi() != null) {
						var pt = new GeoPoint(
								(int) (jt.getmUser().getWeizhi()[1] * 1E6),
								(int) (jt.getmUser().getWeizhi()[0] * 1E6));
						var weiZhiTime = jt.getmUser().getUpdateWeizhiTime();
						var c = Calendar.getInstance();
						long now = System.currentTimeMillis();
						c.setTime(weiZhiTime);
						long lastly = c.getTimeInMillis();
						long chashi = now - lastly;
						var oi = new JieTouOverlayItem(pt, jt.getmUser()
								.getUnid(), jt.getmUser().getObjid(), jt
								.getmUser());
						if (chashi < 600000) {
							overlay_dache.addOverlay(oi);
						}
					}
				}
			}
			// The new overlays are put on the map with the user's marker and any route.
			updateOverlay();
		}
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds, but returns only minutes and
	 * seconds, without zero padding. Example: 3725000 gives 0 days, 1 hour, 2 minutes and 5
	 * seconds, so the result is "2分5秒" and the hour is lost. Example: -5000 gives minute 0 and
	 * second -5, so the result is "0分00秒".
	 */
	public static String formatfm(long avgTime) {
		long dd = 1000 * 60 * 60 * 24;
		long hh = 1000 * 60 * 60;
		long mi = 1000 * 60;
		long ss = 1000;
		long day = avgTime / dd;
		long hour = (avgTime - day * dd) / hh;
		long minute = (avgTime - day * dd - hour * hh) / mi;
		long second = (avgTime - day * dd - hour * hh - minute * mi) / ss;

		String sMinute = minute < 0 ? "00" : String.valueOf(minute);
		String sSecond = second < 0 ? "00" : String.valueOf(second);
		return sMinute + "分" + sSecond + "秒";
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Runs on the Timer's thread every 5 seconds. The work is handed to SyncServerSendRecvJson.
	 */
	class Jietou_task extends TimerTask {
		@Override
		public void run() {
			getMylocation();
		}
	}

	private void getMylocation() {
		// As in onResume, no poll is sent before a location is known.
		if (AppManger.instant.getIsLogin() && AppManger.instant.getMyLocation() != null) {
			var task = new getMyTask();
			var sync = new SyncServerSendRecvJson(HttpState.PCarPostLocationGet,
					task);
			Map<String, String> map = new HashMap<String, String>();
			// The request body is "longitude,latitude", the same order as weizhi.
			map.put("json", AppManger.instant.getMyLocation().getLongitude()
					+ "," + AppManger.instant.getMyLocation().getLatitude());
			sync.execute(map);
		}
	}

	/**
	 * Handles the poll reply. Error code 0 with a non-empty list stores the tasks, sets up the
	 * chat when the group code changes and sends the list to jietouHandler. Codes 1 and 3 give a
	 * message once, and code 3 also hides the chat editor. Other codes, and replies that are not
	 * requests, are ignored.
	 */
	final class getMyTask implements HanderAction {
		MyProgressDialog progressDialog = new MyProgressDialog();

		@Override
		public void onError(int exception) {
			if (send_taost) {
				send_taost = false;
				MessageErr("没有匹配到拼车任务，请完善发布");
			}
		}

		@Override
		public void onMessage(Object message) {
			var ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败",
						Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				switch (ssc.getErrorCode()) {
				case 0:
					// TypeToken keeps the generic element type, so Gson builds PCarHiActionMuser
					// objects instead of plain maps.
					var type = new TypeToken<List<PCarHiActionMuser>>() {
					}.getType();
					List<PCarHiActionMuser> list = AppManger.gsontools.getGson()
							.fromJson(ssc.getValue(), type);
					if (list != null && !list.isEmpty()) {
						AppManger.instant.setMyPCarTask(list);
						// Bundle needs an ArrayList for putParcelableArrayList, so the parsed list
						// is copied.
						ArrayList al = new ArrayList<>();
						for (PCarHiActionMuser tmp : list) {
							al.add(tmp);
						}
						// pcode_ starts at 0, so the first good reply always sets up the chat.
						// Later ones do so only when the first entry's code changes.
						if (!(pcode_ == list.get(0).getPcode())) {
							initListview(list.get(0).getPcode());
						}
						var msg = new android.os.Message();
						var b = new Bundle();
						b.putParcelableArrayList("value", al);
						msg.setData(b);
						jietouHandler.sendMessage(msg);
					}
					// A good reply, even one with an empty list, sets send_taost true again, so
					// the next status message shows again.
					send_taost = true;
					break;
				case 1:
					if (send_taost) {
						send_taost = false;
						MessageErr("接头任务已完成");
					}
					break;
				case 3:
					if (send_taost) {
						send_taost = false;
						activity_joint_editer.setVisibility(View.GONE);
						MessageErr("没有匹配到拼车任务，请完善发布");
					}
					break;
				}
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onEnd() {
		}

	}

	/**
	 * Any list that MessageSendTask passes back is added to the chat like a local send.
	 */
	final class SendGetMessage implements MessageProcess {

		@Override
		public void process(List<SMessageSqlite> listsqlit) {
			addListview(listsqlit);
		}

	}

	@Override
	protected void InitData() {
		class MyCount extends CountDownTimer {
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				Activity_joint.this.hander_right3.setEnabled(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				Activity_joint.this.hander_right3.setEnabled(false);
				tip_time = "请等待...";
			}
		}
		// A manual refresh: it plays the rotate animation and polls once outside the Timer
		// schedule.
		hander_right3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation_rotate = AnimationUtils.loadAnimation(
						Activity_joint.this, R.anim.all_joint);
				hander_right3.startAnimation(animation_rotate);
				Toast.makeText(Activity_joint.this, "请稍等......", Toast.LENGTH_LONG)
						.show();
				getMylocation();
			}

		});
		// The two radio buttons show one page and hide the other.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.join_map:
					page_map.setVisibility(View.VISIBLE);
					page_message.setVisibility(View.GONE);
					break;
				case R.id.join_message:

					page_message.setVisibility(View.VISIBLE);
					page_map.setVisibility(View.GONE);
					break;
				}
			}
		});
		// Any non-null "LIAOTIAN" extra opens on the chat page. check() fires the listener above,
		// which swaps the pages.
		if (!(getIntent().getStringExtra("LIAOTIAN") == null)) {
			radiogroup.check(R.id.join_message);
		}
	}

	@Override
	protected void InitViews() {
	}

	/**
	 * pcode_ is set even when there are no tasks, and in that case no adapter is built.
	 */
	private void initListview(int pcode) {
		this.pcode_ = pcode;
		AppManger.instant.setpcode(pcode_);
		List<PCarHiActionMuser> tasks = AppManger.instant.getMyPCarTask();
		if(tasks == null || tasks.isEmpty())
			return ;
		Map<String, MUser> oName = new HashMap<String, MUser>();
		for (PCarHiActionMuser sub : tasks) {
			// Maps each member uid to its user for the adapter. A repeated uid keeps the last
			// user.
			oName.put(sub.getUid(), sub.getmUser());
			Log.v("test", "" + sub.getUid() + "::" + sub.getmUser().getUnid());
		}
		messageada = new MessageAda(this, pcode_, oName);
		activity_joint_message.setAdapter(messageada);
		messageada.init();
	}

	/**
	 * The message rows go to the adapter made by initListview.
	 */
	private void addListview(List<SMessageSqlite> vList) {
		messageada.addItems(vList);
	}
}
