/*
 * Runs a two-page form where a logged-in user creates or edits one commuting route record (a PCar)
 * and saves it to the server. On creation it fetches the user's existing record asynchronously.
 * When the response arrives, GetPCarSync fills pcar and calls dateRecv, which fills the form
 * through initv, centres the map and enables long-press point picking. Long-pressing the map and
 * choosing start or end reverse-geocodes the point through MySearchListener, which writes the
 * coordinates and address into pcar and redraws the driving route. The done button validates the
 * form, copies it into pcar and posts it, and SavePCarSync handles the reply.
 */
package org.landelin.yzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.baidu.mapapi.Projection;
import com.baidu.mapapi.RouteOverlay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicBaiduMapActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertTime;
import org.landelin.dabianche.widget.alert.AlertWeek;
import org.landelin.dabianche.widget.alert.MyStartEndAlert;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.setup.Activity_renzheng_uph;

@IsLogin
public class Activity_Location_select extends BasicBaiduMapActivity {
	/**
	 * The record being edited; it stays null until GetPCarSync receives a non-null response, so
	 * every handler that reads it assumes the fetch has completed.
	 */
	private PCar pcar;
	@ViewId(id = R.id.bmapView)
	private MapView mapView;
	@ViewId(id = R.id.page0)
	private LinearLayout page0;
	@ViewId(id = R.id.page1)
	private LinearLayout page1;

	@ViewId(id = R.id.kaiche_chengche)
	private RadioGroup kaiche_chengche;
	@ViewId(id = R.id.kaiche_rtype)
	private RadioGroup kaiche_rtype;
	@ViewId(id = R.id.fabu_kaicheri)
	private LinearLayout fabu_kaicheri;
	@ViewId(id = R.id.fabu_chengcheri)
	private LinearLayout fabu_chengcheri;
	@ViewId(id = R.id.ll_shangbantime)
	private LinearLayout ll_shangbantime;
	@ViewId(id = R.id.ll_xiabantime)
	private LinearLayout ll_xiabantime;

	@ViewId(id = R.id.fabu_zuowei)
	private LinearLayout fabu_zuowei;
	@ViewId(id = R.id.fabu_chepai)
	private LinearLayout fabu_chepai;

	@ViewId(id = R.id.activity_fabu_kaicheri)
	private EditText activity_fabu_kaicheri;
	@ViewId(id = R.id.activity_fabu_chengcheri)
	private EditText activity_fabu_chengcheri;
	@ViewId(id = R.id.activity_fabu_sbtime)
	private EditText activity_fabu_sbtime;
	@ViewId(id = R.id.activity_fabu_xbtime)
	private EditText activity_fabu_xbtime;
	@ViewId(id = R.id.activity_fabu_seat)
	private EditText activity_fabu_seat;

	@ViewId(id = R.id.activity_fabu_chepai)
	private EditText activity_fabu_chepai;
	@ViewId(id = R.id.activity_fabu_to)
	private RadioGroup activity_fabu_to;
	@ViewId(id = R.id.activity_fabu_chexing)
	private RadioGroup activity_fabu_chexing;

	@ViewId(id = R.id.activity_fabu_Note)
	private EditText activity_fabu_Note;

	/**
	 * Formats stored go/return times for the time fields, e.g. a time of 8:30 shows as "08:30";
	 * the same pattern is used when parsing the fields back.
	 */
	private final DateFormat format = new SimpleDateFormat("HH:mm");

