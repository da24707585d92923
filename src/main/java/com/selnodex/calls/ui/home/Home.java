/*
 * Activity that, when created, reads every phone-number entry from the device contacts and
 * publishes them in the static contactList, which other screens search by number. A fresh list is
 * built and assigned only at the end, so readers see either the old list or the complete new one,
 * never a half-filled one.
 */
package com.selnodex.calls.ui.home;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.selnodex.calls.model.contacts.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that calls return to. It loads the phone's contacts, which the in-call screen
 * searches by number.
 */
public class Home extends Activity {
    public static List<Contact> contactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Contact> contacts = new ArrayList<>();
        // Columns are read by position, in this projection order: name, number, photo URI.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI}, null, null, null);
        // A null cursor leaves contactList as an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.name = cursor.getString(0);
                contact.phoneNumber = cursor.getString(1);
                // A missing photo URI stays null instead of being parsed.
                contact.photo = cursor.getString(2) == null ? null : Uri.parse(cursor.getString(2));
                contacts.add(contact);
            }
            cursor.close();
        }
        contactList = contacts;
    }
}
