/*
 * A class with no fields or methods, holding no state or behaviour.
 */
package com.mx.selrebex.elements;

public class MXUIImageMask {

}
