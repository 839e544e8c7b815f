/*
 * Host program, not part of the app: starts MainActivity under Robolectric (the Android host
 * here) as a user would, waits out the 3 s splash screen, taps the layers that the system
 * property taps names (comma separated, in order; the word restart restarts the app) and prints
 * the layer names and captions of the screen it reached. The camera stand-in takes its picture
 * from the file that camera.picture names; photos that the app saves to the media store are
 * copied into the folder that photos names.
 */
package com.wb.host;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.wb.thebatmobile.locale.uk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> app = Screen.launch();
		for (String tap : System.getProperty("taps", "").split(",")) {
			String layerName = tap.trim();
			if (layerName.equals("restart")) {
				System.out.println("restart");
				app.pause().stop().destroy();
				app = Screen.launch();
			} else if (!layerName.isEmpty()) {
				System.out.println("tap " + layerName);
				Screen.tap(app.get(), layerName);
			}
		}
		Activity activity = app.get();
		System.out.println("=== screen ===");
		System.out.print(Screen.describe(activity));
		savePhotos(activity, Paths.get(System.getProperty("photos", "target/photos")));
	}

	/** Copies the photos that the app saved to the host's media store into a folder. */
	static void savePhotos(Activity activity, Path folder) throws IOException {
		for (int n = 1; ; n++) {
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
			byte[] jpeg;
			try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
				jpeg = in.readAllBytes();
			} catch (FileNotFoundException e) {
				return;
			}
			Files.createDirectories(folder);
			Path file = folder.resolve("photo" + n + ".jpg");
			Files.write(file, jpeg);
			System.out.println("saved photo " + uri + " as " + file);
		}
	}
}
