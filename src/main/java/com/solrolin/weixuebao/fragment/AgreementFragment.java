/*
 * Shows the user agreement on a page with a back button and its own title text. initView binds
 * agreement_tv and requests the agreement through the inherited getData, and getResult later fills
 * that view, so initView must run before the reply arrives. The reply's getList holds the
 * Agreement, whose content is parsed as HTML with MxgsaTagHandler for the tags Html cannot handle
 * itself.
 */
package com.solrolin.weixuebao.fragment;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.BaseFragment;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Agreement;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.MxgsaTagHandler;

/**
 * Shows the user agreement, fetched once as HTML when the view is built (getAgreement).
 */
public class AgreementFragment extends BaseFragment implements HttpUrl {
    private TextView agreement_tv;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_agreement;
    }

    @Override
    protected void initView() {
        setTitleViewHidden(true);
        ((TextView) getView(R.id.title_tv)).setText("用户协议");

        getView(R.id.Left_ll).setVisibility(View.VISIBLE);
        getView(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        agreement_tv = (TextView) getView(R.id.agreement_tv);
        // Posting is turned off before getAgreement. getResult turns it back on after any reply.
        baseactivity.setPost(false);
        getData(getAgreement, null, true);
    }

    @Override
    public void getResult(Message msg) {

        super.getResult(msg);
        switch (msg.what) {
            case getAgreement:
                Result<Object, Object, Agreement> result = (Result<Object, Object, Agreement>) msg.obj;
                // A null result leaves the text view empty, and posting is still turned back on
                // below.
                if (result != null) {
                    Agreement agreement = result.getList();
                    // A non-null result is assumed to carry an Agreement; its content goes
                    // straight into Html.fromHtml.
                    agreement_tv.setText(Html.fromHtml(agreement.getContent(), null, new MxgsaTagHandler(baseactivity)));
                }
                break;

            default:
                break;
        }
        baseactivity.setPost(true);
    }

}
