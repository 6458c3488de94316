// Stand-in for ShareSDK's QQ platform (cn.sharesdk), a third-party sign-in and sharing service
// that can't be had here. See cn.sharesdk.framework.Platform for what the stand-in does.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
