// Stand-in for the ad SDK's reward video callback: the methods AdManager implements.
package com.dravotor.lib_ads;

public interface IRewardVideoCallBack {
    void onLoadVideoDone(String msg);

    void onPlayStart(String msg);

    void onPlayCancel(String msg);

    void onPlayEnd(String msg);

    void onClose(String msg);

    void onClick(String msg);

    void onError(String platform, String msg);
}
