/*
 * Keeps an ordered list of event names that several threads can share, and logs each event with
 * the channel, OAID and account set so far. The lifecycle callbacks and trackEvent all go through
 * record, so every event takes the same path.
 */
package analytics;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's attribution tracking: the channel, the OAID and the account it runs under, the app's pauses and resumes,
 * and the events it records (ad views among them). Each event is logged and kept in order.
 */
public class LifecycleTracker {
    private static final String TAG = "LifecycleTracker";
    /**
     * A copy-on-write list lets a reader walk the events while another thread records, at the cost
     * of copying the whole array on each add.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private String channel;
    private String oaid;
    private String accountId;

    /**
     * Call this before recording anything; until then the log line shows channel and OAID as
     * "null".
     */
    public void init(String channel, String oaid) {
        this.channel = channel;
        this.oaid = oaid;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The activity is not read; only the event name is recorded.
     */
    public void onResume(Activity activity) {
        record("app_resume");
    }

    public void onPause(Activity activity) {
        record("app_pause");
    }

    public void trackEvent(String name) {
        record(name);
    }

    /** Records one event, such as an ad watched ("ad_app", "ad_game"). */
    public void record(String name) {
        events.add(name);
        // The values are read at log time, so an event recorded before setAccountId logs
        // account=null.
        Log.i(TAG, name + " channel=" + channel + " oaid=" + oaid + " account=" + accountId);
    }
}
