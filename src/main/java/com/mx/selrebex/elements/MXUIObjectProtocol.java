/*
 * Interface through which elements get and set their attached layer info.
 */
package com.mx.selrebex.elements;

import com.mx.selrebex.parser.MXUILayerInfo;

public interface MXUIObjectProtocol {

	MXUILayerInfo getLayerInfo();
	
	void setLayerInfo( MXUILayerInfo layerInfo );

}
