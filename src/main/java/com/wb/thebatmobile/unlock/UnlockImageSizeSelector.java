/*
 * Chooses a camera preview size and picture size whose aspect ratios match each other and come
 * close to the display's. Supported sizes are grouped into buckets whose ratios lie within 0.1.
 * Preview buckets are merged into pairings, and picture buckets are then attached to those
 * pairings. Only pairings holding both kinds are kept, and the one nearest the display ratio wins.
 * From it the preview size nearest the display's area and the smallest picture size are taken.
 * Both results are computed together on the first getter call.
 */
package com.wb.thebatmobile.unlock;

import android.hardware.Camera;

import com.wb.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnlockImageSizeSelector {
	static final String TAG = UnlockImageSizeSelector.class.getSimpleName();
	
	protected int displayWidth;
	protected int displayHeight;
	protected Camera.Size optimalPreviewSize;
	protected Camera.Size optimalPictureSize;
	
	/**
	 * averageAspectRatio is the mean over every member size, so longer lists weigh more, e.g.
	 * preview ratios 1.333 and 1.333 with picture ratio 1.25 average about 1.306.
	 */
	class Pairing {
		List<Camera.Size> previewSizes = new ArrayList<Camera.Size>();
		List<Camera.Size> pictureSizes = new ArrayList<Camera.Size>();
		float averageAspectRatio;
		
		void addPreviewBucket(SizeBucket bucket) {
			for (Camera.Size size : bucket.sizes) {
				previewSizes.add(size);
			}
			update();
		}
		
		void addPictureBucket(SizeBucket bucket) {
			for (Camera.Size size : bucket.sizes) {
				pictureSizes.add(size);
			}
			update();
		}
		
		void update() {
			float total = 0f;
			for (Camera.Size previewSize : previewSizes) {
				float ar = aspectRatio(previewSize);
				total += ar;
			}
			for (Camera.Size pictureSize : pictureSizes) {
            	float ar = aspectRatio(pictureSize);
            	total += ar;
            }
			averageAspectRatio = total / (previewSizes.size() + pictureSizes.size());
		}
	}
	
	/**
	 * The mean is recomputed on each add and later sizes are matched against it, so a bucket can
	 * drift: 1.333 then 1.25 (diff 0.083) average 1.292, after which 1.2 (diff 0.092) also joins
	 * though it is 0.133 from the first.
	 */
	class SizeBucket {
		List<Camera.Size> sizes = new ArrayList<Camera.Size>();
		float averageAspectRatio;
		
		SizeBucket(Camera.Size size) {
			addSize(size);
		}
		
		void addSize(Camera.Size size) {
			sizes.add(size);
			update();
		}
		
		void update() {
			float total = 0f;
			for (Camera.Size size : sizes) {
				float ar = aspectRatio(size);
				total += ar;
			}
			averageAspectRatio = total / sizes.size();
		}
	}
	
	UnlockImageSizeSelector(int displayWidth, int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}
	
	public Camera.Size getOptimalPreviewSize(Camera camera) {
		// After the first call the cached result is returned and the camera argument is ignored.
		if (optimalPreviewSize == null) selectSizes(camera);
		return optimalPreviewSize;
	}
	
	public Camera.Size getOptimalPictureSize(Camera camera) {
		if (optimalPictureSize == null) selectSizes(camera);
		return optimalPictureSize;
	}
	
	protected void selectSizes(Camera camera) {
		Camera.Parameters cameraParameters = camera.getParameters();
		List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
		List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();

		List<SizeBucket> buckets = new ArrayList<SizeBucket>();
		List<Pairing> pairings = new ArrayList<Pairing>();
		
		float epsilon = 0.1f;
		
        for (SizeBucket bucket : makeBuckets(previewSizes, epsilon)) 
        {
        	if (pairings.isEmpty()) {
        		Pairing pairing = new Pairing();
        		pairing.addPreviewBucket(bucket);
        		pairings.add(pairing);
        	} else {
        		boolean foundSimilarAR = false;
        		for (Pairing pairing : pairings) {
        			// Each preview bucket joins only the first pairing within epsilon; the flag
        			// blocks later matches in the same pass.
        			if (!foundSimilarAR && (similarAspectRatios(bucket.averageAspectRatio, pairing.averageAspectRatio, epsilon))) {
        				foundSimilarAR = true;
        				pairing.addPreviewBucket(bucket);
        			}
        		}
        		if (!foundSimilarAR) {
        			Pairing pairing = new Pairing();
            		pairing.addPreviewBucket(bucket);
            		pairings.add(pairing);
        		}
        	}
        }
        
        for (SizeBucket bucket : makeBuckets(pictureSizes, epsilon)) 
        {
        	boolean pairUp = false;

        	Iterator<Pairing> iter = pairings.iterator();
    		while (iter.hasNext()) {
    			Pairing pairing = iter.next();
    			// A picture bucket likewise goes to the first close pairing, whose average then
    			// shifts toward it; a bucket that matches none is logged and dropped.
    			if (similarAspectRatios(bucket.averageAspectRatio, pairing.averageAspectRatio, epsilon)) {
    				pairing.addPictureBucket(bucket);
    				pairUp = true;
    				break;
    			}
    		}     	
        	
    		if (!pairUp) {
    			Logger.e(TAG, "*** unpaired picture bucket - AR: " + bucket.averageAspectRatio);
    		}
    	}
        
        List<Pairing> finalPairings = new ArrayList<Pairing>();

        Iterator<Pairing> iter = pairings.iterator();
		while (iter.hasNext()) {
			Pairing pairing = iter.next();
			// Only a pairing with both a preview size and a picture size can supply a matched
			// pair.
			if (!pairing.previewSizes.isEmpty() && !pairing.pictureSizes.isEmpty()) {
				finalPairings.add(pairing);
			}
			
		}     	
		
		if (finalPairings.isEmpty()) {
			Logger.e(TAG, "no pair of preview size and picture size with similar aspect ratios");
			// Then both sizes are chosen from all the camera's sizes, whatever their ratios; the
			// lists above were emptied into buckets, so they are read again.
			Pairing allSizes = new Pairing();
			allSizes.previewSizes.addAll(cameraParameters.getSupportedPreviewSizes());
			allSizes.pictureSizes.addAll(cameraParameters.getSupportedPictureSizes());
			finalPairings.add(allSizes);
		}

		// e.g. an 800x480 display gives 1.667, so a pairing averaging 1.667 beats one averaging
		// 1.333.
		float desiredAspectRatio = displayWidth / (float) displayHeight;

		Pairing bestPairing = null;
		float bestDiff = Float.MAX_VALUE;
		iter = finalPairings.iterator();
		while (iter.hasNext()) {
			Pairing pairing = iter.next();
			float diff = Math.abs(pairing.averageAspectRatio - desiredAspectRatio);
			// The strict comparison keeps the first pairing on ties.
			if (diff < bestDiff) {
				bestDiff = diff;
				bestPairing = pairing;
			}
		} 
		
		// Selecting preview size - the one whose area is closest to the display's.
		optimalPreviewSize = closestFittingSize(bestPairing.previewSizes, displayWidth, displayHeight);
		
		// Selecting picture size - the smallest one of the best pairing.
		optimalPictureSize = smallestSize(bestPairing.pictureSizes);
		
		Logger.i(TAG, "***");
		Logger.i(TAG, "*** optimalPreviewSize - w: " + optimalPreviewSize.width + ", h: " + optimalPreviewSize.height + ", ar: " + aspectRatio(optimalPreviewSize));
		Logger.i(TAG, "*** optimalPictureSize - w: " + optimalPictureSize.width + ", h: " + optimalPictureSize.height + ", ar: " + aspectRatio(optimalPictureSize));
		Logger.i(TAG, "***");
	}
	
	Camera.Size closestFittingSize (List<Camera.Size> sizes, int w, int h) {
		Camera.Size bestSize = null;
		// Picks the size whose pixel count is nearest the target, larger or smaller: for 800x480
		// (384000), 640x480 differs by 76800 and 800x600 by 96000, so 640x480 wins. Ties keep the
		// earlier size, and an empty list gives null.
		int area = w * h;
		int bestArea = Integer.MAX_VALUE;
		
		for (Camera.Size size : sizes) 
		{
			int newArea = size.width * size.height;
			int newAreaDiff = Math.abs(newArea - area);
			if (newAreaDiff < bestArea) {
				bestSize = size;
				bestArea = newAreaDiff;
			}
		}
		
		return bestSize;
	}
	
	Camera.Size smallestSize (List<Camera.Size> sizes) {
		Camera.Size smallestSize = null;
		// The smallest area wins, the earlier size on ties, and an empty list gives null.
		int smallestArea = Integer.MAX_VALUE;
		
		for (Camera.Size size : sizes) 
		{
			int area = size.width * size.height;
			if (area < smallestArea) {
				smallestSize = size;
				smallestArea = area;
			}
		}
		
		return smallestSize;
	}

    List<SizeBucket> makeBuckets (List<Camera.Size> sizes, float epsilon) {
    	List<SizeBucket> buckets = new ArrayList<SizeBucket>();
    	// Sizes are taken in list order, and each joins the first bucket within epsilon of its
    	// current mean, so the grouping depends on that order.
    	while (!sizes.isEmpty()) {
    		Camera.Size size = sizes.remove(0);
    		SizeBucket bucket = firstSimilarAspectRatio(buckets, size, epsilon);
    		if (bucket == null) {
    			buckets.add(new SizeBucket(size));
    		} else {
    			bucket.addSize(size);
    		}
    	}
    	
    	return buckets;
    }
    
    SizeBucket firstSimilarAspectRatio (List<SizeBucket> buckets, Camera.Size size, float epsilon) {
    	SizeBucket result = null;
    	
    	float ar = aspectRatio(size);
    	if (buckets.isEmpty()) {
    		result = null;
    	} else {
    		for (SizeBucket bucket : buckets) {
    			float arDiff = Math.abs(bucket.averageAspectRatio - ar);
    			// The bound is inclusive, so a difference of exactly epsilon still counts as
    			// similar.
    			if (arDiff <= epsilon) {
    				result = bucket;
    				break;
    			}		
    		}
    	}    	
    	
    	return result;
    }
    
    boolean similarAspectRatios (Camera.Size size1, Camera.Size size2, float epsilon) {
		float ar1 = aspectRatio(size1);
		float ar2 = aspectRatio(size2);
		return similarAspectRatios(ar1, ar2, epsilon);
    }
    
    boolean similarAspectRatios (float ar1, float ar2, float epsilon) {
		float arDiff = Math.abs(ar1 - ar2);
		return (arDiff <= epsilon);
    }
    
    float aspectRatio(Camera.Size size) {
    	// Float division; a zero height yields Infinity, or NaN when width is zero too, so such a
    	// size never joins an existing bucket.
    	return size.width / (float) size.height;
    }
    
    protected boolean sizeGreaterOrEqual(Camera.Size size, int width, int height) {
    	return size.width >= width && size.height >= height;
    }
    
    protected int area(Camera.Size size) {
    	return size.width * size.height;
    }
}
