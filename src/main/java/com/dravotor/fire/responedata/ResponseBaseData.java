/*
 * Reply fields; the tests set e when data is AES-encrypted with a time-derived key.
 */
package com.dravotor.fire.responedata;

public class ResponseBaseData {
    public int code;
    public String data;
    public boolean e;
    public long time;
}
