// Stand-in for ShareSDK's QQ Zone platform (cn.sharesdk), a third-party sign-in and sharing service
// that can't be had here. See cn.sharesdk.framework.Platform for what the stand-in does.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}
}
