package com.solrolin.weixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import com.solrolin.weixuebao.activity.AboutActivity;
import com.solrolin.weixuebao.activity.CompileActivity;
import com.solrolin.weixuebao.activity.FeedbackActivity;
import com.solrolin.weixuebao.activity.HelpActivity;
import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.activity.MyAccountActivity;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.ParseUitl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = Host.serve();
		// a real request 1, as the login screen sends it, parsed by the app's ParseUitl
		InputStream in = new URL("http://127.0.0.1:" + server.port()
				+ "/index.php?c=user&a=login&username=13800000001&password=123456").openStream();
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		@SuppressWarnings("unchecked")
		Result<Account, Object, Object> result = (Result<Account, Object, Object>) new ParseUitl().ParseObject(1, json);
		Constant.account = result.getResult();
		Constant.sessionid = result.getSessionid();
		prefs().edit().putString("user", "13800000001").putString("pwd", "123456").commit();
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
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	private static View dialog(FragmentActivity activity, String tag, int id) {
		Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
	}

	/** J11: personal centre settings -> my account: the account, the links, sharing, logout. */
	@Test
	public void myAccount() {
		Constant.index = -1;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.until(() -> main.findViewById(R.id.setting_ll) != null, 5000);
		while (Host.nextStarted() != null) ;
		main.findViewById(R.id.setting_ll).performClick();
		MyAccountActivity account = (MyAccountActivity) Host.follow(5000);
		assertTrue(Host.until(() -> text(account, R.id.update_tv).equals("点击更新版本"), 10000));
		assertEquals("王老师", text(account, R.id.name_tv));
		assertEquals("个人免费用户", text(account, R.id.my_account_tv));
		assertEquals("2024-05-20", text(account, R.id.login_time_tv).trim());
		assertEquals("V1.0.0", text(account, R.id.versions_tv));

		int[] links = {R.id.about_ll, R.id.feedback_ll, R.id.msg_ll, R.id.help_ll};
		Class<?>[] screens = {AboutActivity.class, FeedbackActivity.class, CompileActivity.class, HelpActivity.class};
		for (int i = 0; i < links.length; i++) {
			account.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
		}

		ShadowLog.clear();
		account.findViewById(R.id.share_ll).performClick();
		popup(R.id.qq_ll).performClick();
		assertTrue(Host.until(() -> ShadowLog.getLogsForTag("info").stream()
				.anyMatch(l -> l.msg.contains("share to QQ")), 5000));

		account.findViewById(R.id.exit_tv).performClick();
		dialog(account, "1", R.id.remind_ok).performClick();
		Activity login = Host.follow(10000);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("", prefs().getString("user", null));
		assertEquals("", prefs().getString("pwd", null));
		assertTrue(account.isFinishing());
		assertTrue(main.isFinishing());
	}
}
