/*
 * Checks the calendar reminder, the Kotlin permission and dialog helpers, the overlay check, and a
 * lock-screen click. The calendar test registers calendarstub.CalendarProviderStub under the
 * com.android.calendar authority, so the reminder writes go to it and rows() reads them back.
 * f(tag) builds a callback that appends the tag and its argument to log, so the order of callbacks
 * across calls can be checked as one string.
 */
package app.calendar;

import static android.Manifest.permission.*;
import static app.calendar.ActivityExtKtKt.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.database.Cursor;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenix.jubao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import team.opay.benefit.module.lockScreen.LockScreenShowActivity;
import ui.lockscreen.listener.OverlayPermission;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    Application app = RuntimeEnvironment.getApplication();
    String log = "";

    <T> kotlin.jvm.functions.Function1<T, kotlin.Unit> f(String tag) {
        // Returns null where Kotlin expects Unit, which works because the caller ignores the
        // result.
        return x -> { log += tag + x + " "; return null; };
    }

    String rows(String table, String... cols) {
        Cursor c = app.getContentResolver().query(android.net.Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
        String s = "";
        while (c.moveToNext()) for (String col : cols) s += c.getString(c.getColumnIndex(col)) + " ";
        return s;
    }

    @Test
    public void calendar() {
        Robolectric.setupContentProvider(calendarstub.CalendarProviderStub.class, "com.android.calendar");
        CalendarReminder r = CalendarReminder.INSTANCE;
        shadowOf(app).grantPermissions(READ_CALENDAR);
        // With only READ_CALENDAR granted, scheduling returns false, and a null context returns
        // false as well.
        assertFalse(r.scheduleRewardReminder(app) || r.scheduleRewardReminder(null));
        shadowOf(app).grantPermissions(WRITE_CALENDAR);
        assertTrue(r.scheduleRewardReminder(app));
        // t is 09:00 tomorrow in local time. The expected rows are a calendar named WanWeiKa and
        // one event on calendar 1 from t to t plus 7200000 ms (two hours), repeating daily seven
        // times. They also include one reminder on event 1 with 0 minutes and method 1, and the
        // event title.
        long t = java.time.LocalDate.now().plusDays(1).atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("WanWeiKa 1 " + t + " " + (t + 7200000) + " FREQ=DAILY;COUNT=7 1 0 1 " + CalendarReminder.REWARD_EVENT_TITLE, rows("calendars", "name")
                + rows("events", "calendar_id", "dtstart", "dtend", "rrule") + rows("reminders", "event_id", "minutes", "method") + rows("events", "title").trim());
        // Scheduling a second time leaves a single event with _id 1, so an existing reminder is
        // not duplicated.
        assertTrue(r.isSignedIn(app) && r.scheduleRewardReminder(app));
        assertEquals("1 ", rows("events", "_id"));
    }

    void ask(int[] answer, String... p) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).create();
        // One permission goes through requestPermission with the g, d and e callbacks. Several go
        // through requestMultiplePermissions with a no-op granted callback.
        if (p.length == 1) requestPermission(c.get(), p[0], f("g"), f("d"), f("e"));
        else requestMultiplePermissions(c.get(), p, () -> null, f("d"), f("e"));
        shadowOf(c.start().get().getMainLooper()).idle();
        // An empty answer sends no result, which is the case for a permission that is already
        // granted. 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        if (answer.length > 0) c.get().onRequestPermissionsResult(shadowOf(c.get()).getLastRequestedPermission().requestCode, p, answer);
    }

    @Test
    public void permissions() {
        // Only b has the rationale flag set, so b and c differ in that flag alone.
        shadowOf(app).grantPermissions("a");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("b", true);
        ask(new int[0], "a");
        ask(new int[] {-1}, "b");
        ask(new int[] {-1}, "c");
        ask(new int[] {0, -1, -1}, "a", "b", "c");
        // The log decodes as follows: granted a calls g, denied b with a rationale calls e, and
        // denied c without one calls d. The mixed request calls only e, with the list of
        // permissions that have a rationale.
        assertEquals("ga eb dc e[b] ", log);
    }

    @Test
    public void dialogsAndOverlay() {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        // The negative button runs the cancel callback, which logs c. The positive button starts
        // an activity whose data is this app's package URI.
        showFloatPermission(a, () -> f("c").invoke("")).findViewById(R.id.btn_dialog_negative).performClick();
        showFloatPermission(a, () -> null).findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals("package:com.lanlenix.jubao c ", shadowOf(a).getNextStartedActivity().getData() + " " + log);
        a.finish();
        // Once the activity is finishing, the notification dialog helper returns null instead of a
        // dialog.
        assertNull(showNotificationOpenDialog(a));
        assertTrue(OverlayPermission.INSTANCE.canDrawOverlays(app));
        // Mode 2 is AppOpsManager.MODE_ERRORED. Setting it for this app's uid and package makes
        // canDrawOverlays return false.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:system_alert_window", app.getApplicationInfo().uid, "com.lanlenix.jubao", 2);
        assertFalse(OverlayPermission.INSTANCE.canDrawOverlays(app));
    }

    @Test
    public void lockScreen() {
        LockScreenShowActivity a = Robolectric.setupActivity(LockScreenShowActivity.class);
        // A click on the balance reports a lockScreen_click event with its label, starts another
        // activity and finishes the lock screen.
        a.findViewById(R.id.tv_balance).performClick();
        assertTrue(a.reporter.getEvents().toString().contains("lockScreen_click, {label=聚宝卡余额}"));
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
