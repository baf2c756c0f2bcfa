/*
 * Defines the SQLite schema for the NEWS and NOTIFICATIONS tables and recreates both when the
 * database version changes.
 */
package com.dalratra.domniouz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite  extends SQLiteOpenHelper  {
	
	/**
	 * MID is the autoincrement key. ID and PID are plain integers, so the same ID can appear in
	 * more than one row.
	 */
	private static final String CREATE_BDD_NEWS = "CREATE TABLE NEWS ("+
            "ID INTEGER,"+
            "PID INTEGER , "+
            "TITLE TEXT NOT NULL, "+
            "DESCRIPTION TEXT NOT NULL, "+
            "IMAGE TEXT NOT NULL,"+
            "DATE INTEGER,"+
            "LINK TEXT NOT NULL,"+
            "ORIG TEXT NOT NULL,"+
            "MID INTEGER PRIMARY KEY AUTOINCREMENT"+
            ");";
	
	/**
	 * ISSEND holds the sent flag that NotificationService sets to 1 after posting.
	 */
	private static final String CREATE_BDD_NOTIFICATIONS = "CREATE TABLE NOTIFICATIONS ("+
            "ID INTEGER PRIMARY KEY AUTOINCREMENT,"+
            "PID INTEGER ,"+
            "TITLE TEXT NOT NULL, "+
            "DESCRIPTION TEXT NOT NULL, "+
            "DATE INTEGER,"+
            "ISSEND INTEGER"+
            ");";
	
	public SQLite(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
	    super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	    //On créé les tables à l'intérieur de la base
	    db.execSQL(CREATE_BDD_NEWS);
	    db.execSQL(CREATE_BDD_NOTIFICATIONS);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    //Lancé lorsqu'on change le numéro de version de la base
	    db.execSQL("DROP TABLE NEWS;");
	    db.execSQL("DROP TABLE NOTIFICATIONS;");
	    onCreate(db);
	}
	
	
}
