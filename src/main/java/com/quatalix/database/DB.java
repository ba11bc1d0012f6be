/*
 * Stores the app's notes, programs, calendar events and meetings in one local SQLite database, and
 * converts rows to and from NOTE, PROGRAM, EVENT and MEETING objects. The Android helper base
 * class runs onCreate to build all six tables the first time the database is opened. Each data
 * method then opens the database itself through getReadableDatabase or getWritableDatabase, so
 * callers only construct the helper with a Context. The static key strings are shared by the
 * schema, inserts, updates and reads, so renaming one changes every query that uses it. Goal and
 * idea tables are created and can have rows deleted, but only notes, programs, events and meetings
 * have insert and read methods here.
 */
package com.quatalix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quatalix.item.EVENT;
import com.quatalix.item.MEETING;
import com.quatalix.item.NOTE;
import com.quatalix.item.PROGRAM;

import java.util.ArrayList;
import java.util.List;

public class DB extends SQLiteOpenHelper {

	/**
	 * Passed to the base constructor; when an installed database carries a lower version, the
	 * helper calls onUpgrade instead of onCreate.
	 */
	public static int DBversion = 1;
	/**
	 * Used by the helper as the database file name, so every instance of this class reads and
	 * writes the same file.
	 */
	public static String DBname = "Tanian_Cal_DB";

	// ///////////////////////////////// note
	public static String NoteTB = "noteTB";
	/**
	 * Key_Id names the primary key column of the note, event, meeting and goal tables.
	 */
	public static String Key_Id = "id";
	public static String Key_Title = "title";
	public static String Key_Desc = "desc";

	// ///////////////////////////////// event
	public static String EventTB = "eventTB";
	public static String Key_Date = "date";
	public static String Key_Description = "description";
	public static String Key_Repeat = "repeat";
	public static String Key_Time = "time";
	/**
	 * This column receives EVENT.getTimeMil on insert and update; GetEvent reads it back through
	 * setTimeMil, while GetEventIds reads it through setRepeat_day.
	 */
	public static String Key_Repeat_Day = "repeat_day";

	/**
	 * Equal to Key_Program_Type, so AddProgram and GetProgram reach the program table's type
	 * column through this key as well.
	 */
	public static String Key_Type = "type";

	// ///////////////////////////////// meeting
	public static String MeetingTB = "meetingTB";
	public static String Key_Date_meeting = "date_meeting";
	public static String Key_Time_meeting = "time_meeting";
	public static String Key_Date_remind = "date_remind";
	public static String Key_Time_remind = "time_remind";

	// ///////////////////////////////// goal
	public static String GoalTB = "goalTB";
	public static String Key_sDate = "sdate";
	public static String Key_eDate = "edate";

	// ///////////////////////////////// idea
	public static String IdeaTB = "ideaTB";
	/**
	 * The idea keys repeat the note key strings, so they name identically spelled columns inside
	 * the idea table.
	 */
	public static String Key_Idea_Title = "title";
	public static String Key_Idea_Id = "id";
	public static String Key_Idea_Desc = "desc";
	public static String Key_Idea_Date = "date";
	public static String Key_Idea_Type = "type";
	public static String Key_Idea_Subject = "subject";

	// //////////////////////////////// program
	public static String ProgramTB = "programTB";
	/**
	 * The program keys also repeat the note key strings; Key_Program_Id and Key_Id both resolve to
	 * "id".
	 */
	public static String Key_Program_Title = "title";
	public static String Key_Program_Id = "id";
	public static String Key_Program_Desc = "desc";
	public static String Key_Program_Type = "type";

	public DB(Context context) {
		super(context, DBname, null, DBversion);
	}

