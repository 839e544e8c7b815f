/*
 * Instructions popup for unlocking by marker; its one click handler is built by the base class's
 * showView from MarkerInstructionsController's class and a label string.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;
import com.wb.util.Logger;

public class UnlockInstructionsController extends Controller {
	static final String TAG = UnlockInstructionsController.class.getSimpleName();
	static final String MXCSI_FILENAME = "unlock_marker_pu_segment";
	
	public UnlockInstructionsController(Activity activity) {
		super(activity, MXCSI_FILENAME);
		Logger.i("*** UnlockInstructionsController");
	}
	
	public View.OnClickListener onAtWalmart =
		showView(MarkerInstructionsController.class, "handle onAtWalmart");
}
