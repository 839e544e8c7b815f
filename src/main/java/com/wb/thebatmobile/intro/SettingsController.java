/*
 * Settings popup built from its own layout; both login listeners come from showView with no target
 * class, so a tap only logs its message.
 */
package com.wb.thebatmobile.intro;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;

public class SettingsController extends Controller {
	static final String TAG = SettingsController.class.getSimpleName();
	static final String MXCSI_FILENAME = "settings_pu_segment";
	
	public SettingsController(Activity activity) {
		super(activity, MXCSI_FILENAME);
	}
	
	public View.OnClickListener onFacebookLogin = showView(null, "handle onFacebookLogin");
	public View.OnClickListener onTwitterLogin = showView(null, "handle onTwitterLogin");
}
