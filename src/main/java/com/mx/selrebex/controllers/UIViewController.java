/*
 * Base controller that owns a lazily created root ViewGroup and the Activity it belongs to, and
 * loads images through the shared resource bundle. getView builds the view on first use by calling
 * loadView and then viewDidLoad; subclasses override loadView to fill the view field.
 */
package com.mx.selrebex.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mx.selrebex.utils.MXUIResourceBundle;

import java.io.IOException;

public class UIViewController {
	protected ViewGroup view;
	private Activity activity;
	
	public UIViewController(Activity aActivity) {
		activity = aActivity;
	}
	
	public ViewGroup getView() {
		// An IOException is printed and the view returned may be null. If loadView leaves view
		// null, the next call tries again.
		if (view==null) {
			try {
				loadView();
				viewDidLoad();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return view;
	}
	
	public void setView(ViewGroup aView) {
		view = aView;
	}
	
	public void viewDidLoad() {
		
	}

	public void removeViewFromSuperview() {
		// The view must exist; calling this before the view is created throws.
		ViewParent parent = view.getParent(); 
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(view);
		}
	}

	public void loadView() throws IOException {
	}

	public Activity getActivity() {
		return activity;
	}

	public Bitmap getImage(String filename) {
		return MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(activity, filename);
	}

}
