package com.dravotor.fire.Network;

/**
 * Connection kinds; AUTO is also a listener filter matching every change.
 */
public enum NetType {
    AUTO, WIFI, MOBILE, NONE
}
