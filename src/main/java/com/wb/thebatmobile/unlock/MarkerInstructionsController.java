/*
 * Shows the marker instructions layout. Back returns to vehicle selection, and start opens the
 * marker search camera screen.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;
import com.wb.thebatmobile.locale.uk.MainActivity;
import com.wb.thebatmobile.photo.VehicleSelectionController;
import com.wb.util.Logger;

public class MarkerInstructionsController extends Controller {
	static final String TAG = "MarkerInstructionsController";
	static final String MXCSI_FILENAME = "marker_inst_segment";

	public MarkerInstructionsController(Activity activity) {	
		super(activity, MXCSI_FILENAME);
	}


	
	public View.OnClickListener onBack = showView(VehicleSelectionController.class,
			"handle onBack");

	public View.OnClickListener onStart = new View.OnClickListener() {
		public void onClick(View arg0) {
			Logger.i("handle onStart");
			Activity activity = getActivity();
			// A new SearchMarkerController is built on each tap with MainActivity's camera
			// manager. Inside MainActivity its view goes through setMainView; in any other
			// activity it replaces the whole content.
			Controller controller = new SearchMarkerController(activity,
					MainActivity.getCameraManager());
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setMainView(controller.getView());
			} else {
				activity.setContentView(controller.getView());
			}
		}
	};

}
