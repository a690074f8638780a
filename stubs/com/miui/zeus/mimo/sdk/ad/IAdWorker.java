// Stand-in for the Mimo ad SDK: loads and shows one ad in a container.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String adId);

    void show();

    void loadAndShow(String adId);

    void recycle();
}
