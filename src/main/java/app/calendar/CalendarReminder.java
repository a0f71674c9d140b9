/*
 * Keeps a series of daily reminder events in the device calendar through the calendar content
 * provider. scheduleRewardReminder is the entry point: it first checks for a recent reward event.
 * If there is none, it deletes old ones by title and inserts a new seven-day repeating event with
 * an alert, creating a calendar first when the query finds none. Provider access is gated by
 * hasCalendarPermissions, which needs both read and write permission, except that isSignedIn skips
 * the check before API 23. The class keeps no state between calls, and INSTANCE is a shared
 * handle.
 */
package app.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.url.UrlConstants;

import java.util.Calendar;
import java.util.TimeZone;

import org.jetbrains.annotations.Nullable;

public final class CalendarReminder {

    public static final String TAG = "CalendarExt";

    public static final String CALENDARS_URI="content://com.android.calendar/calendars";
    public static final String EVENTS_URI="content://com.android.calendar/events";
    public static final String REMINDERS_URI="content://com.android.calendar/reminders";
    /**
     * NAME, ACCOUNT_NAME and ACCOUNT_TYPE identify the calendar insertCalendar creates; the
     * account pair is repeated as URI parameters there.
     */
    public static final String CALENDAR_NAME = "WanWeiKa";
    public static final String ACCOUNT_NAME="WanWeiKa1";
    public static final String ACCOUNT_TYPE="WanWeiKa2";
    public static final String CALENDAR_DISPLAY_NAME="聚宝卡签到";

    /**
     * Title used to find, delete and create the reward events; matching is exact string equality.
     */
    public static final String REWARD_EVENT_TITLE="聚宝卡签到领红包";

    public static final CalendarReminder INSTANCE = new CalendarReminder();

