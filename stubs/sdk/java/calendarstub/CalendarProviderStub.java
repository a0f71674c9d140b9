// Stand-in for the Android calendar provider (authority com.android.calendar), which Robolectric
// lacks. Tables calendars, events and reminders on SQLite, with the calls app.calendar.CalendarReminder
// makes on CalendarContract.Calendars / Events / Reminders URIs:
//   query   (table or table/#; projection, selection and args passed to SQLite as given);
//   insert  (returns table/<new id>; a calendars row is accepted only from a sync adapter, i.e. the
//            URI carries caller_is_syncadapter=true, otherwise null);
//   update  (table or table/#);
//   delete  (an event deleted without caller_is_syncadapter=true is only marked deleted = 1, as the
//            app expects; other rows, and sync-adapter deletes, are removed).
// Register it in tests: Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar").
// Not declared in the app manifest.
package calendarstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class checks no permission, whereas the system calendar provider requires READ_CALENDAR to
 * read and WRITE_CALENDAR to write.
 */
public class CalendarProviderStub extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private static final String CALENDARS = "calendars";
    private static final String EVENTS = "events";
    private static final String REMINDERS = "reminders";

    private static final int MATCH_CALENDARS = 1;
    private static final int MATCH_CALENDAR_ID = 2;
    private static final int MATCH_EVENTS = 3;
    private static final int MATCH_EVENT_ID = 4;
    private static final int MATCH_REMINDERS = 5;
    private static final int MATCH_REMINDER_ID = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, CALENDARS, MATCH_CALENDARS);
        MATCHER.addURI(AUTHORITY, CALENDARS + "/#", MATCH_CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, EVENTS, MATCH_EVENTS);
        MATCHER.addURI(AUTHORITY, EVENTS + "/#", MATCH_EVENT_ID);
        MATCHER.addURI(AUTHORITY, REMINDERS, MATCH_REMINDERS);
        MATCHER.addURI(AUTHORITY, REMINDERS + "/#", MATCH_REMINDER_ID);
    }

    private DbHelper dbHelper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "calendar_stub.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + CALENDARS + " ("
                    + CalendarContract.Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CalendarContract.Calendars.NAME + " TEXT, "
                    + CalendarContract.Calendars.ACCOUNT_NAME + " TEXT, "
                    + CalendarContract.Calendars.ACCOUNT_TYPE + " TEXT, "
                    + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                    + CalendarContract.Calendars.VISIBLE + " INTEGER NOT NULL DEFAULT 1, "
                    + CalendarContract.Calendars.CALENDAR_COLOR + " INTEGER, "
                    + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
                    + CalendarContract.Calendars.SYNC_EVENTS + " INTEGER NOT NULL DEFAULT 0, "
                    + CalendarContract.Calendars.CALENDAR_TIME_ZONE + " TEXT, "
                    + CalendarContract.Calendars.OWNER_ACCOUNT + " TEXT, "
                    + CalendarContract.Calendars.CAN_ORGANIZER_RESPOND + " INTEGER NOT NULL DEFAULT 1, "
                    + CalendarContract.Calendars.DELETED + " INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + EVENTS + " ("
                    + CalendarContract.Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CalendarContract.Events.CALENDAR_ID + " INTEGER NOT NULL, "
                    + CalendarContract.Events.TITLE + " TEXT, "
                    + CalendarContract.Events.DESCRIPTION + " TEXT, "
                    + CalendarContract.Events.DTSTART + " INTEGER, "
                    + CalendarContract.Events.DTEND + " INTEGER, "
                    + CalendarContract.Events.HAS_ALARM + " INTEGER NOT NULL DEFAULT 0, "
                    + CalendarContract.Events.EVENT_TIMEZONE + " TEXT, "
                    + CalendarContract.Events.RRULE + " TEXT, "
                    + CalendarContract.Events.DELETED + " INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + REMINDERS + " ("
                    + CalendarContract.Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CalendarContract.Reminders.EVENT_ID + " INTEGER NOT NULL, "
                    + CalendarContract.Reminders.MINUTES + " INTEGER, "
                    + CalendarContract.Reminders.METHOD + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + CALENDARS);
            db.execSQL("DROP TABLE IF EXISTS " + EVENTS);
            db.execSQL("DROP TABLE IF EXISTS " + REMINDERS);
            onCreate(db);
        }
    }

    /** Table name and, for table/# URIs, the row id (else -1). */
    private static final class Target {
        final String table;
        final long id;

        Target(String table, long id) {
            this.table = table;
            this.id = id;
        }
    }

    private static Target target(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_CALENDARS:
                return new Target(CALENDARS, -1);
            case MATCH_CALENDAR_ID:
                return new Target(CALENDARS, ContentUris.parseId(uri));
            case MATCH_EVENTS:
                return new Target(EVENTS, -1);
            case MATCH_EVENT_ID:
                return new Target(EVENTS, ContentUris.parseId(uri));
            case MATCH_REMINDERS:
                return new Target(REMINDERS, -1);
            case MATCH_REMINDER_ID:
                return new Target(REMINDERS, ContentUris.parseId(uri));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    /** Adds "_id = ?" for a row URI to the caller's selection. */
    private static String selection(Target target, String selection) {
        if (target.id < 0) {
            return selection;
        }
        String byId = "_id = ?";
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] selectionArgs(Target target, String[] selectionArgs) {
        if (target.id < 0) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(String.valueOf(target.id));
        return args.toArray(new String[0]);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri);
        Cursor cursor = dbHelper.getReadableDatabase().query(target.table, projection,
                selection(target, selection), selectionArgs(target, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Target target = target(uri);
        String kind = target.id < 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/";
        return kind + target.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        if (target.id >= 0) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        if (CALENDARS.equals(target.table) && !isSyncAdapter(uri)) {
            return null;
        }
        // Values naming a column these tables lack, such as Events.ALL_DAY or EVENT_LOCATION, make
        // SQLite reject the row, so this returns null. The system provider accepts those columns.
        long id = dbHelper.getWritableDatabase().insert(target.table, null, values);
        if (id < 0) {
            return null;
        }
        Uri tableUri = Uri.parse("content://" + AUTHORITY + "/" + target.table);
        getContext().getContentResolver().notifyChange(tableUri, null);
        return ContentUris.withAppendedId(tableUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count = dbHelper.getWritableDatabase().update(target.table, values,
                selection(target, selection), selectionArgs(target, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        if (EVENTS.equals(target.table) && !isSyncAdapter(uri)) {
            ContentValues deleted = new ContentValues();
            deleted.put(CalendarContract.Events.DELETED, 1);
            count = db.update(target.table, deleted, selection(target, selection), selectionArgs(target, selectionArgs));
        } else {
            count = db.delete(target.table, selection(target, selection), selectionArgs(target, selectionArgs));
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
