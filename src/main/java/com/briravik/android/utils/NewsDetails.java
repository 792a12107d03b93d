/*
 * Plain holder for one news row, with defaults for a row not yet stored, such as id -1.
 */
package com.briravik.android.utils;

public class NewsDetails {
	public int id = -1;
	public String name = "";
	public String url = "";
	public String language = "English";
	public String category = "";
	public String country ="";
	public String region = "";
	public int favourite = 0;
	public int rank = 0;

}
