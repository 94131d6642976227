/*
 * Integer constants 0, 1 and 2 that name three map cases.
 */
package com.talvetor.palmHospital.navigation.map;

public class Map {
	public static final int NAVIGATION_POINT 	= 0;
	public static final int SEARCH_NEARBY 		= 1;
	public static final int LOCATION 			= 2;
}
