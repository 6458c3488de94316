/*
 * Binds a list of Classroom objects into RecyclerView rows, each showing name, description,
 * creation time, the signed-in account's name, a cover image and a view count, with a footer row
 * whose count is set from outside. Tapping a row's preview area reports its adapter position to
 * the item click listener. Tapping its edit area opens a SharePopupWindows, and the index the
 * popup returns is passed to shareClassroom. shareClassroom first loads the cover through the
 * activity's image loader and saves it to a local file, and only then runs the chosen share, edit,
 * copy, publish or delete action, so every action waits on that load. The context passed in must
 * be a BaseActivity, since it is cast and then used for image loading, toasts and starting
 * activities.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.CreateClassroomActivity;
import com.solrolin.weixuebao.activity.PublishActivity;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Const;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.popupwindows.SharePopupWindows;
import com.solrolin.weixuebao.util.ShareUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class MyClassroomAdapter extends HeaderBottomAdapter<Classroom> {
    private final BaseActivity baseActivity;
    /**
     * Receives the row position for the delete action; it may be null, in which case delete does
     * nothing.
     */
    private DeleteInterface deleteInterface;
    private OnItemClickListener onItemClickListener;
    /**
     * Called each time the footer row is bound; set only through setmOnLoadingListener.
     */
    private OnLoadingListener mOnLoadingListener;
    /**
     * Returned by getBottomCount; it starts at 0 and changes only through setmBottomCount.
     */
    private int mBottomCount;

    public MyClassroomAdapter(Context context, List<Classroom> list, RecyclerView recyclerView, DeleteInterface deleteInterface) {
        super(context, list, recyclerView);
        // A context that is not a BaseActivity throws ClassCastException here, at construction.
        this.baseActivity = (BaseActivity) context;
        this.deleteInterface = deleteInterface;
    }

    @Override
    public void initView(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHold) {
            final ViewHold hold = (ViewHold) holder;
            if (hold != null) {
                // position indexes list directly; with getHeaderCount fixed at 0, no header offset
                // is subtracted here.
                final Classroom classroom = list.get(position);
                if (classroom != null) {
                    hold.title_tv.setText(classroom.getName());
                    hold.description_tv.setText(classroom.getDescription());
                    hold.date_tv.setText(classroom.getCreateTime());
                    // The author text comes from the shared Constant.account, not from the
                    // classroom, and is blank when that name is null.
                    hold.author_tv.setText(Constant.account.getName() == null ? "" : "" + Constant.account.getName());
                    String imageUrl;
                    // A null or empty cover falls back to the default thumbnail file name;
                    // otherwise the cover string is appended to the uploads base, e.g. cover
                    // "abc.jpg" gives the uploads base plus "abc.jpg".
                    if (classroom.getCover() == null || classroom.getCover().equals("")) {
                        imageUrl = "http://img.classroom-app.example/Uploads/default_thum.jpg";
                    } else {
                        imageUrl = "http://img.classroom-app.example/Uploads/" + classroom.getCover();
                    }
                    Log.i("info", "imageUrl=" + imageUrl);
                    baseActivity.LoadImage(imageUrl, hold.pic_iv, R.drawable.default_thum, R.drawable.default_thum, 0);
                    hold.eye_tv.setText("" + classroom.getShowCount());
                    // edit_ll opens the share popup; the index the popup returns picks the action
                    // in shareClassroom, where editing is only one of the cases.
                    hold.edit_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            new SharePopupWindows(baseActivity, view, "分享" + classroom.getName(), 1, new SharePopupWindows.ShareInterface() {
                                @Override
                                public void share(int index) {
                                    // The share link is built from the classroom code, and the row
                                    // position is read with getAdapterPosition when the choice
                                    // fires rather than using the bind-time position, which can be
                                    // stale once the list changes.
                                    shareClassroom(index, classroom, "http://www.classroom-app.example/v-" + classroom.getCode(), hold.getAdapterPosition());

                                }
                            });
                        }
                    });

                    hold.preview_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(hold.getAdapterPosition());
                            }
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

    /**
     * Loads the cover bitmap, saves it locally, then runs the action for type: 0 WeChat Moments, 1
     * WeChat, 2 QZone, 3 QQ, 4 Sina Weibo, 5 edit classroom, 6 copy link, 7 publish screen, 8
     * delete. Every action, including the non-share ones, runs once the image has loaded, or
     * without it when it fails to load. A cancelled load does nothing, and other type values are
     * ignored.
     */
    private void shareClassroom(final int type, final Classroom classroom, final String url, final int position) {
        // The cover URL uses the same null-or-empty fallback as initView, so the saved and shared
        // image matches the row's thumbnail.
        baseActivity.getImageLoader().loadImage("http://img.classroom-app.example/Uploads/" + (classroom.getCover() == null || classroom.getCover().equals("") ? "default_thum.jpg" : classroom.getCover()), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load is forwarded as a completion with a null bitmap, so the chosen
                // action still runs, just without the picture.
                onLoadingComplete(imageUri, view, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap pic_bp) {
                // The saved file name is the classroom id plus "icon.jpeg" inside
                // ShareUtil.getSave's folder, e.g. id 42 gives ".../42icon.jpeg", so repeated
                // shares of one classroom reuse one file name.
                String path = ShareUtil.getSave(baseActivity) + File.separator + classroom.getId() + "icon.jpeg";
                Log.i("info", "path=" + path);
                ShareUtil.saveMyBitmap(pic_bp, path);

                switch (type) {
                    case Const.WECHAT_GROUP:
                        ShareUtil.share(WechatMoments.NAME, classroom.getName(), url, classroom.getDescription(), path, pic_bp, baseActivity);
                        break;
                    case Const.WECHAT:
                        ShareUtil.share(Wechat.NAME, classroom.getName(), url, classroom.getDescription(), path, pic_bp, baseActivity);
                        break;
                    // QZone and QQ receive the saved file path but a null bitmap, while WeChat,
                    // WeChat Moments and Sina Weibo get both.
                    case Const.QZONE:
                        ShareUtil.share(QZone.NAME, classroom.getName(), url, classroom.getDescription(), path, null, baseActivity);
                        break;
                    case Const.QQ:
                        ShareUtil.share(QQ.NAME, classroom.getName(), url, classroom.getDescription(), path, null, baseActivity);
                        break;
                    case Const.SINA:
                        ShareUtil.share(SinaWeibo.NAME, classroom.getName(), url, classroom.getDescription(), path, pic_bp, baseActivity);
                        break;
                    case Const.EDIT:
                        Intent intent = new Intent(baseActivity, CreateClassroomActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("classroom", classroom);
                        // The row position goes into the static Constant.index, because only the
                        // classroom is put in the intent.
                        Constant.index = position;
                        intent.putExtras(bundle);
                        baseActivity.startActivity(intent);
                        break;
                    case Const.COPY:
                        ShareUtil.copyMsg(url, baseActivity);
                        baseActivity.showToast("复制链接成功");
                        break;
                    case Const.TITLE:
                        Intent publishIntent = new Intent(baseActivity, PublishActivity.class);
                        Bundle publishBundle = new Bundle();
                        publishBundle.putParcelable("classroom", classroom);
                        // The position is sent both as the "index" extra and in Constant.index;
                        // the result returns to baseActivity's onActivityResult under request code
                        // 1.
                        publishIntent.putExtra("index", position);
                        Constant.index = position;
                        publishIntent.putExtra("is_modification", 1);
                        publishIntent.putExtras(publishBundle);
                        Log.i("info", classroom.getShowCount() + "*-*-*-*-*");
                        baseActivity.startActivityForResult(publishIntent, 1);
                        break;
                    case Const.DELETE:
                        // Deletion is left to the supplied DeleteInterface with the row position;
                        // the adapter's list is not changed here.
                        if (deleteInterface != null) {
                            deleteInterface.delete(position);
                        }
                        break;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Callback through which the hosting screen deletes the classroom at the given adapter
     * position.
     */
    public interface DeleteInterface {
        public void delete(int index);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderHole() {
        // No header row: this returns a null holder and getHeaderCount returns 0.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getBottomHole() {
        // Inflating with a null root drops the layout's own root parameters, so match-parent width
        // and wrap-content height are set explicitly afterwards.
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.footer_view, null);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewLp);
        return new BottomViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemHole() {
        // Same inflation pattern as the footer, using item_my_class.
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_my_class, null);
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
        return mBottomCount;
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHold extends RecyclerView.ViewHolder {
        LinearLayout edit_ll;
        LinearLayout preview_ll;

        TextView title_tv;
        TextView description_tv;
        TextView date_tv;

        TextView author_tv;
        ImageView pic_iv;

        TextView eye_tv;

        public ViewHold(View itemView) {
            super(itemView);
            try {
                // If getViewFromLayout throws IllegalAccessException, the trace is only printed
                // and construction goes on, so any field it left unset stays null and initView
                // would throw on it.
                getViewFromLayout(this, itemView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public OnLoadingListener getmOnLoadingListener() {
        return null;
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Registers the listener that initView calls whenever the footer row binds.
     */
    public void setmOnLoadingListener(OnLoadingListener mOnLoadingListener) {
        this.mOnLoadingListener = mOnLoadingListener;
    }

    public int getmBottomCount() {
        return mBottomCount;
    }

    /**
     * Sets the value getBottomCount reports.
     */
    public void setmBottomCount(int mBottomCount) {
        this.mBottomCount = mBottomCount;
    }
}
