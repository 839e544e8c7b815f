/*
 * Callbacks through which MXUIGalleryView reports the image it now shows and announces drags and
 * zooms before they happen.
 */
package com.mx.selrebex.controllers;

public interface MXUIGalleryViewDelegate {
	public void galleryView(MXUIGalleryView aGalleryView, String imageName);
	
	public void galleryWillDrag(MXUIGalleryView aGalleryView);
	
	public void galleryWillZoom(MXUIGalleryView aGalleryView);
	
	public void reset();
}
