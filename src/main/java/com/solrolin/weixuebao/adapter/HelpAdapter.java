/*
 * Shows help entries as single-title rows, giving AdapterImpl the item_help layout, a fresh holder
 * and the binding of each Help's title.
 */
package com.solrolin.weixuebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Help;

import java.util.List;

public class HelpAdapter extends AdapterImpl<Help> {

    public HelpAdapter(List<Help> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewId(int position) {
        return R.layout.item_help;
    }

    @Override
    public Object getHold() {
        return new ViewHold();
    }

    @Override
    public void initView(View view, int position) {

        ViewHold hold = (ViewHold) view.getTag();
        // A null tag or a null Help leaves the row's text unchanged.
        if (hold != null) {
            Help help = list.get(position);
            if (help != null)
                hold.title_tv.setText(help.getTitle());
        }
    }

    public class ViewHold {
        TextView title_tv;
    }
}
