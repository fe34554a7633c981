/*
 * Shows the signed-in user's current carpool order and lets them cancel it, complain about it, or
 * open the history, cancellation and complaint record screens. onCreate asks the server for the
 * user's published route, and each onStart rebuilds the list adapter and asks the server for the
 * current tasks. The getMyTask callback fills the header fields from the entry whose uid matches
 * the logged-in user, lists every other entry, and stores that entry's objid in phiatcionid. The
 * cancel and complaint paths send that id, with a reason typed into an AlertEditTs prompt, through
 * SyncServerSendRecvJson. Each server call pairs an HttpState command with a HanderAction whose
 * onStart and onEnd show and remove a wait dialog around onMessage.
 */
package org.landelin.yzx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertEditTs;
import org.landelin.dabianche.widget.impl.PCarHiActionAda;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.web.dao.StringFormat;

/**
 * Every field annotated with ViewId names the layout view it is bound to; the header widgets
 * hander_text, hander_left and hander_right1 and the helpers MessageTip and MessageErr are used as
 * inherited from BasicActivity.
 */
public class Activity_task_dangqian extends BasicActivity implements View.OnClickListener {
	/**
	 * Empty until getMyTask finds an entry owned by the current user; every cancel or complaint
	 * path first checks it with StringUtils.isBlank and reports that there is no carpool task when
	 * it is blank.
	 */
	private String phiatcionid = "";
	protected int flag;

	// 水平布局面
	@ViewId(id = R.id.activity_task_dangqiang_jt)
	private Button activity_task_dangqiang_jt;
	@ViewId(id = R.id.activity_task_dangqiang_qx)
	private Button activity_task_dangqiang_qx;
	@ViewId(id = R.id.activity_task_dangqiang_ts)
	private Button activity_task_dangqiang_ts;
	@ViewId(id = R.id.dqtip)
	private LinearLayout dqtip;
	// 当前任务界面列表
	@ViewId(id = R.id.task_dangqian_scr)
	private ListView task_dangqian_scr;
	@ViewId(id = R.id.task_dq_from)
	private TextView task_dq_from;
	@ViewId(id = R.id.task_dq_to)
	private TextView task_dq_to;
	@ViewId(id = R.id.task_dq_fromtime)
	private TextView task_dq_fromtime;
	@ViewId(id = R.id.task_dq_quancheng)
	private TextView task_dq_quancheng;
	@ViewId(id = R.id.task_dangqian_tip)
	private TextView task_dangqian_tip;
	// 无任务界面
	@ViewId(id = R.id.btn_notask_order)
	private Button btn_notask_order;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	final int LIST_DIALOG = 275;
	final int RECORD_LIST_DIALOG = 276;

	/**
	 * The position of each entry is the which value handled in the LIST_DIALOG click switch, so 0
	 * is cancel, 1 is complaint and 2 to 4 open the record screens; reordering this array requires
	 * reordering those cases.
	 */
	private String[] names = { "取消当前任务", "投诉当前任务","查看历史任务", "查看取消记录", "查看投诉记录" };
	// The record-only entries of RECORD_LIST_DIALOG; names keeps the five entries of LIST_DIALOG.
	private String[] recordNames;
	public PCarHiActionMuser tmp;

	@Override
	protected void InitData() {

	}

	@Override
	protected void InitViews() {

	}

	// 我的拼车车子
	private PCar pcar;

