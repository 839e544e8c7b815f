/*
 * Builds the info popup from its layout and points its link and email live texts at targets taken
 * from string resources. Live texts are matched by layer name, ignoring case, and those with other
 * names are left as they are.
 */
package com.wb.thebatmobile.intro;

import android.app.Activity;
import android.view.View;

import com.mx.selrebex.elements.MXUILiveTextView;
import com.mx.selrebex.elements.MXUIView;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.locale.uk.R;
import com.wb.util.Logger;
import com.wb.util.Utils;

public class InfoController extends Controller {
	static final String TAG = InfoController.class.getSimpleName();
	static final String MXCSI_FILENAME = "info_pu_segment";
	
	public InfoController(Activity activity) {
		super(activity, MXCSI_FILENAME);

		MXUIView thisView = mxView();
		// Looked up only for the log line below.
		MXUIView subview = thisView.findSubviewNamed("share_bitly_item_text");
		Logger.i("*** subview: " + subview);
				
		// point the url and email live texts at their localized targets
		int childCount = thisView.getChildCount();
		// getChildAt covers only direct children, so live texts nested deeper are not reached.
		for (int i=0 ; i<childCount ; ++i) {
			View child = thisView.getChildAt(i);
			if (child instanceof MXUILiveTextView) {
				MXUILiveTextView mxLiveTextView = (MXUILiveTextView) child;
				String name = mxLiveTextView.layerInfo.name;
				// The url live text and its title both receive the same url string.
				if ("info_wb_url_livetext".equalsIgnoreCase(name) || "info_wb_title_livetext".equalsIgnoreCase(name)) {
					String url = activity.getString(R.string.info_wb_url_livetext);
					Logger.i("***    info_wb_url_livetext: " + url);
					if (url != null) {
						// ensureUrlScheme runs on the resource value before it is set on the view.
						url = Utils.ensureUrlScheme(url);
						Logger.i("***                     url: " + url);
						mxLiveTextView.setUrlString(url);
					}
				} else if ("info_wb_email_livetext".equalsIgnoreCase(name) || "info_wb_email_title_livetext".equalsIgnoreCase(name)) {
					// The email address also passes through ensureUrlScheme before being set.
					String url = activity.getString(R.string.info_wb_email_livetext);	// email address
					Logger.i("***    info_wb_email_livetext: " + url);
					if (url != null) {
						url = Utils.ensureUrlScheme(url);
						Logger.i("***                     url: " + url);
						mxLiveTextView.setUrlString(url);
					}
				}
			}
		}
	}

	/**
	 * Only logs the tap.
	 */
	public View.OnClickListener onInfoWbUrl = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Logger.i("*** tapped onInfoWbUrl");
		}};

}
