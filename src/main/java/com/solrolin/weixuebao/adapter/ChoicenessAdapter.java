/*
 * Backs a list of recommendations with one row per Recommend, followed by mBottomCount footer
 * rows. getItemViewType splits positions into content and bottom types. getView either inflates
 * and binds a content row or inflates the footer, and drawing a footer calls the OnLoadingListener
 * so the owner can fetch more. A content row builds its holder once through getViewFromLayout,
 * which matches holder field names to view tags or resource ids, and caches it as the view tag.
 */
package com.solrolin.weixuebao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Recommend;

import java.lang.reflect.Field;
import java.util.List;

public class ChoicenessAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Number of footer rows appended after the data; 0 turns the footer off. With 10
     * recommendations and a count of 1, getCount is 11 and position 10 is the bottom row.
     */
    private int mBottomCount;
    private final BaseActivity baseActivity;
    private final List<Recommend> list;
    private OnLoadingListener onLoadingListener;

    public ChoicenessAdapter(BaseActivity baseActivity, List<Recommend> list) {
        super();
        this.baseActivity = baseActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size() + mBottomCount;
    }

    @Override
    public Object getItem(int position) {
        // Footer positions have no backing Recommend, so they map to null.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    @Override
    public int getViewTypeCount() {
        // header, content and bottom
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recommend recommend;
        ViewHold hold;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_TYPE_CONTENT:
                // ListView hands back only views of the same type, so a non-null convertView here
                // is an earlier content row that already carries its holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_choiceness, null);
                    try {
                        hold = new ViewHold();
                        getViewFromLayout(hold, convertView);
                        convertView.setTag(hold);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
                recommend = list.get(position);
                hold = (ViewHold) convertView.getTag();
                if (hold != null && recommend != null) {
                    hold.name_tv.setText(recommend.getScenename_varchar());
                    baseActivity.LoadImage("http://img.edu-app.example/Uploads/" + recommend.getThumbnail_varchar(), hold.bg_iv, R.drawable.default_thum, R.drawable.default_thum, 0);
                }
                break;
            case ITEM_TYPE_HEADER:
                break;
            case ITEM_TYPE_BOTTOM:
                // The footer is inflated fresh on each call, and every time it is drawn the
                // listener is asked to load more.
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.footer_view, null);
                if (onLoadingListener != null)
                    onLoadingListener.loading();
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? ITEM_TYPE_HEADER : isBottomView(position) ? ITEM_TYPE_BOTTOM : ITEM_TYPE_CONTENT;
    }

    public boolean isHeaderView(int position) {
        return false;
    }

    public boolean isBottomView(int position) {
        // A position at or past the data size counts as bottom only while mBottomCount is
        // non-zero.
        return mBottomCount != 0 && position >= list.size();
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

    /**
     * Fills each field declared by the holder class with the view whose tag equals the field name,
     * falling back to the view whose resource id has that name. Fields with no match keep their
     * value, and a matched view of the wrong type makes Field.set throw IllegalArgumentException.
     */
    public void getViewFromLayout(ViewHold hold, View convertView)
            throws IllegalAccessException, IllegalArgumentException {
        Field[] fields = hold.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            View view = convertView.findViewWithTag(f.getName());
            if (view != null) {
                f.set(hold, view);
            } else {
                int id = baseActivity.getResources().getIdentifier(f.getName(), "id",
                        baseActivity.getPackageName());
                view = convertView.findViewById(id);
                if (view != null) {
                    f.set(hold, view);
                }
            }
        }

    }
}
