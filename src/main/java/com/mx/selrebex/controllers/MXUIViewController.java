/*
 * Builds a screen from an interface file and connects the created views, images, buttons and
 * sliders to subclass members by reflection. Each layer name is turned into a CamelCase key, and a
 * public setter "set"+key is looked up on this controller and sometimes on the view's parent. A
 * shorter alternative name is used only when that setter is missing. Setters are found only when
 * their parameter type is exactly the runtime class of the object passed. If no view can be built,
 * loadView shows a placeholder naming the file, then calls loaded() on the root view.
 */
package com.mx.selrebex.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIMoviePlayerController;
import com.mx.selrebex.elements.MXUIScrollView;
import com.mx.selrebex.elements.MXUISlider;
import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.parser.MXUIObjectFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MXUIViewController extends UIViewController {

	protected static final String UIControlEventTouchUpInside = null;
	private static final String UIControlEventValueChanged = null;

	private String mxcsiFile;	
	/**
	 * Records the layer info of every image passed to addImage, whether or not a setter took the
	 * image.
	 */
	private ArrayList<MXUILayerInfo> imageLayerInfos;
    private MXUIMoviePlayerController moviePlayer;
    private MXUIObjectFactory objectFactory;

	public MXUIViewController(Activity activity, String mxcsiFilename) {
		super(activity);
		mxcsiFile = mxcsiFilename;
		imageLayerInfos = new ArrayList<MXUILayerInfo>();
	}
	
	@Override
	public void loadView() throws IOException {
		if (mxcsiFile!=null) {
			objectFactory = new MXUIObjectFactory(getActivity());
			// The factory receives this controller. It is kept only when it reports online assets;
			// otherwise the reference is dropped.
			view = objectFactory.createWithInterfaceNamed(mxcsiFile, this);
			if (!objectFactory.hasAssetsOnline())
				objectFactory = null;
		}
		// Reached when no file was given or the factory produced no view. The placeholder is fixed
		// at 1024 by 768 and shows the file name centered.
		if (view==null) {
			// Placeholder view showing the interface file name
			Rect f = new Rect(0,0,1024,768);
			view = new MXUIView(getActivity(), f);
			TextView tv = new TextView(getActivity());
			tv.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 36);
			tv.setText(mxcsiFile);
			tv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1024, 768);
            lp.setMargins(0, 0, 0, 0);
            tv.setLayoutParams(lp);
			view.addView(tv);
		}
		// A zooming segment's root is the scroll view around its view.
		MXUIView loadedView = view instanceof MXUIScrollView ? (MXUIView) view.getChildAt(0) : mxView();
		// If the root is neither a scroll view nor an MXUIView, mxView returns null and this call
		// throws.
		loadedView.loaded();
	}
	
	public void addView(View aView, String name) {
		String key = getSetterName(name);
		String capitalizedName = "set"+key;
		String alternative;
		// For "main_gallery_group" the key is "MainGalleryGroup". The primary setter is
		// "setMainGalleryGroup" and the alternative is "setMainGallery". "Gallerygroup" is still
		// reachable after the "Group" check because its g is lower case.
		if (key.endsWith("Segment"))
			key = key.substring(0, key.length()-("Segment".length()));
		else if (key.endsWith("Group"))
			key = key.substring(0, key.length()-("Group".length()));
		else if (key.endsWith("Gallerygroup"))
			key = key.substring(0, key.length()-("Gallerygroup".length()));
		alternative = "set"+key;
		
		Method setter = getSetterMethod(this, capitalizedName, aView);
		Method alternativeSetter = getSetterMethod(this, alternative, aView);
		invokeSetters(this, setter, alternativeSetter, aView);
		

        // The same setter names are then tried on the parent view, so a container can also receive
        // its child.
        ViewParent parent = aView.getParent();
        if (parent != null) {
    		setter = getSetterMethod(parent, capitalizedName, aView);
    		alternativeSetter = getSetterMethod(parent, alternative, aView);
    		invokeSetters(parent, setter, alternativeSetter, aView);        	
        }
	}
	
	private String getSetterName(String name) {
		// "next_sequence" becomes "NextSequence". An empty part, as from a doubled or leading
		// underscore, makes substring throw.
		String tokens[] = name.split("_");
    	StringBuffer key = new StringBuffer();
    	for (String t : tokens) {
    		key.append(t.substring(0, 1).toUpperCase()+t.substring(1));
    	}
		return key.toString();
	}

	private Method getSetterMethod(Object aController, String methodName,
			Object param) {
		Method method = null;
    	try {
			// getMethod finds only public methods, with parameter types that match exactly. A
			// setter declared for a superclass of param's class is not found, and a miss is logged
			// and returns null.
			method = aController.getClass().getMethod(methodName, param.getClass());
		} catch (NoSuchMethodException e) {
			System.out.println("Method "+methodName+"("+param.getClass().getName()+") was not found in "+aController.getClass().getName());
		}
		return method;
	}

    private void invokeSetters(Object aController, Method setter,
			Method alternativeSetter, Object param) {
		// The alternative setter is tried only when the primary one is missing, so at most one of
		// them runs. Failures in a setter are printed and swallowed.
		if (setter!=null) {
    		try {
				setter.invoke(aController, param);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
    	} else {
			try {
				if (alternativeSetter!=null)
					alternativeSetter.invoke(aController, param);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
    	}
	}

	public void addScrollView(MXUIScrollView aView, String name) {
    	String key = getSetterName(name);

    	String capitalizedName = "set"+key;
    	String alternative;
    	if (key.endsWith("Scrollinggroup")) {
    		// replaceAll removes every occurrence of "Scrollinggroup" anywhere in the key, not
    		// only a trailing one.
    		key = key.replaceAll("Scrollinggroup", "");
    	}
    	alternative = "set"+key;
    	Method m = getSetterMethod(this, capitalizedName, aView);
    	Method alt = getSetterMethod(this, alternative, aView);
    	invokeSetters(this, m, alt, aView);
    	MXUIView v = aView.superview();
    	if (v!=null) {
    		m = getSetterMethod(v, capitalizedName, aView);
    		alt = getSetterMethod(v, alternative, aView);
    		invokeSetters(v, m, alt, aView);
    	}
	}
	
	public boolean addImage(Bitmap anImage, String aName, MXUILayerInfo layerInfo) {
    	String key = getSetterName(aName);

    	String capitalizedName = "set"+key;
    	// The lookup uses the runtime class of the bitmap, so the setter must declare exactly that
    	// parameter type.
    	Method m = getSetterMethod(this, capitalizedName, anImage);
    	if (m!=null) {
    		try {
				m.invoke(this, anImage);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
    	}
    	imageLayerInfos.add(layerInfo);
		// Always reports success, whether or not a setter was found.
		return true;
	}
	public boolean canAddImageNamed(String aName, MXUILayerInfo info) {
		return true;
	}

	public void setBackground(Bitmap sharedImageNamed) {
		System.out.println("setBackground");
	}

	boolean canAddButton(MXUIButton button, String name) {
		return true;
	}

	public void addButton(MXUIButton button, String name,
			Field action) {
		if (action!=null) {
			try {
				// The action field is read from this controller and must hold a
				// View.OnClickListener; a value of another type makes the cast throw.
				button.addTarget(this, (View.OnClickListener)action.get(this), UIControlEventTouchUpInside);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			button.addTarget(this, defaultButtonAction, UIControlEventTouchUpInside);
		}
		// The name must contain "_button" or "_rectbutton"; otherwise indexOf returns -1 and
		// substring throws. "next_sequence_button" leads to setNextSequenceButton, and no
		// alternative setter is tried.
		int range = name.endsWith("_button")?name.indexOf("_button"):name.indexOf("_rectbutton");
		String shortname = name.substring(0, range);
    	String key = getSetterName(shortname);

    	String capitalizedName = "set"+key+"Button";
    	Method m = getSetterMethod(this, capitalizedName, button);
    	invokeSetters(this, m, null, button);
	}

	public void addSlider(MXUISlider aSlider) {
		String name = aSlider.layerInfo.name;
		// For "zoom_level_slider" the handler looked up is "onZoomLevel", and the slider setter is
		// "setZoomLevelSlider", with "setZoomLevel" as the alternative. The name must contain
		// "_slider".
		Method selector = createSelectorFromName(aSlider.layerInfo.name, aSlider);
		int range = name.indexOf("_slider");
		String shortname = name.substring(0, range);
    	String key = getSetterName(shortname);

    	String capitalizedName = "set"+key+"Slider";
    	String alternativeSetter = "set"+key;
    	Method m = getSetterMethod(this, capitalizedName, aSlider);
    	Method alt = getSetterMethod(this, alternativeSetter, aSlider);
    	invokeSetters(this, m, alt, aSlider);
		if (selector!=null) {
			aSlider.addTarget(this, selector, UIControlEventValueChanged);
		}
	}

	public MXUIView mxView() {
		if (view==null)
			getView();
		// Calling this before the view exists triggers the lazy load in getView.
		return view instanceof MXUIView ? (MXUIView) view : null;
	}

	public void factoryDidFinish(MXUIObjectFactory anObjectFactory) {
		view.invalidate();
	}

	public Class classForViewNamed(String aName) {
		return MXUIView.class;
	}

	public Class classForButtonNamed(String aName) {
		return MXUIButton.class;
	}

	public void addMoviePlayer(MXUIMoviePlayerController moviePlayer) {
		this.moviePlayer = moviePlayer;
	}

    public View.OnClickListener defaultButtonAction = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            System.out.println("default button action for "+((MXUIButton)sender).getLayerInfo().name);
        }
    };

	// Builds "on" + capitalized name parts (without the last one) and looks up that handler
	Method createSelectorFromName(String actionName, Object theTarget) {
        String[] tokens = actionName.split("_");
        StringBuffer buffer = new StringBuffer();
        buffer.append("on");
        // The last underscore-separated part is skipped. The handler must take exactly theTarget's
        // runtime class as its only parameter and is looked up on this controller.
        for (int i=0; i<tokens.length-1; i++) {
        	String token = tokens[i];
            buffer.append(token.substring(0, 1).toUpperCase() + token.substring(1));
        }
        return getSetterMethod(this, buffer.toString(), theTarget);
    }

	public MXUIMoviePlayerController getMoviePlayer() {
		return moviePlayer;
	}

}
