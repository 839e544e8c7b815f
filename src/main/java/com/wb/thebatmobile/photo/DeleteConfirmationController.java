package com.wb.thebatmobile.photo;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;

/**
 * displays delete confirmation popup
 * when yes pressed, pops view and returns
 * when no pressed, removes popup
 * 
 */
public class DeleteConfirmationController extends
		Controller
{
	static final String TAG = "DeleteConfirmationController";
	static final String MXCSI_FILENAME = "video_adj_delete_pu_segment";
	
	/**
	 * The controller's constructor requires an Activity context so it can figure out where 
	 * to save the screen and resource files required to show this view.
	 * 
	 * @param activity	the activity that launched this controller
	 */
	public DeleteConfirmationController(Activity activity)
	{
		super(activity, MXCSI_FILENAME);
	}

	/**
	 * show TakePhotoController
	 */
	public View.OnClickListener onYes = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Acts on the most recently built ReviewPhotoController through its static field.
			// Closing it hides the action bar before the take-photo screen is shown.
			ReviewPhotoController.me.close();
			show(TakePhotoController.class);
		}
	};

	/**
	 * cancel confirmation popup
	 */
	public View.OnClickListener onNo = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Removes only this popup, so the review screen and its unsaved photo stay as they
			// were.
			ReviewPhotoController.removeCurrentPopup();
		}
	};
}
