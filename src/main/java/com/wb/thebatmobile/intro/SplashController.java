/*
 * Splash screen controller that only loads its layout by name through the Controller constructor,
 * with no listeners of its own.
 */
package com.wb.thebatmobile.intro;

import android.app.Activity;

import com.wb.mvc.Controller;

import java.io.IOException;

public class SplashController extends Controller {
	static final String TAG = SplashController.class.getSimpleName();
	static final String MXCSI_FILENAME = "splash_segment";
	
	public SplashController(Activity activity) throws IOException {
		super(activity, MXCSI_FILENAME);
	}
}
