/*
 * Checks how UnlockImageSizeSelector picks camera sizes for a display size. The preview takes the
 * display's ratio where it can, and the picture is the smallest size in the preview's ratio. When
 * no picture shares a preview's ratio, each size is chosen from all sizes of its own kind.
 */
package com.wb.thebatmobile.unlock;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockImageSizeSelectorTest {

	/** The camera stand-in offers 4:3 and 16:9 preview and picture sizes. */
	@Test
	public void pairsTheDisplayRatioWithClosestPreviewAndSmallestPicture() {
		// The opened camera reports the shadow's device size lists.
		Camera camera = Camera.open();
		UnlockImageSizeSelector tablet = new UnlockImageSizeSelector(1024, 768);
		// 1024 x 768 is 4:3; among the 4:3 pictures (2048, 1600, 1280 and 640 wide) the smallest
		// is 640 x 480.
		assertEquals(camera.new Size(1024, 768), tablet.getOptimalPreviewSize(camera));
		assertEquals(camera.new Size(640, 480), tablet.getOptimalPictureSize(camera));

		UnlockImageSizeSelector wide = new UnlockImageSizeSelector(1280, 800);
		// 1280 x 800 is 16:10, which no preview offers; the 16:9 preview 1280 x 720 is chosen, and
		// 1280 x 720 is the only 16:9 picture.
		assertEquals(camera.new Size(1280, 720), wide.getOptimalPreviewSize(camera));
		assertEquals(camera.new Size(1280, 720), wide.getOptimalPictureSize(camera));

		// no picture size shares a ratio with a preview size: each is chosen from all of its kind
		Camera.Parameters unpaired = camera.getParameters();
		unpaired.set("preview-size-values", "1280x720,640x480");
		unpaired.set("picture-size-values", "1600x1000,800x500");
		camera.setParameters(unpaired);
		UnlockImageSizeSelector selector = new UnlockImageSizeSelector(1024, 768);
		assertEquals(camera.new Size(1280, 720), selector.getOptimalPreviewSize(camera));
		// Both pictures are 16:10 and match no preview, so the smaller, 800 x 500, is chosen.
		assertEquals(camera.new Size(800, 500), selector.getOptimalPictureSize(camera));
		camera.release();
	}
}
