package com.wb.thebatmobile.locale.uk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;

import com.flurry.android.FlurryAgent;
import com.mx.selrebex.elements.MXUILiveTextView;
import com.mx.selrebex.elements.MXUIView;
import com.wb.camera.CameraManager;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.Settings;
import com.wb.thebatmobile.intro.MainMenuController;
import com.wb.thebatmobile.intro.SplashController;
import com.wb.util.Logger;
import com.wb.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.OpenCVLoader;

/**
 * Single activity that hosts every controller's view as the only child of rootView. The camera
 * manager is static so controllers can reach it through getCameraManager().
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    static final float S2_FONT_SIZE_SCALE = 0.40f;
    static final float STANDARD_FONT_SIZE_SCALE = 0.50f;
    static final float NEXUS_FONT_SIZE_SCALE = 0.40f;
    public static final String S2_MODEL = "GT-I9100";
    public static final String NEXUS_MODEL = "Nexus S";
    /**
     * Delay in milliseconds before the timer replaces the splash view with the main menu.
     */
    private static final long SPLASH_DURATION = 3000;

    static {
        // Load OpenCV so that native libs are loaded:
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Logger.e(TAG, "OpenCVLoader.initDebug() failed");
        } else {
            Logger.i(TAG, "OpenCVLoader.initDebug() succeeded");
        }
    }

    /**
     * Assigned in onCreate, so getCameraManager() returns null before the first onCreate runs.
     */
    protected static CameraManager cameraManager;
    private Intent shareIntent;
    private ShareActionProvider shareActionProvider;
    /**
     * Replaces the splash with the main menu; cancelled if the activity is destroyed first.
     */
    private Timer splashTimer;


    /*
     * The rootView always has one child, which is the current set view.
     */
    private ViewGroup rootView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("", "*** freeMemory in MainActivity.onCreate: " + Utils.freeK() + " K");

        Settings.init(this);

        // full screen (no status bar)
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // lock orientation to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_main, null);
        // Calls super directly because this class's own setContentView goes through setMainView,
        // which would try to add rootView to itself.
        super.setContentView(rootView);

        // Created before any controller is built and before onResume, which calls into it without
        // a null check.
        cameraManager = new CameraManager();

        // If the splash controller fails, nothing is shown until the timer brings up the main
        // menu.
        try {
            SplashController controller = new SplashController(this);
            setMainView(controller.getView());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // define the font size for this device:
        Logger.i("", "*** manufacturer: " + Build.MANUFACTURER);
        Logger.i("", "*** brand: " + Build.BRAND);
        Logger.i("", "*** model: " + Build.MODEL);
        Logger.i("", "*** product: " + Build.PRODUCT);
        float fontSizeScale;
        // Checked before the S2 model, so any model whose name contains "nexus" in any case gets
        // 0.40.
        if (Build.MODEL.toLowerCase().contains("nexus")) {
            fontSizeScale = NEXUS_FONT_SIZE_SCALE;
        } else {
            if (S2_MODEL.equalsIgnoreCase(Build.MODEL)) {
                fontSizeScale = S2_FONT_SIZE_SCALE;
            } else {
                fontSizeScale = STANDARD_FONT_SIZE_SCALE;
            }
        }
        Logger.i("", "*** fontSizeScale: " + fontSizeScale);
        MXUILiveTextView.setFontSizeScale(fontSizeScale);

        // timer task displays the main menu after the Splash window is shown briefly
        splashTimer = new Timer();
        final Activity activity = this;
        // The controller is built on the Timer thread, but the view is attached on the UI thread.
        // Views may only be changed from the UI thread.
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                splashTimer.cancel();
                try {
                    // switch to the live-action main menu
                    Controller controller = new MainMenuController(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMainView(controller.getView());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, SPLASH_DURATION);
    }

    /**
     * Sets a new View to be the only child of the rootView.
     *
     * @param view
     */
    public void setMainView(View view) {
        // center the view
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Centers the view horizontally using integer division. For example, a 1280 px screen and
        // a 1024 px frame give a left margin of 128. Views that are not MXUIView use the full
        // width, so their margin is 0.
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int viewWidth = metrics.widthPixels;
        if (view instanceof MXUIView) {
            viewWidth = ((MXUIView) view).getFrame().width();
        }
        int leftMargin = (metrics.widthPixels - viewWidth) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(leftMargin, 0, 0, 0);
        view.setLayoutParams(params);

        // Removing the old view before adding the new one keeps rootView at exactly one child.
        rootView.removeAllViews();
        rootView.addView(view);
    }

    /**
     * Trap anyone who calls setContentView(), so we can continue to use it as
     * the single child of our rootView.
     */
    @Override
    public void setContentView(View v) {
        // Sends every setContentView(View) call through setMainView so rootView stays the content
        // view.
        setMainView(v);
    }

    /**
     * Make the CameraManager available to any controller that needs it.
     *
     * @return
     */
    public static CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each step is paired with onPause. The action bar is hidden on every resume, so it
        // appears only when a controller shows it.
        cameraManager.resumeCamera();
        String analyticsKey = getString(R.string.analytics_key);
        FlurryAgent.onStartSession(this, analyticsKey);
        ActionBar actionBar = getActionBar();
        actionBar.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();

        cameraManager.pauseCamera();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashTimer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        if (item != null) {
            // Fetch and store ShareActionProvider
            shareActionProvider = (ShareActionProvider) item.getActionProvider();
            // shareIntent is still null here until some controller has called setShareIntent.
            shareActionProvider.setShareIntent(shareIntent);
        }
        return true;
    }

    /**
     * Stores the intent for a menu that is created later, and updates the provider at once if the
     * menu already exists.
     */
    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }
}
