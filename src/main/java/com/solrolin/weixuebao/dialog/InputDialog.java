/*
 * A text-entry dialog fragment. The constructor receives a title, the initial text and a callback,
 * and initView fills in the title and edit field and wires the confirm and cancel buttons.
 * Confirming with non-empty text passes the entered string to the callback and dismisses. Empty
 * text keeps the dialog open and shows a toast asking for the commission amount.
 */
package com.solrolin.weixuebao.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.weixuebao.R;

@SuppressLint("ValidFragment")
public class InputDialog extends BaseDialogFragment {
    private String title, content;
    private InputRemindInterface inputRemindInterface;

    /**
     * This non-default constructor is what the ValidFragment lint suppression covers. The three
     * values live only in fields, not in fragment arguments.
     */
    public InputDialog(String title,String content,InputRemindInterface inputRemindInterface){
        this.title=title;
        this.content=content;
        this.inputRemindInterface=inputRemindInterface;
    }
    @Override
    protected void initView() {
        TextView title_tv=(TextView) view.findViewById(R.id.title_tv);
        final EditText input_et=(EditText) view.findViewById(R.id.input_et);
        title_tv.setText(title);
        input_et.setText(content);
        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input=input_et.getText().toString();
                // TextUtils.isEmpty is true only for a zero-length string, so input made only of
                // spaces still passes and reaches the callback.
                if(TextUtils.isEmpty(input)){
                    baseactivity.showToast("请输入佣金金额");
                }else{
                    // A null callback is tolerated: the dialog still dismisses, but the input is
                    // not reported anywhere.
                    if(inputRemindInterface!=null){
                        inputRemindInterface.input(input);
                    }
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.Cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_input;
    }

    public interface InputRemindInterface{
        public void input(String content);
    }
}
