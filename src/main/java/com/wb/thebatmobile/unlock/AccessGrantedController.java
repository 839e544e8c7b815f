/*
 * Shows the unlocked screen for one vehicle, picking its layout segment by a 1-based vehicle id.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;

import com.wb.mvc.Controller;
import com.wb.util.Logger;

public class AccessGrantedController extends Controller {
    static final String TAG = "AccessGrantedController";

    static final String[] MXCSI_FILENAMES = {
            "mobile01_unlocked_segment",
            "mobile02_unlocked_segment",
            "mobile03_unlocked_segment",
            "mobile04_unlocked_segment",
            "mobile05_unlocked_segment"
    };


    public AccessGrantedController(Activity activity, int vehicleId) {
        // vehicleId must be 1 to 5: an id of 3 maps to index 2, "mobile03_unlocked_segment", while
        // 0 or 6 throws ArrayIndexOutOfBoundsException.
        super(activity, MXCSI_FILENAMES[vehicleId-1]);
        Logger.i("***");
        Logger.i("*** vehicle id: " + vehicleId + ", mxcsi filename: " + MXCSI_FILENAMES[vehicleId-1]);
        Logger.i("***");
    }

}
