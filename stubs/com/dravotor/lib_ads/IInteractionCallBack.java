// Stand-in for the ad SDK's interstitial callback: the methods AdManager implements for
// interstitial and interstitial video ads.
package com.dravotor.lib_ads;

public interface IInteractionCallBack {
    void OnShow(String msg);

    void OnShowFailed(String msg);

    void OnClose(String msg);

    void OnClick(String msg);

    void OnNoAd(String msg);
}
