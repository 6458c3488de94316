package com.solrolin.weixuebao.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.solrolin.weixuebao.R;

import org.xml.sax.XMLReader;

/**
 * The tags Html.fromHtml leaves to the app: &lt;mxgsa&gt; text shows in the app's title colour;
 * a table row (&lt;tr&gt;) or &lt;hr&gt; ends a line. Other unknown tags keep only their text.
 */
public class MxgsaTagHandler implements Html.TagHandler {
	private final Context context;
	private int start = -1;

	public MxgsaTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("mxgsa")) {
			if (opening) {
				start = output.length();
			} else if (start != -1) {
				output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.title_bg)),
						start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = -1;
			}
		} else if (!opening && (tag.equalsIgnoreCase("tr") || tag.equalsIgnoreCase("hr"))) {
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
		}
	}
}
