/*
 * Passes Unity calls to an analytics SDK and to device services such as toasts and vibration.
 * Account requests get an immediate reply through messages to the NativeConnect object. onCreate
 * must run first to initialize analytics with the current Unity activity, and onResume and onPause
 * then pass lifecycle events on to it.
 */
package com.SeltaLix.SDK;

import android.app.Service;
import android.os.Vibrator;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityConnect
{
    public static void onCreate()
    {
        String appkey = "YOUR_UMENG_APP_KEY";
        // This initializes analytics with the channel name "Mimo" for phones, and the next calls
        // turn on game scenario tracking.
        UMConfigure.init(UnityPlayer.currentActivity,appkey,"Mimo",UMConfigure.DEVICE_TYPE_PHONE,null);
        UMGameAgent.init(UnityPlayer.currentActivity);
        UMGameAgent.setScenarioType(UnityPlayer.currentActivity, MobclickAgent.EScenarioType.E_UM_GAME);
    }

    public static void callSDKLogin(String info){
        // No login takes place here, and Unity receives "Login" at once.
        UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","Login");
    }

    public static void callSDKReportRoleInfo(String roleInfoStr){

    }

    public static void callSDKChangeAccount(String info){
        UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","ChangeAccount");
    }

    public static void callSDKExit(String info){
        // The player's profile is signed off in analytics before Unity is told to exit.
        UMGameAgent.onProfileSignOff();
        UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","Exit");
    }

    public static void callSDKPay(String payInfo){
    }

    public static void postEvent(String eventInfo){
        // The input must look like "event#key#value", so "level#stage#3" sends the event "level"
        // with {stage: 3}. Fewer than three parts throws ArrayIndexOutOfBoundsException, and any
        // parts after the third are ignored.
        String[] eventStr =  eventInfo.split("#");
        Map<String,String> map = new HashMap<String, String>();
        map.put(eventStr[1],eventStr[2]);
        UMGameAgent.onEvent(UnityPlayer.currentActivity,eventStr[0],map);
    }

    public static void onResume(){
        UMGameAgent.onResume(UnityPlayer.currentActivity);
    }

    public static void onPause(){
        UMGameAgent.onPause(UnityPlayer.currentActivity);
    }

    public static void showToast(String message) {
        // A toast has to be created on the UI thread, which is why this is posted there.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void vibrate(String info){
        Vibrator vib =  (Vibrator) UnityPlayer.currentActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // info is the duration in milliseconds, and a non-numeric string throws
        // NumberFormatException.
        vib.vibrate(Long.parseLong(info));
    }

    public static void closeVibrate(String info){
        Vibrator vib =  (Vibrator) UnityPlayer.currentActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // This cancels any vibration that is running, and the argument is ignored.
        vib.cancel();
    }

}
