// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk), a third-party sign-in and sharing service
// that can't be had here. See cn.sharesdk.framework.Platform for what the stand-in does.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
