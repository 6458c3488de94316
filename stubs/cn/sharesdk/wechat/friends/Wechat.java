// Stand-in for ShareSDK's WeChat platform (cn.sharesdk), a third-party sign-in and sharing service
// that can't be had here. See cn.sharesdk.framework.Platform for what the stand-in does.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
