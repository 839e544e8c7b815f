package com.mx.selrebex;

import android.app.Activity;
import android.graphics.Bitmap;

import com.mx.selrebex.controllers.MXUIFlipbookController;
import com.mx.selrebex.controllers.MXUIGalleryView;
import com.mx.selrebex.controllers.MXUIGalleryViewDelegate;
import com.mx.selrebex.elements.MXUIScrollView;
import com.mx.selrebex.elements.MXUIView;
import com.wb.host.Screen;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller of the library, as an app writes one: a flipbook controller with setters for the
 * parts of library_all.mxcsi, and the delegate of its gallery, noting what it is told.
 */
public class LibraryController extends MXUIFlipbookController implements MXUIGalleryViewDelegate {
	public Bitmap logo;
	public MXUIView panel;
	public MXUIScrollView notes;
	public MXUIGalleryView gallery;
	public List<String> told = new ArrayList<String>();

	public LibraryController(Activity activity) {
		super(activity, "library_all");
	}

	/** Builds library_all.mxcsi and shows it in a new activity. */
	public static LibraryController shown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibraryController controller = new LibraryController(activity);
		activity.setContentView(controller.getView());
		Screen.settle();
		return controller;
	}

	public void setLogoImage(Bitmap image) {
		logo = image;
	}

	public void setPanelView(MXUIView view) {
		panel = view;
	}

	public void setNotes(MXUIScrollView view) {
		notes = view;
	}

	public void setPhotoGallerygroup(MXUIGalleryView view) {
		gallery = view;
		view.setDelegate(this);
	}

	public void galleryView(MXUIGalleryView aGalleryView, String imageName) {
		told.add(imageName);
	}

	public void galleryWillDrag(MXUIGalleryView aGalleryView) {
		told.add("drag");
	}

	public void galleryWillZoom(MXUIGalleryView aGalleryView) {
		told.add("zoom");
	}

	public void reset() {
	}
}
