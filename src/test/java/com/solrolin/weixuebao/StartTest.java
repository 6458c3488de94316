/*
 * Runs the splash with nothing saved and checks that it finishes itself and opens LoginActivity,
 * whose shown texts include "登录"; unlike SignInTest, it starts no backend and clears no state.
 */
package com.solrolin.weixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** With nothing saved, the splash passes to the login form. */
	@Test
	public void splashWithNothingSavedOpensLogin() {
		Activity start = Host.start(StartActivity.class);
		// follow waits up to 6 s for the activity the splash starts and builds it.
		Activity next = Host.follow(6000);
		assertEquals(LoginActivity.class, next.getClass());
		assertTrue(start.isFinishing());
		assertTrue(Host.texts(next).contains("登录"));
	}
}
