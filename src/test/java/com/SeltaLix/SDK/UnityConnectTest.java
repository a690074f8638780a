/*
 * Robolectric tests of UnityConnect's bridge statics: account replies, Umeng analytics, argument
 * parsing, toast and vibration. Each test first sets a fresh activity as
 * UnityPlayer.currentActivity. The helpers idle(), sent() and await() are shared with
 * AdsManagerTest. sent() reads the messages logged under "Unity", and await() polls a condition
 * while Umeng writes on its own threads.
 */
package com.SeltaLix.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityConnectTest {
    /**
     * Runs the tasks queued on the main looper, such as ad load results and toasts, on the test
     * thread.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game received through NativeConnect.InvokeEvent. */
    static List<String> sent() {
        // Idles first so that messages posted to the main looper are logged before they are read.
        idle();
        List<String> messages = new ArrayList<String>();
        // The log is cumulative within a test, so each call returns every message so far, not only
        // new ones, which is why expected lists grow.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.replace("NativeConnect.InvokeEvent: ", ""));
        }
        return messages;
    }

    /** Umeng stores on its own threads: waits up to ten seconds for it. */
    static void await(Callable<Boolean> done) throws Exception {
        // 1000 rounds of at least 10 ms give the ten seconds. The looper is idled each round in
        // case Umeng posts back to it, and the final check turns a timeout into a failed
        // assertion.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static Callable<Boolean> umengHolds(final String prefs, final String key) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Tests only that the key is present, not its value; mode 0 is MODE_PRIVATE.
                return UnityPlayer.currentActivity.getSharedPreferences(prefs, 0).contains(key);
            }
        };
    }

    @Before
    public void startUnity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void accountCallsAnswerTheGame() {
        UnityConnect.callSDKLogin("");
        UnityConnect.callSDKChangeAccount("");
        UnityConnect.callSDKExit("");
        assertEquals(List.of("Login", "ChangeAccount", "Exit"), sent());
    }

    /**
     * Umeng keeps the first context it is given for the rest of the sandbox, so everything that
     * reads what it stores runs in this one test: config (onCreate), session (onResume, onPause)
     * and the posted event.
     */
    @Test
    public void umengTakesConfigSessionAndEvent() throws Exception {
        UnityConnect.onCreate();
        // onCreate must already have written channel "Mimo" into Umeng's common config.
        assertEquals("Mimo", UnityPlayer.currentActivity.getSharedPreferences("umeng_common_config", 0).getString("channel", null));
        UnityConnect.onResume();
        await(umengHolds("umeng_general_config", "a_start_time"));
        UnityConnect.postEvent("level_end#level#3");
        UnityConnect.onPause();
        await(umengHolds("umeng_general_config", "session_end_time"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    // Opening or querying throws while Umeng has not yet created ua.db or its __et
                    // table; the catch turns that into not done so await keeps polling.
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(UnityPlayer.currentActivity.getDatabasePath("ua.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                    try {
                        // Looks for a level_end row whose stored attributes contain "level":"3",
                        // the pair built from the three #-separated parts posted above.
                        return DatabaseUtils.queryNumEntries(db, "__et", "__e = ? AND __s LIKE ?", new String[]{"level_end", "%\"level\":\"3\"%"}) > 0;
                    } finally {
                        db.close();
                    }
                } catch (RuntimeException notYetWritten) {
                    return false;
                }
            }
        });
    }

    @Test
    public void malformedInputThrows() {
        try {
            // Only two #-separated parts, so reading the third element runs past the array's end.
            UnityConnect.postEvent("level_end#level");
            fail("two parts");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            // The argument is parsed as a number, so a non-numeric string throws.
            UnityConnect.vibrate("long");
            fail("non-numeric");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void showToastShowsMessage() {
        UnityConnect.showToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateAndCloseVibrate() {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Activity.VIBRATOR_SERVICE);
        UnityConnect.vibrate("300");
        // The vibration length equals the argument read as milliseconds.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        UnityConnect.closeVibrate("");
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
