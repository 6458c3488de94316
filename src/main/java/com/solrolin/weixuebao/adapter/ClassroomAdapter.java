/*
 * Supplies classroom rows to a RecyclerView through HeaderBottomAdapter with no header and no
 * bottom rows, so every position is a content row. Each row's holder looks up its view fields by
 * name when it is created.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Classroom;

import java.util.List;

public class ClassroomAdapter extends HeaderBottomAdapter<Classroom> {
    private Context context;

    public ClassroomAdapter(Context context, List<Classroom> list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
        this.context = context;
    }

    /**
     * With both counts at 0, getItemViewType only returns the content type, so the null header and
     * bottom holders are never requested.
     */
    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getBottomCount() {
        return 0;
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
        // Inflating with a null parent drops the layout attributes of the XML root, so full-width,
        // wrap-height params are set explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_classroom,null);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(viewLp);
        return new ViewHold(view);
    }

    @Override
    public void initView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Returning null keeps the base scroll listener from ever calling loading.
     */
    @Override
    public OnLoadingListener getmOnLoadingListener() {
        return null;
    }

    public class ViewHold extends RecyclerView.ViewHolder {
        ImageView pic_iv;
        TextView date_tv, author_tv, title_tv, eye_tv;

        public ViewHold(View itemView) {
            super(itemView);
            try {
                // Only IllegalAccessException is caught; an IllegalArgumentException from a type
                // mismatch propagates out of the constructor.
                getViewFromLayout(this,itemView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
