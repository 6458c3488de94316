/*
 * Base for the app's activities. onCreate locks the screen to portrait, sets a LoadingFragment on
 * the application and registers the activity in the application's list. It also installs a Dispose
 * callback that finishes all listed activities, clears Constant.account and opens LoginActivity.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Constant;

public abstract class WeiXueBaoBaseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((WeiXueBaoApplication) getApplication())
				.setImpl(new LoadingFragment(this));
		((WeiXueBaoApplication) getApplication()).addActivity(this);
		setDispose(new Dispose() {

					@Override
					public void dispose() {
				((WeiXueBaoApplication) getApplication()).finishAll();
						Constant.account = null;
						Intent intent = new Intent(WeiXueBaoBaseActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Pairs with the addActivity call in onCreate, so a destroyed activity leaves the
	 * application's list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WeiXueBaoApplication) getApplication()).getActivities().remove(this);
	}
}
