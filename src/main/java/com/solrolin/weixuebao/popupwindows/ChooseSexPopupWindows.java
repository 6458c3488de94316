/*
 * Shows a full-screen popup anchored at the bottom and reports the user's pick through
 * CallBackInterface before closing. The constructor does all the wiring: it inflates and animates
 * the layout, sizes the window to the whole screen, shows it over parent, then attaches the
 * listeners. Closing by outside touch or the back key also gives no callback.
 */
package com.solrolin.weixuebao.popupwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.solrolin.weixuebao.R;

/**
 * 选择性别: male calls back 1, female 0; cancel only closes. The popup shows itself from the
 * constructor.
 */
public class ChooseSexPopupWindows extends PopupWindow {

    /**
     * parent serves only as the anchor for showAtLocation. callBack must be non-null, because both
     * choice listeners call it without a check.
     */
    public ChooseSexPopupWindows(Activity activity, View parent, final CallBackInterface callBack) {
        final View view = View.inflate(activity, R.layout.popupwindows_choose_sex, null);
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_ins));
        view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in_2));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the back key dismiss the window.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.male_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value reaches the caller before dismiss, so the callback runs while the
                // popup is still on screen.
                callBack.callback(1);
                dismiss();
            }
        });
        view.findViewById(R.id.female_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callback(0);
                dismiss();
            }
        });
        // A tap on the dim layer closes the popup, as cancel does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // update applies the window's current settings to the popup that is already showing.
        this.update();
    }

    /**
     * Receives the chosen value on the UI thread, since it is called from click listeners.
     */
    public interface CallBackInterface {
        void callback(int type);
    }
}
