// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk), a third-party sign-in and sharing service
// that can't be had here. See cn.sharesdk.framework.Platform for what the stand-in does.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
