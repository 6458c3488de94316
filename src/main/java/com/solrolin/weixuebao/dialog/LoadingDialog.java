/*
 * A full-screen loading overlay fragment built from the popupwindows_loading layout, which the
 * user cannot dismiss with the back key or an outside touch.
 */
package com.solrolin.weixuebao.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.weixuebao.R;

public class LoadingDialog extends BaseDialogFragment {

    private RelativeLayout loading_ll;

    public LoadingDialog() {
        // This is set in the constructor so it already applies when the fragment is first shown.
        setCancelable(false);
    }

    @Override
    protected void initView() {

        loading_ll = (RelativeLayout) view.findViewById(R.id.loading_ll);
        // MATCH_PARENT on both axes stretches the container over its whole parent, so it covers
        // everything beneath it.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loading_ll.setLayoutParams(lp);


        // swallow clicks so the views underneath stay untouchable while loading
        loading_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.popupwindows_loading;
    }
}
