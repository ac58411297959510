/*
 * Gets HttpUtils results: cmd tag, HTTP status or -1, and body.
 */
package com.dravotor.fire.utils;

public interface IHttpCallBack {
    void OnHttpRespose(String cmd, int code, String data);
}
