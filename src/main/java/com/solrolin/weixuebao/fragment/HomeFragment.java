/*
 * Builds nothing: initView is empty and getViewLayoutId returns 0.
 */
package com.solrolin.weixuebao.fragment;

public class HomeFragment extends WeiXueBaoBaseFragment {


    @Override
    protected void initView() {

    }

    @Override
    protected int getViewLayoutId() {
        return 0;
    }

}
