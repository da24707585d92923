/*
 * Plain data for one phone contact; photo is null when there is none.
 */
package com.selnodex.calls.model.contacts;

import android.net.Uri;

public class Contact {
    public String name;
    public String phoneNumber;
    public Uri photo;
}
