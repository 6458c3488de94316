/*
 * Common base for the app's fragments. It supplies the background colour and the application typed
 * as WeiXueBaoApplication. On creation it gives the host activity a dispose handler.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.util.HttpUrl;

public abstract class WeiXueBaoBaseFragment extends BaseFragment implements
		HttpUrl {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity.setDispose(new BaseActivity.Dispose(){
			@Override
			public void dispose() {
				// Clears the shared account first, then opens the login screen and finishes the
				// host, so back navigation cannot return to it.
				Constant.account = null;
				Intent intent = new Intent(baseactivity, LoginActivity.class);
				startActivity(intent);
				baseactivity.finish();
			}
		});
	}

	@Override
	public int getBackGroundId() {
		return R.color.background;
	}

	@Override
	public WeiXueBaoApplication getBaseApplication() {
		return (WeiXueBaoApplication) baseactivity.getBaseApplication();
	}
	@Override
	public void onShow() {
		super.onShow();
		
	}
}
