/*
 * Draws a bitmap over the camera preview, which the user can drag with one finger and pinch to
 * scale and move. Position, scale and the image centre feed updateTransform, which builds the
 * matrix used both for drawing and for composing the final photo. onDraw clips to a rectangle the
 * size of the camera preview, centred on the display. getTransform returns that matrix shifted by
 * the rectangle's left edge. setImage needs a non-null bitmap before the view is sized or drawn.
 */
package com.wb.compositecam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.wb.camera.CameraManager;
import com.wb.util.Logger;

public class OverlayView extends View {
	public final static String TAG = "OverlayView";

	/**
	 * Pinch scaling is clamped to this range.
	 */
	static final float MIN_SCALE = 0.25f;
	static final float MAX_SCALE = 2.0f;
	
	static final int TRANSLUCENCY = 200;
	static final boolean TRANSLUCENCY_ENABLED = false;

	protected CameraManager cameraManager;
	protected Bitmap image;
	protected float scale = 1;
	/**
	 * imageCenter is in bitmap pixels, while imagePosition is in view pixels and marks where that
	 * centre is drawn.
	 */
	protected Point imageCenter = new Point();
	protected Point imagePosition = new Point();
	protected ScaleGestureDetector scaleDetector;
	protected Paint paint = new Paint();
	protected Matrix xform = new Matrix();
	protected Point prevFocus = new Point();
	protected boolean isScaling = false;
	/**
	 * The gap between the finger and imagePosition at touch down, so the point grabbed stays under
	 * the finger while dragging.
	 */
	protected Point dragOffset = new Point();
	/**
	 * Counts ACTION_DOWN minus ACTION_UP events, so a pinch stays flagged until this returns to
	 * zero.
	 */
	protected int touchCount = 0;
	protected int displayWidth;
	protected int displayHeight;
	protected Rect previewClipRect;
	protected int offsetX;

    public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverlayView(Context context, CameraManager cameraManager, int displayWidth, int displayHeight) {
		super(context);

		this.cameraManager = cameraManager;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		
		previewClipRect = new Rect();
		
		// With scale 1 and both points at zero, the starting transform is the identity.
		updateTransform();
		
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override public boolean onScaleBegin(ScaleGestureDetector detector) {
				isScaling = true;
				prevFocus.x = (int) detector.getFocusX();
				prevFocus.y = (int) detector.getFocusY();
				return true;
			}

			@Override public boolean onScale(ScaleGestureDetector detector) {
				// Factors multiply before clamping; for example, scale 1.5 times factor 1.6 gives
				// 2.4, which clamps to 2.0.
				scale *= detector.getScaleFactor();
				scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));

				int focusX = (int) detector.getFocusX();
				int focusY = (int) detector.getFocusY();
				// Moving the pinch focus also pans the image, so a two-finger drag moves it while
				// it scales.
				imagePosition.x += focusX - prevFocus.x;
				imagePosition.y += focusY - prevFocus.y;

				prevFocus.x = focusX;
				prevFocus.y = focusY;

				invalidate();
				return true;
			}

			@Override public void onScaleEnd(ScaleGestureDetector detector) { }
		});

		setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View view, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				// Returning false lets the event go on to onTouchEvent.
				return false;
			}
		});
	}

	public void setImage(Bitmap image) {
		this.image = image;

		imageCenter.set(image.getWidth() / 2, image.getHeight() / 2);
		// Centres the image in the view, but before layout getWidth and getHeight are zero, which
		// places it at the origin.
		imagePosition.set(getWidth() / 2, getHeight() / 2);
	}

	public Bitmap getImage() {
		return image;
	}

	public Matrix getTransform() {
		offsetX = previewClipRect.left;
		
		updateTransform();

		// Works on a copy, so the shift does not change the matrix onDraw uses.
		Matrix mat = new Matrix(xform);
		mat.postTranslate(-offsetX, 0);
		return mat;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setImage(image);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		// One-finger dragging is ignored while a pinch is active.
		if (!isScaling) {
			int dragX = (int) event.getX();
			int dragY = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				dragOffset.set(imagePosition.x - dragX, imagePosition.y - dragY);
			}
			imagePosition.set(dragOffset.x + dragX, dragOffset.y + dragY);
			invalidate();
		}

		int eventAction = event.getAction();
		switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				touchCount++;
				break;

			case MotionEvent.ACTION_UP:
				touchCount--;
				// isScaling resets only when the last finger lifts, so a finger left down after a
				// pinch does not make the image jump.
				if (isScaling && touchCount == 0) {
					isScaling = false;
				}
				break;
		}
		return true;
	}
	
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		updateTransform();
		
		Camera camera = cameraManager.getCamera();
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			
			// The margins centre the preview-sized clip on the display. For example, a 1280-wide
			// display and a 960-wide preview give 160 on each side, so the clip spans 160 to 1120.
			final int horizontalMarginSize = (displayWidth - size.width) / 2;
			final int verticalMarginSize = (displayHeight - size.height) / 2;
						
			previewClipRect.left = horizontalMarginSize;
			previewClipRect.right = displayWidth - horizontalMarginSize;
			previewClipRect.top = verticalMarginSize;
			previewClipRect.bottom = displayHeight - verticalMarginSize;
			
			canvas.clipRect(previewClipRect);
		} 
		
		canvas.drawBitmap(image, xform, paint);
		canvas.save();
		canvas.setMatrix(xform);
		canvas.restore();
	}

	protected void updateTransform() {
		xform.reset();
		// The order matters: move the image centre to the origin, scale around it, then place it
		// at imagePosition. For example, a 200x100 image (centre 100,50) at scale 2 and position
		// (300,400) puts its top-left corner at (100,300).
		xform.setTranslate(-imageCenter.x, -imageCenter.y);
		xform.postScale(scale, scale);
		xform.postTranslate(imagePosition.x, imagePosition.y);	
	}

	void drawData(Canvas canvas) {
		Paint myPaint = new Paint();
		myPaint.setColor(Color.rgb(255, 0, 0));
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(5);

		// Outlines the bitmap's own bounds in red, using whatever matrix the canvas currently has.
		canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), myPaint);
	}

	void traceData() {
		Logger.i(TAG, "*** scale: " + scale + ", ip.x: " + imagePosition.x + ", ip.y: " + imagePosition.y);
	}
}
