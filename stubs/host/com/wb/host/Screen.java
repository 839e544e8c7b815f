/*
 * Part of the host here, not of the app: lets a run under Robolectric (the Android host here) use
 * the app's screens as a user would, by tapping layers by name, waiting and reading the screen.
 */
package com.wb.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.selrebex.elements.MXUIObjectProtocol;
import com.wb.thebatmobile.locale.uk.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Screen {

	/** Starts MainActivity as the launcher does and waits out the splash screen. */
	public static Activity start() throws InterruptedException {
		return launch().get();
	}

	public static ActivityController<MainActivity> launch() throws InterruptedException {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> find(app.get(), "main_menu_segment") != null, 10000);
		return app;
	}

	/**
	 * Waits, in real time, until the condition holds: the app's timers run on threads of their
	 * own and post their work to the main thread, which runs it here. Returns the milliseconds
	 * waited; throws if the condition still fails after maxMillis.
	 */
	public static long waitUntil(BooleanSupplier condition, long maxMillis) throws InterruptedException {
		long start = System.currentTimeMillis();
		while (true) {
			settle();
			long waited = System.currentTimeMillis() - start;
			if (condition.getAsBoolean()) {
				return waited;
			}
			if (waited > maxMillis) {
				throw new IllegalStateException("waited " + waited + " ms in vain");
			}
			Thread.sleep(50);
		}
	}

	/** Runs what is due on the main thread, frames and layout included. */
	public static void settle() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static String layerName(View view) {
		boolean named = view instanceof MXUIObjectProtocol && ((MXUIObjectProtocol) view).getLayerInfo() != null;
		return named ? ((MXUIObjectProtocol) view).getLayerInfo().name : null;
	}

	/** The last shown view with this layer name in drawing order, the topmost; null if none. */
	public static View find(Activity activity, String layerName) {
		return find(activity.getWindow().getDecorView(), layerName, null);
	}

	static View find(View view, String layerName, View found) {
		if (!view.isShown()) {
			return found;
		}
		if (layerName.equals(layerName(view))) {
			found = view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				found = find(group.getChildAt(i), layerName, found);
			}
		}
		return found;
	}

	/** The first view of this class in the window, shown or not; null if none. */
	public static <T extends View> T findView(Activity activity, Class<T> viewClass) {
		return findView(activity.getWindow().getDecorView(), viewClass);
	}

	static <T extends View> T findView(View view, Class<T> viewClass) {
		if (viewClass.isInstance(view)) {
			return viewClass.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findView(group.getChildAt(i), viewClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The address that the app last sent to a browser, taken off the started activities; or null. */
	public static String openedLink(Activity activity) {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : null;
	}

	/** Touches the middle of the named layer's visible part, so whatever lies on top gets the tap. */
	public static void tap(Activity activity, String layerName) {
		View view = find(activity, layerName);
		if (view == null) {
			throw new IllegalArgumentException("no layer " + layerName + " is shown");
		}
		Rect visible = new Rect();
		view.getGlobalVisibleRect(visible);
		tapAt(activity, visible.exactCenterX(), visible.exactCenterY());
	}

	public static void tapAt(Activity activity, float x, float y) {
		View window = activity.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** One line a layer: its name, indented by depth, with the caption of a label under it. */
	public static String describe(Activity activity) {
		StringBuilder text = new StringBuilder();
		describe(activity.findViewById(android.R.id.content), "", text);
		return text.toString();
	}

	static void describe(View view, String indent, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (layerName(view) != null) {
			text.append(indent).append(layerName(view)).append('\n');
			indent += "  ";
		} else if (view instanceof TextView) {
			text.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent, text);
			}
		}
	}
}
