// Stand-in for ShareSDK (cn.sharesdk), a third-party sign-in and sharing service that can't be had
// here: the signed-in user of a platform, filled by Platform.showUser.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