	/**
	 * Sets the layout, labels the two right header buttons as "next" and "done", then starts
	 * fetching the user's saved record before any form data is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loction_select);
		hander_right1.setBackgroundResource(R.drawable.btn);
		hander_right1.setText("下一步");
		hander_right2.setBackgroundResource(R.drawable.btn);
		hander_right2.setText("完成");

		// Sends an empty parameter map to the get-my-record endpoint; the reply is handled later
		// by GetPCarSync on the callback, not here.
		GetPCarSync getPCarSync = new GetPCarSync();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarGetMy, getPCarSync);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
		// The role listener is attached in onStart, so these default checks do not run it; the
		// visible rows follow the layout until the group changes again or initv re-checks it.
		kaiche_chengche.check(R.id.rbtn_chezhu);
		kaiche_rtype.check(R.id.rbtn_sxb);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shown on every start of the activity, not only the first, because it lives in onStart.
		Toast toast = Toast.makeText(getApplicationContext(),
				"请长按地图，调出菜单，来发布上下班地点和时间!", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();

		// Passenger shows only the ride-day row; car owner shows the drive-day, seat and plate
		// rows and hides the ride-day row.
		kaiche_chengche
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbtn_chengke:// 乘客
							fabu_kaicheri.setVisibility(View.GONE);
							fabu_zuowei.setVisibility(View.GONE);
							fabu_chepai.setVisibility(View.GONE);
							fabu_chengcheri.setVisibility(View.VISIBLE);

							break;
						case R.id.rbtn_chezhu:// 车主
							fabu_kaicheri.setVisibility(View.VISIBLE);
							fabu_zuowei.setVisibility(View.VISIBLE);
							fabu_chepai.setVisibility(View.VISIBLE);
							fabu_chengcheri.setVisibility(View.GONE);
							break;

						}
					}
				});
		// Route type decides which time rows are visible: both, going only, or returning only.
		// InitData installs a listener with the same mapping, so whichever was set last the
		// visible result is identical.
		kaiche_rtype.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_sxb:// 上下班
					ll_shangbantime.setVisibility(View.VISIBLE);
					ll_xiabantime.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_shangban:// 上班
					ll_shangbantime.setVisibility(View.VISIBLE);
					ll_xiabantime.setVisibility(View.GONE);
					break;
				case R.id.rbtn_xiaban:// 下班
					ll_shangbantime.setVisibility(View.GONE);
					ll_xiabantime.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The map point of the last long press; it is set in the touch listener before the start/end
	 * chooser appears and is read by the chooser's handler.
	 */
	private GeoPoint loc;

	/**
	 * Receives Baidu search callbacks; pointIndex chooses where a reverse-geocode result is stored
	 * (1 fills the start fields X1/Adr1, 2 fills the end fields X2/Adr2). Only the address and
	 * driving-route callbacks do anything.
	 */
	class MySearchListener implements MKSearchListener {
		int pointIndex;
		GeoPoint gp;

