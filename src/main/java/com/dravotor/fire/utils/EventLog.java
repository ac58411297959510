/*
 * Sends analytics events for ad playback to a remote API. Each event map is serialized to JSON and
 * encrypted with a key derived from the send time and app version. The ciphertext is posted
 * together with those plain values through HttpUtils. Init must run first so the context, version
 * and URL are set.
 */
package com.dravotor.fire.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventLog {
    private static Context mContext = null;
    private static String  mAppVer = "";
    private static String  mApiUrl = "";

    public static void Init(Context ct, String app_ver, String api_url){
        mContext = ct;
        mAppVer = app_ver;
        mApiUrl = api_url;
    }

    private static void sendLog(Map<String, String> data){
        String utcTime = String.valueOf(new Date().getTime());
        String json_data = JSON.toJSONString(data);
        // The 32-character MD5 hex string is split in half: characters 0–15 become the IV and
        // characters 16–31 become the key. The receiver can rebuild both from the ts and app_ver
        // fields, which are sent unencrypted.
        String md5 = Encryptor.md5(utcTime + mAppVer + "android");
        //key 和 vec 各取MD5的一半
        String vec = md5.substring(0, 16);
        String key = md5.substring(16, 32);
        String log = Encryptor.encrypt(key,  vec, json_data);
        Map<String, String> params = new HashMap<>();
        params.put("ts", utcTime);
        params.put("app_ver", mAppVer);
        params.put("os", "android");
        params.put("ed", log);
        params.put("appVer", mAppVer);
        // A new HttpUtils is created for every event.
        HttpUtils http = new HttpUtils(mContext, null, "eventlog");
        http.SendMessage(mAppVer, "eventlog.log", mApiUrl, params, "utf-8");
    }

    /**
     * Each log method sets log_api to name the event kind, and reward_id to link the begin, end
     * and click events of one ad.
     */
    public static void log_play_begin(String reward_id, String ad_platform ){
        Map<String, String> params = new HashMap<>();
        params.put("ad_platform", ad_platform);
        params.put("reward_id", reward_id);
        params.put("log_api", "play_ad_begin");
        sendLog(params);
    }

    public static void log_play_end(String reward_id ){
        Map<String, String> params = new HashMap<>();
        params.put("reward_id", reward_id);
        params.put("log_api", "play_ad_end");
        sendLog(params);
    }

    public static void log_ad_click(String reward_id ){
        Map<String, String> params = new HashMap<>();
        params.put("reward_id", reward_id);
        params.put("log_api", "ad_click");
        sendLog(params);
    }

}