	/**
	 * With showDialog, Android calls this only the first time each id is shown and then reuses the
	 * returned dialog, so the menus are built from names and recordNames as they stand at that
	 * first call.
	 */
	@Override
	// 创建对话框
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case LIST_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// Each entry becomes a one-key map whose "header" value the SimpleAdapter below copies
			// into task_left_text of item_task_left.
			for (int i = 0; i < names.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("header", names[i]);
				listItems.add(listItem);
			}
			// 为列表项自定义布局
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.item_task_left, new String[] { "header" },
					new int[] { R.id.task_left_text });
			// 为每个列表项设置监听器
			b.setAdapter(simpleAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// Cancelling needs a current task id, so a blank phiatcionid stops
								// here before any prompt is shown.
								if (StringUtils.isBlank(phiatcionid)) {
									MessageErr("没有拼车任务");
								} else {
									AlertEditTs quxiaoAlert = new AlertEditTs(
											Activity_task_dangqian.this,
											"确定要取消", "", new Handler() {
												public void handleMessage(
														Message msg) {
													// AlertEditTs hands the text the user typed to this
													// handler under the "value" key; it is sent as the
													// cancellation reason.
													String reason = msg.getData()
															.getString("value");
													MyTaskQuxiao quxiao = new MyTaskQuxiao();
													SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
															HttpState.PCarActionQuxiao,
															quxiao);
													Map<String, String> map = new HashMap<String, String>();
													// The server receives the task id under "json" and
													// the reason under "quxiao"; the complaint path uses
													// the same shape with the "tousu" key.
													map.put("json", phiatcionid);
													map.put("quxiao", reason);
													sync.execute(map);
												}
											});
									quxiaoAlert.getAlert().show();
								}
								break;
							case 1:
								if (StringUtils.isBlank(phiatcionid)) {
									MessageErr("没有拼车任务");
								} else {
									AlertEditTs tousuAlert = new AlertEditTs(
											Activity_task_dangqian.this,
											"确定要投诉对方", "", new Handler() {
												public void handleMessage(
														Message msg) {
													String reason = msg.getData()
															.getString("value");
													MyTaskTousu tousu = new MyTaskTousu();
													SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
															HttpState.TousuPcar,
															tousu);
													Map<String, String> map = new HashMap<String, String>();
													map.put("json", phiatcionid);
													map.put("tousu", reason);
													sync.execute(map);
												}
											});
									tousuAlert.getAlert().show();
								}
								break;
							case 2:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_lishi.class));
								break;
							case 3:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_quxiao.class));
								break;
							case 4:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_tousu.class));
								break;
							}
						}

					});
			// create() builds the window, so the window attributes below can be read and changed
			// before the dialog is returned.
			dialog = b.create();
			WindowManager.LayoutParams wl = dialog.getWindow()
					.getAttributes();
			// The size is applied only to the five-entry menu. RECORD_LIST_DIALOG keeps the default
			// window size.
			wl.width = 250;
			wl.height = 200;
			dialog.getWindow().setAttributes(wl);

			break;
		case RECORD_LIST_DIALOG:
			AlertDialog.Builder recordBuilder = new AlertDialog.Builder(this);
			List<Map<String, Object>> recordItems = new ArrayList<Map<String, Object>>();
			// Same adapter layout as the main menu, but the three record entries start at position
			// 0, so the switch below uses cases 0 to 2 for the same three screens.
			for (int i = 0; i < recordNames.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("header", recordNames[i]);
				recordItems.add(listItem);
			}
			// 为列表项自定义布局
			SimpleAdapter recordAdapter = new SimpleAdapter(this, recordItems,
					R.layout.item_task_left, new String[] { "header" },
					new int[] { R.id.task_left_text });
			recordBuilder.setAdapter(recordAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_lishi.class));
								break;
							case 1:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_quxiao.class));
								break;
							case 2:
								startActivity(new Intent(
										Activity_task_dangqian.this,
										Activity_task_tousu.class));
								break;
							}
						}

					});
			dialog = recordBuilder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Runs once per activity instance; the cancel and complaint buttons stay hidden here, and only
	 * the route lookup is started, while the task list is fetched in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_dangqian);
		activity_task_dangqiang_qx.setVisibility(View.GONE);
		activity_task_dangqiang_ts.setVisibility(View.GONE);
		// 首先判断车主是否发布线路
		GetPCarSync task = new GetPCarSync();

		// PCarGetMy is sent with an empty parameter map; GetPCarSync decides from the reply which
		// screen the right header button opens.
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarGetMy, task);

		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
		
		// Drawable alpha runs from 0 to 255, so 120 leaves the tip background about 47% opaque.
		dqtip.getBackground().setAlpha(120);

	}

	/**
	 * Sets up the header buttons and refetches the current tasks each time the activity becomes
	 * visible, including on return from the screens it opens.
	 */
	@Override
	protected void onStart() {
		// This listener opens the five-entry menu. A failed getMyTask later replaces it with
		// RECORD_LIST_DIALOG.
		hander_text.setText("我的订单");
		hander_left.setVisibility(View.VISIBLE);
		hander_left.setBackgroundResource(R.drawable.task_laft);
		hander_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(LIST_DIALOG);
			}
		});
		hander_right1.setVisibility(View.VISIBLE);
		hander_right1.setBackgroundResource(R.drawable.task_xiugai);
		hander_right1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 快速改派页面
				startActivity(new Intent(Activity_task_dangqian.this,
						Activity_task_genggai.class));
			}
		});
		// A fresh adapter on every onStart means entries from an earlier fetch are dropped rather
		// than added to again.
		ada = new PCarHiActionAda(this);
		task_dangqian_scr.setAdapter(ada);
		// The reply arrives in getMyTask.onMessage, which fills the header fields, adds the other
		// entries to ada, or switches the left button to the record menu.
		getMyTask task = new getMyTask();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
				HttpState.PCarGetMyTask, task);
		Map<String, String> map = new HashMap<String, String>();
		sync.execute(map);
		activity_task_dangqiang_qx.setOnClickListener(this);
		activity_task_dangqiang_ts.setOnClickListener(this);
		activity_task_dangqiang_jt.setOnClickListener(this);
		btn_notask_order.setOnClickListener(this);
		super.onStart();
	}

	@ViewId(id = R.id.task_Rl)
	private RelativeLayout task_Rl;// 二级界面
	@ViewId(id = R.id.notask_ll)
	private LinearLayout notask_ll;// 无任务界面

	/**
	 * Every resume shows the task view and hides the no-task view.
	 */
	@Override
	protected void onResume() {
		task_Rl.setVisibility(View.VISIBLE);
		notask_ll.setVisibility(View.GONE);
		super.onResume();
	}

	private PCarHiActionAda ada;

	/**
	 * 我的当前订单
	 * 
	 */
	final class getMyTask implements HanderAction {
		/**
		 * Shown by onStart and removed by onEnd, bracketing the PCarGetMyTask request.
		 */
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			// Renders the departure time as hour and minute, for example 8:05 in the morning as
			// "08:05".
			DateFormat format = new SimpleDateFormat("HH:mm");
			ServerSendCommand ssc = (ServerSendCommand) message;
			// A null reply means no response was received, so the activity toasts and closes
			// itself.
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
				finish();
			} else {
				if (ssc.isIsrequest()) {
					Type type = new TypeToken<List<PCarHiActionMuser>>() {
					}.getType();
					List<PCarHiActionMuser> list = AppManger.gsontools
							.getGson().fromJson(ssc.getValue(), type);

					// The value field is a JSON array of PCarHiActionMuser decided through the
					// TypeToken above; an empty or unparsed list shows a tip and leaves the fields
					// and list unchanged.
					if (list == null || list.isEmpty()) {
						MessageTip("没有当前任务");
					} else {
						for (int i = 0; i < list.size(); i++) {
							tmp = list.get(i);
							Log.v(tag, "uid" + tmp.getUid());
							// Only the entry whose uid equals the logged-in user's objid fills the
							// header and sets phiatcionid; if several match, the last one
							// processed wins.
							if (tmp.getUid().equals(
									AppManger.instant.getMuser().getObjid())) {// 显示当前任务
								task_dq_from.setText(tmp.getAdr1());
								task_dq_to.setText(tmp.getAdr2());
								task_dq_fromtime.setText(format.format(tmp
										.getTtime()));
								// Distance is divided by 1000 with integer division, so 12345
								// becomes "12km" and 999 becomes "0km"; a null distance also shows
								// "0km".
								task_dq_quancheng
										.setText(new StringBuilder()
												.append(tmp.getJuli() == null ? 0
														: tmp.getJuli().intValue() / 1000)
												.append("km").toString());

								// This id is what the cancel and complaint requests send as
								// "json".
								phiatcionid = tmp.getObjid();

								// The three placeholders take the nowtime date as yyyy-MM-dd, the
								// ttime as HH:mm and the price, in that order.
								task_dangqian_tip.setText(StringFormat.format(
										"任务将在 {0} {1}生效，届时将冻结乘车款{2}元保证金",
										DateFormatUtils.format(
												tmp.getNowtime(), "yyyy-MM-dd"),
										DateFormatUtils
												.format(tmp.getTtime(), "HH:mm"),
										tmp.getJiage()));
							} else {// 显示拼车任务列表
								ada.addItem(tmp);
							}
						}
					}
				} else {// 获取失败，只能查看记录
					// On a refused request the five-entry menu is replaced by the record-only
					// menu, since cancel and complaint need a task that was not loaded.
					MessageTip("获取当前任务失败");
					task_dangqian_tip
							.setText("系统将为您在每天16点匹配当天下班拼车任务，每天21点匹配第二天上班拼车任务");
					// The RECORD_LIST_DIALOG click handler maps positions 0, 1 and 2 to history, cancel
					// records and complaint records, so this order must match it.
					recordNames = new String[] { "查看历史任务", "查看取消记录",
							"查看投诉记录" };
					// Replacing the listener is what routes the header's left button to
					// RECORD_LIST_DIALOG from now on in this activity instance.
					hander_left.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDialog(RECORD_LIST_DIALOG);
						}
					});
				}
			}
		}

		/**
		 * A transport error closes the screen after the message, as a null reply does.
		 */
		@Override
		public void onError(int errorCode) {
			MessageErr("没有当前任务");
			finish();
		}

		@Override
		public void onStart() {
			dg.show(Activity_task_dangqian.this, "请等待...");
		}

		@Override
		public void onEnd() {
			dg.remove();
		}
	}

	// 取消我的拼车任务
	final class MyTaskQuxiao implements HanderAction {
		/**
		 * Handles the PCarActionQuxiao reply; the error code is read in both the accepted and the
		 * refused branch.
		 */
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else {
				if (ssc.isIsrequest()) {
					// On an accepted request the code tells the outcome: 1 and 2 are normal
					// cancellations without and with the deposit deducted, 202 is a forced cancel,
					// and -1 and -2 are refusals.
					switch (ssc.getErrorCode()) {
					case 1:
						MessageTip("正常取消，不会扣除押金");
						break;
					case 2:
						MessageTip("正常取消，已扣除押金");
						break;
					case 202:
						MessageTip("强制取消");
						break;
					case -1:
						MessageErr("恶意修改会锁定账户");
						// 恶意修改
						break;
					case -2:
						MessageErr("已过了处理时间");
						break;
					default:
						MessageErr("系统返回错误");
						break;
					}
				} else {
					// On a refused request, 101, 102 and 103 each get their own message and any
					// other code gets a generic error.
					switch (ssc.getErrorCode()) {
					case 101:
						MessageErr("修改的不是自己！");
						break;
					case 102:
						MessageErr("已经过了处理时间！");
						break;
					case 103:
						MessageErr("处理错误！");
						break;
					default:
						MessageErr("系统返回错误！");
						break;
					}
				}
			}
		}

		/**
		 * Unlike getMyTask, an error here keeps the activity open.
		 */
		@Override
		public void onError(int errorCode) {
			MessageErr("没有当前任务");
		}

		@Override
		public void onStart() {
			dg.show(Activity_task_dangqian.this, "请等待...");
		}

		@Override
		public void onEnd() {
			dg.remove();
		}
	}

	// 投诉我的拼车任务
	final class MyTaskTousu implements HanderAction {
		/**
		 * Handles the TousuPcar reply; only the accepted flag is read, not the error code.
		 */
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else {
				// Accepted means the complaint was taken; any refusal is reported as being outside
				// the complaint period.
				if (ssc.isIsrequest()) {
					MessageTip("投诉已受理，请等待处理结果");
				} else {
					MessageErr("不在投诉期内，系统不能接受！");
				}
			}
		}

		@Override
		public void onError(int errorCode) {
			MessageErr("没有当前任务");
		}

		@Override
		public void onStart() {
			dg.show(Activity_task_dangqian.this, "请等待...");
		}

		@Override
		public void onEnd() {
			dg.remove();
		}
	}

	/**
	 * Handles the four buttons wired in onStart; the cancel and complaint cases repeat the
	 * LIST_DIALOG positions 0 and 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The jt button and the no-task order button open the same screen.
		case R.id.activity_task_dangqiang_jt:
			startActivity(new Intent(Activity_task_dangqian.this,
					Activity_zhanneixin.class));
			break;
		case R.id.activity_task_dangqiang_qx:
			// Same guard and request as the menu's cancel entry: a blank id shows an error instead
			// of the prompt.
			if (StringUtils.isBlank(phiatcionid)) {
				MessageErr("没有拼车任务");
			} else {
				AlertEditTs quxiaoAlert = new AlertEditTs(
						Activity_task_dangqian.this, "确定要取消", "",
						new Handler() {
							public void handleMessage(Message msg) {
								String reason = msg.getData().getString("value");
								MyTaskQuxiao quxiao = new MyTaskQuxiao();
								SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
										HttpState.PCarActionQuxiao, quxiao);
								Map<String, String> map = new HashMap<String, String>();
								// The id is read when the handler runs, after the user submits the
								// prompt, so it is the value held at that moment.
								map.put("json", phiatcionid);
								map.put("quxiao", reason);
								sync.execute(map);
							}
						});
				quxiaoAlert.getAlert().show();
			}
			break;
		case R.id.activity_task_dangqiang_ts:
			if (StringUtils.isBlank(phiatcionid)) {
				MessageErr("没有拼车任务");
			} else {
				AlertEditTs tousuAlert = new AlertEditTs(Activity_task_dangqian.this,
						"确定要投诉对方", "", new Handler() {
							public void handleMessage(Message msg) {
								String reason = msg.getData().getString("value");
								MyTaskTousu tousu = new MyTaskTousu();
								SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
										HttpState.TousuPcar, tousu);
								Map<String, String> map = new HashMap<String, String>();
								map.put("json", phiatcionid);
								map.put("tousu", reason);
								sync.execute(map);
							}
						});
				tousuAlert.getAlert().show();
			}
			break;
		// The button in the no-task view opens the same screen as the jt button.
		case R.id.btn_notask_order:
			startActivity(new Intent(Activity_task_dangqian.this,
					Activity_zhanneixin.class));
			break;
		}
	}

	/**
	 * A reply handler whose constructor argument selects how onMessage reads the reply.
	 */
	final class getAddedit implements HanderAction {
		private int t;

		/**
		 * The value chosen here is fixed for the object's life and decides the branch taken in
		 * onMessage.
		 */
		public getAddedit(int t) {
			this.t = t;
		}

		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			// Only t equal to 1 is handled; any other value leaves the reply unread.
			switch (t) {
			case 1:
				// 已经编辑好的路线信息
				ServerSendCommand ssc = (ServerSendCommand) message;
				if (ssc == null) {
					AppManger.instant.showToast("网络连接失败",
							Toast.LENGTH_LONG);
				} else {
					if (ssc.isIsrequest()) {
						// A blank value clears pcar to null, while a non-blank value is parsed as
						// a PCar.
						if (!StringUtils.isBlank(ssc.getValue())) {
							pcar = AppManger.gsontools
									.getGson()
									.fromJson(ssc.getValue(), PCar.class);
						} else {
							pcar = null;
						}
					} else {
						AppManger.instant.showToast("网络异常",
								Toast.LENGTH_LONG);
					}
				}
				break;
			}
		}

		/**
		 * A transport error shows a network message and closes the activity.
		 */
		@Override
		public void onError(int errorCode) {
			MessageErr("网络异常");
			finish();
		}

		@Override
		public void onStart() {
			dg.show(Activity_task_dangqian.this, "请等待...");
		}

		@Override
		public void onEnd() {
			dg.remove();
		}
	}

	// 获取我发布的拼车线路
	class GetPCarSync implements HanderAction {
		/**
		 * Not shown in onStart or onEnd below, which only log, so the route lookup runs without a
		 * wait dialog.
		 */
		MyProgressDialog dg = new MyProgressDialog();

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null) {
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			} else {
				if (ssc.isIsrequest()) {
					// A blank value is treated as no published route and only shows a message,
					// leaving pcar and the header button unchanged.
					if (!StringUtils.isBlank(ssc.getValue())) {
						pcar = AppManger.gsontools
								.getGson().fromJson(ssc.getValue(), PCar.class);
						// A value that parses to null sends the right header button to route
						// selection; a parsed route keeps it on the quick reassignment screen.
						if (pcar == null) {// 没有线路时进入选择线路页面
							hander_right1
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											// 选择线路页面
											startActivity(new Intent(
													Activity_task_dangqian.this,
													Activity_Location_select.class));
										}
									});
						} else {
							hander_right1
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											// 快速改派页面
											startActivity(new Intent(
													Activity_task_dangqian.this,
													Activity_task_genggai.class));
										}
									});
						}
					} else {
						MessageErr("暂时未找到您的线路发布信息！");
					}
				}
			}
		}

		/**
		 * Errors and lifecycle events of this lookup are only logged, with no message shown to the
		 * user.
		 */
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
}
