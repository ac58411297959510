/*
 * Calls annotated methods on an observer object whenever Android reports a connectivity change.
 * register creates one receiver per observer, records it in a static map keyed by that observer
 * and subscribes it to CONNECTIVITY_ACTION; unregister removes and unsubscribes it. On each
 * broadcast, onReceive works out the current NetType and calls the observer's public @Network
 * methods through reflection.
 */
package com.dravotor.fire.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravotor.fire.utils.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for connectivity changes and calls the @Network methods of its registered object whose
 * netType is AUTO or the type of the change; a change to NONE reaches every annotated method.
 */
public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances; an observer must be the same object (by equals/hashCode) in
     * register and unregister to be found again.
     */
    private static final Map<Object, NetStateReceiver> mReceivers = new HashMap<>();
    private final Context mContext;
    private final Object mObserver;

    private NetStateReceiver(Context context, Object observer) {
        mContext = context;
        mObserver = observer;
    }

    public static void register(Context context, Object observer) {
        // The application context is used, so the registration does not hold the caller's activity
        // context.
        NetStateReceiver receiver = new NetStateReceiver(context.getApplicationContext(), observer);
        mReceivers.put(observer, receiver);
        receiver.mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Does nothing when the observer was never registered or was already removed.
     */
    public static void unregister(Object observer) {
        NetStateReceiver receiver = mReceivers.remove(observer);
        if (receiver != null) {
            receiver.mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Stays AUTO when a network is connected but is neither Wi-Fi nor mobile, so only AUTO
        // listeners and NONE-free filters of that kind get it.
        NetType type = NetType.AUTO;
        if (info == null || !info.isConnected()) {
            type = NetType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetType.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = NetType.MOBILE;
        }
        Utils.i("网络变化：" + type);
        // getMethods returns only public methods, inherited ones included, so a private @Network
        // method is never called.
        for (Method method : mObserver.getClass().getMethods()) {
            Network network = method.getAnnotation(Network.class);
            if (network != null && (type == NetType.NONE || network.netType() == NetType.AUTO || network.netType() == type)) {
                try {
                    // The NetType is passed as the only argument; a method with another parameter
                    // list throws, and the exception is logged and the loop goes on with the next
                    // method.
                    method.invoke(mObserver, type);
                } catch (Exception e) {
                    Utils.e("Network " + method.getName() + ": " + e);
                }
            }
        }
    }
}