		public MySearchListener(int pointIndex, GeoPoint gp) {
			super();
			this.pointIndex = pointIndex;
			this.gp = gp;
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {
			// A non-zero error code or a null result shows a toast and stops, so pcar keeps its
			// previous coordinates and no route search starts.
			if (error != 0 || res == null) {
				Toast.makeText(Activity_Location_select.this, "解析失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (res != null) {
				if (pointIndex == 1) {
					GeoPoint ptGeo = res.geoPt;
					mapView.getController().animateTo(ptGeo);
					String strInfo = String
							.format("纬度：%f 经度：%f\r",
									ptGeo.getLatitudeE6() / 1e6,
									ptGeo.getLongitudeE6() / 1e6);
					// Coordinates are stored as [longitude, latitude] in degrees, e.g. latitudeE6
					// 39915000 and longitudeE6 116404000 become {116.404, 39.915}.
					Double[] lonLat = new Double[] {
							ptGeo.getLongitudeE6() / 1e6,
							ptGeo.getLatitudeE6() / 1e6 };
					pcar.setX1(lonLat);
					// A blank address is replaced by a fixed placeholder label, so a later save
					// does not fail the non-blank address checks for a point that has coordinates.
					pcar.setAdr1(StringUtils.isBlank(res.strAddr) ? "地图上的点"
							: res.strAddr);
					Log.v("baidu", "上班位置:" + strInfo + "--" + res.strAddr);

				} else if (pointIndex == 2) {
					GeoPoint ptGeo = res.geoPt;
					mapView.getController().animateTo(ptGeo);
					String strInfo = String
							.format("纬度：%f 经度：%f\r",
									ptGeo.getLatitudeE6() / 1e6,
									ptGeo.getLongitudeE6() / 1e6);
					Double[] lonLat = new Double[] {
							ptGeo.getLongitudeE6() / 1e6,
							ptGeo.getLatitudeE6() / 1e6 };
					pcar.setX2(lonLat);
					pcar.setAdr2(StringUtils.isBlank(res.strAddr) ? "地图上的点"
							: res.strAddr);
					Log.v("baidu", "下班位置:" + strInfo + "--" + res.strAddr);

				}
			}
			// After every successful geocode a driving search is started, but only once both ends
			// are set; its result goes to onGetDrivingRouteResult of this new listener.
			MKSearch mk = new MKSearch();

			mk.init(AppManger.instant.getmBMapMan(), new MySearchListener(1,
					loc));
			mk.setDrivingPolicy(0);
			if (pcar.getX1() != null && pcar.getX2() != null) {
				MKPlanNode stNode = new MKPlanNode();
				// Index 1 of the stored pair is latitude and index 0 is longitude, so each is
				// multiplied back by 1E6 into the GeoPoint's microdegree integers.
				stNode.pt = new GeoPoint((int) (pcar.getX1()[1] * 1E6),
						(int) (pcar.getX1()[0] * 1E6));
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = new GeoPoint((int) (pcar.getX2()[1] * 1E6),
						(int) (pcar.getX2()[0] * 1E6));
				mk.drivingSearch("", stNode, "", enNode);
			}
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		/**
		 * Draws the first route of the first plan and records its distance in metres into pcar;
		 * only a null result is skipped, and the error code is not read.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

			if (res != null) {

				RouteOverlay routeOverlay = new RouteOverlay(
						Activity_Location_select.this, mapView);

				routeOverlay.setData(res.getPlan(0).getRoute(0));

				// Overlays are cleared first so only the newest route is drawn, instead of a new
				// line stacking on each search.
				mapView.getOverlays().clear();

				mapView.getOverlays().add(routeOverlay);
				pcar.setJuli(res.getPlan(0).getRoute(0).getDistance());
				Log.v("baidu", "驾车距离" + res.getPlan(0).getRoute(0).getDistance()
						+ "米");
				mapView.invalidate();

			}
		}

		public void onGetRGCShareUrlResult(String str, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}
	}

	/**
	 * Handles the save reply: a null reply reports a network failure, a rejected request asks the
	 * user to check the data, and an accepted one closes the activity, possibly through the
	 * phone-verification prompt. A progress dialog covers the request between onStart and onEnd.
	 */
	class SavePCarSync implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else if (ssc.isIsrequest()) {
				// Users whose value is not 1 get a dialog after success; both buttons finish this
				// activity, and confirm first opens the phone-verification screen.
				if (AppManger.instant.getMuser().getIshuiyuan() != 1) {
					new AlertDialog.Builder(Activity_Location_select.this)
							.setTitle("线路发布成功")
							.setMessage("请验证手机！提示：手机不验证将不能跟别人拼车哦。")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Activity_Location_select.this
													.finish();
										}
									})
							.setPositiveButton(
									"确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											startActivity(new Intent(
													getApplication(),
													Activity_renzheng_uph.class));
											finish();
										}
									}).show();

				} else {

					MessageTip("发布成功！");
					finish();
				}
			} else {
				MessageErr("请检查您的数据！");
			}
		}

		@Override
		public void onError(int errorCode) {
			Log.v(tag, "onError" + errorCode);
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			dg.show(Activity_Location_select.this, "请等待...正在请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			dg.remove();
		}

	}

	/**
	 * Handles the fetch reply: parses the returned JSON into pcar, or starts a fresh PCar when the
	 * value is blank or the request was rejected. The back button shows only when an existing
	 * record was parsed. No progress dialog is shown for this request.
	 */
	class GetPCarSync implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else {
				if (ssc.isIsrequest()) {
					if (!StringUtils.isBlank(ssc.getValue())) {
						pcar = AppManger.gsontools.getGson().fromJson(
								ssc.getValue(), PCar.class);
						// Blank or unparsable data starts a new empty PCar, and the back button is
						// hidden.
						if (pcar == null) {
							pcar = new PCar();
							hander_left.setVisibility(View.GONE);
						} else {
							hander_left.setVisibility(View.VISIBLE);
						}
					} else {
						pcar = new PCar();
						hander_left.setVisibility(View.GONE);
					}
				} else {
					// A rejected request starts a new empty PCar too, so the form can be filled.
					pcar = new PCar();
				}

				// Runs for every non-null reply, so the form and map are set up with either the
				// loaded or the fresh record; a null reply only shows the toast and leaves pcar
				// null.
				dateRecv();
			}
		}

		@Override
		public void onError(int errorCode) {
			Log.v(tag, "onError" + errorCode);
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
		}

	}

	/**
	 * Returns to the first page and swaps the header back to the next button.
	 */
	private void shangyibu() {
		page0.setVisibility(View.VISIBLE);
		page1.setVisibility(View.GONE);
		hander_right2.setVisibility(View.GONE);
		hander_right1.setVisibility(View.VISIBLE);
	}

	/**
	 * Goes to the second page and swaps the header to the done button, so only one of the two
	 * right buttons is ever visible.
	 */
	private void xiayibu() {
		page1.setVisibility(View.VISIBLE);
		page0.setVisibility(View.GONE);
		hander_right1.setVisibility(View.GONE);
		hander_right2.setVisibility(View.VISIBLE);
	}

	// Turns weekday digits (0 = Sunday) into Chinese weekday names
	private String rexingqi(String d) {
		String s = null;
		if (StringUtils.isBlank(d)) {
			s = "";
		} else {
			// Each digit is replaced on its own, e.g. "1,3,5" becomes "一,三,五"; the commas are
			// kept.
			s = d.replace("0", "日").replace("1", "一").replace("2", "二")
					.replace("3", "三").replace("4", "四").replace("5", "五")
					.replace("6", "六");
		}
		return s;
	}

	private String[] tmpchengcheri;

	/**
	 * Derives ride days as the record's days (xiuxi) minus its drive days (kaiche), and as a side
	 * effect refills chencheriSet with ride days and kaicheriSet with drive days. E.g. xiuxi
	 * {1,2,3,4,5} and kaiche {1,3} give {2,4,5}, with kaicheriSet [1,3]. With no xiuxi it returns
	 * null and both lists stay empty.
	 */
	private String[] getChengCheRi() {
		chencheriSet.clear();
		kaicheriSet.clear();
		final String[] huoqukaicheri = pcar.getKaiche();
		final String[] huoqushangbanri = pcar.getXiuxi();
		if (huoqushangbanri != null && huoqushangbanri.length > 0) {
			if (huoqukaicheri != null && !(huoqukaicheri.length == 0)) {
				// A LinkedHashSet keeps xiuxi's order while dropping repeated days, so the result
				// has no duplicates.
				Set<String> chengcheri = new LinkedHashSet<String>();
				for (String string : huoqushangbanri) {
					chengcheri.add(string);
				}
				for (String string : huoqukaicheri) {
					kaicheriSet.add(string);
					if (chengcheri.contains(string)) {
						chengcheri.remove(string);
					}
				}

				int len = 0;
				String[] ccr = new String[chengcheri.size()];
				for (String s : chengcheri) {
					ccr[len++] = s;
				}
				tmpchengcheri = ccr;
			} else {
				// With no drive days the result is the record's own xiuxi array, and kaicheriSet
				// stays empty.
				tmpchengcheri = huoqushangbanri;
			}
			if (tmpchengcheri != null && tmpchengcheri.length > 0) {
				chencheriSet.addAll(Arrays.asList(tmpchengcheri));
			}
		} else
			tmpchengcheri = null;
		return tmpchengcheri;

	}

	/**
	 * Copies pcar into the form widgets, choosing defaults where a field is null. The role becomes
	 * car owner only when every xiuxi day is also a drive day; e.g. xiuxi {1,2} and kaiche {1,2}
	 * leave no ride days, giving owner, while kaiche {1} leaves {2}, giving passenger.
	 */
	private void initv() {
		if (pcar != null) {

			if (pcar.getXiuxi() != null && pcar.getXiuxi().length > 0) {
				if (pcar.getKaiche() != null && pcar.getKaiche().length >= 1) {
					// getChengCheRi is called up to three times here; each call clears and refills
					// the day lists from pcar, so repeating it gives the same result.
					if (getChengCheRi() != null && getChengCheRi().length >= 1) {
						kaiche_chengche.check(R.id.rbtn_chengke);
					} else {
						kaiche_chengche.check(R.id.rbtn_chezhu);
					}

				} else {
					kaiche_chengche.check(R.id.rbtn_chengke);
				}
			} else {
				kaiche_chengche.check(R.id.rbtn_chengke);
			}

			// Fills both day fields from the lists just derived; the displayed days must match
			// chencheriSet and kaicheriSet because the save reads the lists, not the text.
			String[] chengcheri = getChengCheRi();
			activity_fabu_chengcheri
					.setText(chengcheri == null ? "" : rexingqi(StringUtils
							.join(chengcheri, ",")));
			activity_fabu_kaicheri
					.setText(pcar.getKaiche() == null ? "" : rexingqi(StringUtils
							.join(pcar.getKaiche(), ",")));
			// Route type 0 is going only, 1 is returning only, and 2, any other value or null
			// select both.
			if (pcar.getRtype() != null) {
				switch (pcar.getRtype()) {
				case 0:
					kaiche_rtype.check(R.id.rbtn_shangban);
					break;
				case 1:
					kaiche_rtype.check(R.id.rbtn_xiaban);
					break;
				case 2:
					kaiche_rtype.check(R.id.rbtn_sxb);
					break;
				default:
					kaiche_rtype.check(R.id.rbtn_sxb);
					break;
				}
			} else {
				kaiche_rtype.check(R.id.rbtn_sxb);
			}

			activity_fabu_sbtime
					.setText(pcar.getTtime() == null ? "" : format.format(pcar
							.getTtime()));
			activity_fabu_xbtime
					.setText(pcar.getRtime() == null ? "" : format.format(pcar
							.getRtime()));
			// A missing seat count shows 1.
			activity_fabu_seat
					.setText(pcar.getPnum() == null ? "1" : ""
							+ pcar.getPnum());

			activity_fabu_chepai
					.setText(pcar.getChepaihao() == null ? "" : pcar
							.getChepaihao());

			// 0 selects the male radio, 1 the female radio, and 2, other values or null the third
			// option; the save maps the same radios back to the same numbers.
			if (pcar.getSexacc() != null) {
				switch (pcar.getSexacc()) {
				case 0:
					activity_fabu_to.check(R.id.activity_fabu_sexmale);
					break;
				case 1:
					activity_fabu_to.check(R.id.activity_fabu_sexfamle);
					break;
				case 2:
					activity_fabu_to.check(R.id.activity_fabu_secfm);
					break;
				default:
					activity_fabu_to.check(R.id.activity_fabu_secfm);
					break;
				}
			} else
				activity_fabu_to.check(R.id.activity_fabu_secfm);
			if (pcar.getChexing() != null) {
				switch (pcar.getChexing()) {
				case 0:
					activity_fabu_chexing.check(R.id.activity_fabu_ache);
					break;
				case 1:
					activity_fabu_chexing.check(R.id.activity_fabu_bche);
					break;
				case 2:
					activity_fabu_chexing.check(R.id.activity_fabu_cche);
					break;
				default:
					activity_fabu_chexing.check(R.id.activity_fabu_cche);
					break;
				}
			} else
				activity_fabu_chexing.check(R.id.activity_fabu_cche);
			activity_fabu_Note
					.setText(pcar.getNote() == null ? "" : pcar.getNote());

		}

	}

	/**
	 * Working lists of selected ride days and drive days; the day dialogs edit them, the save
	 * builds xiuxi and kaiche from them, and the dialog handlers keep a day out of both lists at
	 * once.
	 */
	private List<String> chencheriSet = new ArrayList<String>();
	private List<String> kaicheriSet = new ArrayList<String>();

	/**
	 * Wires the header buttons, the day and time pickers and the save button; every handler reads
	 * or writes pcar and the two day lists.
	 */
	@Override
	protected void InitData() {
		hander_text.setText("发布或修改线路");
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back on the first page closes the activity; on the second page it returns to the
				// first.
				if (page0.getVisibility() == View.VISIBLE)
					finish();
				else
					shangyibu();
			}
		});
		hander_right1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xiayibu();
			}
		});
		activity_fabu_chengcheri.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current ride days are passed to the dialog as its preselection.
				String[] chengcheri = new String[chencheriSet.size()];
				for (int i = 0; i < chencheriSet.size(); i++) {
					chengcheri[i] = chencheriSet.get(i);
				}
				AlertWeek aw = new AlertWeek(Activity_Location_select.this,
						"乘车日", chengcheri, 0, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								chencheriSet.clear();
								String[] tmpchengcheri = msg.getData()
										.getStringArray("value");
								if (tmpchengcheri != null
										&& tmpchengcheri.length > 0) {
									for (String s : tmpchengcheri) {
										chencheriSet.add(s);
									}
									// Picked ride days are removed from the drive days so no day
									// is in both; an empty pick clears ride days and leaves drive
									// days untouched.
									kaicheriSet.removeAll(chencheriSet);
								}
								activity_fabu_chengcheri
										.setText(chencheriSet == null ? ""
												: rexingqi(StringUtils.join(
														chencheriSet, ",")));
								activity_fabu_kaicheri
										.setText(kaicheriSet == null ? ""
												: rexingqi(StringUtils.join(
														kaicheriSet, ",")));
							}

						});
				aw.getAlert().show();
			}
		});

		activity_fabu_kaicheri.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] kaicheri = new String[kaicheriSet.size()];
				for (int i = 0; i < kaicheriSet.size(); i++) {
					kaicheri[i] = kaicheriSet.get(i);
				}
				AlertWeek aw = new AlertWeek(Activity_Location_select.this,
						"开车日", kaicheri, 0, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								kaicheriSet.clear();
								String[] tmpkaicheri = msg.getData()
										.getStringArray("value");
								if (tmpkaicheri != null
										&& tmpkaicheri.length > 0) {
									for (String s : tmpkaicheri) {
										kaicheriSet.add(s);
									}
									// Mirror of the ride-day handler: picked drive days are
									// removed from the ride days.
									chencheriSet.removeAll(kaicheriSet);
								}
								activity_fabu_chengcheri
										.setText(chencheriSet == null ? ""
												: rexingqi(StringUtils.join(
														chencheriSet, ",")));
								activity_fabu_kaicheri
										.setText(kaicheriSet == null ? ""
												: rexingqi(StringUtils.join(
														kaicheriSet, ",")));
								Log.v("tag", Arrays.toString(msg.getData()
										.getStringArray("value")));
							}

						});
				aw.getAlert().show();
			}
		});

		// Same mapping as the listener set in onStart; setting it replaces the earlier listener on
		// this group.
		kaiche_rtype
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rbtn_sxb) {
							ll_shangbantime.setVisibility(View.VISIBLE);
							ll_xiabantime.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.rbtn_shangban) {
							ll_shangbantime.setVisibility(View.VISIBLE);
							ll_xiabantime.setVisibility(View.GONE);
						} else if (checkedId == R.id.rbtn_xiaban) {
							ll_shangbantime.setVisibility(View.GONE);
							ll_xiabantime.setVisibility(View.VISIBLE);
						}
					}
				});
		activity_fabu_sbtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cl = Calendar.getInstance(Locale.CHINA);
				// The picker opens at 8:30 unless a going time is stored, in which case it opens
				// at that hour and minute; the return picker below uses 18:30 the same way.
				int hour = 8, min = 30;
				if (pcar.getTtime() != null) {

					cl.setTime(pcar.getTtime());
					hour = cl.get(Calendar.HOUR_OF_DAY);
					min = cl.get(Calendar.MINUTE);
				}
				AlertTime ad = new AlertTime(Activity_Location_select.this,
						"时间", hour, min, 101, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								String value = msg.getData().getString("str");
								activity_fabu_sbtime.setText(value);
								// A value that fails to parse only prints the stack trace, leaving
								// pcar's previous time while the field shows the new text.
								try {
									pcar.setTtime(DateUtils.parseDate(value,
											"HH:mm"));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						});

				ad.getAlert().show();
			}
		});

		activity_fabu_xbtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cl = Calendar.getInstance(Locale.CHINA);
				int hour = 18, min = 30;
				if (pcar.getRtime() != null) {

					cl.setTime(pcar.getRtime());
					hour = cl.get(Calendar.HOUR_OF_DAY);
					min = cl.get(Calendar.MINUTE);
				}
				AlertTime ad = new AlertTime(Activity_Location_select.this,
						"时间", hour, min, 101, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								String value = msg.getData().getString("str");
								activity_fabu_xbtime.setText(value);
								try {
									pcar.setRtime(DateUtils.parseDate(value,
											"HH:mm"));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						});

				ad.getAlert().show();

			}
		});
		// Validates the form, copies it into pcar and posts it; each failed check shows a message
		// and returns before anything is sent.
		hander_right2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int kcccid = kaiche_chengche.getCheckedRadioButtonId();
					// The switch has only a default branch, so this block runs for either role.
					switch (kcccid) {
					default:
						if (StringUtils.isBlank(activity_fabu_chengcheri
								.getText().toString())
								&& StringUtils.isBlank(activity_fabu_kaicheri
										.getText().toString())) {
							MessageErr("请选择乘车日或者开车日！");
							return;
						}
						// xiuxi is ride days followed by drive days and kaiche is drive days only,
						// e.g. ride [2,4] and drive [1] give xiuxi [2,4,1] and kaiche [1];
						// getChengCheRi reverses this on load.
						String[] xiuxi = new String[chencheriSet.size()
								+ kaicheriSet.size()];
						String[] kaiche = new String[kaicheriSet.size()];
						int i = 0;
						for (; i < chencheriSet.size(); i++) {
							xiuxi[i] = chencheriSet.get(i);
						}
						for (i = 0; i < kaicheriSet.size(); i++) {
							kaiche[i] = kaicheriSet.get(i);
							xiuxi[i + chencheriSet.size()] = kaicheriSet.get(i);
						}
						pcar.setXiuxi(xiuxi);
						pcar.setKaiche(kaiche);
						if (!StringUtils.isBlank(activity_fabu_kaicheri
								.getText().toString())) {

							if (activity_fabu_chepai.getText() == null
									|| StringUtils.isBlank(activity_fabu_chepai
											.getText().toString())) {
								MessageErr("车牌号不能为空！");
								return;
							} else {
								// Only the length is checked: at least five characters.
								if (activity_fabu_chepai.getText().length() < 5) {
									MessageErr("车牌号格式不正确！");
									return;
								}
							}

							String seatText = activity_fabu_seat.getText()
									.toString();
							// The seat field is read and limited to 1–9 when there is a drive
							// day. Otherwise pnum is always set to 1.
							if (pcar.getKaiche() != null
									&& pcar.getKaiche().length >= 1) {
								if (StringUtils.isBlank(seatText)) {
									MessageErr("座位数目不对");
									return;
								}
								// Non-numeric text throws NumberFormatException here, which the
								// outer catch turns into the generic check-your-data message.
								int seats = Integer.parseInt(seatText);
								if (seats < 1 || seats > 9) {
									MessageErr("座位数目格式不对");
									return;
								}
								pcar.setPnum(seats);
							} else {
								pcar.setPnum(1);
							}

						}
						// The plate text is stored for either role, including an empty one.
						String chepai = activity_fabu_chepai.getText()
								.toString();
						pcar.setChepaihao(chepai);
						int pcartypeid = kaiche_rtype
								.getCheckedRadioButtonId();
						// Each route type requires the time fields it shows and sets rtype to 0, 1
						// or 2 to match initv's mapping.
						switch (pcartypeid) {
						case R.id.rbtn_sxb:
							if (StringUtils.isBlank(activity_fabu_sbtime.getText().toString())
									|| StringUtils.isBlank(activity_fabu_xbtime.getText().toString())) {
								MessageErr("请输入上下班时间！");
								return;
							}
							pcar.setRtype(2);
							break;
						case R.id.rbtn_shangban:
							if (StringUtils.isBlank(activity_fabu_sbtime.getText().toString())) {
								MessageErr("请输入上班时间！");
								return;
							}
							pcar.setRtype(0);
							break;
						case R.id.rbtn_xiaban:
							if (StringUtils.isBlank(activity_fabu_xbtime.getText().toString())) {
								MessageErr("请输入下班时间！");
								return;
							}
							pcar.setRtype(1);
							break;
						default:
							pcar.setRtype(2);
							break;
						}
						// A blank time is saved as null; a filled one must be a valid HH:mm.
						if (!StringUtils.isBlank(activity_fabu_sbtime.getText().toString())) {
							pcar.setTtime(DateUtils.parseDate(
									activity_fabu_sbtime.getText().toString(),
									"HH:mm"));
						} else
							pcar.setTtime(null);
						if (!StringUtils.isBlank(activity_fabu_xbtime.getText().toString())) {
							pcar.setRtime(DateUtils.parseDate(
									activity_fabu_xbtime.getText().toString(),
									"HH:mm"));
						} else
							pcar.setRtime(null);
						int sexid = activity_fabu_to
								.getCheckedRadioButtonId();
						// With nothing checked the group returns -1, no case matches and pcar
						// keeps its previous value; the vehicle-type switch below behaves the same
						// way.
						switch (sexid) {
						case R.id.activity_fabu_sexfamle:
							pcar.setSexacc(1);
							break;
						case R.id.activity_fabu_sexmale:
							pcar.setSexacc(0);
							break;
						case R.id.activity_fabu_secfm:
							pcar.setSexacc(2);
							break;
						}
						int chexid = activity_fabu_chexing
								.getCheckedRadioButtonId();
						switch (chexid) {
						case R.id.activity_fabu_ache:
							pcar.setChexing(0);
							break;
						case R.id.activity_fabu_bche:
							pcar.setChexing(1);
							break;
						case R.id.activity_fabu_cche:
							pcar.setChexing(2);
							break;
						}
						pcar.setNote(activity_fabu_Note.getText().toString());

						// Both addresses and both coordinates must be set, which happens only
						// through long-press picking of a start and an end.
						if (StringUtils.isBlank(pcar.getAdr1())) {
							MessageErr("拼车起点不能为空");
							return;
						}
						if (StringUtils.isBlank(pcar.getAdr2())) {
							MessageErr("拼车起点不能为空");
							return;
						}
						if (pcar.getX1() == null) {
							MessageErr("家庭坐标为空");
							return;
						}
						if (pcar.getX2() == null) {
							MessageErr("公司坐标为空");
							return;
						}
						if (pcar.getNote() == null) {
							MessageErr("备注不能为空");
							return;
						}
						// Both times are required here whatever route type was chosen, because a
						// blank time field was saved as null just above.
						if (pcar.getTtime() == null) {
							MessageErr("上班时间为空");
							return;
						}
						if (pcar.getRtime() == null) {
							MessageErr("下班时间为空");
							return;
						}
						break;
					}
					SavePCarSync savePCarSync = new SavePCarSync();
					SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
							HttpState.PCarAddOrEdit, savePCarSync);
					Map<String, String> map = new HashMap<String, String>();

					// The whole record is sent as JSON under the "json" key; SavePCarSync handles
					// the reply.
					map.put("json", pcar.toAllGson());
					sync.execute(map);

				} catch (Exception e) {
					// Any exception in the steps above, including a ParseException from
					// DateUtils.parseDate for a malformed time, ends here and nothing is sent.
					MessageErr("请核实您的数据！");
				}
			}
		});

	}

	@Override
	protected void InitViews() {
	}

	/**
	 * Runs once the fetch reply is handled: fills the form, shows the next button, centres the map
	 * and installs the long-press handler, so point picking only works after the fetch completes.
	 */
	private void dateRecv() {
		initv();
		hander_right1.setVisibility(View.VISIBLE);
		if (pcar != null) {
			if (pcar.getX1() != null && pcar.getX2() != null) {
				MKSearch mk = new MKSearch();
				mk.init(AppManger.instant.getmBMapMan(),
						new MySearchListener(1, loc));
				MKPlanNode stNode = new MKPlanNode();
				stNode.pt = new GeoPoint((int) (pcar.getX1()[1] * 1E6),
						(int) (pcar.getX1()[0] * 1E6));
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = new GeoPoint((int) (pcar.getX2()[1] * 1E6),
						(int) (pcar.getX2()[0] * 1E6));
				mk.setDrivingPolicy(0);
				// With both ends stored, the route is searched and drawn on opening, and the map
				// pans to the start point.
				mk.drivingSearch("北京", stNode, "北京", enNode);
				mapView.getController().animateTo(stNode.pt);
			} else if (AppManger.instant.getMyLocation() != null) {
				GeoPoint pt = new GeoPoint(
						(int) (AppManger.instant.getMyLocation().getLatitude() * 1E6),
						(int) (AppManger.instant.getMyLocation().getLongitude() * 1E6));
				mapView.getController().animateTo(pt);

			}
		}

		// Zoom 18 is close enough to pick points at street level.
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(18);
		// A press held for at least 500 ms opens the start/end point chooser
		mapView.setOnTouchListener(new OnTouchListener() {
			Calendar cls;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int actionType = ev.getAction();
				switch (actionType) {
				case MotionEvent.ACTION_DOWN:
					// Only the press time is recorded; movement between down and up is not
					// checked, so a drag lasting 500 ms or more also opens the chooser.
					cls = Calendar.getInstance();
					break;
				case MotionEvent.ACTION_UP:
					long downTime = cls.getTime().getTime();
					long upTime = Calendar.getInstance().getTime().getTime();
					if (upTime - downTime >= 500) {
						Projection projection = mapView.getProjection();
						// The touch pixel is converted into a map point through the current
						// projection, and the chooser's handler reads it from loc.
						loc = projection.fromPixels((int) ev.getX(),
								(int) ev.getY());
						String lngStr = Double
								.toString(loc.getLongitudeE6() / 1E6);
						String latStr = Double
								.toString(loc.getLatitudeE6() / 1E6);
						Log.v("baidu", "这里就是点击事件！！！x:" + lngStr + "y:" + latStr);
						MyStartEndAlert msea = new MyStartEndAlert(
								Activity_Location_select.this,
								"选择点取类型", new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										int action = msg.getData().getInt("action",
												0);

										// Action 1 geocodes the point as the start and 2 as the
										// end; any other value, including the default 0, does
										// nothing.
										if (action == 1) {
											MKSearch mk = new MKSearch();

											mk.init(AppManger.instant
															.getmBMapMan(),
													new MySearchListener(1, loc));

											mk.reverseGeocode(loc);
										} else if (action == 2) {
											MKSearch mk = new MKSearch();

											mk.init(AppManger.instant
															.getmBMapMan(),
													new MySearchListener(2, loc));
											mk.reverseGeocode(loc);
										}
									}
								});

						msea.getAlert().show();

					}
					break;
				}
				// Returning false lets the map still handle the touch, so panning and zooming keep
				// working.
				return false;
			}
		});
	}
}
