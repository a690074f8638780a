/*
 * Connects a Unity game to an ad SDK. onCreate initializes the SDK, asks for runtime permissions
 * and adds a bottom banner container to the current Unity activity, and it must run before the
 * show and hide calls. Banner, interstitial and video ads each keep their own static worker, and
 * each show call recycles that worker and builds a new one before loading. Results go back to
 * Unity as messages to the InvokeEvent method of the NativeConnect object, with the payloads
 * "Block", "Video|True" or "Video|False". onPause shows an interstitial with an empty tag, and
 * onDestroy recycles all three workers.
 */
package com.SeltaLix.SDK;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

public class AdsManager {
    
    
    
    
    /**
     * These credentials go to the SDK's init in onCreate, and the two slot IDs below are passed to
     * the load calls.
     */
    private static final String APP_ID = "YOUR_MIMO_APP_ID";
    private static final String APP_KEY = "fake_app_key";
    private static final String APP_TOKEN = "fake_app_token";


    private static final String bannerAdId = "YOUR_BANNER_AD_ID"; //米家广告ID 是开发者平台的广告位标识。
    private static final String blockAdId = "YOUR_BLOCK_AD_ID"; //米家广告ID 是开发者平台的广告位标识。

    /**
     * The workers outlive each call so that the next show call or onDestroy can recycle them.
     */
    private static IAdWorker blockAdWorker = null;
    private static IAdWorker bannerAdWorker = null;
    private static IAdWorker videoAdWorker = null;
    /**
     * The container is created in onCreate and stays null until then.
     */
    public static FrameLayout Bannerlayout = null;
    /**
     * This flag starts true and is only ever set to true in onAdLoaded, so getVideo_State returns
     * true in every shown case.
     */
    private static  boolean  VideoLoaded = true ;
    /**
     * Each showBlock call sets this flag from its tag, and the failure listener of the current
     * interstitial reads it later.
     */
    private static  boolean  isStop = true ;


    public static  void onCreate()
    {
        // The show methods check isSdkReady, so until this init completes they take their
        // not-ready branch.
        MimoSdk.setEnableUpdate(true);
        MimoSdk.init(UnityPlayer.currentActivity,APP_ID,APP_KEY,APP_TOKEN);

        // Runtime permission checks apply only from API 23. If any of the three permissions is
        // missing, all three are requested together with request code 0, and setup goes on without
        // waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    ||ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ||ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                    ) {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, 0);
            }
        }


        // The banner worker renders into this view, and hideBanner only toggles its visibility.
        Bannerlayout= new FrameLayout(UnityPlayer.currentActivity);
        // With bottom gravity this pins a full-width strip over the bottom of the Unity view.
        FrameLayout.LayoutParams BannerlayoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BannerlayoutLp.gravity = Gravity.BOTTOM;
        UnityPlayer.currentActivity.addContentView(Bannerlayout, BannerlayoutLp);


    }

    /**
     * Does nothing and sends no callback when the SDK is not ready. Each call recycles the previous
     * worker and builds a new one. Loading is posted to the UI thread.
     */
    public static void showBanner(String info) {
        //横幅
        if (MimoSdk.isSdkReady()) {

            try {
                if (bannerAdWorker != null) {
                    bannerAdWorker.recycle();
                }
                // A click hides the container, and it stays hidden until the next showBanner call
                // makes it visible again.
                bannerAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity, Bannerlayout, new MimoAdListener() {
                    @Override
                    public void onAdClick() {
                        Bannerlayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                    @Override
                    public void onAdFailed(String s) {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdPresent() {
                    }
                }, AdType.AD_BANNER);


                // View changes have to run on the UI thread. Any exception thrown there is
                // swallowed and Unity gets no message.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            Bannerlayout.setVisibility(View.VISIBLE);
                            bannerAdWorker.loadAndShow(bannerAdId);
                        }catch (Exception exception)
                        {
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This only hides the container on the UI thread and leaves the worker as it is, so the next
     * showBanner call recycles it.
     */
    public static void hideBanner(String info){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Bannerlayout.setVisibility(View.INVISIBLE);
                }catch (Exception exception)
                {
                }
            }
        });
    }

    /**
     * When the SDK is not ready, Unity gets "Block" rather than a video result, so the Unity side
     * must handle that payload here too.
     */
    public static void showVideo(String info){
        //激励视频
        if (!MimoSdk.isSdkReady()) {
            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
        } else {

            try {
                // Attached to the decor view so the ad covers the whole window. Its own worker, so
                // showBlock does not replace it.
                if (videoAdWorker != null) {
                    videoAdWorker.recycle();
                }
                videoAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity, (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView(), new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                    }
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismissed() {
                        // Unity receives "Video|True" whenever the ad is dismissed, and nothing
                        // here checks how long it played.
                        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video|True");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video|False");
                    }

                    @Override
                    public void onAdLoaded() {
                        try {
                            VideoLoaded = true;
                            // The ad is shown from the load callback, so it appears as soon as it
                            // loads. If show throws, Unity gets "Video|False", the same as a
                            // failed load.
                            videoAdWorker.show();
                        }catch (Exception exception)
                        {
                            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video|False");
                        }

                    }
                }, AdType.AD_INTERSTITIAL);
                // Loading is asynchronous, and results arrive only through the listener above.
                videoAdWorker.load(blockAdId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static  void showBlock(String tag)
    {
        // a non-empty tag suppresses the "Block" callback when no ad can be shown
        isStop = !tag.isEmpty();
        // For example, showBlock("") sets isStop to false, so when the SDK is not ready Unity gets
        // "Block" at once, while showBlock("x") sends nothing.
        if (!MimoSdk.isSdkReady()) {
          if(!isStop)
            {
                UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");

            }

        } else {

            try {
                if (blockAdWorker != null) {
                    blockAdWorker.recycle();
                }
                blockAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity, (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView(), new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismissed() {
                        // Dismissal always reports "Block", whatever the tag was.
                        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // The shared flag is read when the failure happens, so a later showBlock
                        // call with another tag decides whether this failure is reported.
                        if(!isStop)
                        {
                            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        try {
                            // If show throws, "Block" is reported regardless of the tag, unlike in
                            // onAdFailed.
                            blockAdWorker.show();
                        }catch (Exception exception)
                        {
                            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                        }


                    }
                }, AdType.AD_INTERSTITIAL);
                // This calls load rather than loadAndShow, so the ad is only displayed once
                // onAdLoaded runs.
                blockAdWorker.load(blockAdId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Recycles the banner, interstitial and video workers. A worker stays null until showBanner,
     * showBlock or showVideo makes it, and the null one throws and is caught here.
     */
    public static void onDestroy() {
        try {
            bannerAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            blockAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is empty, and so is onResume, so calling either has no effect.
     */
    public  static void doStop()
    {

    }

    /**
     * Each pause requests an interstitial with an empty tag, so Unity gets "Block" if the SDK is
     * not ready or the ad fails.
     */
    public static void onPause() {
        showBlock("");
    }

    public static void onResume()
    {

    }

    /**
     * The argument is ignored, and the static flag is returned.
     */
    public static boolean  getVideo_State(String info)
    {
        return VideoLoaded;
    }


}
