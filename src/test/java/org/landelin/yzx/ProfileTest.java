/*
 * Robolectric tests that drive the profile, verification, settings and in-app message screens
 * through their views and check the results both on screen and through server calls. Most tests
 * register and log in a fresh phone number with the AppTestBase helpers, open activities with
 * start(), and read dialogs through ShadowAlertDialog's latest dialog, so a dialog must be fetched
 * after the click that shows it. Saved state is read back with call(HttpState...) and decoded with
 * the app's Gson, while replacement.Server exposes the codes it sent and its console log. The
 * nested Gallery provider answers an image pick with a file path that the test writes into its
 * static field.
 */
package org.landelin.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.NotificationManagerImpl;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.StaticValue;
import org.landelin.yzx.setup.Activity_config_user;
import org.landelin.yzx.setup.Activity_renzheng_email;
import org.landelin.yzx.setup.Activity_renzheng_huiyuan;
import org.landelin.yzx.setup.Activity_renzheng_uph;
import org.landelin.yzx.setup.Activity_text;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.reflect.TypeToken;

import replacement.Server;

public class ProfileTest extends AppTestBase {
	/** The gallery's content provider: answers the picked file's path under _data. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared between test and provider: pickedPictureBecomesTheShownPhoto sets it before the
		 * activity queries, and every query returns it as the single row's _data value; being
		 * static, it keeps whatever value was set last.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A one-column, one-row cursor is all a caller needs to look up the picked URI's _data
			// column; projection, selection and sort are ignored, so any query on this authority
			// gets the same row.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports PNG, which matches the file the picture test writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The pick flow only reads: insert returns null, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static AlertDialog dialog() {
		// Returns whichever alert dialog was shown last; nothing here resets the shadow, so
		// callers must first click the view that opens the dialog, or they get an earlier one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Activity a, int id) {
		// The cast to TextView also covers EditText fields, since EditText extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Activity_config_user openProfile() {
		Activity_config_user a = start(Activity_config_user.class);
		// Waiting until config_user_mcall_edit is non-empty keeps later reads and edits from
		// racing the form's first fill.
		waitFor(() -> text(a, R.id.config_user_mcall_edit).length() > 0);
		return a;
	}

	@Test
	public void editedProfileComesBackOnFreshOpen() {
		register("13800000011", "secret1", "张三", 0);
		// The user object from this login is kept unchanged so that it can be put back before the
		// second open.
		MUser stale = login("13800000011", "secret1");
		Activity_config_user a = openProfile();
		((EditText) a.findViewById(R.id.config_user_nichen_edit)).setText("张三丰");
		a.findViewById(R.id.activity_regist_sexfamale).performClick();
		a.findViewById(R.id.config_user_shengri_edit).performClick();
		((DatePicker) Shadows.shadowOf(dialog()).getView()).updateDate(1990, 4, 6);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1990-05-06".equals(text(a, R.id.config_user_shengri_edit)));
		((EditText) a.findViewById(R.id.config_user_jadr_edit)).setText("人民路1号");
		a.findViewById(R.id.config_user_baocun).performClick();
		waitForToast("修改成功");

		// With the pre-edit user restored, the assertions below pass only if the reopened form
		// gets the edits from somewhere other than that in-memory object.
		AppManger.instant.setMuser(stale);
		Activity_config_user b = openProfile();
		assertEquals("张三丰", text(b, R.id.config_user_nichen_edit));
		assertEquals("1990-05-06", text(b, R.id.config_user_shengri_edit));
		assertEquals("人民路1号", text(b, R.id.config_user_jadr_edit));
		// The female radio chosen above is expected to leave umif at 1 on the current user.
		assertEquals(1, AppManger.instant.getMuser().getUmif().intValue());
	}

	@Test
	public void backSavesOnlyWhatPassesItsChecksAndClosesOnTheAnswer() {
		register("13800000018", "secret1", "张三", 0);
		login("13800000018", "secret1");
		Activity_config_user a = openProfile();
		EditText nick = a.findViewById(R.id.config_user_nichen_edit);
		// A one-character nickname breaks the 2-10 length rule, so confirming the back dialog must
		// show the error toast and leave the activity open.
		nick.setText("张");
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("昵称需要在2-10位之间!!");
		assertFalse(a.isFinishing());
		nick.setText("张三丰");
		((TextView) a.findViewById(R.id.config_user_shengri_edit)).setText("1990-05-06");
		((TextView) a.findViewById(R.id.config_user_jadr_edit)).setText("人民路1号");
		// Once every field is valid, the same back-and-confirm sequence saves and finishes; the
		// toast is read after finishing, so it outlives the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", toast());
	}

	@Test
	public void pickedPictureBecomesTheShownPhoto() throws Exception {
		register("13800000012", "secret1", "李四", 0);
		login("13800000012", "secret1");
		// A real 64x48 PNG on disk gives the picked path something to decode; the width of 64 is
		// checked at the end.
		File f = File.createTempFile("pick", ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		Gallery.path = f.getPath();
		// Registers the provider under authority gallery.test, the same authority as the URI
		// handed back below.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");

		Activity_config_user a = openProfile();
		a.findViewById(R.id.config_user_touxiang_edit).performClick();
		// Item 0 of the photo-source dialog must launch the content picker, as the next assertion
		// checks.
		Shadows.shadowOf(dialog()).clickOnItem(0);
		Intent pick = next(a);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Feeds the picker's answer straight back to the activity as if an image had been chosen.
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/images/1")));
		waitForToast("修改成功");

		// The photo name stored on the server must be non-empty, and the file with that name under
		// the image save path must have content.
		String photo = AppManger.gsontools.getGson().fromJson(call(HttpState.UserGet).getValue(), MUser.class).getUputo();
		assertFalse(photo == null || photo.isEmpty());
		assertTrue(new File(HttpState.FileType.IMG.getSavePath() + photo).length() > 0);
		ImageView iv = (ImageView) a.findViewById(R.id.config_user_touxiang_edit);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		// A width of 64 shows that the displayed bitmap was decoded from the picked 64x48 file.
		assertEquals(64, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void printedCodeVerifiesPhoneAndShowsMemberPanel() {
		register("13800000013", "secret1", "王五", 0);
		login("13800000013", "secret1");
		Activity_renzheng_uph a = start(Activity_renzheng_uph.class);
		a.findViewById(R.id.send).performClick();
		waitForToast("发送成功！");
		((EditText) a.findViewById(R.id.message_value)).setText(Server.lastCode("13800000013"));
		a.findViewById(R.id.post_send).performClick();
		waitForToast("认证成功！");
		assertTrue(a.isFinishing());
		MUser u = AppManger.gsontools.getGson().fromJson(call(HttpState.UserGet).getValue(), MUser.class);
		// One correct code is expected to set both flags read here; the member screen then shows
		// its vip panel and hides the common one.
		assertEquals(1, u.getIshuiyuan().intValue());
		assertEquals(1, u.getIsshouji().intValue());

		Activity_member m = start(Activity_member.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.activity_member_vip).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.activity_member_common).getVisibility());
	}

	@Test
	public void wrongOrShortCodeIsRefused() {
		register("13800000014", "secret1", "赵六", 0);
		login("13800000014", "secret1");
		Activity_renzheng_uph a = start(Activity_renzheng_uph.class);
		a.findViewById(R.id.send).performClick();
		waitForToast("发送成功！");
		String code = Server.lastCode("13800000014");
		((EditText) a.findViewById(R.id.message_value)).setText(code.substring(1));
		a.findViewById(R.id.post_send).performClick();
		assertEquals("验证码长度不对", toast());
		((EditText) a.findViewById(R.id.message_value)).setText(code.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.post_send).performClick();
		waitForToast("提交失败！");
		assertFalse(a.isFinishing());
		MUser u = AppManger.gsontools.getGson().fromJson(call(HttpState.UserGet).getValue(), MUser.class);
		// After a refused code the member flag stays 0.
		assertEquals(0, u.getIshuiyuan().intValue());
	}

	@Test
	public void feedbackReachesSystem() {
		register("13800000015", "secret1", "孙七", 0);
		login("13800000015", "secret1");
		Activity_setup s = start(Activity_setup.class);
		s.findViewById(R.id.setting_layout_yijian).performClick();
		((EditText) Shadows.shadowOf(dialog()).getView()).setText("地图太慢");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("发送成功");
		// The console line carries the sender's nickname and the text, addressed to SYSTEM.
		assertTrue(Server.console().contains("[站内信 -> SYSTEM] 孙七: 地图太慢"));
	}

	@Test
	public void anotherUsersMessagesAreListedWithBadgeAndReplied() {
		register("13800000016", "secret1", "周八", 0);
		// The first user's objid becomes the ruid of the messages sent below.
		String to = login("13800000016", "secret1").getObjid();
		register("13800000017", "secret1", "吴九", 0);
		login("13800000017", "secret1");
		// Both sends run as the second user, each through SendLocalMessage with the full JSON of a
		// LocalMessage.
		for (String v : new String[] { "你好", "明天拼车吗" }) {
			LocalMessage lm = new LocalMessage();
			lm.setRuid(to);
			lm.setValue(v);
			assertTrue(call(HttpState.SendLocalMessage, "json", lm.toAllGson()).isIsrequest());
		}
		// Switching back to the first user makes the two messages his unread ones.
		login("13800000016", "secret1");

		Activity_main main = start(Activity_main.class);
		// The main screen must count both messages and turn the task tab background into a bitmap
		// badge.
		waitFor(() -> main.zhanneixinCount == 2);
		assertTrue(main.findViewById(R.id.main_radio_task).getBackground() instanceof BitmapDrawable);

		Activity_zhanneixin z = start(Activity_zhanneixin.class);
		ListView lv = (ListView) z.findViewById(R.id.mySearchTaskHIActionListView1);
		// Header and footer views are subtracted, so the count covers message rows only.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		endKeepsRows(lv);
		// Rows are expected in reverse sending order, with the later message at index 0.
		View first = row(lv, 0, "明天拼车吗", "吴九");
		row(lv, 1, "你好", "吴九");
		// The sender never set a photo here, so the row image's background is expected to come
		// from the head drawable.
		assertEquals(R.drawable.head, Shadows.shadowOf(first.findViewById(R.id.setup_znx_img).getBackground()).getCreatedFromResId());

		// Replying from row 0 addresses the second user; after logging in as him, getMyZhanneixin
		// must return exactly this one reply, with the first user's id and nickname as sender.
		first.findViewById(R.id.setup_znx_hf).performClick();
		((EditText) Shadows.shadowOf(dialog()).getView()).setText("好的");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("发送成功");
		login("13800000017", "secret1");
		List<LocalMessage> got = AppManger.gsontools.getGson().fromJson(call(HttpState.getMyZhanneixin, "json", "").getValue(),
				new TypeToken<List<LocalMessage>>() {}.getType());
		assertEquals(1, got.size());
		assertEquals("好的", got.get(0).getValue());
		assertEquals(to, got.get(0).getSuid());
		assertEquals("周八", got.get(0).getSunid());
	}

	private static View row(ListView lv, int i, String text, String name) {
		// getView with a null convertView builds a fresh row; the index is shifted by the header
		// count so that i counts message rows only.
		View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
		assertEquals(text, ((TextView) row.findViewById(R.id.setup_znx_chattext)).getText().toString());
		assertEquals(name, ((TextView) row.findViewById(R.id.setup_znx_name)).getText().toString());
		return row;
	}

	@Test
	public void realNameDetailsAndMailRequestReachServer() {
		register("13800000018", "secret1", "郑十", 0);
		login("13800000018", "secret1");
		Activity_renzheng_huiyuan h = start(Activity_renzheng_huiyuan.class);
		((EditText) h.findViewById(R.id.config_user_realname_edit)).setText("郑十一");
		((EditText) h.findViewById(R.id.config_user_identityid_edit)).setText("11010119900506123X");
		((EditText) h.findViewById(R.id.config_user_drivingid_edit)).setText("110101199005061234");
		((EditText) h.findViewById(R.id.config_user_bank_edit)).setText("6222020200112233");
		h.findViewById(R.id.config_user_baocun).performClick();
		waitForToast("修改成功！");
		MUser u = AppManger.gsontools.getGson().fromJson(call(HttpState.UserGet).getValue(), MUser.class);
		assertEquals("郑十一", u.getRname());
		assertEquals("11010119900506123X", u.getMuncode());
		// No bank type is entered on the form, yet ABC is expected back alongside the card number.
		assertEquals("ABC", u.getRyinhangtype());
		assertEquals("6222020200112233", u.getRyinhangka());

		Activity_renzheng_email e = start(Activity_renzheng_email.class);
		e.findViewById(R.id.send_email).performClick();
		waitForToast("发送邮件成功，请您查收");
		// The mail request must be the first console entry, addressed to the account's phone
		// number at the mail domain.
		assertTrue(Server.console().get(0).startsWith("[MAIL] to 13800000018@mail.example"));
	}

	@Test
	public void messageSwitchesAreKeptAndRuleTheNotification() {
		// The name of each id is also the SharedPreferences key checked below.
		int[] ids = { R.id.setting_message_type, R.id.setting_message_sound, R.id.setting_message_zhengdong };
		Activity_setup s = start(Activity_setup.class);
		for (int id : ids)
			s.findViewById(id).performClick();
		// A second instance reads the stored switches, so three unchecked boxes show the state was
		// persisted and not just toggled in the first view.
		Activity_setup f = start(Activity_setup.class);
		for (int id : ids)
			assertFalse(((CheckBox) f.findViewById(id)).isChecked());
		SharedPreferences sp = AppManger.instant.getSp();
		// Each lookup defaults to true, so a missing key fails the assertion too.
		assertFalse(sp.getBoolean("setting_message_type", true) || sp.getBoolean("setting_message_sound", true)
				|| sp.getBoolean("setting_message_zhengdong", true));

		SMessageSqlite sms = new SMessageSqlite();
		sms.setMtype(StaticValue.TEXT_MESSAGE);
		sms.setValue("你好".getBytes(StandardCharsets.UTF_8));
		NotificationManager nm = (NotificationManager) f.getSystemService(Context.NOTIFICATION_SERVICE);
		new NotificationManagerImpl().show(sms);
		// With the type switch off, show() posts nothing.
		assertEquals(0, Shadows.shadowOf(nm).size());
		f.findViewById(R.id.setting_message_type).performClick();
		new NotificationManagerImpl().show(sms);
		// Turning only the type switch back on lets a notification through on channel message_00,
		// while sound and vibration stay off.
		assertEquals("message_00", Shadows.shadowOf(nm).getAllNotifications().get(0).getChannelId());
	}

	@Test
	public void setupOpensAssetPagesAndSmsShare() throws Exception {
		Activity_setup s = start(Activity_setup.class);
		int[] ids = { R.id.setting_layout_about, R.id.setting_layout_help, R.id.setting_layout_protocol };
		String[] titles = { "关于彩虹拼车", "用户帮助", "用户协议" };
		for (int i = 0; i < ids.length; i++) {
			s.findViewById(ids[i]).performClick();
			// The intent fired by the row click is passed to start(), which opens the text page.
			Activity_text t = start(Activity_text.class, next(s));
			assertEquals(titles[i], text(t, R.id.head_text));
			String url = Shadows.shadowOf((WebView) t.findViewById(R.id.activity_text_webview)).getLastLoadedUrl();
			assertTrue(url.startsWith("file:///android_asset/"));
			// Opening the asset path confirms that the page file exists, because AssetManager.open
			// throws if it does not.
			t.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
		s.findViewById(R.id.setting_layout_fenxiang).performClick();
		Intent sms = next(s);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto: carries no number, so choosing the recipient is left to the user.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("彩虹拼车"));
	}
}
