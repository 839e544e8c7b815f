/*
 * A view that shows one text label whose text, font, colour and alignment come from app resources
 * rather than from the stream. The stream constructor reads the name of a plist information file
 * and, if it is not yet loaded, loads a shared font dictionary from the raw resource
 * "livetextfonts". setLayerInfo then builds the label, finding the layer name in the information
 * file, which is cached in a static map by path, and the entry's font reference in the font
 * dictionary. Clicks pass through to the views beneath unless a URL is set, in which case a click
 * opens that URL.
 */
package com.mx.selrebex.elements;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.utils.MXUIUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MXUILiveTextView extends MXUIView implements View.OnClickListener {

    /**
     * Multiplies every font size read in setLayerInfo; a change affects only labels built
     * afterwards.
     */
    protected static float fontSizeScale = 1f;

    protected String urlString;
       
    /**
     * Shared by all instances and keyed by "<name>.plist"; a load that fails is not cached, so it
     * is tried again next time.
     */
    private static HashMap<String,HashMap<String,Object>> liveTextInformationFiles;
    /**
     * If the raw resource is missing, this stays null and each stream constructor looks for it
     * again.
     */
    private static HashMap<String,Object> liveTextFontInformation;
    
    protected String informationFilename;
    

    public MXUILiveTextView(Context context, CocoaShopInputStream in) throws IOException {
        super(context, in);
        
        // Read after the superclass has read its own fields.
        informationFilename = in.readUTF();  
        
        // With no URL yet, touches go to the views underneath.
        setClicksPassThrough( true );
        
        if ( liveTextFontInformation == null ) {
        	int id = getResources().getIdentifier("livetextfonts", "raw", context.getPackageName());
        	if ( id != 0 ) {
        		InputStream infoStream = getContext().getResources().openRawResource(id);
        		liveTextFontInformation = MXUIUtilities.dictionaryWithContentsOfFile(infoStream);
        	}
        }
        if ( liveTextInformationFiles == null ) {
        	liveTextInformationFiles = new HashMap<String,HashMap<String,Object>>();
        }
    }

	/**
	 * This constructor reads no information file name and loads no font data.
	 */
	public MXUILiveTextView(Context context, Rect frame) {
		super(context, frame);
	}

    public String getUrlString() {
		return urlString;
	}

	/**
	 * A null URL restores pass-through and removes the click listener; any other value makes this
	 * view handle clicks.
	 */
	public void setUrlString(String urlString) {
		this.urlString = urlString;
		setClicksPassThrough( urlString == null );
		if ( urlString != null ) {
			setOnClickListener( this );
		} else {
			setOnClickListener( null );
		}
	}


    public void onClick(View v) {
    	if ( urlString != null ) {
	        // Opens the URL with the activity that handles ACTION_VIEW for it.
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
	        getContext().startActivity(browserIntent);
    	}
    }
    
    /**
     * The suffix sets the style and is cut from the family name, e.g. "Georgia-Bold" gives family
     * "Georgia" in BOLD and "Georgia-BoldItalic" gives BOLD_ITALIC; a null dictionary gives
     * Typeface.DEFAULT.
     */
    Typeface fontFromDictionary( HashMap<String, String> theFontDictionary ) {

        Typeface font;
        
        if ( theFontDictionary != null ) {
            

	        String name = theFontDictionary.get( "font" );
	        
	        // The font name, combined with the weight and italic flags result in one of
	        // 'normal', 'bold', 'italic', 'bold italic'
	        int style;
	        if ( name.endsWith("-Bold")) {
	        	style = Typeface.BOLD;
	        	name = name.substring(0, name.lastIndexOf("-Bold"));
	        } else if ( name.endsWith("-Italic")) {
	        	style = Typeface.ITALIC;
	        	name = name.substring(0, name.lastIndexOf("-Italic"));
	        } else if ( name.endsWith("-BoldItalic") ) {
	        	style = Typeface.BOLD_ITALIC;
	        	name = name.substring(0, name.lastIndexOf("-BoldItalic"));
	        } else {
	        	style = Typeface.NORMAL;
	        }
	        
	        font = Typeface.create( name, style );
        } else {
        	System.err.println("Missing font reference");
        	font = Typeface.DEFAULT;
        }
    
        return font;
    }
    
    /**
     * For example "{255, 128, 0, 255}" loses its braces, splits into four trimmed parts and
     * becomes Color.argb(255, 255, 128, 0); any other number of parts returns 0, which is fully
     * transparent black. Parts that are not integers throw NumberFormatException.
     */
    public int colorFromString(String theRGBA) {
    	
    	int newColor = 0;
	    String [] objects; 
	    
	    // strip off any '{}' around the string
	    if ( theRGBA.startsWith("{") && theRGBA.endsWith("}")) {
	    	theRGBA = theRGBA.substring(1, theRGBA.length()-1);
	    }
	    
	    objects = theRGBA.split(",");
	    
	    if ( objects.length == 4 ) {
	    	int components[] = new int[4];
	    	for( int x = 0; x < 4; x++ ) {
	    		components[x] = Integer.parseInt(objects[x].trim());
	    	}
	    	int r = components [ 0 ];
	    	int g = components [ 1 ];
	    	int b = components [ 2 ];
	    	int a = components [ 3 ];
	    	newColor = Color.argb(a, r, g, b);
	    }
	    return newColor;
    }
    
    /**
     * The match ignores case; a non-String value or an unknown name gives CENTER.
     */
    int alignmentFromString( Object alignmentName ) {
    	int alignment = Gravity.CENTER;
    	if ( alignmentName instanceof String ) {
    		if ( "Center".equalsIgnoreCase( (String) alignmentName ) ) {
    			alignment = Gravity.CENTER;
    		} else if ( "Left".equalsIgnoreCase( (String) alignmentName ) ) {
    			alignment = Gravity.LEFT;
    		} else if ( "Right".equalsIgnoreCase( (String) alignmentName ) ) {
    			alignment = Gravity.RIGHT;
    		}
    	}
    	return alignment;
    }
   
	
    /**
     * The label takes the size of the layer frame. Looking up the information file depends on
     * informationFilename, which only the stream constructor sets, and the name lookups below use
     * the layer info that the superclass call stored.
     */
    public void setLayerInfo(MXUILayerInfo theLayerInfo) {
		super.setLayerInfo(theLayerInfo);

        // Create the text label, set the text attributes and add it as
        // a subview of the text view. Get the layer name, as a string resource
        // so it can be localized. Look up the attributes in the plist, that 
        // need to match the resource string. Finally, set the correct font.
        TextView label = new TextView(getContext());
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(theLayerInfo.frame.width(), theLayerInfo.frame.height());
	    lp.setMargins(0, 0, 0, 0);
	    label.setLayoutParams(lp);
    	
        // Get the information file named in the layerinfo
        String filePath = informationFilename + ".plist";
        // Each file is parsed at most once while it loads without error.
        HashMap<String, Object> liveTextDictionary = liveTextInformationFiles.get( filePath );
        if ( liveTextDictionary == null ) {
        	liveTextDictionary = MXUIUtilities.dictionaryWithContentsOfFile(getContext(), filePath);
        	if ( liveTextDictionary != null ) {
        		liveTextInformationFiles.put( filePath, liveTextDictionary);
        	}
        }
        
        // Pick out the live text attributes and set them on this label
        if ( liveTextDictionary != null ) {
	        // Each layer's attributes sit under its layer name in the information file.
	        HashMap<String,Object> liveTextInformation = (HashMap<String, Object>) liveTextDictionary.get(layerInfo.name);
	        
	        if ( liveTextInformation != null ) {
		        // Lookup the font to be be used
		        Typeface font = null;
		        String fontReference = (String) liveTextInformation.get("Font");
		        if ( fontReference != null && fontReference.length() != 0 ) {
		        	if ( liveTextFontInformation != null ) {
		        		@SuppressWarnings("unchecked")
						HashMap<String, String> fontDictionary = (HashMap<String, String>) liveTextFontInformation.get(fontReference);
		        		if ( fontDictionary != null ) {
		        			font = fontFromDictionary(fontDictionary);
		        			// The point size is read as a string from the font entry and parsed.
		        			float size = Float.parseFloat(fontDictionary.get("size"));
		        			// Make sure we're dealing in points!
		        			label.setTextSize(TypedValue.COMPLEX_UNIT_PT, MXUILiveTextView.fontSizeScale * size);
		        		} else {
		        			System.err.println("Missing font definition for "+fontReference);
		        		}
		        	} else {
		        		System.err.println("Missing LiveTextFonts.plist file");
		        	}
		        } else {
		        	System.err.println("Missing font reference for " + layerInfo.name);
		        }
		        // Used whenever the font reference or font definition could not be found.
		        if ( font == null ) {
			        font = Typeface.create( "Helvetica", Typeface.BOLD);
		        }
		        label.setTypeface(font);
		        label.setBackgroundColor(Color.TRANSPARENT);
		        
		        // Get specified text color from the information file. If not found,
		        // set the color to red.
		        String colorName = (String) liveTextInformation.get("RGBA");
		        if ( colorName != null && colorName.length() != 0 ) {
		        	label.setTextColor( colorFromString(colorName) );
		        } else {
		        	System.err.println("Missing Live Text color for " + layerInfo.name);
		        	label.setTextColor(Color.RED);
		        }
		        // A missing "Alignment" key gives CENTER.
		        label.setGravity( alignmentFromString( liveTextInformation.get( "Alignment" ) ) );
	        }
	        else{
	        	System.err.println("Missing Live Text information for " + layerInfo.name);
	        }
        } else {
        	System.err.println("Missing Live Text information file " + filePath);
        }
	
        // Use the layer name as a string label, for look up as an Android resource
        String caption = null;
        // A string resource named after the layer provides localized text; when there is none, the
        // raw layer name is shown.
        int id = getResources().getIdentifier(layerInfo.name, "string", getContext().getPackageName());
        if ( id != 0 ) {
	        try {	        
	        	caption = getResources().getString( id );
	        } catch ( Resources.NotFoundException err ) {
	        	// Do nothing if there's an error, just leave caption as null
	        }
        }
        if ( caption == null ) {
        	caption = layerInfo.name;
        	System.out.println("Live Text string for :" + caption + " is missing.");
        }
               
        label.setText( caption );
	    // The label is added even when no attributes were found, in which case it keeps the
	    // default TextView style.
	    addSubview(label);
	}


    /**
     * Static, so one scale is shared by every live text view.
     */
    public static float getFontSizeScale() {
    	return fontSizeScale;
    }

    public static void setFontSizeScale(float newScale) {
    	fontSizeScale = newScale;
    }

}