    /**
     * Below API 23 calendar permissions are granted at install, so the event check runs directly.
     * From API 23 it runs only when both runtime permissions are held, and gives false otherwise.
     * True means a reward event that started less than seven days ago exists.
     */
    public final boolean isSignedIn(@Nullable Context context){
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return hasRewardEvent(context);
    }
    if(hasCalendarPermissions(context)){
        return hasRewardEvent(context);
    }else {
        return false;
    }
    }

    /**
     * insert calendar
     *
     * @return calendar id
     */
    private final long insertCalendar(Context context) {
        // Row values for a visible, owner-access calendar in the device time zone, with
        // ACCOUNT_NAME as owner.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The calendars provider accepts calendar inserts only from sync adapters, hence the
        // caller flag and the account name and type on the URI.
        Uri uri = Uri.parse(CALENDARS_URI);
        uri = uri.buildUpon()
         // the calendar is inserted as a sync adapter for the local account
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        ContentResolver mContentResolver = context.getContentResolver();
        Uri resultUri = mContentResolver.insert(uri, values);
        // A null result from insert maps to -1; otherwise the id is the last path segment of the
        // returned URI.
        return resultUri == null ? -1 : ContentUris.parseId(resultUri);

    }

    /**
     * Returns the calendar id, creating the calendar when none exists.
     *
     * @return calendar id
     */
    private final int ensureCalendar(Context context) {
        // After a successful insert the id is read back through queryCalendarId rather than taken
        // from the long insert result; a failed insert gives -1.
        int calId = queryCalendarId(context);
        if (calId < 0) {
            long newCalId = insertCalendar(context);
            if (newCalId >= 0) {
                calId = queryCalendarId(context);
            } else {
                calId = -1;
            }
        }
        return calId;
    }
    /**
     * query calendar id
     *
     * @return calendar id
     */
    private final int queryCalendarId(Context context) {
        // The query has no selection, so the id is that of the first calendar row listed; no
        // cursor or no rows leave -1.
        int calId = -1;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(CALENDARS_URI);
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                int idIdx = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                calId = cursor.getInt(idIdx);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calId;
    }

    /**
     * Removes the reward reminder events.
     * @param context
     */
    private final void clearRewardEvents(Context context){
        // The provider refuses access without both permissions, so in that case nothing is
        // deleted.
        if(hasCalendarPermissions(context)){
            deleteEventsByTitle(context,REWARD_EVENT_TITLE);
        }
    }

    private final void deleteEventsByTitle(Context context, String title) {
        if (context == null) {
            return;
        }
        Cursor eventCursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Scans every event the provider lists, not just this calendar's, and deletes each
            // whose title exactly equals the given one; an empty title matches nothing.
            eventCursor = cr.query(Uri.parse(EVENTS_URI), null, null, null, null);

            if (eventCursor == null) {
                return;
            }

            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        // Calendars._ID and Events._ID are both the _id column, so this is the
                        // event's own row id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                        context.getContentResolver().delete(deleteUri, null, null);
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Checks whether a reward event that started within the last seven days exists.
     * @param context
     */
    private final boolean hasRewardEvent(Context context){
        if(context == null){
            return false;
        }
        boolean hasPlan = false;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Rows flagged deleted are skipped, so events removed but still awaiting sync do not
            // count.
            cursor = cr.query(Uri.parse(EVENTS_URI), null, "deleted != 1", null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String eventTitle = cursor.getString(cursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(REWARD_EVENT_TITLE) && REWARD_EVENT_TITLE.equals(eventTitle)) {
                        String dtstart = cursor.getString(cursor.getColumnIndex("dtstart"));
                        // Age is now minus dtstart, compared with 604,800,000 ms. An event set for
                        // tomorrow gives a negative age and also counts, so a freshly scheduled
                        // reminder is seen as present.
                        if((System.currentTimeMillis()-Long.parseLong(dtstart))<7*24*60*60*1000){
                            hasPlan = true;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPlan;
    }

    private final boolean hasCalendarPermissions(Context context){
        if(context == null){
            return false;
        }
        int readCalendarPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int writeCalendarPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        // Read permission alone is not enough; both must be granted.
        if(readCalendarPermission == PackageManager.PERMISSION_GRANTED && writeCalendarPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Replaces the reward reminder events unless a recent one already exists.
     * @param context
     */
    public final boolean scheduleRewardReminder(@Nullable Context context){
        // A recent reward event makes this return true without inserting anything. Otherwise old
        // events with the title are removed first, so the new series does not sit beside older
        // ones.
        if( isSignedIn(context)){
            return true;
        }else {
            clearRewardEvents(context);
        }
            // Start and end of 0 select tomorrow at 9:00 and a two-hour span.
            return insertReminderEvent(context,REWARD_EVENT_TITLE,"您有签到红包未领取，不领过期作废，戳>> "+UrlConstants.CALENDAR_BRIDGE_URL, 0, 0);
    }

    /**
     * Inserts an event repeating daily for seven days, with an alert at its start.
     *
     * @param content
     * @param title
     * @param startDate start time, or 0 for 9:00 tomorrow
     * @param duration end time, or 0 for two hours after the start
     */
    private final boolean insertReminderEvent(Context context, String title, String content, long startDate, long duration) {
        // Checks run in order: permission, arguments, calendar id. Any failing check, a null
        // insert result, an id of 0 or an exception returns false.
        try {
            boolean permission = hasCalendarPermissions(context);
            if (!permission) {
                return false;
            }
            if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return false;
            }
            int calendarId = ensureCalendar(context);
            if (calendarId < 0) {
                return false;
            }
            if(startDate==0){
                Calendar c = Calendar.getInstance();
                // 9:00:00.000 today; adding 86,400,000 ms moves it to the next day.
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH) ,9, 0,0);
                // set(year, month, day, hour, minute, second) keeps the current milliseconds, so
                // they are zeroed here.
                c.set(Calendar.MILLISECOND, 0);
                // For example, a call at 08:00 or at 23:00 on day D both give a start of D+1
                // 09:00.
                startDate = c.getTimeInMillis()+1000*60*60*24;
            }
            if(duration==0){
                // The value is stored as DTEND, an absolute end time: start plus 7,200,000 ms, so
                // 09:00 to 11:00.
                duration = startDate+1000*60*60*2;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startDate);
            values.put(CalendarContract.Events.DTEND, duration);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, content);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            TimeZone timeZone = TimeZone.getDefault();
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            // Seven daily occurrences, matching the seven-day window hasRewardEvent checks.
            values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=7");

            ContentResolver cr = context.getContentResolver();
            Uri newEvent = cr.insert(Uri.parse(EVENTS_URI), values);
            if (newEvent != null) {
                long id = ContentUris.parseId(newEvent);
                // A parsed id of 0 is treated as a failed insert.
                if (id == 0) {
                    return false;
                }
                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, id);
                // An alert 0 minutes before each occurrence, so at its start.
                reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                Uri newReminderUri = cr.insert(Uri.parse(REMINDERS_URI), reminderValues);
                if (newReminderUri != null) {
                    long reminderId = ContentUris.parseId(newReminderUri);
                    if (reminderId == 0) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
