/*
 * Tops up the user's account through Alipay. The spinner offers fixed amounts, and the pay button
 * first checks that the Alipay payment service is installed, then sends the chosen amount to the
 * server. ServerExecAlipay turns the server's order text and signature into a payment request and
 * hands it to MobileSecurePayer. The payer reports back through mHandler with message code 1,
 * where the result string is parsed, its signature checked and its status number mapped to a
 * dialog. mProgress is shared between starting the payment and the handler that closes it.
 */
package org.landelin.yzx;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.alipay.android.app.BaseHelper;
import com.alipay.android.app.MobileSecurePayHelper;
import com.alipay.android.app.MobileSecurePayer;
import com.alipay.android.app.ResultChecker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.web.dao.ServerSendCommand;

@IsLogin
public class Activity_chongzhi extends BasicActivity {

	@ViewId(id = R.id.activity_zhifu_item)
	private Spinner activity_zhifu_item;

	@ViewId(id = R.id.activity_zhifu_action)
	private Button activity_zhifu_action;

	private ProgressDialog mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		this.hander_left.setVisibility(View.VISIBLE);
		hander_left.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				finish();
			}

		});
		this.hander_text.setText("账户充值");
		// Amounts are kept as strings, and the selected text is sent unchanged, so "0.01" goes to
		// the server as is.
		String[] ls = new String[] { "0.01", "50", "100", "150", "200", "250",
				"300", "350", "400", "450", "500", "1000" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_chongzhi.this, android.R.layout.simple_spinner_item,
				ls);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity_zhifu_item.setAdapter(adapter);
		activity_zhifu_item.setSelection(0);

	}

	@Override
	protected void InitData() {

		activity_zhifu_action.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				// start pay for this order.
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
						Activity_chongzhi.this);
				// If the payment service is not installed, the click ends here and nothing is
				// sent.
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (!isMobile_spExist)
					return;

				// checkInfo compares two fixed non-empty literals, so it returns true and control
				// goes straight to the server request.
				if (!checkInfo()) {
					BaseHelper.showDialog(
							Activity_chongzhi.this,
							"提示",
							"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
							R.drawable.infoicon);
				} else {
					ServerExecAlipay userLoginSync = new ServerExecAlipay();
					SyncServerSendRecvJson sync = new SyncServerSendRecvJson(
							HttpState.AlipayExec, userLoginSync);
					Map<String, String> map = new HashMap<String, String>();
					// Only the bare amount text goes under the "json" key, not a JSON object.
					map.put("json", activity_zhifu_item.getSelectedItem()
							.toString());
					sync.execute(map);
				}

			}

		});

	}

	@Override
	protected void InitViews() {
	}

	/**
	 * msg.what 1 is the code passed to msp.pay below; any other code falls to default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.d(tag, strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();

					BaseHelper.log(tag, strRet);
					
					String tradeStatus = "resultStatus=";
					
					try{
						
						// The status is the text between "resultStatus=" and ";memo="; if either
						// marker is missing, substring throws and the inner catch shows the
						// unknown-error dialog.
						int	imemoStart = strRet.indexOf("resultStatus=");	
						imemoStart+=tradeStatus.length();
						
						int	imemoEnd = strRet.indexOf(";memo=");

						tradeStatus = strRet.substring(imemoStart, imemoEnd);// 返回码
						

					ResultChecker resultChecker = new ResultChecker(strRet);
					// 验签失败
					if (resultChecker.checkSign() == 1) {
						BaseHelper.showDialog(Activity_chongzhi.this, "提示",
								getResources().getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {// 验签成功。验签成功后再判断交易状态码
						// All runs of digits are joined, so a status of "{6001}" yields 6001; a
						// status with no digits makes parseInt throw into the inner catch.
						Pattern numbers = Pattern.compile("(\\d+)");
						Matcher matcher = numbers.matcher(tradeStatus);
						
						String vString  = "";
						while(matcher.find())
						{
							vString += matcher.group();
						}
						int vid = Integer.parseInt(vString);
						switch (vid) {
						// Only status 9000 closes the activity, after showing its dialog.
						case 9000: {// 返回码 解释
							
							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"操作成功" + tradeStatus,
									R.drawable.infoicon);
							Activity_chongzhi.this.finish();
							
						}
							break;
						case 4000: {
							
							BaseHelper.showDialog(Activity_chongzhi.this, "提示", "系统异常"
									+ tradeStatus, R.drawable.infoicon);

						}
							break;
						case 4001: {
							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"数据格式不正确" + tradeStatus, R.drawable.infoicon);

						}
							break;
						case 4003: {
							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"您绑定的支付宝账户被冻结或不允许支付" + tradeStatus,
									R.drawable.infoicon);

						}

							break;
						case 4004: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"您已解除绑定" + tradeStatus, R.drawable.infoicon);
						}

							break;
						case 4005: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"绑定失败或没有绑定" + tradeStatus,
									R.drawable.infoicon);
						}

							break;
						case 4006: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"订单支付失败" + tradeStatus, R.drawable.infoicon);
						}
							break;
						case 4010: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"重新绑定账户" + tradeStatus, R.drawable.infoicon);
						}
							break;
						case 6000: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"支付服务正在进行升级" + tradeStatus,
									R.drawable.infoicon);
						}
							break;
						case 6001: {
							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"您中途取消支付操作" + tradeStatus, R.drawable.infoicon);

						}
							break;
						case 6002: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"网络连接异常" + tradeStatus, R.drawable.infoicon);
						}

							break;
						// Any number not listed lands here and gets a generic network message
						// without the status text.
						default: {

							BaseHelper.showDialog(Activity_chongzhi.this, "提示",
									"系统网络连接异常", R.drawable.infoicon);
						}
							break;
						}
					}
					break;
					}catch(Exception e)
					{
						e.printStackTrace();
						// Reached on parse failures and on any other exception while handling the
						// result.
						BaseHelper.showDialog(Activity_chongzhi.this, "提示", "未知错误，如果支付有问题，请联系客服", R.drawable.infoicon);
						break;
					}
					}
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};








	/**
	 * Returns false only when the partner or seller value is null or empty.
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;

		return true;
	}

	/**
	 * Appended as the last field of the order string built in ServerExecAlipay.
	 */
	String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}



	/**
	 * Setting the field to null after dismiss makes a second call do nothing; any exception from
	 * dismiss is printed and ignored.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the server's reply to the order request; dg covers the wait for the server, while
	 * mProgress covers the wait for the payer.
	 */
	class ServerExecAlipay implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();

		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			// A null reply is reported as a network failure; a reply whose request flag is false
			// means the server made no order.
			if (ssc == null) {
				Activity_chongzhi.this.MessageErr("网络通信失败");
			} else if (ssc.isIsrequest()) {

				try {

					String orderInfo = ssc.getValue();

					// getValue holds the order fields and getOther the signature; only the
					// signature is URL-encoded and quoted, giving
					// orderInfo&sign="…"&sign_type="RSA".
					String strsign = ssc.getOther();
					// 仅需要对sign 做URL编码
					strsign = URLEncoder.encode(strsign);

					// 完整的符合支付宝参数规范的订单信息
					final String info = orderInfo + "&sign=" + "\"" + strsign
							+ "\"" + "&" + getSignType();

				

					// start the pay.
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mHandler, 1,
							Activity_chongzhi.this);

					// When the payer accepts the request, any earlier progress dialog is closed
					// before the new one is stored, so only one is tracked until the handler
					// closes it.
					if (bRet) {
						// show the progress bar to indicate loading.
						closeProgress();
						mProgress = BaseHelper.showProgress(
								Activity_chongzhi.this, null, "正在支付", false, true);
					}
				} catch (Exception e) {
					Toast.makeText(Activity_chongzhi.this,
							R.string.remote_call_failed, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Activity_chongzhi.this.MessageErr("生成订单失败");
			}
		}

		public void onError(int errorCode) {

		}

		public void onStart() {
			// The button stays disabled from the start of the request to its end, so the amount
			// cannot be sent twice at once.
			Activity_chongzhi.this.activity_zhifu_action.setEnabled(false);
			dg.show(Activity_chongzhi.this, "请等待...正在为您请求数据...");
		}

		public void onEnd() {
			Activity_chongzhi.this.activity_zhifu_action.setEnabled(true);
			dg.remove();
		}

	}
}
