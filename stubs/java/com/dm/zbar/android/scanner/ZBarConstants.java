/*
 * Stand-in for the bar-code scanner library (a camera device, not to be had here): the one constant
 * the app reads, the extra under which the scanner hands back the code it read.
 */
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
	public static final String SCAN_RESULT = "SCAN_RESULT";
}
