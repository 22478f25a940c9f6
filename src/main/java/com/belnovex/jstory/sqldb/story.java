package com.belnovex.jstory.sqldb;

/**
 * Column names for the story table, plus the values of one row.
 */
public class story {
	//TABLE
		public static final String TABLE = "story";
	// Labels Table Columns names
	public static final String KEY_ID = "id";
	public static final String KEY_fav = "fav";
	public static final String KEY_title = "title";
	public static final String KEY_details = "details";

	
	// property help us to keep data
	public int story_ID;
	public String fav;
	public String title;
	public String details;
}
