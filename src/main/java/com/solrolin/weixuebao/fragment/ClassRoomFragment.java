/*
 * Shows the class-room layout with the base fragment's title view hidden; it fetches no data and
 * handles no events.
 */
package com.solrolin.weixuebao.fragment;

import com.solrolin.weixuebao.R;

public class ClassRoomFragment extends WeiXueBaoBaseFragment{

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_class_room;
    }

    @Override
    protected void initView() {

        setTitleViewHidden(true);
    }

}
