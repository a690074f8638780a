/*
 * Robolectric tests of AdsManager's banner, interstitial and video calls. Each test starts from a
 * fresh activity, with the SDK flag set back to not-ready and no banner worker. It then calls
 * AdsManager's statics and runs queued main-looper work with idle(). Results are checked in two
 * places: views in the banner container or the window's decor view, and the messages that sent()
 * reads back. The Mimo worker posts its load result to the main looper, so view assertions only
 * hold after idle(). noNetwork() makes every later load fail.
 */
package com.SeltaLix.SDK;

import static com.SeltaLix.SDK.UnityConnectTest.idle;
import static com.SeltaLix.SDK.UnityConnectTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private Activity activity;

    /**
     * Writes a static field by reflection, private ones included, so state held in statics can be
     * reset between tests. getDeclaredField sees only fields declared on owner itself and throws
     * NoSuchFieldException for a wrong name.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new activity, the SDK not yet initialised, no banner worker yet. */
    @Before
    public void startUnity() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Statics outlive a single test in the Robolectric sandbox, so without these resets a
        // ready SDK or a worker from an earlier test would leak into the next one.
        setStatic(MimoSdk.class, "sdkReady", false);
        setStatic(AdsManager.class, "bannerAdWorker", null);
        // A new container per test keeps child counts at zero and never reuses a view tied to an
        // earlier activity.
        AdsManager.Bannerlayout = new FrameLayout(activity);
    }

    private void noNetwork() {
        // With no active network the worker reports onAdFailed instead of onAdLoaded, which is how
        // the failure paths are reached.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Where interstitials are shown: the whole window. */
    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** The interstitial on top of the window. */
    private View interstitial() {
        // The last child is the view added most recently, so this is the interstitial only after
        // one was shown and the looper idled.
        return decor().getChildAt(decor().getChildCount() - 1);
    }

    @Test
    public void onCreateInitsSdkAsksPermissionsAndAddsBannerContainer() {
        AdsManager.onCreate();
        assertTrue(MimoSdk.isSdkReady());
        // Only checks that READ_PHONE_STATE was among the requested permissions, not that it was
        // the only one.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) AdsManager.Bannerlayout.getLayoutParams();
        assertSame(activity.findViewById(android.R.id.content), AdsManager.Bannerlayout.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
    }

    @Test
    public void onCreateAsksNothingWhenAllGranted() {
        // With all three permissions already granted, onCreate must make no request at all.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        AdsManager.onCreate();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void showBannerShowsAndClickHides() {
        AdsManager.onCreate();
        AdsManager.showBanner("");
        idle();
        // A second showBanner after the first has loaded must still leave exactly one child, so
        // repeated calls do not stack ad views.
        AdsManager.showBanner("");
        idle();
        assertEquals(View.VISIBLE, AdsManager.Bannerlayout.getVisibility());
        assertEquals(1, AdsManager.Bannerlayout.getChildCount());
        // A banner click reports onAdClick, and AdsManager answers by hiding the container.
        AdsManager.Bannerlayout.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, AdsManager.Bannerlayout.getVisibility());
    }

    @Test
    public void showBannerBeforeSdkReadyShowsNothing() {
        // Before onCreate the SDK is not ready, so nothing is sent to the game and no view is
        // added.
        AdsManager.showBanner("");
        assertEquals(List.of(), sent());
        assertEquals(0, AdsManager.Bannerlayout.getChildCount());
    }

    @Test
    public void hideBannerHidesUntilNextShowBanner() {
        AdsManager.onCreate();
        AdsManager.showBanner("");
        AdsManager.hideBanner("");
        idle();
        assertEquals(View.INVISIBLE, AdsManager.Bannerlayout.getVisibility());
        // No idle before this assertion, so showBanner restores visibility synchronously.
        AdsManager.showBanner("");
        assertEquals(View.VISIBLE, AdsManager.Bannerlayout.getVisibility());
    }

    @Test
    public void showVideoReportsNotReadyClosedAndFailed() {
        // Trace: before onCreate, showVideo sends Block. After onCreate, the video and the pause
        // interstitial both sit on the decor, two clicks dismiss them, and the game gets one more
        // Block and Video|True. With no network, a third call sends Video|False.
        AdsManager.showVideo("");
        assertEquals(List.of("Block"), sent());
        AdsManager.onCreate();
        AdsManager.showVideo("");
        AdsManager.onPause();
        idle();
        interstitial().performClick();
        interstitial().performClick();
        assertEquals(List.of("Block", "Block", "Video|True"), sent());
        noNetwork();
        AdsManager.showVideo("");
        assertEquals(List.of("Block", "Block", "Video|True", "Video|False"), sent());
    }

    @Test
    public void showBlockReportsClosingForAnyTagAndFailureForEmptyTagOnly() {
        // With a tag, showBlock sends nothing before onCreate or on a failed load, and sends Block
        // only when the interstitial is dismissed. With an empty tag it sends Block in both
        // failure cases.
        AdsManager.showBlock("level");
        assertEquals(List.of(), sent());
        AdsManager.showBlock("");
        assertEquals(List.of("Block"), sent());
        AdsManager.onCreate();
        AdsManager.showBlock("level");
        idle();
        interstitial().performClick();
        assertEquals(List.of("Block", "Block"), sent());
        noNetwork();
        AdsManager.showBlock("level");
        assertEquals(List.of("Block", "Block"), sent());
        AdsManager.showBlock("");
        assertEquals(List.of("Block", "Block", "Block"), sent());
    }

    @Test
    public void onPauseShowsInterstitial() {
        AdsManager.onCreate();
        int before = decor().getChildCount();
        AdsManager.onPause();
        idle();
        // Two idled pauses leave exactly one more view than before, so a pause while an
        // interstitial is showing adds no second one.
        AdsManager.onPause();
        idle();
        assertEquals(before + 1, decor().getChildCount());
    }

    @Test
    public void onDestroyRecyclesAdsAndSurvivesNoAds() {
        // Must not throw before onCreate, when no ad exists.
        AdsManager.onDestroy();
        AdsManager.onCreate();
        int before = decor().getChildCount();
        AdsManager.showBanner("");
        AdsManager.showBlock("level");
        AdsManager.showVideo("");
        idle();
        // Removes the banner view and every interstitial added to the decor, including the video.
        AdsManager.onDestroy();
        assertEquals(0, AdsManager.Bannerlayout.getChildCount());
        assertEquals(before, decor().getChildCount());
    }

    @Test
    public void getVideoStateIsTrue() {
        // True even for an empty argument and before onCreate.
        assertTrue(AdsManager.getVideo_State(""));
    }
}
