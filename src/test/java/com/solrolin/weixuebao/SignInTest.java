/*
 * Drives the app's sign-in screens end to end under Robolectric, against an in-process backend
 * that setUp starts fresh for every test. Saved preferences and the static session fields in
 * Constant are cleared first, so nothing signed in by one test carries into the next. Each test
 * starts screens through Host and types and taps on views of the fragment that getOldFragment
 * returns, which the tests treat as the one in view. Host.until then runs the looper until the
 * app's background requests show up as a toast, a fragment change or a started activity. SMS codes
 * are read back from the server with lastCode, so the real code is typed.
 */
package com.solrolin.weixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.activity.StartActivity;
import com.solrolin.weixuebao.fragment.AgreementFragment;
import com.solrolin.weixuebao.fragment.FindPwFinishFragment;
import com.solrolin.weixuebao.fragment.ForgetPwFragment;
import com.solrolin.weixuebao.fragment.LoginFragment;
import com.solrolin.weixuebao.fragment.PersonCentreFragment;
import com.solrolin.weixuebao.fragment.RegisterFragment;
import com.solrolin.weixuebao.fragment.SquareFragment;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.util.ParseUitl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Splash, sign-in, registration, forgotten password, exit and session end. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Replaced during expiredSessionSignsOut, so tearDown stops whichever server is current.
	 */
	private BackendServer server;
	/**
	 * The app's own "wxb" preferences, read and written under the keys user, pwd, qq_openid and
	 * wc_openid.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = Host.serve();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wxb", Context.MODE_PRIVATE);
		// commit writes at once, so a splash started next cannot find credentials saved by an
		// earlier test.
		prefs.edit().clear().commit();
		// The signed-in account and session are static, so they are cleared here; assertions on
		// them then only reflect this test's sign-in.
		Constant.account = null;
		Constant.sessionid = null;
		Constant.index = -3;
		// Only qqSignIn sets this property; clearing it here and in tearDown keeps a QQ user from
		// reaching any other test.
		System.clearProperty("sharesdk.qq.user");
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("sharesdk.qq.user");
	}

	/** A saved phone and password sign in on their own after the splash. */
	@Test
	public void splashSignsInWithSavedPhone() {
		// The second account of the data file with its right password, so the splash should sign
		// in without any tap.
		save("13800000002", "654321", null, null);
		Activity start = Host.start(StartActivity.class);
		// follow waits up to 8 s for the activity the splash starts and builds it.
		Activity main = Host.follow(8000);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(start.isFinishing());
		assertEquals("李老师", Constant.account.getName());
		assertTrue(Constant.sessionid != null);

		save("13800000002", "000000", null, null); // a saved password that no longer works
		Host.start(StartActivity.class);
		assertEquals(LoginActivity.class, Host.follow(8000).getClass());
	}

	/** The sign-in order: phone and password (1) before QQ (23) before WeChat (25). */
	@Test
	public void splashTriesPhoneThenQqThenWechat() {
		// Each later save blanks the choice above it, so the next one in the order is used: first
		// phone and password, then QQ, then WeChat.
		save("13800000001", "123456", "q-1", "w-1");
		assertEquals("王老师", splash());
		save("", "", "q-1", "w-1");
		// The names come from the server's defaults for accounts made from an openid without a
		// nickname.
		assertEquals("QQ用户", splash());
		save("", "", "", "w-1");
		assertEquals("微信用户", splash());
	}

	/** Phone + password -> 1 -> saved -> MainActivity on the square; an empty password is refused. */
	@Test
	public void phoneSignIn() {
		Activity login = login();
		BaseFragment form = top(login);
		type(form, R.id.phone_et, "13800000001");
		// The refusal toast is checked right after the tap with no wait, so the empty password is
		// caught before any request goes out.
		tap(form, R.id.login_tv);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.pw_et, "123456");
		tap(form, R.id.login_tv);
		Activity main = Host.follow(8000);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(login.isFinishing());
		assertEquals("王老师", Constant.account.getName());
		// The phone and password are kept so the splash can sign in alone next time, as
		// splashSignsInWithSavedPhone checks.
		assertEquals("13800000001", prefs.getString("user", null));
		assertEquals("123456", prefs.getString("pwd", null));
		assertTrue(top(main) instanceof SquareFragment);
	}

	/** WeChat is not open yet; QQ signs in through ShareSDK's user -> 23, openid saved. */
	@Test
	public void qqSignIn() {
		// Comma-separated openid, nickname, picture address and sex; the asserts below expect the
		// openid saved, the name 小明 and sex 0 for 女.
		System.setProperty("sharesdk.qq.user", "qq-openid-7,小明,http://q.example/a.png,女");
		Activity login = login();
		BaseFragment form = top(login);
		// WeChat is refused with a toast right away, while QQ goes on to a request.
		tap(form, R.id.weChat_login_iv);
		assertEquals("此功能暂未开通!", ShadowToast.getTextOfLatestToast());
		tap(form, R.id.QQ_login_iv);
		Activity main = Host.follow(8000);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("小明", Constant.account.getName());
		assertEquals(0, Constant.account.getSex());
		assertEquals("qq-openid-7", prefs.getString("qq_openid", null));
		// pwd is stored as empty, and an empty phone and password make the splash move on to QQ,
		// as splashTriesPhoneThenQqThenWechat shows.
		assertEquals("", prefs.getString("pwd", null));
	}

	/** Register -> code (15) -> 16 -> set password (13) -> the login form; the new account signs in. */
	@Test
	public void register() {
		Activity login = login();
		BaseFragment form = top(login);
		tap(form, R.id.register_tv);
		BaseFragment reg = top(login);
		assertTrue(reg instanceof RegisterFragment);
		// With no phone typed the code request is refused at once by a toast.
		tap(reg, R.id.getCode_tv);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone_et, "13900000009");
		tap(reg, R.id.getCode_tv);
		// toast waits up to 8 s, since this answer comes from the server.
		assertTrue(toast("验证码已发送"));
		// Once the countdown runs, the button text starts with "再次发送", and a tap in that state is
		// refused as too frequent.
		assertTrue(Host.until(() -> text(reg, R.id.getCode_tv).startsWith("再次发送"), 5000));
		tap(reg, R.id.getCode_tv);
		assertEquals("获取验证码不能太频繁!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.code_et, server.lastCode("13900000009"));
		tap(reg, R.id.next_tv);
		// A right code puts the password form on top; the register form beneath it is hidden, not
		// removed.
		assertTrue(Host.until(() -> top(login) instanceof FindPwFinishFragment, 8000));
		// the countdown stops on leaving
		assertTrue(Host.until(() -> reg.getView(R.id.parclose).getVisibility() == View.GONE, 5000));
		BaseFragment finish = top(login);
		type(finish, R.id.pw_et1, "qwe789");
		type(finish, R.id.pw_et2, "qwe789");
		tap(finish, R.id.finish_tv);
		// == checks identity, so it is the very LoginFragment instance from before that comes back
		// on top.
		assertTrue(Host.until(() -> top(login) == form, 8000));
		assertTrue(toast("密码设置成功"));
		// The server names a new account "用户" plus the last four digits of its phone: 13900000009
		// gives 用户0009.
		assertTrue(signIn(login, "13900000009", "qwe789") instanceof MainActivity);
		assertEquals("用户0009", Constant.account.getName());
	}

	/** Forget -> code (15, type 0) -> 16 -> two passwords (eyes, mismatch) -> 13; old fails, new signs in. */
	@Test
	public void forgottenPassword() {
		Activity login = login();
		BaseFragment form = top(login);
		tap(form, R.id.forget_pw_tv);
		BaseFragment forget = top(login);
		assertTrue(forget instanceof ForgetPwFragment);
		type(forget, R.id.phone_et, "13800000002");
		tap(forget, R.id.getCode_tv);
		assertTrue(toast("验证码已发送"));
		type(forget, R.id.code_et, server.lastCode("13800000002"));
		tap(forget, R.id.next_tv);
		assertTrue(Host.until(() -> top(login) instanceof FindPwFinishFragment, 8000));
		assertTrue(Host.until(() -> forget.getView(R.id.parclose).getVisibility() == View.GONE, 5000));
		BaseFragment finish = top(login);
		// The two fields are kept at hand so their text and masking can be set and checked
		// directly.
		EditText pw1 = (EditText) finish.getView(R.id.pw_et1), pw2 = (EditText) finish.getView(R.id.pw_et2);
		// The first eye shows both fields as plain text, and the second eye then masks both again,
		// so either icon switches both fields.
		tap(finish, R.id.eye_iv1);
		assertNull(pw1.getTransformationMethod());
		assertNull(pw2.getTransformationMethod());
		tap(finish, R.id.eye_iv2);
		assertTrue(pw1.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(pw2.getTransformationMethod() instanceof PasswordTransformationMethod);
		pw1.setText("new321");
		pw2.setText("new312");
		// A mismatch is refused with a toast at once, before any request.
		tap(finish, R.id.finish_tv);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		pw2.setText("new321");
		tap(finish, R.id.finish_tv);
		assertTrue(Host.until(() -> top(login) == form, 8000));
		// signIn gives null here because no MainActivity starts within 100 ms after the refusal
		// toast.
		assertNull(signIn(login, "13800000002", "654321"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(signIn(login, "13800000002", "new321") instanceof MainActivity);
	}

	/**
	 * The fragment stack: add hides the one in view, back shows the one under it again (the same
	 * instance) with onShow, which clears the register form; hide ends the countdown.
	 */
	@Test
	public void fragmentStackAddBackAndShow() {
		Activity login = login();
		BaseFragment form = top(login);
		assertTrue(form instanceof LoginFragment);
		tap(form, R.id.register_tv);
		BaseFragment reg = top(login);
		type(reg, R.id.phone_et, "13900000008");
		tap(reg, R.id.getCode_tv);
		// parclose is shown while the code countdown runs.
		assertTrue(Host.until(() -> reg.getView(R.id.parclose).getVisibility() == View.VISIBLE, 8000));
		// Opening the agreement hides the register form; the two waits below show that hiding ends
		// the countdown and resets the button text.
		tap(reg, R.id.agreement_tv);
		BaseFragment agreement = top(login);
		assertTrue(agreement instanceof AgreementFragment);
		assertTrue(reg.isHidden());
		assertTrue(Host.until(() -> text(agreement, R.id.agreement_tv).contains("使用本软件即表示您同意本协议"), 8000));
		assertTrue(Host.until(() -> reg.getView(R.id.parclose).getVisibility() == View.GONE, 5000));
		assertEquals("获取验证码", text(reg, R.id.getCode_tv));
		// Left_ll acts as back: the agreement goes and the same register form instance is shown
		// again.
		tap(agreement, R.id.Left_ll);
		assertSame(reg, top(login));
		assertFalse(reg.isHidden());
		// The phone typed before is gone, so showing the form again cleared it.
		assertEquals("", text(reg, R.id.phone_et));
		tap(reg, R.id.Left_ll);
		assertSame(form, top(login));
		assertFalse(form.isHidden());
		// Removing a fragment may still be pending, so either state counts as gone.
		assertTrue(reg.isRemoving() || !reg.isAdded());
	}

	/**
	 * A refused request shows the server's message and hands getResult null: nothing moves on, and
	 * the next code request goes out. Leaving the code form while it counts down returns to the login.
	 */
	@Test
	public void refusedRequestsGiveNullResults() {
		Activity login = login();
		BaseFragment form = top(login);
		// A wrong password gives the server's message, and the form, the activity and
		// Constant.account stay as they were.
		assertNull(signIn(login, "13800000003", "wrong"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertSame(form, top(login));
		assertNull(Constant.account);

		tap(form, R.id.forget_pw_tv);
		BaseFragment forget = top(login);
		type(forget, R.id.phone_et, "13900000077");
		tap(forget, R.id.getCode_tv);
		// A refused code request starts no countdown: parclose stays hidden and the button keeps
		// its first text.
		assertTrue(toast("该手机号未注册"));
		assertEquals(View.GONE, forget.getView(R.id.parclose).getVisibility());
		assertEquals("获取验证码", text(forget, R.id.getCode_tv));
		type(forget, R.id.phone_et, "13800000002");
		tap(forget, R.id.getCode_tv);
		assertTrue(toast("验证码已发送"));
		assertTrue(Host.until(() -> text(forget, R.id.getCode_tv).startsWith("再次发送"), 5000));

		tap(forget, R.id.Left_ll);
		// The condition is never true, so this just runs the looper for 1.5 s; its result is
		// ignored.
		Host.until(() -> false, 1500); // the countdown's last step
		assertSame(form, top(login));
		tap(form, R.id.register_tv);
		BaseFragment reg = top(login);
		type(reg, R.id.phone_et, "13800000001");
		tap(reg, R.id.getCode_tv);
		assertTrue(toast("该手机号已注册"));
		assertEquals(View.GONE, reg.getView(R.id.parclose).getVisibility());
		type(reg, R.id.phone_et, "13900000010");
		tap(reg, R.id.getCode_tv);
		assertTrue(toast("验证码已发送"));
		// A wrong code is refused and the register form stays on top.
		type(reg, R.id.code_et, "000000");
		tap(reg, R.id.next_tv);
		assertTrue(toast("验证码错误"));
		assertSame(reg, top(login));
		tap(reg, R.id.Left_ll);
		Host.until(() -> false, 1500);
		assertSame(form, top(login));
		// an empty answer is refused the same way, with the fallback message
		assertEquals("网络不给力", new ParseUitl().ParseObject(1, "").getErrorMsg());
	}

	/** First back -> hint; second within 2 s -> every activity finished, process ended. */
	@Test
	public void secondBackExits() {
		Activity login = login();
		// MainActivity is started over the login screen, which Host pauses and stops, so both are
		// live for the exit.
		Activity main = Host.start(MainActivity.class);
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The second back comes within 2 s, so every activity finishes and the process is recorded
		// as killed; ShadowProcess only records the kill and the test JVM goes on.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// The record of kills is cleared so the next check sees only the new one.
		ShadowProcess.clearKilledProcesses();
		login = login();
		tap(top(login), R.id.forget_pw_tv);
		// With a second fragment on top, back pops it first and gives no exit hint.
		back(login);
		assertTrue(top(login) instanceof LoginFragment);
		back(login);
		back(login);
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShadowProcess.clearKilledProcesses();
		Activity start = Host.start(StartActivity.class);
		back(start);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		back(start);
		assertTrue(start.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Host.until(() -> false, 3500); // the splash's own thread runs out
	}

	/** Once the server no longer knows the session, the next request signs out to LoginActivity. */
	@Test
	public void expiredSessionSignsOut() throws Exception {
		// abc123 signs in the third account of the data file, and signIn gives the MainActivity it
		// opens.
		Activity main = signIn(login(), "13800000003", "abc123");
		server.stop();
		// Sessions live in the server object's memory, so a new server refuses the old sessionid.
		server = Host.serve(); // a restarted server knows no session
		BaseFragment square = top(main);
		// Opening the person centre sends a request with the old session, which the server
		// refuses.
		square.getView(R.id.center_rl).performClick();
		assertTrue(top(main) instanceof PersonCentreFragment);
		assertTrue(Host.until(() -> Constant.account == null, 8000));
		// nextStarted reads the started intent without building the activity, since only its class
		// is checked.
		assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private void save(String user, String pwd, String qq, String wc) {
		// A null value removes the key in SharedPreferences, so null clears a saved openid and ""
		// stores an empty one.
		prefs.edit().putString("user", user).putString("pwd", pwd).putString("qq_openid", qq)
				.putString("wc_openid", wc).commit();
	}

	/** Runs the splash to MainActivity; the name of the account it signed in with. */
	private String splash() {
		// Cleared first so the returned name can only come from this splash run.
		Constant.account = null;
		Host.start(StartActivity.class);
		assertEquals(MainActivity.class, Host.follow(8000).getClass());
		return Constant.account.getName();
	}

	private static Activity login() {
		return Host.start(LoginActivity.class);
	}

	/** Signs in on the login form in view; the MainActivity it opens, or null when it stays. */
	private static Activity signIn(Activity login, String phone, String pw) {
		// A toast left from an earlier step would otherwise end the wait below at once.
		ShadowToast.reset();
		BaseFragment form = top(login);
		type(form, R.id.phone_et, phone);
		type(form, R.id.pw_et, pw);
		tap(form, R.id.login_tv);
		// Returns on a sign-in or on any toast, so a refusal ends the wait early too.
		Host.until(() -> Constant.account != null || ShadowToast.getTextOfLatestToast() != null, 8000);
		// 100 ms is enough once the wait above has ended: MainActivity if one was started, else
		// null.
		return Host.follow(100);
	}

	private static BaseFragment top(Activity activity) {
		// Fails with a ClassCastException on an activity that is not a BaseActivity.
		return ((BaseActivity) activity).getOldFragment();
	}

	private static void type(BaseFragment fragment, int id, String text) {
		((EditText) fragment.getView(id)).setText(text);
	}

	private static void tap(BaseFragment fragment, int id) {
		// performClick runs the view's click listener at once on this thread.
		fragment.getView(id).performClick();
	}

	private static String text(BaseFragment fragment, int id) {
		return ((TextView) fragment.getView(id)).getText().toString();
	}

	private static boolean toast(String text) {
		// Toasts from server answers come only once the looper runs, so this waits up to 8 s.
		return Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	private static void back(Activity activity) {
		// Goes straight to the activity's onKeyDown; the tests show it also pops the fragment
		// stack before exiting.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
