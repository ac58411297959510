/*
 * Keeps a first-launch flag and an ad-info string in a preferences file whose name is
 * DATA_ROOT_KEY. Each write uses commit, so the value is on disk when the setter returns.
 */
package com.dravotor.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class StoreInfo {
    private   final static  String DATA_ROOT_KEY = "21d23644baa10e1eba75fdd29e179288";
    private   final static  String DATA_URL_KEY = "e6b391a8d2c4d45902a23a8b6585703d";

    public static boolean GetIsFirstLaunch(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences (DATA_ROOT_KEY,  Context.MODE_PRIVATE); // 获取存储对象
        // Returns true until SetLauchInfo has stored false, and that true is then never reset by
        // this class.
        return sharedPreferences.getBoolean("FIRST_LAUCH",true);
    }

    public static void SetLauchInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences (DATA_ROOT_KEY,  Context.MODE_PRIVATE); // 获取存储对象
        SharedPreferences.Editor editor = sharedPreferences.edit();  // 获取编辑器
        editor.putBoolean("FIRST_LAUCH", false);
        // commit blocks until the write finishes.
        editor.commit();
    }

    public static void SetAdInfo(Context context, String adInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences (DATA_ROOT_KEY,  Context.MODE_PRIVATE); // 获取存储对象
        SharedPreferences.Editor editor = sharedPreferences.edit();  // 获取编辑器
        editor.putString("adinfo", adInfo);
        editor.commit();
    }

    public static String GetAdInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences (DATA_ROOT_KEY,  Context.MODE_PRIVATE); // 获取存储对象
        // Returns an empty string when no ad info has been stored.
        return sharedPreferences.getString ("adinfo", "");
    }
}
