// Stand-in for the Mimo ad SDK: a worker "loads" when the device has a connected network and shows
// a plain coloured view in its container. A click on a banner reports onAdClick; a click on an
// interstitial closes it and reports onAdDismissed.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, final AdType adType) {
        return new IAdWorker() {
            private final TextView adView = new TextView(context);

            public void load(String adId) {
                load(false);
            }

            public void loadAndShow(String adId) {
                load(true);
            }

            private void load(final boolean thenShow) {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                final boolean loaded = network != null && network.isConnected();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!loaded) {
                            listener.onAdFailed("no connected network");
                            return;
                        }
                        listener.onAdLoaded();
                        if (thenShow) {
                            show();
                        }
                    }
                });
            }

            public void show() {
                final boolean banner = adType == AdType.AD_BANNER;
                adView.setText("Ad");
                adView.setTextColor(Color.WHITE);
                adView.setBackgroundColor(banner ? Color.BLUE : Color.DKGRAY);
                adView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (banner) {
                            listener.onAdClick();
                        } else {
                            recycle();
                            listener.onAdDismissed();
                        }
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, banner ? 150 : ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
            }

            public void recycle() {
                container.removeView(adView);
            }
        };
    }
}
