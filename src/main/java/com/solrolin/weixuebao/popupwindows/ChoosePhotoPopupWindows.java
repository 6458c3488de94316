package com.solrolin.weixuebao.popupwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.weixuebao.R;

/**
 * 选择图片: camera, album or cancel. The answer comes back to the activity's onActivityResult,
 * which hands it to ImageChooseUtil.onActivityResult. The popup shows itself from the constructor,
 * and the camera or album starts from the activity that opened it.
 */
public class ChoosePhotoPopupWindows extends PopupWindow {

    public ChoosePhotoPopupWindows(Activity activity, View parent, final ImageChooseUtil icu) {
        icu.setActivity(activity);
        final View view = View.inflate(activity, R.layout.popupwindows_choose_photo, null);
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

        view.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icu.doTakePhoto();
                dismiss();
            }
        });
        view.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icu.doGallery();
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
        this.update();
    }
}
