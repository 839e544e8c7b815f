package com.mx.selrebex.parser;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The stream of a binary interface file: big-endian ints and floats, strings as modified UTF-8
 * with a two-byte length, as DataInputStream reads them.
 */
public class CocoaShopInputStream extends DataInputStream {

	public CocoaShopInputStream(InputStream in) {
		super(in);
	}
}
