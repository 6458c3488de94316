package com.solrolin.weixuebao;

import android.app.Activity;
import android.content.Context;

import com.solrolin.weixuebao.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the launcher activity StartActivity, then each activity a
 * screen starts, printing each screen's activity and its visible texts. Not a test: run it with
 * the README's start command. -Dstart.user and -Dstart.pwd stand for a phone and password that
 * an earlier sign-in saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		if (System.getProperty("start.user") != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("wxb", Context.MODE_PRIVATE).edit()
					.putString("user", System.getProperty("start.user"))
					.putString("pwd", System.getProperty("start.pwd")).commit();
		}
		Activity activity = Host.start(StartActivity.class);
		while (activity != null) {
			Host.until(() -> false, 1000);
			System.out.println("== " + activity.getClass().getSimpleName());
			for (String text : Host.texts(activity)) {
				System.out.println("   " + text);
			}
			activity = Host.follow(6000);
		}
	}
}
