/*
 * Picks camera picture and preview sizes from the lists a camera reports.
 */
package com.wb.compositecam;

import android.hardware.Camera;

import java.util.List;

public class ImageSizeSelector {
    /**
     * Returns the smallest-area size that is at least w by h, or the largest size if none is big
     * enough. For sizes 640x480, 1280x720 and 1920x1080 with w=1000 and h=700 it returns 1280x720;
     * with w=2000 it returns 1920x1080. An empty list gives null, and among equal areas the first
     * one seen is kept.
     */
    public Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int w, int h) {
        Camera.Size minQualifyingSize = null;
        Camera.Size maxSize = null;
        for (Camera.Size size : sizes) {
    		if (sizeGreaterOrEqual(size, w, h)) {
	            if (minQualifyingSize == null) {
        			minQualifyingSize = size;
    			} else if (area(size) < area(minQualifyingSize)) {
    				minQualifyingSize = size;
    			}
    		}
            if (maxSize == null) {
            	maxSize = size;
            } else if (area(size) > area(maxSize)) {
            	maxSize = size;
            }
        }
        if (minQualifyingSize == null) {
        	minQualifyingSize = maxSize;
        }
        return minQualifyingSize;
    }

    /**
     * First considers only sizes whose width/height ratio lies within tolerance of w/h, and picks
     * the one whose height is nearest h. For target 1280x720 (ratio 1.778) with tolerance 0.1,
     * 640x480 (ratio 1.333) is skipped and 1920x1080 qualifies. A null or empty list returns null.
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizes, int w, int h, double tolerance) {
        double targetRatio = (double) w / h;
        if (previewSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : previewSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > tolerance) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    protected boolean sizeGreaterOrEqual(Camera.Size size, int w, int h) {
    	return size.width >= w && size.height >= h;
    }

    protected int area(Camera.Size size) {
    	return size.width * size.height;
    }

}
