/*
 * Base for screen controllers that each load a layout by name and react to taps. Navigation builds
 * another controller by reflection through its Activity constructor, then either swaps it in as
 * the whole screen or shows it as a popup. A popup sits on a full-size transparent layer that is
 * stacked over this controller's view. The open popup is kept in currentPopup and cleared on
 * removal after the popupWasRemoved hook runs, so only the most recent popup is tracked.
 */
package com.wb.mvc;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mx.selrebex.controllers.MXUIViewController;
import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.parser.UIView;
import com.wb.thebatmobile.locale.uk.MainActivity;
import com.wb.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class Controller extends MXUIViewController {
	// properties
	protected static String TAG = "Controller subclass";
	/**
	 * Set by showPopup and reset to null by removePopup; holds only the latest popup.
	 */
	protected Popup currentPopup;
	/**
	 * Recorded only when a popup is opened by class rather than by instance.
	 */
	protected Class<? extends Controller> popupClass;

	public Controller(Activity activity, String mxcsiFilename) {
		super(activity, mxcsiFilename);
		TAG = this.getClass().getName();
	}

	
	// common subclass utility functions

	// simple element event handlers
	protected View.OnClickListener showView(Class<? extends Controller> controllerClass, String logMessage) {
		// The listener only stores the class and message; no controller is built until a tap.
		return new ShowView(controllerClass, logMessage);
	}

	protected View.OnClickListener showView(Class<? extends Controller> controllerClass) {
		return this.showView(controllerClass, null);
	}

	/**
	 * Inner rather than static, so onClick can call show on the controller that created it.
	 */
	class ShowView implements View.OnClickListener {
		static final String UNIMPLEMENTED_MSG = "*** missing controllerClass in ShowView";
		Class<? extends Controller> controllerClass;
		String logMessage;

		ShowView(Class<? extends Controller> controllerClass, String logMessage) {
			this.controllerClass = controllerClass;
			this.logMessage = logMessage;
		}

		ShowView(Class<? extends Controller> controllerClass) {
			this(controllerClass, null);
		}

		/**
		 * Logs the optional message first, then navigates; a null class only logs
		 * UNIMPLEMENTED_MSG and stays on the current screen.
		 */
		public void onClick(View v) {
			if (logMessage != null)
				Logger.i(logMessage);
			if (controllerClass != null)
				Controller.this.show(controllerClass);
			else
				Logger.i(UNIMPLEMENTED_MSG);
		}
	};

	
	// screen presentation methods
	Controller instantiateController(Class<? extends Controller> controllerClass) {
		// Returns null whenever lookup or construction fails, since each exception is printed and
		// swallowed, so callers must check the result.
		Controller nc = null;
		if (Controller.class.isAssignableFrom(controllerClass)) {
			// get new controller instance
			try {
				Constructor<? extends Controller> c;
				// Needs a public constructor taking exactly an Activity; the subclasses here
				// provide one and pass their own layout name to the super constructor.
				c = controllerClass.getConstructor(Activity.class);
				try {
					// An exception thrown inside the subclass constructor arrives wrapped as
					// InvocationTargetException.
					nc = c.newInstance(getActivity());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return nc;
	}

	// contained element event handlers
	protected Controller show(Class<? extends Controller> controllerClass) {
		// When construction failed, the screen is left unchanged and null is returned.
		Controller nc = instantiateController(controllerClass);
		if (nc != null) {
			Activity activity = getActivity();
			// MainActivity receives the view through setMainView; any other activity has its whole
			// content replaced by the new controller's view.
			if (activity instanceof MainActivity)
				((MainActivity) activity).setMainView(nc.getView());
			else
				activity.setContentView(nc.getView());
		}
		return nc;
	}

	public Popup showPopup(Controller newController) {
		// The clear layer is sized from this controller's view and closes the popup when tapped
		// outside it.
		UIView clearView = makeClearView(view, newController.getView());
		view.addView(clearView);
		View popupView = newController.getView();
		// The popup view becomes a child of the clear layer, so detaching the layer also takes the
		// popup off screen.
		clearView.addView(popupView);
		currentPopup = new Popup(newController.getView(), clearView, newController.getClass());
		// Before the first layout pass these sizes may log as 0.
		Logger.i("*** popup clearView - w: " + clearView.getWidth() + ", h: " + clearView.getHeight());
		return currentPopup;
	}

	public Popup showPopup(Class<? extends Controller> controllerClass) {
		popupClass = controllerClass;
		Controller nc = instantiateController(controllerClass);
		return showPopup(nc);
	}

	void removePopup(ViewGroup viewGroup, View popupView, View clearView) {
		if (viewGroup != null) {
			// Locks on the parent group while checking and removing; each view is removed only if
			// it is a direct child, so a repeated call removes nothing but still runs the hook, by
			// then with currentPopup already null.
			synchronized (viewGroup) {
				if (viewGroup.indexOfChild(popupView) != -1)
					viewGroup.removeView(popupView);
				if (viewGroup.indexOfChild(clearView) != -1)
					viewGroup.removeView(clearView);
			}
			// The hook receives the tracked currentPopup, not the popup a caller passed in, and
			// runs before the field is cleared.
			this.popupWasRemoved(currentPopup);
			currentPopup = null;
		}
	}

	public void removePopup(Popup popup) {
		// Does nothing if the clear layer is already detached from any parent.
		ViewGroup viewGroup = (ViewGroup) popup.clearView.getParent();

		if (viewGroup != null) {
			removePopup(viewGroup, popup.popupView, popup.clearView);
		}
	}

	// full-size transparent layer that closes the popup when tapped outside of it
	protected UIView makeClearView(final ViewGroup viewGroup, final View popup) {
		int containerWidth = viewGroup.getWidth();
		int containerHeight = viewGroup.getHeight();
		// A width or height of 0, as before layout, falls back to the MXUIView frame; for example,
		// width 0 with a 320 by 480 frame gives a clear layer of Rect(0, 0, 320, 480).
		if ((containerWidth == 0 || containerHeight == 0) && viewGroup instanceof MXUIView) {
			MXUIView mxView = (MXUIView) viewGroup;
			containerWidth = mxView.getFrame().width();
			containerHeight = mxView.getFrame().height();
		}
		final UIView clearView = new MXUIView(getActivity(), new Rect(0, 0, containerWidth, containerHeight));
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the layer anywhere outside the popup removes both views from the
				// container.
				Controller.this.removePopup(viewGroup, popup, clearView);
			}
		});
		// swallow taps on the popup itself so they don't reach the clear view
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return clearView;
	}

	/**
	 * Handle returned by showPopup and accepted by removePopup; it records both views so they can
	 * be detached later.
	 */
	public class Popup {
		Popup(View popupView, View clearView, Class<? extends Controller> popupControllerClass) {
			this.popupView = popupView;
			this.clearView = clearView;
			this.popupControllerClass = popupControllerClass;
		}

		View popupView;
		View clearView;
		Class<? extends Controller> popupControllerClass;

		public Class<? extends Controller> getPopupControllerClass() {
			return popupControllerClass;
		}
	}

	/**
	 * Called after a popup's views are removed; empty here so subclasses may override it.
	 */
	protected void popupWasRemoved(Popup popup) {
	}

	protected void hideView(String viewName) {
		MXUIView thisView = (MXUIView) this.getView();
		// Searches by layer name; a name with no match only logs an error.
		MXUIView cameraView = thisView.findSubviewNamed(viewName);
		if (cameraView != null) {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			cameraView.setVisibility(View.INVISIBLE);
		} else {
			Logger.e(TAG, "can't find view to hide");
		}
	}
}
