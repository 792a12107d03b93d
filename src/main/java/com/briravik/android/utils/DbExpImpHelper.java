package com.briravik.android.utils;

/**
 *==========================================================================
 * Helps to maintain table details which required during backup and restore.
 * 
 *==========================================================================
 */
public class DbExpImpHelper {
	public String   table;
	public String[] columns;
	public int[]    excludeColumns;
}
