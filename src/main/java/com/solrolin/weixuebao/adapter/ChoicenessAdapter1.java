/*
 * Binds Classroom items into the same item_choiceness row that recommendations use, supplying
 * AdapterImpl with the layout id, a fresh holder and the per-row binding. getCount adds
 * mBottomCount extra positions after the data. Binding one of those extra positions calls the
 * OnLoadingListener instead of filling a row.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Classroom;

import java.util.List;

public class ChoicenessAdapter1
        extends AdapterImpl<Classroom> {
    private int mBottomCount;
    private OnLoadingListener onLoadingListener;

    public ChoicenessAdapter1(List<Classroom> list, Context context) {
        super(list,context);
    }

    @Override
    public int getCount() {
        return list.size() + mBottomCount;
    }

    @Override
    public int getViewId(int position) {
        // Every position, including the extra bottom ones, uses the content layout.
        return R.layout.item_choiceness;
    }

    @Override
    public Object getHold() {
        return new ViewHold();
    }

    @Override
    public void initView(View convertView, int position) {
        Classroom classroom;
        ViewHold hold;
        // Positions past the data exist only when mBottomCount is above zero, and they have no
        // Classroom to show.
        if (position < list.size()) {
            classroom = list.get(position);
            hold = (ViewHold) convertView.getTag();
            if (hold != null && classroom != null) {
                hold.name_tv.setText(classroom.getName());
                baseActivity.LoadImage("http://img.edu-app.example/Uploads/" + classroom.getCover(), hold.bg_iv, R.drawable.default_thum, R.drawable.default_thum, 0);
            }
        } else if (onLoadingListener != null) {
            onLoadingListener.loading();
        }
    }

    public OnLoadingListener getOnLoadingListener() {
        return onLoadingListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public int getmBottomCount() {
        return mBottomCount;
    }

    public void setmBottomCount(int mBottomCount) {
        this.mBottomCount = mBottomCount;
    }

    public class ViewHold {
        ImageView bg_iv, eye_iv;
        TextView name_tv;

    }

    public interface OnLoadingListener {
        public void loading();
    }
}
