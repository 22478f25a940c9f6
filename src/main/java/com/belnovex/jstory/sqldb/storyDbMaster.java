/*
 * Reads and writes rows of the story table through a DBHelper. Each method gets its own connection
 * from the helper, runs one statement or query, and closes it before returning, so no connection
 * is shared between calls. insert and update write fav, title and details by column name, and
 * insert leaves the id to the database. The readers return story objects or id and title maps
 * built from cursor rows, with default fields or an empty list when nothing matches.
 */
package com.belnovex.jstory.sqldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class storyDbMaster {

	  /**
	   * Created once per instance, and each method asks it for a new connection.
	   */
	  private DBHelper dbHelper;

	  public storyDbMaster(Context context) {
	    dbHelper = new DBHelper(context);
	  }
	  //Insert
		  public int insert(story story1) {
			    //Open connection to write data
			    SQLiteDatabase db = dbHelper.getWritableDatabase();
			 
			    // story1.story_ID is not written, so the database assigns the new row's id.
			    ContentValues values = new ContentValues();
			    values.put(story.KEY_fav, story1.fav);
			    values.put(story.KEY_title, story1.title);
			    values.put(story.KEY_details, story1.details);
			 
			    // Inserting Row
			    long story_Id = db.insert(story.TABLE, null, values);
			    db.close(); // Closing database connection
			 
			    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The
			    // cast keeps -1 but would cut ids beyond the int range.
			    return (int) story_Id;
			  }
	//Delete
	
			  public void delete(int story_Id) {
				    //Open connection to write data
				    SQLiteDatabase db = dbHelper.getWritableDatabase();
				 
				    // Deleting Row
				    db.delete(story.TABLE, story.KEY_ID + "= ?", new String[] { String.valueOf(story_Id) });
				    // A missing id deletes nothing and raises no error.
				    db.close(); // Closing database connection
				  }
	//Get last story
			  public story getstoryLastId() {
				    // Reads every row only to reach the last one the query returns. For example,
				    // ids 1, 2 and 3 give 3.
				    SQLiteDatabase db = dbHelper.getReadableDatabase();
				 
				    String selectQuery = "SELECT * FROM " + story.TABLE;
				    story story1 = new story();
				 
				    Cursor cursor = db.rawQuery(selectQuery, null);
				    // On an empty table the cursor has no last row, so story_ID stays 0 and the
				    // other fields stay null.
				    if (cursor.moveToLast()) {
				      
				    	// Only the id is filled, and callers read only story_ID from the result.
				    	story1.story_ID =cursor.getInt(cursor.getColumnIndex(story.KEY_ID));
			              
				    }
			 
				    cursor.close();          
				    db.close();
				    return story1;
				  }
			  
	//Update
			  
			  public void update(story story1) {
				    //Open connection to write data
				    SQLiteDatabase db = dbHelper.getWritableDatabase();
				 
				    // All three columns are overwritten, so a null field in story1 writes NULL.
				    ContentValues values = new ContentValues();
				    values.put(story.KEY_fav, story1.fav);
					values.put(story.KEY_title, story1.title);
					values.put(story.KEY_details, story1.details);
				    
				    // Updating Row
				    db.update(story.TABLE, values, story.KEY_ID + "= ?", new String[] { String.valueOf(story1.story_ID) });
				    db.close(); // Closing database connection
				  }
		
			  /**
			   * Builds the rows for a list view, with the highest id first.
			   */
			  public ArrayList<HashMap<String, String>> getstoryList() {
		 			    //Open connection to read only
		 			    SQLiteDatabase db = dbHelper.getReadableDatabase();
		 			    String selectQuery =  "SELECT  " +
		 					    story.KEY_ID+ "," +
		 			            story.KEY_title+ "," +
		 					    story.KEY_details+ "," +
									story.KEY_fav
				 			    + " FROM " + story.TABLE
								    + " ORDER BY " + story.KEY_ID +" DESC ";
		 			    
		 			    // An empty table gives an empty list, not null.
		 			    ArrayList<HashMap<String, String>> storyList = new ArrayList<HashMap<String, String>>();
		 			    Cursor cursor = db.rawQuery(selectQuery, null);
		 			   if (cursor.moveToFirst()) {
		 			      do {
		 			    	
		 			    	HashMap<String, String> storyMap = new HashMap<String, String>();
		 			    	
		 			        // Only "id" and "title" go into each map. details and fav are selected
		 			        // but never copied.
		 			        storyMap.put("id", cursor.getString(cursor.getColumnIndex(story.KEY_ID)));
		 			               storyMap.put("title", cursor.getString(cursor.getColumnIndex(story.KEY_title)));
		 			            
		 			        storyList.add(storyMap);
		 			      } while (cursor.moveToNext());
		 			   }
		 			 
		 				    cursor.close();          
		 				    db.close();
		 				    return storyList;
		 				    
		 			  }
			  
			  
			  /**
			   * Fetches one row by id into a new story object.
			   */
			  public story getstoryById(int Id) {
		 			    SQLiteDatabase db = dbHelper.getReadableDatabase();
		 			 
		 			    String selectQuery = "SELECT  " +
		 					    story.KEY_ID+ "," +
		 			            story.KEY_title+ "," +
		 					    story.KEY_details+ "," +
			 			         	story.KEY_fav
				 			    + " FROM " + story.TABLE
		 			    		+ " WHERE " +
		 			    		story.KEY_ID + "=?";// It's a good practice to use parameter ?, instead of concatenate string
		 			 
		 			    story story1 = new story();
		 			    // The id is passed as a bound argument, not joined into the SQL text.
		 			    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Id) });
		 			 
		 			    // If several rows matched, the loop keeps the last row's values. With no
		 			    // match, story_ID stays 0 and the strings stay null.
		 			    if (cursor.moveToFirst()) {
		 			      do {
		 			    	  story1.story_ID =cursor.getInt(cursor.getColumnIndex(story.KEY_ID));
			                  story1.title =cursor.getString(cursor.getColumnIndex(story.KEY_title));
			                  story1.details =cursor.getString(cursor.getColumnIndex(story.KEY_details));
			                  story1.fav =cursor.getString(cursor.getColumnIndex(story.KEY_fav));
		 			    	  
		 			      } while (cursor.moveToNext());
		 			   }
		 			    // Both the cursor and the connection are closed before the object is
		 			    // returned.
		 			    cursor.close();          
		 			    db.close();
		 			    return story1;
		 			  }
			  
				
			  


}
