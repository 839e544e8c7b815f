package com.mx.selrebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource Bundles handle mappings of resource files within MXUI.
 */
public class MXUIResourceBundle {

    // shared instance
    private static MXUIResourceBundle sharedMXUIResourceBundle;

    /**
     * The instance is created on the first call, with no locking around the null check.
     */
    public static MXUIResourceBundle getSharedMXUIResourceBundle() {
        if (sharedMXUIResourceBundle == null)
            sharedMXUIResourceBundle = new MXUIResourceBundle();
        return sharedMXUIResourceBundle;
    }

    /**
    * Load image named 'name' from this resource bundle
    * @param name The name of the resource, with or without the .png suffix
    * @return the Bitmap
    */
    public Bitmap loadImageNamed(Context context, String name) {
        // Any dot suppresses the suffix, even one in a directory part: "logo" becomes "logo.png",
        // but "a.b/logo" is left unchanged.
        if (name.indexOf('.') < 0) // Assume PNG type by default
            name = name + ".png";
        Bitmap aBitmap = null;
        InputStream stream = pathForResource(context, name);
        if (stream != null) {
            try {
                final BufferedInputStream is = new BufferedInputStream(stream);
                // The result is null when the data cannot be decoded or the resource is missing;
                // callers must handle null.
                aBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (final IOException e) {
                System.err.println("Asset file not found: " + name);
            }
        }
        return aBitmap;
    }

    /**
     * Open an application resource file within this bundle.
     * @param name The name of the application resource file.
     * @return the resource's InputStream, or null if not found
     */
    public InputStream pathForResource(Context context, String name) {
    InputStream resourceStream = null;

    if (resourceStream == null) {
        // look in main resource bundle
        resourceStream = pathForBundledResource(context, name);
    }

    return resourceStream;
    }

    public InputStream pathForBundledResource(Context context, String name) {
        boolean exists = false;
        InputStream resourceStream = null;

        if (!exists) { // search Android raw resources
            int resId = 0;
                // Raw resources are looked up by name without extension: "logo.png" matches raw id
                // "logo". A raw match takes precedence over the assets.
                resId = context.getResources().getIdentifier(stringByDeletingPathExtension(name), "raw", context.getPackageName());
            if (resId != 0) {
                try {
                    resourceStream = context.getResources().openRawResource(resId);
                    exists = true;
                } catch (Resources.NotFoundException exception) {}
            }
        }

        if (!exists) { // search the assets if none were found in raw resources
                try {
                    // Lookup order is raw resources, then assets/mxmob/, then the assets root.
                    resourceStream = context.getAssets().open("mxmob/" + name);
                    exists = true;
                } catch (IOException e) {}
                // The root asset is tried only when the mxmob/ open threw.
                if (resourceStream == null) {
                    // try the assets folder for this resource
                    try {
                        resourceStream = context.getAssets().open(name);
                    } catch (IOException e) {
                        // Resource not found: caller handles the returned null
                    }
                }
        }

        // This is null when all three lookups miss. The caller owns the stream and must close it.
        return resourceStream;
    }

    /**
     * Get the full path to the resources directory for the standard device
     * @return the baseResourcePathForCurrentDevice
     */
    public String baseResourcePathForCurrentDevice() {
        return bundlePath;
    }
    private String bundlePath;


    private String stringByDeletingPathExtension(String p) {
        String withoutExtension = p;
        // Only the text after the last dot is removed: "a.b.png" becomes "a.b". A name with no dot
        // is returned unchanged.
        int i = p.lastIndexOf('.');
        if (i >= 0)
            withoutExtension = p.substring(0, i);
        return withoutExtension;
    }


}
