// Stand-in for the click-tracking SDK (not served here): records taps (track(MotionEvent)) and view
// clicks (trackClick(View)) in memory and logs them.
package analytics.touch;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the click-tracking SDK (not served): records taps and view clicks in memory and
 * logs them.
 */
public final class ClickTracker {

    private static final String TAG = "ClickTracker";
    private static final List<String> RECORDS = new ArrayList<>();

    private ClickTracker() {
    }

    /** Records a touch that ends (a tap) with its position. */
    public static void track(MotionEvent event) {
        if (event == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        record("touch " + event.getX() + "," + event.getY());
    }

    /** Records a click on the view, named by its id when it has one. */
    public static void trackClick(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                name = name + "#" + view.getId();
            }
        }
        record("click " + name);
    }

    /** What was recorded so far, oldest first. */
    public static synchronized List<String> records() {
        return new ArrayList<>(RECORDS);
    }

    private static synchronized void record(String entry) {
        RECORDS.add(entry);
        Log.d(TAG, entry);
    }
}
