/*
 * Loads the "already_unlocked_pu_segment" layout and, when find-another is tapped, asks
 * SearchMarkerController to remove its current popup.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;

public class AlreadyUnlockedController extends Controller {
    static final String TAG = "AlreadyUnlockedController";
    static final String MXCSI_FILENAME = "already_unlocked_pu_segment";

    public AlreadyUnlockedController(Activity activity) {
        super(activity, MXCSI_FILENAME);
    }
    
    public View.OnClickListener onFindAnother = new View.OnClickListener() {
        public void onClick(View arg0) {
            // The call is static, so the popup closes without a reference to the controller that
            // opened it.
            SearchMarkerController.removeCurrentPopup();
        }
    };

}
