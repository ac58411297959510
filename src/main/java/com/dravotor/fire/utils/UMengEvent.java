/*
 * Reports Umeng analytics events through MobclickAgent.onEventObject, using the context stored by
 * Init. Each reporting method sends a one-entry map whose key and value are both its own name.
 * Init must run first, or a null context is passed.
 */
package com.dravotor.fire.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengEvent {
    public static Context mContext = null;

    public static void Init(Context ct){
        mContext = ct;
    }

    public static void AdInit(){
        Map<String, Object> eventObj = new HashMap<>();
        eventObj.put("AdInit", "AdInit");
        // AdInit and SdkInit share the event id "page" and are told apart only by the map key.
        MobclickAgent.onEventObject(mContext, "page", eventObj);
    }

    public static void SdkInit(){
        Map<String, Object> eventObj = new HashMap<>();
        eventObj.put("SdkInit", "SdkInit");
        MobclickAgent.onEventObject(mContext, "page", eventObj);
    }

    public static void RewardAdPageShow(){
        Map<String, Object> eventObj = new HashMap<>();
        eventObj.put("RewardAdPageShow", "RewardAdPageShow");
        // The three page-show methods all use the event id "reward_ad_page_show", with the map key
        // naming the ad type.
        MobclickAgent.onEventObject(mContext, "reward_ad_page_show", eventObj);
    }

    public static void InterVideoAdPageShow(){
        Map<String, Object> eventObj = new HashMap<>();
        eventObj.put("InterVideoAdPageShow", "InterVideoAdPageShow");
        MobclickAgent.onEventObject(mContext, "reward_ad_page_show", eventObj);
    }

    public static void InterAdPageShow(){
        Map<String, Object> eventObj = new HashMap<>();
        eventObj.put("InterAdPageShow", "InterAdPageShow");
        MobclickAgent.onEventObject(mContext, "reward_ad_page_show", eventObj);
    }

}
