package com.wb.thebatmobile.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIView;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.Settings;
import com.wb.thebatmobile.intro.MainMenuController;
import com.wb.thebatmobile.locale.uk.R;
import com.wb.thebatmobile.unlock.UnlockInstructionsController;
import com.wb.util.Logger;
import com.wb.util.Utils;

import java.io.IOException;
import java.util.Date;

/**
 * 
 * Sets up the content of the Photo Instructions screen and defines what events to handle.
 * 
 */
public class PhotoInstructionsController extends
		Controller
{
	static final String TAG = "PhotoInstructionsController";
	static final String MXCSI_FILENAME = "instruction_segment";

	/**
	 * The controller's constructor requires an Activity context so it can figure out where 
	 * to save the screen and resource files required to show this view.
	 * 
	 * @param activity	the activity that launched this controller
	 * @throws IOException
	 */
	public PhotoInstructionsController(Activity activity) throws IOException
	{
		super(activity, MXCSI_FILENAME);
		updateButtons();
        // Runs after updateButtons, so both passes work on the same loaded view tree.
        MXUIView mxView = mxView();

        // display the Buy_Button or Preorder Button, depending upon the release-date
        Date releaseDate = new Date(MainMenuController.SWITCH_DATE_YEAR, MainMenuController.SWITCH_DATE_MONTH,
                MainMenuController.SWITCH_DATE_DAY_OF_MONTH);
        // Before the release date the buy button is hidden. On or after it the preorder button is
        // hidden. A missing subview is skipped.
        if (new Date().compareTo(releaseDate) < 0) {
            MXUIView buyButton = mxView.findSubviewNamed("buy_button_livetext");
            if (buyButton != null) {
                buyButton.setVisibility(View.INVISIBLE);
            }
        } else {
            MXUIView preorderButton = mxView.findSubviewNamed("preorder_button_livetext");
            if (preorderButton != null) {
                preorderButton.setVisibility(View.INVISIBLE);
            }
        }

    }

	/**
	 * Hides the lock button and its popup group only when Settings.getLock returns false for every
	 * index from 1 to 5. Only top-level children are scanned, so a lock_rectbutton nested deeper
	 * is never matched.
	 */
	protected void updateButtons()
	{
		MXUIView m = mxView();

		// enable/disable buttons
		//
		// rectangular background UI image
		int childCount = m.getChildCount();
		Logger.i("childCount: " + childCount);
		for (int i = 0; i < childCount; i++)
		{
			// iterate through the top-level children until we find the "lock_rectbutton"
			// which requires special handling
			View v = m.getChildAt(i);
			if (v instanceof MXUIButton)
			{
				MXUIButton b = (MXUIButton) v;
				String buttonName = b.getLayerInfo().name;
				if ("lock_rectbutton".equals(buttonName))
				{
					// check if all markers are unlocked
					boolean shouldHideLockButton = !Settings.getLock(1) && !Settings.getLock(2) && !Settings.getLock(3) && !Settings.getLock(4) && !Settings.getLock(5);
					if (shouldHideLockButton)
					{
						// hide the button
						b.setVisibility(View.INVISIBLE);

						View popupView = m.findSubviewNamed("lock_message_pu_group");
						if (popupView != null)
						{
							popupView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * show the UnlockInstructionsController as a popup
	 */
	public View.OnClickListener onLock = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Logger.i(TAG, "handle onLock");
			showPopup(UnlockInstructionsController.class);
		}
	};

	/**
	 * show VehicleSelectionController
	 */
	public View.OnClickListener onStart = showView(VehicleSelectionController.class, "handle onStart");
	
	public View.OnClickListener onPreorder = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
            Context context = getActivity();
            // The share_bitly_item_text string resource is used as the link that is opened here.
            String url = context.getString(R.string.share_bitly_item_text);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.ensureUrlScheme(url)));
            context.startActivity(i);
		}
	};

    /**
	 * show MainMenuController view
	 */
	public View.OnClickListener onMain = showView(MainMenuController.class, "handle onBack");

}
