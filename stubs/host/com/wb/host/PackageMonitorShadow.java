/*
 * Fills a gap of Robolectric (the Android host here): ShareActionProvider.setShareIntent registers
 * a package monitor, which Robolectric's package manager refuses. Here registering does nothing.
 */
package com.wb.host;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageMonitorShadow extends ShadowApplicationPackageManager {

	@Implementation
	protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
	}

	@Implementation
	protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
	}
}
