/*
 * Shows a full-screen popup as soon as it is constructed, anchored at the bottom of the given
 * parent view. The cancel button simply closes it. The record row opens CreateClassroomActivity
 * from the passed activity and then closes the popup.
 */
package com.solrolin.weixuebao.popupwindows;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.CreateClassroomActivity;

public class RecordPopupWindows extends PopupWindow {

    public RecordPopupWindows(final BaseActivity baseActivity, View parent) {

        final View view = View.inflate(baseActivity, R.layout.popupwindows_register, null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A non-null background, focus and outside touch together let a tap outside the content,
        // or the back key, dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.cancal_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.record_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, CreateClassroomActivity.class);
                baseActivity.startActivity(intent);
                dismiss();
            }
        });

        this.update();
    }
}
