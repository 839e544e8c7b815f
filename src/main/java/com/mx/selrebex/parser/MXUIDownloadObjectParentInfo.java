package com.mx.selrebex.parser;

import android.graphics.Rect;

/**
 * An image record queued for download, with the parent it goes to once it arrives.
 */
public class MXUIDownloadObjectParentInfo {
	public int parentID;
	public String name;
	public Rect frame;
	public String imageFile;
	public String localFilePath;
	public int state;
	public CALayer imageLayer;
}
