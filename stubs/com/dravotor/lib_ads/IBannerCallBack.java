// Stand-in for the ad SDK's banner callback: the methods BannerView implements.
package com.dravotor.lib_ads;

public interface IBannerCallBack {
    void OnShow(String unitId);

    void OnClose(String unitId, String placement);

    void OnClick(String unitId);
}
