/*
 * Adapter for Story rows that inflates item_classroom views into holders with one about_tv field,
 * with no header or footer row, since both counts are 0 and both holder factories return null.
 * initView binds nothing, so rows show only the layout's own content.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Story;

import java.util.List;

public class MyStoryAdapter extends HeaderBottomAdapter<Story> {
    private final Context context;

    public MyStoryAdapter(Context context, List<Story> list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
        this.context = context;
    }

    @Override
    public void initView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder getHeaderHole() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getBottomHole() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getItemHole() {
        // The view is inflated without a parent, so width and height are set explicitly to match
        // parent and wrap content.
        View view = LayoutInflater.from(context).inflate(R.layout.item_classroom, null);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewLp);
        return new ViewHold(view);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getBottomCount() {
        return 0;
    }

    @Override
    public OnLoadingListener getmOnLoadingListener() {
        return null;
    }

    public class ViewHold extends RecyclerView.ViewHolder {
        TextView about_tv;

        public ViewHold(View itemView) {
            super(itemView);
            try {
                // An IllegalAccessException from getViewFromLayout is only printed; the holder is
                // still created.
                getViewFromLayout(this, itemView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
