/*
 * Reads a movie layer's frame and video file name from the stream and creates a black UIView with
 * that scaled frame, which the caller reaches through the public view field. The video file name
 * is only printed.
 */
package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.parser.UIView;
import com.mx.selrebex.utils.MXUISettings;

import java.io.IOException;

public class MXUIMoviePlayerController implements MXUIObjectProtocol {

	public UIView view;
	public MXUILayerInfo layerInfo;
  
	/**
	 * Reads four floats, dividing each by MXUISettings.scaleFactor, then a UTF string; with scale
	 * 2, floats 0, 0, 640, 480 give Rect(0, 0, 320, 240).
	 */
	public MXUIMoviePlayerController(Context context, CocoaShopInputStream input) throws IOException {
    	// Create a view with the rectangle, with a black background
	    int x = (int)(input.readFloat() / MXUISettings.scaleFactor);
	    int y = (int)(input.readFloat() / MXUISettings.scaleFactor);
	    int width = (int)(input.readFloat() / MXUISettings.scaleFactor);
	    int height = (int)(input.readFloat() / MXUISettings.scaleFactor);
    	Rect frame = new Rect(x, y, x + width, y + height);
        String videoFile = input.readUTF();
	    
        view = new UIView( context, frame );
		view.setBackgroundColor( Color.BLACK );
        
        System.out.println("Video: " + videoFile);
    }
    
    public MXUILayerInfo getLayerInfo() {
		return layerInfo;
	}

    public void setLayerInfo(MXUILayerInfo layerInfo) {
		this.layerInfo = layerInfo;
	}

	public void stop() {
		
	}


}
