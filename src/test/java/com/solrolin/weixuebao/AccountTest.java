/*
 * Robolectric tests of the account screens against a local backend started by Host.serve. Each
 * test has already signed in with a real login request. It then drives MyAccountActivity and the
 * screens it opens by clicking views and following started activities through Host.follow. It
 * asserts on texts, toasts, saved preferences, started intents and written files. start and stop
 * bracket every test, so each begins with a fresh server, a filled Constant.account and
 * Constant.sessionid, and credentials saved under "wxb".
 */
package com.solrolin.weixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.Gson;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.framework.PatternUtil;
import com.solrolin.framework.ServerSetting;
import com.solrolin.weixuebao.activity.AboutActivity;
import com.solrolin.weixuebao.activity.CompileActivity;
import com.solrolin.weixuebao.activity.FeedbackActivity;
import com.solrolin.weixuebao.activity.FeedbackFinishActivity;
import com.solrolin.weixuebao.activity.HelpActivity;
import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.activity.MyAccountActivity;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.ParseUitl;
import com.solrolin.weixuebao.util.ShareUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Reassigned in versionCheck after the first server is stopped, so stop always closes
	 * whichever server was started last.
	 */
	private BackendServer server;

	@Before
	public void start() throws Exception {
		// Started before signIn, which needs server.port() for its request.
		server = Host.serve();
		signIn("13800000001", "123456");
		// Saved as a remembered sign-in would be, so the logout in myAccount can check that both
		// values are blanked.
		prefs().edit().putString("user", "13800000001").putString("pwd", "123456").commit();
	}

	/** A real request 1, as the login screen sends it, parsed by the app's ParseUitl. */
	private void signIn(String user, String pwd) throws Exception {
		// read collects the whole response body before it is decoded as UTF-8 and parsed.
		String json = new String(read(new URL("http://127.0.0.1:" + server.port()
				+ "/index.php?c=user&a=login&username=" + user + "&password=" + pwd).openStream()), "UTF-8");
		// ParseObject gets request code 1 and the cast takes its result as an account result; the
		// account and session id become the app-wide login state that the screens read.
		@SuppressWarnings("unchecked")
		Result<Account, Object, Object> result = (Result<Account, Object, Object>) new ParseUitl().ParseObject(1, json);
		Constant.account = result.getResult();
		Constant.sessionid = result.getSessionid();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wxb", Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View popup(int id) {
		// Reads from the most recently shown popup, so a click must have opened that popup first.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	private static View dialog(FragmentActivity activity, String tag, int id) {
		// The dialog fragment may be added only after the click returns, so its tag is awaited for
		// up to 5 s before its view is read.
		Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
	}

	/** Personal centre settings -> my account: the account, the links (each visited), sharing, logout. */
	@Test
	public void myAccount() {
		Constant.index = -1;
		Activity main = Host.start(MainActivity.class);
		// Waits for the settings entry to exist; the empty loop then drains intents main has
		// already started, so the follow after the click returns the account screen.
		Host.until(() -> main.findViewById(R.id.setting_ll) != null, 5000);
		while (Host.nextStarted() != null) ;
		main.findViewById(R.id.setting_ll).performClick();
		MyAccountActivity account = (MyAccountActivity) Host.follow(5000);
		assertTrue(Host.until(() -> text(account, R.id.update_tv).equals("点击更新版本"), 10000));
		assertEquals("王老师", text(account, R.id.name_tv));
		assertEquals("个人免费用户", text(account, R.id.my_account_tv));
		assertEquals("2024-05-20", text(account, R.id.login_time_tv).trim());
		assertEquals("V1.0.0", text(account, R.id.versions_tv));
		// the avatar: the stand-in's default picture (160 x 120), not the layout's 32 x 32 placeholder
		ImageView avatar = (ImageView) account.findViewById(R.id.avatar_iv);
		// Compares aspect ratio rather than size: width*3 == height*4 holds for 160 x 120 (480 ==
		// 480) but not for 32 x 32 (96 vs 128), so the wait ends only once the downloaded picture
		// has replaced the placeholder.
		assertTrue(Host.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() * 3 == ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() * 4, 10000));

		int[] links = {R.id.about_ll, R.id.feedback_ll, R.id.msg_ll, R.id.help_ll};
		Class<?>[] screens = {AboutActivity.class, FeedbackActivity.class, CompileActivity.class, HelpActivity.class};
		// links[i] must open screens[i]; each screen is left through its Left_ll entry before the
		// next link is clicked.
		for (int i = 0; i < links.length; i++) {
			account.findViewById(links[i]).performClick();
			Activity screen = Host.follow(5000);
			assertEquals(screens[i], screen.getClass());
			screen.findViewById(R.id.Left_ll).performClick();
		}

		// Clears earlier log lines so that only this share can satisfy the match below.
		ShadowLog.clear();
		account.findViewById(R.id.share_ll).performClick();
		popup(R.id.qq_ll).performClick();
		assertTrue(Host.until(() -> ShadowLog.getLogsForTag("info").stream()
				.anyMatch(l -> l.msg.contains("share to QQ")), 5000));

		account.findViewById(R.id.exit_tv).performClick();
		// The confirmation is the dialog fragment tagged "1"; confirming must blank both saved
		// credentials, open the login screen and finish both the account and main screens.
		dialog(account, "1", R.id.remind_ok).performClick();
		Activity login = Host.follow(10000);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("", prefs().getString("user", null));
		assertEquals("", prefs().getString("pwd", null));
		assertTrue(account.isFinishing());
		assertTrue(main.isFinishing());
	}

	/** The version check: a newer server version offers the update, which downloads and installs; the same one does not. */
	@Test
	public void versionCheck() throws Exception {
		// External storage is marked mounted, yet the downloaded APK is still expected in the
		// app's files folder below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAccountActivity account = Host.start(MyAccountActivity.class);
		assertTrue(Host.until(() -> text(account, R.id.update_tv).equals("点击更新版本"), 10000));
		account.findViewById(R.id.update_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前版本为1.0.0，最新版本为1.1.0，是否更新", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		while (Host.nextStarted() != null) ;
		// Intents started before the confirmation have been drained, so the next one awaited below
		// is the installer's.
		dialog.findViewById(R.id.enter).performClick();
		// A one-element array lets the lambda store the intent it found.
		Intent[] install = new Intent[1];
		assertTrue(Host.until(() -> (install[0] = Host.nextStarted()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The same APK fetched directly gives the byte count expected for the file size, the bar's
		// progress and maximum, and the count label.
		byte[] apk = read(new URL("http://127.0.0.1:" + server.port() + "/download/weixuebao-1.1.0.apk").openStream());
		File file = new File(install[0].getData().getPath());
		assertEquals(account.getFilesDir(), file.getParentFile()); // the app's own folder, which no other app writes
		assertEquals(apk.length, file.length());
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.down_bar);
		assertTrue(Host.until(() -> bar.getProgress() == apk.length, 5000));
		assertEquals(apk.length, bar.getMax());
		assertEquals("" + apk.length, ((TextView) dialog.findViewById(R.id.now_count)).getText().toString());
		assertTrue(account.isFinishing());

		// Second part: with the server down the version check fails with a toast and the update
		// row stays unclickable.
		server.stop();
		MyAccountActivity offline = Host.start(MyAccountActivity.class);
		assertTrue(Host.until(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertFalse(offline.findViewById(R.id.update_ll).isClickable()); // no version known: nothing to update
		File data = File.createTempFile("data", ".json");
		// A copy of the seed data with the server's version set to the installed 1.0.0 is served
		// by a new server on a free port (0).
		Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8")
				.replace("\"version\": \"1.1.0\"", "\"version\": \"1.0.0\"").getBytes("UTF-8"));
		server = BackendServer.start(0, data.getPath());
		// Points the app's requests, through the ServerSetting property, at the new port, since
		// the earlier server is closed.
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
		MyAccountActivity same = Host.start(MyAccountActivity.class);
		// With equal versions the label must change and the update row must stay unclickable.
		assertTrue(Host.until(() -> text(same, R.id.update_tv).equals("当前为最新版本"), 10000));
		assertFalse(same.findViewById(R.id.update_ll).isClickable());
	}

	/** The account type label: the seed's paying users, then the other types the screen names. */
	@Test
	public void accountTypeLabels() throws Exception {
		// Each row holds phone, password, expected name and expected type label; signIn replaces
		// Constant.account before each screen starts.
		String[][] users = {{"13800000002", "654321", "李老师", "个人付费用户"}, {"13800000003", "abc123", "赵同学", "企业付费用户"}};
		for (String[] user : users) {
			signIn(user[0], user[1]);
			MyAccountActivity account = Host.start(MyAccountActivity.class);
			assertEquals(user[2], text(account, R.id.name_tv));
			assertEquals(user[3], text(account, R.id.my_account_tv));
		}
		// Type codes paired with expected labels; code 7 must fall back to the same label as the
		// first seeded user's.
		String[][] others = {{"4", "服务商用户"}, {"21", "企业子账户"}, {"22", "设计师"}, {"7", "个人免费用户"}};
		for (String[] type : others) {
			// Gson builds an account that has only a name and a type, for codes that no seeded
			// user carries.
			Constant.account = new Gson().fromJson("{\"name\":\"甲\",\"type\":" + type[0] + "}", Account.class);
			MyAccountActivity account = Host.start(MyAccountActivity.class);
			assertEquals(type[1], text(account, R.id.my_account_tv));
		}
	}

	/** My account -> profile: the account shown; an empty name refused; a new name, sex and avatar saved (5). */
	@Test
	public void profile() throws Exception {
		MyAccountActivity account = Host.start(MyAccountActivity.class);
		account.findViewById(R.id.msg_ll).performClick();
		CompileActivity compile = (CompileActivity) Host.follow(5000);
		assertEquals("13800000001", text(compile, R.id.phone_tv));
		assertEquals("男", text(compile, R.id.sex_tv));
		assertEquals("王老师", text(compile, R.id.name_tv));

		compile.findViewById(R.id.name_ll).performClick();
		// The name dialog is the fragment tagged "1", and its input starts out holding the current
		// name.
		EditText input = (EditText) dialog(compile, "1", R.id.input_et);
		assertEquals("王老师", input.getText().toString());
		input.setText("");
		// An empty name must be refused with a toast; the non-empty one after it is saved and then
		// shown.
		dialog(compile, "1", R.id.sure_tv).performClick();
		assertEquals("请输入佣金金额", ShadowToast.getTextOfLatestToast());
		input.setText("王大明");
		dialog(compile, "1", R.id.sure_tv).performClick();
		assertTrue(Host.until(() -> "王大明".equals(text(compile, R.id.name_tv)), 10000));
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());

		compile.findViewById(R.id.sex_ll).performClick();
		popup(R.id.female_tv).performClick();
		// Sex 0 in Constant.account is shown as the label checked next; the name saved just before
		// must survive the sex change.
		assertTrue(Host.until(() -> Constant.account.getSex() == 0, 10000));
		assertEquals("女", text(compile, R.id.sex_tv));
		assertEquals("王大明", Constant.account.getName());

		// A 40 x 40 PNG in the cache folder serves as the picture the album returns.
		File picture = new File(compile.getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		compile.findViewById(R.id.avatar_ll).performClick();
		popup(R.id.album_tv).performClick();
		Intent pick = Host.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Robolectric delivers the picker's result as if the album had returned this file's URI.
		shadowOf(compile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(Host.until(() -> Constant.account.getHeadImg() != null && !Constant.account.getHeadImg().isEmpty(), 10000));
		// The avatar name the server stored is fetched from /Uploads/ to show the file reached the
		// server.
		byte[] stored = read(new URL("http://127.0.0.1:" + server.port() + "/Uploads/" + Constant.account.getHeadImg()).openStream());
		assertTrue(stored.length > 0);
		assertEquals("王大明", Constant.account.getName());
		assertEquals(0, Constant.account.getSex());

		// the album answers a profile screen made anew (its chooser never opened there); the session has expired
		CompileActivity again = Host.start(CompileActivity.class);
		// With a session id the server does not know, the upload must still end in a toast and the
		// dialog tagged "1" must close.
		Constant.sessionid = "expired";
		ShadowToast.reset();
		again.onActivityResult(ImageChooseUtil.ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertTrue(Host.until(() -> again.getSupportFragmentManager().findFragmentByTag("1") == null, 2000));
		HttpServer cut = Host.cutShort(); // an answer that breaks off fails the upload as no answer does
		again.onActivityResult(ImageChooseUtil.ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// A predicate that is never true makes Host.until wait the full 2 s before the dialog is
		// checked.
		Host.until(() -> false, 2000);
		assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("1"));
		// Stops at once, with a delay of 0, the server that cutShort started.
		cut.stop(0);
	}

	/** My account -> feedback: an invalid email refused, then email + text sent (14). */
	@Test
	public void feedback() {
		MyAccountActivity account = Host.start(MyAccountActivity.class);
		account.findViewById(R.id.feedback_ll).performClick();
		FeedbackActivity feedback = (FeedbackActivity) Host.follow(5000);
		((EditText) feedback.findViewById(R.id.email_et)).setText("wang@mail");
		((EditText) feedback.findViewById(R.id.content_et)).setText("希望增加视频课");
		feedback.findViewById(R.id.login_tv).performClick();
		// PatternUtil rejects this address, as feedbackChecks also asserts, so nothing is sent.
		assertEquals("请输入有效邮箱", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.email_et)).setText("wang@mail.example.com");
		feedback.findViewById(R.id.login_tv).performClick();
		// A valid address sends the feedback; the finish screen opens and the feedback screen
		// finishes.
		Activity finish = Host.follow(10000);
		assertEquals(FeedbackFinishActivity.class, finish.getClass());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/** The feedback checks: the email pattern, and a toast for each missing or invalid field. */
	@Test
	public void feedbackChecks() {
		// Dotted domains, plus signs and hyphens must pass; a domain without a dot, a missing @, a
		// space and null must fail.
		assertTrue(PatternUtil.isEmail("wang@mail.example.com"));
		assertTrue(PatternUtil.isEmail("li.ming+1@school-1.cn"));
		assertFalse(PatternUtil.isEmail("wang@mail"));
		assertFalse(PatternUtil.isEmail("wang.mail.com"));
		assertFalse(PatternUtil.isEmail("wang @mail.com"));
		assertFalse(PatternUtil.isEmail(null));

		FeedbackActivity feedback = Host.start(FeedbackActivity.class);
		// Each row holds email, content and the expected toast, with exactly one field empty or
		// invalid.
		String[][] cases = {{"", "意见", "请输入您的邮箱"}, {"a@b", "意见", "请输入有效邮箱"}, {"a@b.cn", "", "请输入您的建议"}};
		for (String[] c : cases) {
			((EditText) feedback.findViewById(R.id.email_et)).setText(c[0]);
			((EditText) feedback.findViewById(R.id.content_et)).setText(c[1]);
			feedback.findViewById(R.id.login_tv).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	/** My account -> help centre: the list (17), then two articles (18), each title and HTML content. */
	@Test
	public void help() {
		MyAccountActivity account = Host.start(MyAccountActivity.class);
		account.findViewById(R.id.help_ll).performClick();
		HelpActivity help = (HelpActivity) Host.follow(5000);
		ListView list = (ListView) help.findViewById(R.id.help_listView);
		// Waits for the two help entries; populateItems then builds the rows so that getChildAt
		// can read them.
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 2, 10000));
		shadowOf(list).populateItems();
		assertEquals("如何创建微课", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
		assertEquals("如何找回密码", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
		String[][] articles = {{"如何创建微课", "点击底部的+，选择图片并录音，最后发布。"}, {"如何找回密码", "在登录页点击忘记密码，用短信验证码重设密码。"}};
		for (int i = 0; i < 2; i++) {
			// Row i must open an article whose two title views both show its title and whose body,
			// parsed from HTML, is the plain text with exactly one StyleSpan.
			shadowOf(list).performItemClick(i);
			Activity content = Host.follow(5000);
			TextView body = (TextView) content.findViewById(R.id.content_tv);
			assertTrue(Host.until(() -> body.getText().length() > 0, 10000));
			assertEquals(articles[i][0], text(content, R.id.help_title_tv));
			assertEquals(articles[i][0], text(content, R.id.title_tv));
			assertEquals(articles[i][1], body.getText().toString().trim());
			assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), StyleSpan.class).length);
		}
	}

	/** My account -> about: the version, call, intro, and the WeChat code saved to a file. */
	@Test
	public void about() {
		// Mounted storage makes getSave use the "weixuebao" folder on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAccountActivity account = Host.start(MyAccountActivity.class);
		account.findViewById(R.id.about_ll).performClick();
		AboutActivity about = (AboutActivity) Host.follow(5000);
		assertEquals("微学宝V1.0.0", text(about, R.id.versions_tv));
		about.findViewById(R.id.call_ll).performClick();
		Intent call = Host.nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:000 00000000-000", call.getData().toString());
		about.findViewById(R.id.intro_ll).performClick();
		Intent intro = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, intro.getAction());
		assertEquals("http://www.school-app.example/intro", intro.getData().toString());
		about.findViewById(R.id.code_ll).performClick();
		Activity code = Host.follow(5000);
		// The expected file is code.jpeg in getSave's folder; deleting it first means a successful
		// decode below can only come from this save.
		File file = new File(ShareUtil.getSave(code), "code.jpeg");
		file.delete();
		code.findViewById(R.id.save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(BitmapFactory.decodeFile(file.getPath()) != null);
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and closes it; used for raw HTTP bodies.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
