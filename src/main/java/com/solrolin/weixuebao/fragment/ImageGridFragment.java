/*
 * Photo picker grid. onShow loads the ImageItem list passed in the bundle and binds a new
 * ImageGridAdapter. That adapter reports the selection count through TextCallback for the button
 * label and sends codes 0 and 1 to mHandler for limit toasts. Tapping the button copies the
 * selected paths into the shared static lists of Bimp, decodes each path in drr into a downscaled
 * bitmap in Bimp.bmp, and finishes the host activity when Bimp.act_bool is set. onShow must run
 * before the button is tapped, because it creates the adapter that the click handler reads.
 */
package com.solrolin.weixuebao.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.adapter.ImageGridAdapter;
import com.solrolin.weixuebao.dialog.LoadingDialog;
import com.solrolin.weixuebao.model.Bimp;
import com.solrolin.weixuebao.model.ImageItem;
import com.solrolin.weixuebao.util.AlbumHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGridFragment extends WeiXueBaoBaseFragment {
    /**
     * Bundle key under which onShow expects the parcelable list of ImageItem.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private List<ImageItem> dataList = new ArrayList<ImageItem>();
    private GridView gridView;
    private ImageGridAdapter adapter;
    private AlbumHelper helper;
    private Button bt;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_image_grid;
    }

    @Override
    protected void initView() {
        setTitleViewHidden(true);
        ((TextView) getView(R.id.title_tv)).setText("照片");

        getView(R.id.Left_ll).setVisibility(View.VISIBLE);
        getView(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        helper = AlbumHelper.getHelper();
        helper.init(baseactivity.getApplicationContext());

        gridView = (GridView) getView(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a cell only makes the adapter redraw the grid.
                adapter.notifyDataSetChanged();
            }

        });

        bt = (Button) getView(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                final LoadingDialog dialog = new LoadingDialog();
                dialog.show(getFragmentManager(), "1");
                ArrayList<String> list = new ArrayList<String>();
                // Every value in adapter.map is taken as a selected path, in the map's iteration
                // order.
                Iterator<String> it = adapter.map.values().iterator();
                for (; it.hasNext(); ) {
                    list.add(it.next());
                }

                // paths receives every selected entry, but drr only accepts entries while it holds
                // fewer than optional_max. For example, with optional_max 9 and 12 selections on
                // an empty drr, drr keeps the first 9 and paths grows by 12.
                Bimp.paths.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    if (Bimp.drr.size() < Bimp.optional_max) {
                        Bimp.drr.add(list.get(i));
                    }
                }
                // Each path in drr is decoded and appended to bmp. A path whose decode throws is
                // logged and skipped, so bmp can end up with fewer new entries than drr.
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    try {
                        String path = Bimp.drr.get(i);
                        Bitmap bm = getSmallBitmap(path, 5);
                        Bimp.bmp.add(bm);
                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }

                // onShow sets act_bool to true, so after a normal showing this click finishes the
                // host activity.
                if (Bimp.act_bool) {
                    baseactivity.finish();
                }
            }
        });

    }

    public Bitmap getSmallBitmap(String filePath, int inSampleSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        // The first decode only reads the dimensions. Those dimensions set a sample size of height
        // / 320, truncated. For example, a 3200-pixel-tall image gives 10, and BitmapFactory
        // rounds that down to the power of two 8. A 240-pixel image gives 0, which is raised to 1.
        int sampleSize = (int) (options.outHeight / (float) 320);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void onShow() {
        super.onShow();
        bt.setBackgroundColor(getResources().getColor(R.color.title_bg));
        // The list is replaced from the bundle on every show, and each item's isSelected is reset
        // so that the grid starts with nothing chosen.
        dataList = getBundle().getParcelableArrayList(EXTRA_IMAGE_LIST);
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = false;
        }

        // A new adapter is made on each show. It gets mHandler so that it can post the limit
        // codes.
        adapter = new ImageGridAdapter(baseactivity, dataList, mHandler);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {

            public void onListen(int count) {
                bt.setText("完成" + "(" + count + ")");
            }
        });
        bt.setText("完成(0)");
        // Only drr is cleared on each show; paths and bmp are left as they are.
        Bimp.drr.clear();
        Bimp.act_bool = true;
    }

    @Override
    public String getTitle() {
        return "照片";
    }

    /**
     * Code 0 shows a toast with Bimp.optional_max and code 1 a toast with Bimp.max; any other code
     * is ignored.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    baseactivity.showToast("每次最多选择" + Bimp.optional_max + "张图片");
                    break;
                case 1:
                    baseactivity.showToast("您最多选择" + Bimp.max + "张图片");
                    break;
            }
        }
    };
}
