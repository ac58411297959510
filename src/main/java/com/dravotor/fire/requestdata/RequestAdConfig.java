/*
 * Public string fields only, sent as request data, no behaviour.
 */
package com.dravotor.fire.requestdata;

public class RequestAdConfig {
    public String app_ver;
    public String os;
    public String channel;
}
