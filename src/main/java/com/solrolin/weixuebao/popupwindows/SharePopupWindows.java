/*
 * Builds and at once shows a full-screen share sheet with a title and a set of action rows, each
 * tied to one Const code. A tap on a row hands that code to the caller's ShareInterface and closes
 * the sheet, and the caller decides what each code does. The type argument only controls whether
 * the second row of actions is visible.
 */
package com.solrolin.weixuebao.popupwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Const;

/**分享
 *
 */
public class SharePopupWindows extends PopupWindow {

    private final View second_ll;
    private Context mContext;
    private BaseActivity baseActivity;
    private ShareInterface share_interface;

    /**
     * The context must be a BaseActivity because it is cast to one here, and any other Context
     * throws ClassCastException. share_interface may be null, and then tapping an action does
     * nothing.
     */
    public SharePopupWindows(final Context context, View parent, String title, int type, ShareInterface share_interface) {
        this.mContext = context;
        this.baseActivity = (BaseActivity) context;
        this.share_interface = share_interface;
        final View view = View.inflate(context, R.layout.popupwindows_share, null);
        // The whole view fades in while the inner ll_popup panel slides up from the bottom. Both
        // animations start before the window is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(animation);
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        ((TextView) view.findViewById(R.id.title)).setText(title);

        view.findViewById(R.id.wcg_ll).setOnClickListener(new MyOnClickListener(Const.WECHAT_GROUP));
        view.findViewById(R.id.wc_ll).setOnClickListener(new MyOnClickListener(Const.WECHAT));
        view.findViewById(R.id.zore_ll).setOnClickListener(new MyOnClickListener(Const.QZONE));
        view.findViewById(R.id.qq_ll).setOnClickListener(new MyOnClickListener(Const.QQ));
        view.findViewById(R.id.sina_ll).setOnClickListener(new MyOnClickListener(Const.SINA));
        view.findViewById(R.id.edit_ll).setOnClickListener(new MyOnClickListener(Const.EDIT));
        view.findViewById(R.id.copy_ll).setOnClickListener(new MyOnClickListener(Const.COPY));
        view.findViewById(R.id.title_ll).setOnClickListener(new MyOnClickListener(Const.TITLE));
        view.findViewById(R.id.delete_ll).setOnClickListener(new MyOnClickListener(Const.DELETE));

        second_ll = view.findViewById(R.id.second_ll);

        // Any touch that reaches the root view without being handled by a child, such as one on
        // the area around the panel, dismisses the sheet. Returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        // type 0 hides the second row of actions
        if (type == 0) {
            second_ll.setVisibility(View.GONE);
        } else {
            second_ll.setVisibility(View.VISIBLE);
        }
        this.update();
    }

    /**
     * Each instance carries one fixed action code, so a single listener class serves all nine
     * rows.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private final int type;

        public MyOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Dismissal sits inside the null check, so without a callback the sheet stays open
            // after a tap.
            if (share_interface != null) {
                share_interface.share(type);
                dismiss();
            }
        }
    }

    public interface ShareInterface {
        void share(int type);
    }
}
