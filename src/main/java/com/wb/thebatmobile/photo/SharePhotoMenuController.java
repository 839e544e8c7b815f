package com.wb.thebatmobile.photo;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;
import com.wb.util.Logger;

/**
 * 
 * Sets up the content of the Share Photo Menu popup and defines what
 * events to handle.
 * 
 */
public class SharePhotoMenuController extends
        Controller
{
    static final String TAG = "SharePhotoMenuController";
    static final String MXCSI_FILENAME = "share_photo_opt_pu_segment";
    /**
     * Holds this controller for the anonymous listener below.
     */
    final Controller controller = this;
    
	/**
	 * The controller's constructor requires an Activity context so it can figure out where 
	 * to save the screen and resource files required to show this view.
	 * 
	 * @param activity	the activity that launched this controller
	 */
    public SharePhotoMenuController(Activity activity)
    {
        super(activity, MXCSI_FILENAME);
    }
    
	/**
	 * These three handlers are built the same way and differ only in their log message.
	 */
	public View.OnClickListener onPhotoFb = showView(null, "handle onPhotoFb");

	public View.OnClickListener onPhotoTw = showView(null, "handle onPhotoTw");

	public View.OnClickListener onPhotoEmail = showView(null, "handle onPhotoEmail");

    /**
     * removes the popup
     */
    public View.OnClickListener onCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Logger.i("handle onCancel");
            // Detaches this popup's own view from its parent. The screen beneath is left as it
            // was.
            controller.removeViewFromSuperview();
        }
    };
    
}
