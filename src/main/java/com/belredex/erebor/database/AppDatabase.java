/*
 * Holds the database name and schema version as constants for the database setup.
 */
package com.belredex.erebor.database;

public class AppDatabase {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;

}
