/*
 * Hosts PicFragment in the main layout's content frame, with the title bar coloured title_bg. The
 * back key closes the activity when PicFragment is the current fragment; otherwise back() is
 * called to step back through the fragments.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.fragment.PicFragment;

public class PicActivity extends WeiXueBaoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBg(R.color.title_bg);
		setPost(true);
		add(PicFragment.class);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {

		default:
			break;
		}
	}

	@Override
	public void setTitleBg() {
	}

	@Override
	public int getParentId() {
		return R.id.content_frame;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only at the first fragment does back leave the activity; deeper fragments are popped
			// one by one.
			if (getOldFragment() instanceof PicFragment) {
				this.finish();
			} else {
				back();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
