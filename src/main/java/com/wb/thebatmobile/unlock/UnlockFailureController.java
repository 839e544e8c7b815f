/*
 * Failure popup; its try-again handler removes the current popup of the last constructed marker
 * search controller, whose popupWasRemoved override then lets captures start again.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;

public class UnlockFailureController extends Controller {
	static final String TAG = UnlockFailureController.class.getSimpleName();
	static final String MXCSI_FILENAME = "unlock_failure_pu_segment";	
	
	public UnlockFailureController(Activity activity) {
		super(activity, MXCSI_FILENAME);
	}
	
	public View.OnClickListener onTryAgain = new View.OnClickListener() {
		public void onClick(View v) {
			SearchMarkerController.removeCurrentPopup();
		}
	};
}
