/*
 * Stores favorite listings in a single SQLite table, reached through one lazily created helper
 * bound to the application context. Each static method gets that helper through getDb, opens a
 * database, runs one query, insert or delete, and then closes what it opened. Both addFavorite
 * overloads call findListing first, so these methods store a listing id at most once. findAll
 * returns rows newest first because the date column is filled by its SQL default at insert time.
 */
package ie.garnelor.getSold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.util.pojo.BusinessCardData;
import ie.garnelor.getSold.util.pojo.Details;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Shared instance, created on the first getDb call; it is public, so other code can also read
	 * it directly.
	 */
	public static DbHelper db;
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "getsold.db";

	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lazy singleton: the first call builds the helper from the application context, and later
	 * calls return that same helper, so all callers share it.
	 */
	public static DbHelper getDb() {
		if (db == null) {
			db = new DbHelper(MyApp.getMyApp().getApplicationContext());
		}
		return db;
	}

	/**
	 * Column names for the favorites table. _ID comes from BaseColumns and is the integer primary
	 * key, kept apart from the listingId TEXT column, which holds the listing's own id.
	 */
	public static abstract class FeedEntry implements BaseColumns {
		public static final String TABLE_NAME = "favorites";
		public static final String COLUMN_NAME_ENTRY_ID = "listingId";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_PRICE = "price";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_THUMBNAIL = "thumbnail";
		public static final String COLUMN_NAME_DATE = "date";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every listing field is stored as TEXT, so ids and prices read back as strings. The
		// insert code never sets date, so it takes CURRENT_TIMESTAMP when the row is inserted.
		db.execSQL("CREATE TABLE "
				+ FeedEntry.TABLE_NAME
				+ " ("
				+ FeedEntry._ID
				+ " INTEGER PRIMARY KEY"
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_ENTRY_ID
				+ TEXT_TYPE
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_TITLE
				+ TEXT_TYPE
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_DESCRIPTION
				+ TEXT_TYPE
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_PRICE
				+ TEXT_TYPE
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_THUMBNAIL
				+ TEXT_TYPE
				+ COMMA_SEP
				+ FeedEntry.COLUMN_NAME_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP" + " )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any change to DATABASE_VERSION drops every saved favorite and makes the table anew.
		db.execSQL("DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving to a lower version also discards all favorites and rebuilds the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Inserts the card's fields unless a row with the same listingId already exists. A duplicate
	 * is ignored without notice, and nothing reports the outcome to the caller.
	 */
	public static void addFavorite(BusinessCardData listing) {
		// The id is turned into a string because the lookup compares it with the TEXT listingId
		// column.
		BusinessCardData old = DbHelper.findListing(String.valueOf(listing.getListingId()));
		if (old == null) {
			ContentValues values = new ContentValues();
			values.put(FeedEntry.COLUMN_NAME_ENTRY_ID, listing.getListingId());
			values.put(FeedEntry.COLUMN_NAME_TITLE, listing.getTitle());
			values.put(FeedEntry.COLUMN_NAME_DESCRIPTION, listing.getDescription());
			values.put(FeedEntry.COLUMN_NAME_PRICE, listing.getPrice());
			values.put(FeedEntry.COLUMN_NAME_THUMBNAIL, listing.getThumbnail());
			SQLiteDatabase db = DbHelper.getDb().getWritableDatabase();
			db.insert(FeedEntry.TABLE_NAME, null, values);
			db.close();
		}
	}

	/**
	 * Returns -2 when the listing is already saved; otherwise it returns what
	 * SQLiteDatabase.insert gives, which is the new row id or -1 if the insert failed. For
	 * example, saving the same listing twice gives a row id the first time and -2 the second time.
	 */
	public static long addFavorite(Details listing) {
		long id = 0;
		BusinessCardData old = DbHelper.findListing(listing.getListingData().getId());
		if (old != null) {
			id = -2;
		} else {
			ContentValues values = new ContentValues();
			values.put(FeedEntry.COLUMN_NAME_ENTRY_ID, listing.getListingData().getId());
			values.put(FeedEntry.COLUMN_NAME_TITLE, listing.getListingData().getTitle());
			values.put(FeedEntry.COLUMN_NAME_DESCRIPTION, listing.getListingData().getDescription());
			values.put(FeedEntry.COLUMN_NAME_PRICE, listing.getListingData().getPrice());
			values.put(FeedEntry.COLUMN_NAME_THUMBNAIL, listing.getListingData().getThumbnail());
			SQLiteDatabase db = DbHelper.getDb().getWritableDatabase();
			id = db.insert(FeedEntry.TABLE_NAME, null, values);
			db.close();
		}
		return id;
	}

	/**
	 * Reads every favorite into BusinessCardData objects; an empty table gives an empty list, not
	 * null.
	 */
	public static ArrayList<BusinessCardData> findAll() {
		SQLiteDatabase db = DbHelper.getDb().getWritableDatabase();
		String[] projection = { FeedEntry.COLUMN_NAME_ENTRY_ID, FeedEntry.COLUMN_NAME_TITLE,
				FeedEntry.COLUMN_NAME_DESCRIPTION, FeedEntry.COLUMN_NAME_PRICE,
				FeedEntry.COLUMN_NAME_THUMBNAIL, FeedEntry.COLUMN_NAME_DATE };
		// Sorting by the insert timestamp, descending, puts the most recently saved favorite
		// first.
		String sortOrder = FeedEntry.COLUMN_NAME_DATE + " DESC";
		Cursor cursor = db.query(FeedEntry.TABLE_NAME, projection, null, null, null, null, sortOrder);

		ArrayList<BusinessCardData> listings = new ArrayList<BusinessCardData>();
		if (cursor.moveToFirst()) {
			do {
				// The indexes follow the projection order. The date column is selected but not
				// copied into the result.
				String id = cursor.getString(0);
				String title = cursor.getString(1);
				String description = cursor.getString(2);
				String price = cursor.getString(3);
				String thumbnail = cursor.getString(4);
				BusinessCardData listing = new BusinessCardData(id, title, description, price,
						thumbnail);
				listings.add(listing);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return listings;
	}

	/**
	 * Returns the first row whose listingId equals the argument exactly, or null when no row
	 * matches.
	 */
	public static BusinessCardData findListing(String listingId) {
		BusinessCardData listing = null;
		SQLiteDatabase db = DbHelper.getDb().getReadableDatabase();
		String[] projection = { FeedEntry.COLUMN_NAME_ENTRY_ID, FeedEntry.COLUMN_NAME_TITLE,
				FeedEntry.COLUMN_NAME_DESCRIPTION, FeedEntry.COLUMN_NAME_PRICE,
				FeedEntry.COLUMN_NAME_THUMBNAIL };
		Cursor cursor = db.query(FeedEntry.TABLE_NAME, projection, FeedEntry.COLUMN_NAME_ENTRY_ID
				+ "=?", new String[] { String.valueOf(listingId) }, null, null, null, null);
		// moveToFirst returns false on an empty cursor, so when nothing matches, listing stays
		// null.
		if ((cursor != null) && cursor.moveToFirst()) {
			String id = cursor.getString(0);
			String title = cursor.getString(1);
			String description = cursor.getString(2);
			String price = cursor.getString(3);
			String thumbnail = cursor.getString(4);
			listing = new BusinessCardData(id, title, description, price, thumbnail);
		}
		if (cursor != null) {
			cursor.close();
		}
		return listing;
	}

	/**
	 * Returns the number of rows removed, which is 0 when no favorite has that id.
	 */
	public static int deleteFavorite(String listingId) {
		SQLiteDatabase db = DbHelper.getDb().getWritableDatabase();

		// Define 'where' part of query.
		String selection = FeedEntry.COLUMN_NAME_ENTRY_ID + " LIKE ?";

		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(listingId) };

		// Issue SQL statement.
		int count = db.delete(FeedEntry.TABLE_NAME, selection, selectionArgs);
		db.close();
		return count;
	}
}
