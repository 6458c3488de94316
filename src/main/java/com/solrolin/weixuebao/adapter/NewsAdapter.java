/*
 * Binds News objects into RecyclerView rows showing subject, author, view count, a formatted date
 * and an attachment image, plus a footer row whose count is set through setmBottomCount. Tapping a
 * row's news_ll starts NewsDetailsActivity with the News parcelled under the key "new". Binding
 * the footer row calls the registered loading listener. The context must be a BaseActivity,
 * because the constructor casts it and both image loading and activity starts go through it.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.NewsDetailsActivity;
import com.solrolin.weixuebao.model.News;
import com.solrolin.weixuebao.util.TimeUtil;

import java.util.List;

/**
 * 微课新闻适配器
 */
public class NewsAdapter extends HeaderBottomAdapter<News> {
    private final BaseActivity context;

    private OnLoadingListener mOnLoadingListener;
    private int mBottomCount;

    public NewsAdapter(Context context, List<News> list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
        // A context that is not a BaseActivity throws ClassCastException here.
        this.context = (BaseActivity) context;
    }

    @Override
    public void initView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHold) {
            ViewHold hold = (ViewHold) holder;
            if (hold != null) {
                // position indexes list directly, with no header offset, since getHeaderCount is
                // 0.
                final News news = list.get(position);
                if (news != null) {
                    hold.title_tv.setText(news.getSubject());
                    hold.author_tv.setText(news.getAuthor());
                    hold.eye_tv.setText("" + news.getView());
                    // Multiplying by 1000L makes the product a long, so a large dateline does not
                    // wrap as an int product would; the result is passed to TimeUtil.getDate as a
                    // string, e.g. dateline 60 gives "60000".
                    hold.date_tv.setText(TimeUtil.getDate("" + news.getDateline() * 1000L));
                    // The attachment string is appended as is to the forum attachment base URL.
                    context.LoadImage("http://bbs.classroom-app.example/data/attachment/forum/" + news.getAttachment(), hold.pic_iv, R.drawable.default_thum, R.drawable.default_thum, 0);
                    hold.news_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, NewsDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            // NewsDetailsActivity has to read the parcel under this same "new"
                            // key.
                            bundle.putParcelable("new", news);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        } else if (holder instanceof BottomViewHolder) {
            // Binding the footer row is the signal the loading listener receives; nothing happens
            // if no listener is set.
            if (mOnLoadingListener != null) {
                mOnLoadingListener.loading();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderHole() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getBottomHole() {
        // Inflating with a null root drops the layout's root parameters, so width and height are
        // set explicitly afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewLp);
        return new BottomViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemHole() {
        // Rows reuse the item_classroom layout, the same one MyStoryAdapter uses.
        View view = LayoutInflater.from(context).inflate(R.layout.item_classroom, null);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewLp);
        return new ViewHold(view);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    public int getmBottomCount() {
        return mBottomCount;
    }

    public void setmBottomCount(int mBottomCount) {
        // Sets the footer count that getBottomCount returns; it starts at 0.
        this.mBottomCount = mBottomCount;
    }

    @Override
    public int getBottomCount() {
        return mBottomCount;
    }

    @Override
    public OnLoadingListener getmOnLoadingListener() {
        return null;
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Registers the listener that initView calls whenever the footer row binds.
     */
    public void setmOnLoadingListener(OnLoadingListener mOnLoadingListener) {
        this.mOnLoadingListener = mOnLoadingListener;
    }

    public class ViewHold extends RecyclerView.ViewHolder {
        TextView title_tv;
        TextView author_tv;
        TextView eye_tv;
        TextView about_tv;
        TextView date_tv;
        ImageView pic_iv;

        LinearLayout news_ll;

        public ViewHold(View itemView) {
            super(itemView);
            try {
                // If getViewFromLayout throws IllegalAccessException, the trace is only printed,
                // and any field left unset stays null for initView.
                getViewFromLayout(this, itemView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
