/*
 * Shows a paged news list in a RecyclerView, with pull-to-refresh and loading of further pages
 * from the bottom. Every fetch goes through getClassroom, which sends a getNewsList request for
 * the current page. getResult receives the reply, replaces the list on page 1 or appends to it
 * otherwise, and hides the footer once a page returns fewer than seven items. The load-more
 * listener, the refresh listener and getResult share page, isAll and mIsLoading, so a further page
 * is requested only when no request is running and more pages remain. Leaving by the back control
 * or the back key sets Constant.index to -2 before finishing.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.adapter.HeaderBottomAdapter;
import com.solrolin.weixuebao.adapter.NewsAdapter;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.News;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：微课堂
 */

public class ClassroomActivity extends WeiXueBaoBaseActivity implements HttpUrl {

    private SwipeRefreshLayout swipe_container;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    /**
     * isAll becomes true when a short page arrives. mIsLoading is true from the moment a request
     * is sent until getResult handles its reply.
     */
    private boolean isAll, mIsLoading;//是否加载完成和是否正在加载
    /**
     * This is the same list instance that is handed to NewsAdapter, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<News> list = new ArrayList<>();
    private int page = 1;


    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        TextView title_tv = (TextView)findViewById( R.id.title_tv );
        title_tv.setText( this.getResources().getString( R.string.classroom ) );

        findViewById( R.id.Left_ll ).setVisibility( View.VISIBLE );
        findViewById( R.id.Left_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Constant.index = -2;
                finish();
            }
        } );

        WeiXueBaoApplication application = (WeiXueBaoApplication)getApplication();
        LoadingFragment impl = new LoadingFragment( this );
        application.setImpl( impl );

        initView();

    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById( R.id.listView );
        recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );//设置ItemAnimator

        adapter = new NewsAdapter( this, list, recyclerView );
        // One footer row is reserved at the start; getResult sets the count back to 0 when the
        // last page is reached.
        adapter.setmBottomCount( 1 );
        adapter.setmOnLoadingListener( new HeaderBottomAdapter.OnLoadingListener() {
            @Override
            public void loading() {
                // Requests are skipped while one is in flight or after the last page. page is
                // incremented before the request, so getResult sees the number of the page it
                // asked for.
                if ( !mIsLoading && !isAll ) {
                    page++;
                    mIsLoading = true;
                    getClassroom();
                }
            }
        } );
        recyclerView.setAdapter( adapter );

        swipe_container = (SwipeRefreshLayout)findViewById( R.id.swipe_container );
        swipe_container.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the list at once and restarts at page 1. isAll is not reset
                // here, because getResult recomputes it from the page 1 reply.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getClassroom();
            }
        } );
        swipe_container.setColorSchemeResources( R.color.title_bg );

        // The first load starts straight away, and the spinner is shown by hand because no pull
        // gesture triggered it.
        getClassroom();
        swipe_container.setRefreshing( true );
    }

    /**
     * 访问获取新闻
     */
    private void getClassroom() {
        // The flag is set here as well, so the first load and a refresh, which don't set it
        // themselves, are also covered.
        mIsLoading = true;
        setPost( false );
        // This local list shadows the field; it carries the request arguments, with the page
        // number last.
        List<Object> list = new ArrayList<>();
        list.add( "school" );
        list.add( "app_school" );
        list.add( 63 );
        list.add( page );
        getData( getNewsList, list, false );
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_classroom;
    }

    @Override
    public void getResult( Message msg ) {

        switch( msg.what ) {
            case getNewsList:
                @SuppressWarnings( "unchecked" )
                Result<Object, Object, List< News >> result = (Result<Object, Object, List< News >>)msg.obj;
                if ( result != null ) {
                    List< News > newsList = result.getList();
                    if ( newsList == null ) newsList = new ArrayList<>();

                    // On page 1 the footer is restored first; the size check below may then remove
                    // it again.
                    if ( page == 1 ) adapter.setmBottomCount( 1 );

                    // Fewer than seven items counts as the last page. For example, page 3
                    // returning 5 items sets the footer count to 0 and isAll to true, so scrolling
                    // stops asking for more. Seven or more items keeps the footer and the
                    // load-more path open.
                    if ( newsList.size() < 7 ) {
                        adapter.setmBottomCount( 0 );
                        isAll = true;
                    } else {
                        isAll = false;
                    }

                    // Page 1 replaces rather than appends, so a refresh reply never stacks on top
                    // of older items.
                    if ( page == 1 ) {
                        list.clear();
                    }
                    list.addAll( newsList );

                    adapter.notifyDataSetChanged();
                } else if ( page > 1 ) {
                    // the failed page is asked for again by the next load
                    page--;
                }
                // Both reset on success and on a null result, so the spinner stops and the next
                // load can start either way.
                mIsLoading = false;
                swipe_container.setRefreshing( false );
                break;
        }
    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            Constant.index = -2;
            finish();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
}
