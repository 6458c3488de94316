/*
 * Shows a row of images from ImgSrc entries. A cell draws the bitmap already held in memory, or
 * else loads the image from its uploaded path through BaseActivity.LoadImage. A play marker
 * appears on a cell when the paths list holds a MusicMsg at that position, and it is always hidden
 * on the last cell.
 */
package com.solrolin.weixuebao.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.ImgSrc;
import com.solrolin.weixuebao.model.MusicMsg;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageAdapter extends BaseAdapter {
    private Context mContext;
    private BaseActivity baseactivity;
    private LayoutInflater mInflater;
    private List<ImgSrc> bitmaps;
    private int selectIndex = -1;
    private List<MusicMsg> paths = new ArrayList<MusicMsg>();

    public ChooseImageAdapter(Context context, List<ImgSrc> bitmaps) {
        this.mContext = context;
        // The cast requires the context to be a BaseActivity; any other context throws
        // ClassCastException here.
        this.baseactivity = (BaseActivity) context;
        this.bitmaps = bitmaps;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return bitmaps.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the ImgSrc.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private ImageView mImage;
        private ImageView play_iv;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_horizontal_list, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.play_iv = (ImageView) convertView.findViewById(R.id.play_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bitmap bitmap = bitmaps.get(position).getBitmap();
        // An in-memory bitmap takes priority over the remote source.
        if (bitmap != null)
            holder.mImage.setImageBitmap(bitmap);
        else {
            String src = "http://img.edu-app.example/Uploads/" + bitmaps.get(position).getSrc();
            baseactivity.LoadImage(src, holder.mImage,0,0,0);

        }
        if (position == bitmaps.size() - 1)//如果是最后一项
            holder.play_iv.setVisibility(View.GONE);
        else {
            // paths must hold an entry, possibly null, for every position except the last. With 4
            // images it needs at least 3 entries, or get throws IndexOutOfBoundsException.
            if (paths.get(position) == null)
                holder.play_iv.setVisibility(View.GONE);
            else
                holder.play_iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public List<MusicMsg> getPaths() {
        return paths;
    }

    /**
     * The given list replaces the default empty one. Nothing here refreshes the adapter, so
     * visible cells change only when they are rebound.
     */
    public void setPaths(List<MusicMsg> paths) {
        this.paths = paths;
    }


}
