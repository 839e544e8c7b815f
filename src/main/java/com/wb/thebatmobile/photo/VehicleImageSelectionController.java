/*
 * Shows the image choice screen for one vehicle and, when one of its image buttons is tapped,
 * opens a TakePhotoController for that image. The constructor picks the layout segment from
 * mxcsiFilenames by the 0-based carId, stores carId, then calls loadView(). Each of the fifteen
 * public listeners covers one of three images for one of five vehicles and only passes a fixed
 * image id to showTakePhoto, which builds the photo controller and puts its view on screen.
 */
package com.wb.thebatmobile.photo;

import android.app.Activity;
import android.view.View;

import com.wb.mvc.Controller;
import com.wb.thebatmobile.locale.uk.MainActivity;

import java.io.IOException;

public class VehicleImageSelectionController extends Controller {
	static final String TAG = "VehicleImageSelectionController";

	/**
	 * Indexed by the 0-based carId, so carId 2 selects "mobile03_pu_segment"; with five entries
	 * carId must be 0 to 4.
	 */
	static String[] mxcsiFilenames = {
			"mobile01_pu_segment",
			"mobile02_pu_segment",
			"mobile03_pu_segment",
			"mobile04_pu_segment",
			"mobile05_pu_segment"
	};

	protected int carId;

	public VehicleImageSelectionController(Activity activity, int carId) throws IOException {
		// The array lookup is evaluated before the superclass constructor runs, so an out-of-range
		// carId throws ArrayIndexOutOfBoundsException and no controller is built.
		super(activity, mxcsiFilenames[carId]);
		this.carId = carId;

		// carId is assigned before loadView() is called, so the field already holds the selected
		// vehicle while the view loads.
		loadView();
	}


	/**
	 * All fifteen listeners share one shape: onMobileNNMM sends "mobileNN_MM_place_image" for
	 * vehicle NN and image MM, so a new image slot needs a new listener of the same form with a
	 * matching id.
	 */
	public View.OnClickListener onMobile0101 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile01_01_place_image");
		}
	};
	public View.OnClickListener onMobile0102 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile01_02_place_image");
		}
	};
	public View.OnClickListener onMobile0103 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile01_03_place_image");
		}
	};

	public View.OnClickListener onMobile0201 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile02_01_place_image");
		}
	};
	public View.OnClickListener onMobile0202 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile02_02_place_image");
		}
	};
	public View.OnClickListener onMobile0203 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile02_03_place_image");
		}
	};

	public View.OnClickListener onMobile0301 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile03_01_place_image");
		}
	};
	public View.OnClickListener onMobile0302 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile03_02_place_image");
		}
	};
	public View.OnClickListener onMobile0303 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile03_03_place_image");
		}
	};

	public View.OnClickListener onMobile0401 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile04_01_place_image");
		}
	};
	public View.OnClickListener onMobile0402 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile04_02_place_image");
		}
	};
	public View.OnClickListener onMobile0403 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile04_03_place_image");
		}
	};

	public View.OnClickListener onMobile0501 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile05_01_place_image");
		}
	};
	public View.OnClickListener onMobile0502 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile05_02_place_image");
		}
	};
	public View.OnClickListener onMobile0503 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTakePhoto("mobile05_03_place_image");
		}
	};


	/**
	 * Inside MainActivity the view goes through setMainView; any other activity has its whole
	 * content replaced. An IOException from TakePhotoController is printed and the screen stays as
	 * it was.
	 */
	protected void showTakePhoto(String imageId) {
		try {
			Activity activity = getActivity();
			// A new TakePhotoController is built on every tap, and the camera manager always comes
			// from MainActivity's static accessor, even when the current activity is not a
			// MainActivity.
			Controller controller = new TakePhotoController(activity, MainActivity.getCameraManager(), imageId);
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setMainView(controller.getView());
			} else {
				activity.setContentView(controller.getView());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
