package com.wb.thebatmobile.photo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIView;
import com.wb.compositecam.BaseReviewPhotoController;
import com.wb.thebatmobile.intro.MainMenuController;
import com.wb.thebatmobile.locale.uk.MainActivity;
import com.wb.util.Logger;
import com.wb.util.Utils;

import java.io.File;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Sets up the content of the Review Photo screen and defines what events to handle.
 * 
 */
public class ReviewPhotoController extends
        BaseReviewPhotoController
{
    static final String TAG = "ReviewPhotoController";
    static final String MXCSI_FILENAME = "photo_confirm_segment";
    /**
     * The most recently constructed instance. removeCurrentPopup and DeleteConfirmationController
     * act on it.
     */
    protected static ReviewPhotoController me;
    private static final String BATMOBILE_IMAGE_FILENAME = "batmobile_image_to_share";
    private static final long SAVE_CONFIRMATION_DURATION = 3000;
    protected boolean savedPhoto;
    protected MXUIView checkmarkGroup;

    /**
     * The controller's constructor requires an Activity context so it can figure
     * out where to save the screen and resource files required to show this
     * view.
     * 
     * @param a
     *            the activity that launched this controller
     */
    public ReviewPhotoController(Activity a)
    {
        super(a, MXCSI_FILENAME);
        // Set first, so it is already in place even if the share setup below returns early.
        me = this;

        // set up side checkmark
        final MXUIView mxView = mxView();
        checkmarkGroup = mxView.findSubviewNamed("save_checkmark_group");
        if (checkmarkGroup != null)
        {
            checkmarkGroup.setVisibility(View.INVISIBLE);
        }
        savedPhoto = false;

        // set up the view
        setupView(a);

        // toggle the visibility of the layer when tapped
        getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap first dismisses a visible action bar. Only when the bar is hidden does a
                // tap toggle the overlay.
                if (getActivity().getActionBar().isShowing())
                {
                    getActivity().getActionBar().hide();
                }
                else if (mxView.isHidden())
                {
                    mxView.setHidden(false);
                }
                else
                {
                    mxView.setHidden(true);
                }
            }
        });

        // setup the share intent
        Uri uri;
        try
        {
            // One file, written over by each review, so the copies do not pile up.
            File file = new File(a.getExternalFilesDir(null), BATMOBILE_IMAGE_FILENAME + ".jpeg");
            file.setReadable(true, false);
            file.deleteOnExit();
            uri = Uri.fromFile(file);
            OutputStream os = a.getContentResolver().openOutputStream(uri);
            try
            {
                image.compress(Bitmap.CompressFormat.JPEG, 50, os);
            }
            finally
            {
                os.close();
            }
        }
        catch (Exception anExp)
        {
            Log.e(TAG, "Failed to write an image to a temp file", anExp);
            // On any failure there is nothing to share, so no earlier photo is shared instead.
            ((MainActivity) a).setShareIntent(null);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ((MainActivity) a).setShareIntent(intent);
    }

    @Override
    public void close()
    {
        // Hides the share action bar so it does not stay over the next screen.
        getActivity().getActionBar().hide();
        super.close();
    }

    /**
     * close this controller and show the MainMenuController
     */
    public View.OnClickListener onMain = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Logger.i("handle onMain");
            close();
            show(MainMenuController.class);
        }
    };

    /**
     * save the photo
     */
    public View.OnClickListener onSave = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // disable button
            if (v instanceof MXUIButton)
            {
                ((MXUIButton) v).setEnabled(false);
            }

            // save
            Logger.i("", "*** freeMemory before calling savePhoto ReviewPhotoController.onSave handler: " + Utils.freeK() + " K");
            // The button stays disabled even if saving fails. savedPhoto and the checkmark are set
            // only on success, and the checkmark is hidden again on the UI thread after
            // SAVE_CONFIRMATION_DURATION milliseconds.
            if (savePhoto(image))
            {
                savedPhoto = true;
                if (checkmarkGroup != null)
                {
                    // display side check mark to indicate that photo was saved
                    checkmarkGroup.setVisibility(View.VISIBLE);
                    Timer t = new Timer();
                    t.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            t.cancel();
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    checkmarkGroup.setVisibility(View.INVISIBLE);
                                }

                            });
                        }
                    }, SAVE_CONFIRMATION_DURATION);
                }
            }
        }
    };

    public View.OnClickListener onBack = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A saved photo returns straight to the camera. An unsaved one asks for confirmation
            // first.
            if (savedPhoto)
            {
                close(); // closes this controller
                show(TakePhotoController.class); // reopens the take photo controller
            }
            else
            {
                showPopup(DeleteConfirmationController.class);
            }
        }
    };
    
    public View.OnClickListener onShare = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // show the action bar
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.show();
        }
    };

    /**
     * Any failure, including me still being null, is printed and swallowed.
     */
    protected static void removeCurrentPopup()
    {
        // close any currently open popup
        try
        {
            me.removePopup(me.currentPopup);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
