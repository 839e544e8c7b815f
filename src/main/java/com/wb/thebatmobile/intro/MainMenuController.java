/*
 * Sets up the main menu screen. It uses the locale code resource and the current date to wire or
 * hide the game link button and the buy and pre-order labels. Its click listeners open the info
 * and settings popups, open web pages, or move on to the photo instructions screen. Listener
 * fields are created during instance initialisation, which runs after the Controller constructor
 * has loaded the layout and before this constructor's body.
 */
package com.wb.thebatmobile.intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIView;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.locale.uk.R;
import com.wb.thebatmobile.photo.PhotoInstructionsController;
import com.wb.util.Logger;
import com.wb.util.Utils;

import java.io.IOException;
import java.util.Date;

public class MainMenuController extends Controller {
	static final String TAG = "MainMenuController";
	static final String MXCSI_FILENAME = "main_menu_segment";

	public MainMenuController(final Activity activity) throws IOException {
		super(activity, MXCSI_FILENAME);

		// the gamelink button is only shown in the US app
		MXUIView thisView = mxView();
		MXUIButton gameLinkButton = null;
		int childCount = thisView.getChildCount();
		// Scans direct children only; if several buttons carry the name, the last one found wins.
		for (int i=0 ; i<childCount ; ++i) {
			View subview = thisView.getChildAt(i);
			if (subview instanceof MXUIButton && "gamelink_rectbutton".equalsIgnoreCase(((MXUIButton) subview).getLayerInfo().name)) {
				gameLinkButton = (MXUIButton) subview;
			}
		}
		String localeCode = activity.getString(R.string.locale_code);
		// Any locale code other than US, compared ignoring case, takes the hiding branch.
		boolean isUSApp = "US".equalsIgnoreCase(localeCode);
		if (isUSApp) {
			if (gameLinkButton != null) {
				gameLinkButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The listener captures the constructor's activity and starts a view
						// intent for the fixed game URL.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.ensureUrlScheme(GAME_URL)));
						activity.startActivity(browserIntent);
					}
				});
			}
		} else {
			if (gameLinkButton != null)
				gameLinkButton.setVisibility(View.INVISIBLE);
			MXUIView mxFeatureLiveText = thisView.findSubviewNamed("gamelink_button_livetext");
			if (mxFeatureLiveText != null) {
				mxFeatureLiveText.setVisibility(View.INVISIBLE);
			}
		}
		
		Date today = new Date();
		// The deprecated Date constructor reads the constants as years from 1900 and zero-based
		// months, giving local midnight of the switch day.
		Date dateRelevant = new Date(SWITCH_DATE_YEAR, SWITCH_DATE_MONTH, SWITCH_DATE_DAY_OF_MONTH);
		// compareTo is negative only strictly before that midnight; on the switch day itself the
		// else branch runs.
		if (today.compareTo(dateRelevant) < 0) {
			// before the switch date the buy label stays hidden
			MXUIView mxBuyButtonLiveText = thisView.findSubviewNamed("buy_button_livetext");
			if (mxBuyButtonLiveText != null) {
				mxBuyButtonLiveText.setVisibility(View.INVISIBLE);
			}
		} else {
			// from the switch date on, the US app hides the pre-order label
			if (isUSApp) {
				MXUIView mxPreorderButtonLiveText = thisView.findSubviewNamed("preorder_button_livetext");
				if (mxPreorderButtonLiveText != null) {
					mxPreorderButtonLiveText.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	
	public View.OnClickListener onInfo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.i(TAG, "handle onInfo");
			// Opens InfoController as a popup layered over this menu's view.
			MainMenuController.this.showPopup(InfoController.class);
		}
	};

	public View.OnClickListener onSettings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.i(TAG, "handle onSettings");
			// Opens SettingsController as a popup over this menu's view.
			MainMenuController.this.showPopup(SettingsController.class);
		}
	};

	/**
	 * No target class, so a tap only logs this message and the ShowView notice.
	 */
	public View.OnClickListener onPhotoOps = showView(null, "handle onPhotoOps");

	public View.OnClickListener onGamelink = showView(null, "handle onGamelink");

	public View.OnClickListener onPreorder = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = MainMenuController.this.getActivity();
			// Reads the link from the share_bitly_item_text resource on each tap, so it follows
			// the current locale.
			String url = activity.getString(R.string.share_bitly_item_text);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.ensureUrlScheme(url)));
			activity.startActivity(browserIntent);
		}
	};
	
	/**
	 * Logs, then replaces the whole screen with PhotoInstructionsController.
	 */
	public View.OnClickListener onStart = showView(PhotoInstructionsController.class, "handle onStart");
	
	final static String GAME_URL = "https://play.google.com/store/apps/details?id=com.gameloft.android.ANMP.GloftKRHM&hl=en";
	public static final int SWITCH_DATE_YEAR = 112;	// years since 1900
	public static final int SWITCH_DATE_MONTH = 11;	// 0 - 11
	public static final int SWITCH_DATE_DAY_OF_MONTH = 4;
}
