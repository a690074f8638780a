/*
 * Command-line harness that runs UnityConnect and AdsManager calls by reflection and prints their
 * results and logged messages. For example,
 * calls="UnityConnect.showToast:saved;UnityConnect.callSDKExit" calls showToast("saved"), then
 * callSDKExit() with no argument.
 */
package com.SeltaLix.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: sets UnityPlayer.currentActivity, then calls each bridge static named in the
 * system property "calls" ("Class.method" or "Class.method:argument", separated by ";") and prints
 * what came back and what was sent to NativeConnect.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unset property gives one empty string, which the empty check skips, so nothing runs.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) continue;
            int colon = call.indexOf(':');
            String name = colon < 0 ? call : call.substring(0, colon);
            // Splits at the last dot, so the class part is looked up in com.SeltaLix.SDK. A name
            // with no dot makes substring(0, -1) throw and ends the run.
            int dot = name.lastIndexOf('.');
            Class<?> bridge = Class.forName("com.SeltaLix.SDK." + name.substring(0, dot));
            System.out.println("> " + call);
            try {
                // Without a colon a no-argument method is called; otherwise one String argument is
                // passed, namely everything after the first colon, further colons included.
                Object result = colon < 0
                        ? bridge.getMethod(name.substring(dot + 1)).invoke(null)
                        : bridge.getMethod(name.substring(dot + 1), String.class).invoke(null, call.substring(colon + 1));
                if (result != null) System.out.println("  returned " + result);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Exceptions thrown by the bridge method are printed and the loop goes on. A
                // missing class or method still aborts the test.
                System.out.println("  threw " + e.getCause());
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) System.out.println("  " + item.msg);
            // Clearing the log makes each call print only its own messages.
            ShadowLog.clear();
        }
    }
}
