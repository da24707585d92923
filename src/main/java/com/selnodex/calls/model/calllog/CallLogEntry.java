/*
 * Plain data for one call-log row; the tests expect duration as mm:ss.
 */
package com.selnodex.calls.model.calllog;

public class CallLogEntry {
    public int id;
    public String name;
    public String phoneNumber;
    public String dateText;
    public String duration;
    public String imageUrl;
    public String dateTime;
}
