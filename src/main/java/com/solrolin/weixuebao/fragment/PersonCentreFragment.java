/*
 * The personal-centre screen: it shows the signed-in account's name and avatar, wires the bottom
 * bar and the account-settings entry, and hosts the statistics and lesson-list children. Its
 * onShow and hide pass on to both children once the lesson list has a view, and refresh is
 * forwarded to the lesson list under the same guard.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.MyAccountActivity;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.popupwindows.RecordPopupWindows;
import com.solrolin.weixuebao.view.CircleImageView;

/**
 * 个人中心: the signed-in user, the statistics (SettingFragment) and my lessons (MyClassFragment),
 * both hosted as child fragments.
 */
public class PersonCentreFragment extends WeiXueBaoBaseFragment {
	private CircleImageView avatar_iv;
	private TextView name_tv;
	private SettingFragment settingFragment;
	private MyClassFragment myClassFragment;

	@Override
	protected void initView() {
		// The layout carries its own title, so the base class's title line stays hidden.
		setTitleViewHidden(true);
		((TextView) getView(R.id.title_tv)).setText("个人中心");
		avatar_iv = (CircleImageView) getView(R.id.avatar_iv);
		name_tv = (TextView) getView(R.id.name_tv);
		getView(R.id.setting_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseactivity, MyAccountActivity.class);
				baseactivity.startActivity(intent);
			}
		});
		initBottomView();
		// The children make their views, and have their first onShow, once this fragment's view
		// exists.
		settingFragment = SettingFragment.newInstance(baseactivity);
		myClassFragment = MyClassFragment.newInstance(baseactivity);
		getChildFragmentManager().beginTransaction()
				.add(R.id.setting_fl, settingFragment)
				.add(R.id.my_class_fl, myClassFragment)
				.commitNowAllowingStateLoss();
		// Called last, once name_tv and avatar_iv are assigned; before that setMsg returns without
		// doing anything.
		setMsg();
	}

	private void initBottomView() {
		((ImageView) getView(R.id.square_iv))
				.setImageResource(R.drawable.square_grey);
		((TextView) getView(R.id.square_tv)).setTextColor(getResources()
				.getColor(R.color.text));
		((ImageView) getView(R.id.center_iv))
				.setImageResource(R.drawable.user_light);
		((TextView) getView(R.id.center_tv)).setTextColor(getResources()
				.getColor(R.color.title_bg));
		getView(R.id.square_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If a SquareFragment is already in the activity's stack, BaseActivity.add removes
				// every fragment above it, this one included, and shows it again.
				baseactivity.add(SquareFragment.class);
			}
		});

		getView(R.id.add_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RecordPopupWindows(baseactivity, v);
			}
		});
	}

	/**
	 * 设置用户信息: name and avatar of Constant.account.
	 */
	public void setMsg() {
		// With no account, or before initView has run, nothing is shown.
		if (Constant.account == null || name_tv == null) {
			return;
		}
		String avatar_url;
		String headImg = Constant.account.getHeadImg();
		// An empty name gives the default picture, a value containing http: is used as it is, and
		// any other value is taken as an uploaded file name, so a.jpg becomes the Uploads address
		// ending in /a.jpg.
		if (headImg == null || headImg.equals("")) {
			avatar_url = "http://img.classroom-app.example/assets/images/free.png";
		} else if (headImg.indexOf("http:") != -1) {
			avatar_url = headImg;
		} else {
			avatar_url = "http://img.classroom-app.example/Uploads/" + headImg;
		}
		baseactivity.LoadImage(avatar_url, avatar_iv, 0, 0, 0);
		// A null name shows as empty text.
		name_tv.setText(Constant.account.getName() == null ? "" : ""
				+ Constant.account.getName());
	}

	/**
	 * index -1 reloads my lessons; any other index replaces that row with classroom.
	 */
	public void refresh(int index, Classroom classroom) {
		Log.i("info", "refresh " + index);
		// Requests that arrive before the lesson list exists or has a view are dropped.
		if (myClassFragment != null && myClassFragment.getView() != null) {
			myClassFragment.refresh(index, classroom);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// The first time the children show themselves; when this fragment comes back into view
		// they are shown again.
		if (myClassFragment != null && myClassFragment.getView() != null) {
			settingFragment.onShow();
			myClassFragment.onShow();
		}
	}

	@Override
	public void hide() {
		super.hide();
		// Mirrors onShow, so the children are told they are leaving view only after their views
		// exist.
		if (myClassFragment != null && myClassFragment.getView() != null) {
			settingFragment.hide();
			myClassFragment.hide();
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_person_centre;
	}

	@Override
	public String getTitle() {
		// Set as the base title text, which initView keeps hidden.
		return "个人中心";
	}
}
