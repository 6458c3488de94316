/*
 * Base RecyclerView adapter that lays positions out as header rows, then list items, then bottom
 * rows. Subclasses supply the counts, the holder for each type and the binding. getItemViewType
 * picks the type from the position, onCreateViewHolder asks the matching factory method for a
 * holder, and onBindViewHolder passes the raw adapter position to initView. A scroll listener
 * attached in the constructor calls the subclass's loading listener while bottom rows exist, and
 * getViewFromLayout fills holder fields by view name.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.List;

public abstract class HeaderBottomAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_CONTENT = 1;
    public final static int ITEM_TYPE_BOTTOM = 2;
    private Context mContext;
    /**
     * Held by reference rather than copied, so getItemCount follows later changes to the caller's
     * list.
     */
    protected List<T> list;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnLoadingListener {
        public void loading();
    }

    public HeaderBottomAdapter(Context context, List<T> list, RecyclerView recyclerView) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
        // The RecyclerView must be non-null, because the constructor attaches a scroll listener to
        // it.
        setScrollListener(recyclerView);
    }

    public int getContentItemCount() {
        return list.size();
    }

    public boolean isHeaderView(int position) {
        return getHeaderCount() != 0 && position < getHeaderCount();
    }

    public boolean isBottomView(int position) {
        return getBottomCount() != 0 && position >= getHeaderCount() + getContentItemCount();
    }

    /**
     * Example with 1 header, 5 items and 1 bottom row: getItemCount is 7, position 0 is the
     * header, 1 to 5 are content and 6 is the bottom.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? ITEM_TYPE_HEADER : isBottomView(position) ? ITEM_TYPE_BOTTOM : ITEM_TYPE_CONTENT;
    }

    public abstract int getHeaderCount();

    public abstract int getBottomCount();

    public abstract RecyclerView.ViewHolder getHeaderHole();

    public abstract RecyclerView.ViewHolder getBottomHole();

    public abstract RecyclerView.ViewHolder getItemHole();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER)
            return getHeaderHole();
        else if (viewType == ITEM_TYPE_CONTENT)
            return getItemHole();
        else if (viewType == ITEM_TYPE_BOTTOM)
            return getBottomHole();
        return null;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract void initView(RecyclerView.ViewHolder holder, int position);
    public abstract OnLoadingListener getmOnLoadingListener();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position includes header rows, so initView must subtract getHeaderCount before
        // indexing list.
        initView(holder, position);
    }


    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentItemCount() + getBottomCount();
    }

    private void setScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every onScrolled callback, in either direction and not only at the
                // end of the list, so the listener can receive many calls during one scroll.
                if (getBottomCount() != 0 && getmOnLoadingListener() != null) {
                    getmOnLoadingListener().loading();
                }
            }
        });
    }

    /**
     * For each field declared by the holder's own class, sets the view whose tag equals the field
     * name, or else the view whose resource id has that name. Unmatched fields keep their value,
     * and a view of the wrong type makes Field.set throw IllegalArgumentException.
     */
    public void getViewFromLayout(Object hold, View convertView)
            throws IllegalAccessException, IllegalArgumentException {
        Field[] fields = hold.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            View view = convertView.findViewWithTag(f.getName());
            if (view != null) {
                f.set(hold, view);
            } else {
                int id = mContext.getResources().getIdentifier(f.getName(), "id",
                        mContext.getPackageName());
                view = convertView.findViewById(id);
                if (view != null) {
                    f.set(hold, view);
                }
            }
        }

    }
}