	/**
	 * The helper calls this only when the database file does not exist yet. Each id declared
	 * "Integer not null primary key" becomes SQLite's rowid alias, so inserts that leave out the
	 * id get one assigned automatically.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		String create_Event = "create table if not exists " + EventTB + " ( "
				+ Key_Id + " Integer not null primary key , " + Key_Title
				+ " text , " + Key_Description + " text , " + Key_Date
				+ " text , " + Key_Time + " text , " + Key_Repeat_Day
				+ " text , " + Key_Repeat + " text  ) ";

		String createMeeting = "create table if not exists " + MeetingTB
				+ " ( " + Key_Id + " Integer not null primary key , "
				+ Key_Title + " text , " + Key_Date_meeting + " text , "
				+ Key_Time_meeting + " text , " + Key_Date_remind + " text , "
				+ Key_Time_remind + " text   ) ";

		String createNote = "create table if not exists " + NoteTB + " ( "
				+ Key_Id + " Integer not null primary key , " + Key_Title
				+ " text , " + Key_Desc + " text   ) ";

		String createGoal = "create table if not exists " + GoalTB + " ( "
				+ Key_Id + " Integer not null primary key , " + Key_Title
				+ " text , " + Key_sDate + " text , " + Key_eDate + " text , "
				+ Key_Type + " text , " + Key_Desc + " text   ) ";

		String createIdea = "create table if not exists " + IdeaTB + " ( "
				+ Key_Idea_Id + " Integer not null primary key , "
				+ Key_Idea_Title + " text , " + Key_Idea_Subject + " text , "
				+ Key_Idea_Date + " text , " + Key_Idea_Type + " text , "
				+ Key_Idea_Desc + " text   ) ";

		String createProgram = "create table if not exists " + ProgramTB
				+ " ( " + Key_Program_Id
				+ " Integer not null primary key , " + Key_Program_Title
				+ " text , " + Key_Program_Type + " text , " + Key_Program_Desc
				+ " text   ) ";

		db.execSQL(createGoal);
		db.execSQL(createIdea);
		db.execSQL(createProgram);
		db.execSQL(createNote);
		db.execSQL(create_Event);
		db.execSQL(createMeeting);

	}

	/**
	 * Raising DBversion routes an existing database here instead of onCreate, so schema changes
	 * for existing installs have to be applied in this method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// //////////////////////////////////////////////////////////////// Note
	public int GetCountNote() {
		SQLiteDatabase db = this.getReadableDatabase();

		// Counts rows by loading all of them into the cursor and reading its size; an empty table
		// gives 0.
		String countQuery = "SELECT  * FROM " + NoteTB;
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * No id is put, so SQLite assigns the next one, which is one past the current highest id, or 1
	 * in an empty table.
	 */
	public void AddNote(NOTE Item) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Key_Title, Item.getTitle());
		values.put(Key_Desc, Item.getDesc());

		db.insert(NoteTB, null, values);
		db.close(); // Closing database connection
	}

	// //////////////////////////////////////////////////////////////// Program
	public void AddProgram(PROGRAM Item) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Key_Program_Title, Item.getTitle());
		values.put(Key_Program_Desc, Item.getDesc());
		// Key_Type has the same value as Key_Program_Type, so this fills the program table's type
		// column.
		values.put(Key_Type, Item.getType());

		db.insert(ProgramTB, null, values);
		db.close(); // Closing database connection
	}

	public void UpdateProgram(PROGRAM Item) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Key_Program_Title, Item.getTitle());
		values.put(Key_Program_Type, Item.getType());
		values.put(Key_Program_Desc, Item.getDesc());

		// The int id is concatenated into the where clause; if no row has that id, nothing
		// changes. Every column is overwritten, so a null title, type or desc on Item stores null.
		db.update(ProgramTB, values, Key_Program_Id + " = " + Item.getId(),
				null);
		db.close(); // Closing database connection
	}

	/**
	 * Returns the id in the final row the unordered query yields, or 0 when the event table has no
	 * rows, because moveToLast then returns false.
	 */
	public int lastEvent() {
		SQLiteDatabase db = this.getReadableDatabase();

		String countQuery = "SELECT  * FROM " + EventTB;
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = 0;
		if (cursor.moveToLast())
			c = cursor.getInt(cursor.getColumnIndex(DB.Key_Id));
		cursor.close();
		return c;
	}

	public void UpdateNote(NOTE Item) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Key_Title, Item.getTitle());
		values.put(Key_Desc, Item.getDesc());

		// Title and desc are both replaced for the row whose id matches; a missing id updates no
		// row.
		db.update(NoteTB, values, Key_Id + " = " + Item.getId(), null);
		db.close(); // Closing database connection
	}

	/**
	 * Returns an empty list, never null, when the table is empty, because moveToFirst fails and
	 * the loop is skipped.
	 */
	public List<NOTE> GetNote() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<NOTE> lst = new ArrayList<NOTE>();
		String query = "select * from " + NoteTB;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				NOTE itm = new NOTE();

				itm.setId(c.getInt(c.getColumnIndex(Key_Id)));
				itm.setTitle(c.getString(c.getColumnIndex(Key_Title)));
				itm.setDesc(c.getString(c.getColumnIndex(Key_Desc)));

				lst.add(itm);
			} while (c.moveToNext());
		}
		return lst;
	}

	public List<PROGRAM> GetProgram(String type) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<PROGRAM> lst = new ArrayList<PROGRAM>();
		// The bound value is matched with LIKE, so % and _ in type act as wildcards: "work%"
		// matches "work" and "workshop", and plain text matches ASCII letters without regard to
		// case.
		String query = "select * from " + ProgramTB + " where " + Key_Type
				+ " like ?";
		Log.e("query", query);
		// String.valueOf turns a null type into the text "null", which then matches only rows
		// whose type is "null".
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(type) });
		if (c.moveToFirst()) {
			do {
				PROGRAM itm = new PROGRAM();

				itm.setId(c.getInt(c.getColumnIndex(Key_Program_Id)));
				itm.setTitle(c.getString(c.getColumnIndex(Key_Program_Title)));
				itm.setType(c.getString(c.getColumnIndex(Key_Program_Type)));
				itm.setDesc(c.getString(c.getColumnIndex(Key_Program_Desc)));

				lst.add(itm);
			} while (c.moveToNext());
		}
		return lst;
	}

	public void DeleteNote(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The int id is concatenated directly into the SQL; an id that matches no row deletes
		// nothing.
		String query = "delete from " + NoteTB + " where " + Key_Id + " = "
				+ id;
		Log.e("query", query);
		db.execSQL(query);
	}

	public void DeleteGoal(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + GoalTB + " where " + Key_Id + " = "
				+ id;
		Log.e("query", query);
		db.execSQL(query);
	}

	public void DeleteIda(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Idea rows are keyed by Key_Idea_Id, which holds the same "id" string as Key_Id.
		String query = "delete from " + IdeaTB + " where " + Key_Idea_Id
				+ " = " + id;
		Log.e("query", query);
		db.execSQL(query);
	}

	public void DeleteProgram(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + ProgramTB + " where "
				+ Key_Program_Id + " = " + id;
		Log.e("query", query);
		db.execSQL(query);
	}

	// //////////////////////////////////////////////////////////////// event
	public int GetCountEvent() {
		SQLiteDatabase db = this.getReadableDatabase();

		String countQuery = "SELECT  * FROM " + EventTB;
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	public void AddEvent(EVENT Item) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Key_Date, Item.getDate());
		values.put(Key_Repeat, Item.getRepeat());
		// The repeat_day column is filled from getTimeMil, not from a repeat-day field.
		values.put(Key_Repeat_Day, Item.getTimeMil());
		values.put(Key_Title, Item.getTitle());
		values.put(Key_Description, Item.getMassage());
		values.put(Key_Time, Item.getTime());

		db.insert(EventTB, null, values);
		db.close(); // Closing database connection
	}

	public void UpdateEvent(EVENT Item) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Key_Date, Item.getDate());
		values.put(Key_Repeat, Item.getRepeat());
		values.put(Key_Repeat_Day, Item.getTimeMil());
		values.put(Key_Title, Item.getTitle());
		values.put(Key_Description, Item.getMassage());
		values.put(Key_Time, Item.getTime());

		// Here the id is written as a quoted text literal; the column has integer affinity, so
		// SQLite converts '7' to 7 before comparing, and the match works like the unquoted form
		// used by the other update methods.
		db.update(EventTB, values, Key_Id + " = '" + Item.getId() + "'", null);
		db.close(); // Closing database connection
	}

	/**
	 * Builds an EVENT from every row, putting the repeat_day column into setTimeMil so the value
	 * round-trips with AddEvent and UpdateEvent.
	 */
	public List<EVENT> GetEvent() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<EVENT> lst = new ArrayList<EVENT>();
		String query = "select * from " + EventTB;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				EVENT itm = new EVENT();

				itm.setId(c.getInt(c.getColumnIndex(Key_Id)));
				itm.setTitle(c.getString(c.getColumnIndex(Key_Title)));
				itm.setMassage(c.getString(c.getColumnIndex(Key_Description)));
				itm.setDate(c.getString(c.getColumnIndex(Key_Date)));
				itm.setTime(c.getString(c.getColumnIndex(Key_Time)));
				itm.setRepeat(c.getString(c.getColumnIndex(Key_Repeat)));
				itm.setTimeMil((c.getString(c.getColumnIndex(Key_Repeat_Day))));

				lst.add(itm);
			} while (c.moveToNext());
		}
		return lst;
	}
	
	/**
	 * Runs the same query as GetEvent and fills the same fields, except that the repeat_day column
	 * goes to setRepeat_day instead of setTimeMil.
	 */
	public List<EVENT> GetEventIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<EVENT> lst = new ArrayList<EVENT>();
		String query = "select * from " + EventTB;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				EVENT itm = new EVENT();

				itm.setId(c.getInt(c.getColumnIndex(Key_Id)));
				itm.setTitle(c.getString(c.getColumnIndex(Key_Title)));
				itm.setMassage(c.getString(c.getColumnIndex(Key_Description)));
				itm.setDate(c.getString(c.getColumnIndex(Key_Date)));
				itm.setTime(c.getString(c.getColumnIndex(Key_Time)));
				itm.setRepeat(c.getString(c.getColumnIndex(Key_Repeat)));
				itm.setRepeat_day(c.getString(c.getColumnIndex(Key_Repeat_Day)));

				lst.add(itm);
			} while (c.moveToNext());
		}
		return lst;
	}

	/**
	 * Takes no id and removes every event row. Afterwards lastEvent returns 0, and new inserts
	 * restart at id 1 because the id column has no AUTOINCREMENT.
	 */
	public void DeleteEvent() {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + EventTB;
		Log.e("query", query);
		db.execSQL(query);
	}

	// //////////////////////////////////////////////////////////////// meeting
	public int GetCountMeeting() {
		SQLiteDatabase db = this.getReadableDatabase();

		String countQuery = "SELECT  * FROM " + MeetingTB;
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	public void AddMeeting(MEETING Item) {

		// The id is left out, so SQLite assigns it; reminder date and time are stored as separate
		// text columns alongside the meeting's own date and time.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Key_Date_meeting, Item.getDate_meeting());
		values.put(Key_Time_meeting, Item.getTime_meeting());
		values.put(Key_Date_remind, Item.getDate_remind());
		values.put(Key_Time_remind, Item.getTime_remind());
		values.put(Key_Title, Item.getTitle());

		db.insert(MeetingTB, null, values);
		db.close(); // Closing database connection
	}

	public void UpdateMeeting(MEETING Item) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Key_Date_meeting, Item.getDate_meeting());
		values.put(Key_Time_meeting, Item.getTime_meeting());
		values.put(Key_Date_remind, Item.getDate_remind());
		values.put(Key_Time_remind, Item.getTime_remind());
		values.put(Key_Title, Item.getTitle());

		// All five text columns are replaced for the matching id, so null getters clear the stored
		// values.
		db.update(MeetingTB, values, Key_Id + " = " + Item.getId(), null);
		db.close(); // Closing database connection
	}

	/**
	 * Each row becomes one MEETING with id, title, meeting date and time, and reminder date and
	 * time; an empty table gives an empty list.
	 */
	public List<MEETING> GetMeeting() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<MEETING> lst = new ArrayList<MEETING>();
		String query = "select * from " + MeetingTB;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				MEETING itm = new MEETING();

				itm.setId(c.getInt(c.getColumnIndex(Key_Id)));
				itm.setTitle(c.getString(c.getColumnIndex(Key_Title)));
				itm.setDate_meeting(c.getString(c
						.getColumnIndex(Key_Date_meeting)));
				itm.setTime_meeting((c.getString(c
						.getColumnIndex(Key_Time_meeting))));
				itm.setDate_remind(c.getString(c.getColumnIndex(Key_Date_remind)));
				itm.setTime_remind((c.getString(c.getColumnIndex(Key_Time_remind))));

				lst.add(itm);
			} while (c.moveToNext());
		}
		return lst;
	}

	/**
	 * Deletes at most one meeting, since id is the primary key; an unknown id leaves the table
	 * unchanged.
	 */
	public void DeleteMeeting(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + MeetingTB + " where " + Key_Id
				+ " = " + id;
		Log.e("query", query);
		db.execSQL(query);
	}

}
