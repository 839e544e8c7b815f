/*
 * Builds the vehicle selection screen from the "selection_segment" layout, hides the lock overlays
 * of vehicles that are already unlocked, and shows either the buy or the preorder label, depending
 * on whether today is before a switch date held in MainMenuController. Lock state is read through
 * Settings.getLock with 1-based vehicle ids. The CarSelectionListener fields pass 0-based ids to
 * VehicleImageSelectionController, so the second vehicle is 2 in one and 1 in the other. Tapping a
 * vehicle stacks two views on this screen: the one from makeClearView, then the vehicle's image
 * screen. Locked overlays and the lock button open UnlockInstructionsController as a popup.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VehicleSelectionController extends Controller {
    static final String TAG = "VehicleSelectionController";
    static final String MXCSI_FILENAME = "selection_segment";

    public VehicleSelectionController(Activity activity) throws IOException {
        super(activity, MXCSI_FILENAME);

        // Lock overlays are set once, while the screen is built, from the values Settings holds at
        // that moment.
        updateButtons();

        // Hide either the buy or the preorder label, switching on 4th Dec 2012
        MXUIView view = this.mxView();
        Date date = new Date();
        Date softPreorderDate = new Date(MainMenuController.SWITCH_DATE_YEAR, MainMenuController.SWITCH_DATE_MONTH,
                MainMenuController.SWITCH_DATE_DAY_OF_MONTH);
        // Before the switch date the buy label is hidden, so only the preorder label shows; from
        // that date on the preorder label is hidden. A label missing from the layout is skipped
        // without error.
        if(date.compareTo(softPreorderDate) < 0) {
            MXUIView buyButton = view.findSubviewNamed("buy_button_livetext");
            if(buyButton != null)
                buyButton.setVisibility(View.INVISIBLE);

        } else {
            MXUIView preorderButton = view.findSubviewNamed("preorder_button_livetext");
            if(preorderButton != null)
                preorderButton.setVisibility(View.INVISIBLE);
        }

    }

    //set car unlock status from shared prefs
    protected void updateButtons() {
        MXUIView view = this.mxView();

        // Vehicle 1 has no entry, so this loop never hides an overlay for it; list position plus 2
        // gives the vehicle's lock id.
        String[] lockedButtonNamesArray = {
                "mobile02_locked_rectbutton",
                "mobile03_locked_rectbutton",
                "mobile04_locked_rectbutton",
                "mobile05_locked_rectbutton",
        };
        List<String> lockedButtonNames = new ArrayList<String>(Arrays.asList(lockedButtonNamesArray));

        // Only direct children of the root view are scanned, so the locked overlays and the lock
        // button must sit at the top level of the layout to be found.
        int childCount = view.getChildCount();
        Logger.i("childCount: " + childCount);
        for (int i = 0; i < childCount; ++i) {
            View subView = view.getChildAt(i);
            if (!(subView instanceof MXUIButton))
                continue;

            MXUIButton button = (MXUIButton) subView;
            String buttonName = button.getLayerInfo().name;
            if (lockedButtonNames.contains(buttonName)) {
                // Example: "mobile04_locked_rectbutton" is at index 2, which gives carId 4 for
                // Settings.getLock.
                int carIndex = lockedButtonNames.indexOf(buttonName);
                // lock ids are 1-based and the list starts at mobile 2
                int carId = carIndex + 2;
                boolean isLocked = Settings.getLock(carId);
                // Only unlocked vehicles lose their overlay; a locked vehicle keeps it, and
                // tapping it opens the unlock instructions.
                if (!isLocked) {
                    button.setVisibility(View.INVISIBLE);
                }
            } else if ("lock_rectbutton".equals(buttonName)) {
                // Vehicle 1 is checked here even though it has no overlay above; if any of the
                // five is still locked, the lock button and its popup stay visible.
                boolean isAllUnlocked = !Settings.getLock(1)
                        && !Settings.getLock(2)
                        && !Settings.getLock(3)
                        && !Settings.getLock(4)
                        && !Settings.getLock(5);

                if (isAllUnlocked) {
                    button.setVisibility(View.INVISIBLE);
                    // The popup is found by name anywhere under the root rather than in this loop,
                    // and it is hidden only when the lock button is.
                    MXUIView lockMessagePopup = view.findSubviewNamed("lock_message_pu_group");
                    if (lockMessagePopup != null) {
                        lockMessagePopup.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public View.OnClickListener onMain = showView(MainMenuController.class,
            "handle onMain");
    public View.OnClickListener onPreorder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getActivity();
            // The link comes from the share_bitly_item_text string resource; ensureUrlScheme is
            // applied before it is parsed into the Uri for ACTION_VIEW.
            String url = context.getString(R.string.share_bitly_item_text);
            Intent buyIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Utils.ensureUrlScheme(url)));
            // If no installed app handles the intent, startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            context.startActivity(buyIntent);
        }
    };

    public View.OnClickListener onHelp = showView(PhotoInstructionsController.class,
            "handle onHelp");
    public View.OnClickListener onLock = new View.OnClickListener() {
        public void onClick(View view) {
            Logger.i(TAG, "handle onLock");
            showPopup(UnlockInstructionsController.class);
        }
    };

    /**
     * The four locked-overlay listeners do the same as onLock, without logging.
     */
    public View.OnClickListener onMobile02Locked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(UnlockInstructionsController.class);
        }
    };

    public View.OnClickListener onMobile03Locked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(UnlockInstructionsController.class);
        }
    };

    public View.OnClickListener onMobile04Locked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(UnlockInstructionsController.class);
        }
    };

    public View.OnClickListener onMobile05Locked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(UnlockInstructionsController.class);
        }
    };

    /**
     * Each listener holds the 0-based index that VehicleImageSelectionController expects;
     * onMobile03Pu passes 2, which selects "mobile03_pu_segment".
     */
    public View.OnClickListener onMobile01Pu = new CarSelectionListener(0);
    public View.OnClickListener onMobile02Pu = new CarSelectionListener(1);
    public View.OnClickListener onMobile03Pu = new CarSelectionListener(2);
    public View.OnClickListener onMobile04Pu = new CarSelectionListener(3);
    public View.OnClickListener onMobile05Pu = new CarSelectionListener(4);

    // car ids are 0-based
    class CarSelectionListener implements View.OnClickListener {

        private int carId;

        CarSelectionListener(int id) {
            carId = id;
        }

        @Override
        public void onClick(View v) {
            Logger.i(TAG, "handle onMobile01_pu");
            try {
                // A fresh VehicleImageSelectionController is built on every tap; if its
                // constructor throws IOException, nothing is added and this screen stays as it is.
                Controller controller = new VehicleImageSelectionController(getActivity(), carId);

                // Children added later are drawn on top, so the view from makeClearView goes in
                // first and the vehicle screen is added last, above it.
                view.addView(makeClearView(view, controller.getView()));
                view.addView(controller.getView());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
