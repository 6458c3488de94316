// Stand-in for ShareSDK (cn.sharesdk), a third-party sign-in and sharing service that can't be had
// here. Only the members the app calls. See Platform for what the stand-in does.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
