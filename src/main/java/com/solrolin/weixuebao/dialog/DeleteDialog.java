/*
 * A confirmation dialog fragment built from the dialog_delete_remind layout. initView makes this
 * class the click listener for the confirm and cancel text views and narrows the container, and
 * onClick acts on the clicked view's id. Confirming calls the DeleteInfterface callback, which
 * must be set through setDeleteInfterface before the dialog is shown, and then dismisses.
 * Cancelling only dismisses.
 */
package com.solrolin.weixuebao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.weixuebao.R;

public class DeleteDialog extends BaseDialogFragment implements View.OnClickListener {

    private BaseActivity activity;
    private TextView sure, cance;
    private DeleteInfterface deleteInfterface;
    private Context context;

    /**
     * Stores the given context on the new instance and attaches an empty arguments bundle, so no
     * data travels through the fragment arguments.
     */
    public static DeleteDialog newInstance(Context context) {
        DeleteDialog dialog = new DeleteDialog();
        dialog.context = context;
        Bundle bundle=new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    public DeleteInfterface getDeleteInfterface() {
        return deleteInfterface;
    }

    public void setDeleteInfterface(DeleteInfterface deleteInfterface) {
        this.deleteInfterface = deleteInfterface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_cance:
                dismiss();
                break;

            // The callback runs before dismiss, so it fires while the dialog is still on screen.
            case R.id.remind_ok:
                deleteInfterface.delete();
                dismiss();
                break;
        }
    }

    @Override
    protected void initView() {
        sure = (TextView) view.findViewById(R.id.remind_ok);
        cance = (TextView) view.findViewById(R.id.remind_cance);
        sure.setOnClickListener(this);
        cance.setOnClickListener(this);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The division happens first in integer arithmetic: a 1080-pixel screen gives 1080/4 =
        // 270, times 3 = 810 pixels wide, while the height wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.ll).setLayoutParams(lp);
    }
    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_delete_remind;
    }

    public interface DeleteInfterface {
        public void delete();

    }
}
