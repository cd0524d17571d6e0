/*
 * Reads every phone-number row from the contacts provider into PhoneContactsInfo objects, in the
 * provider's default order, so a contact with two numbers appears twice.
 */
package com.garnetia.imsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.garnetia.imsdk.model.PhoneContactsInfo;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts: a name and number per phone number, from the contacts provider. */
public class GetPhoneContactsUtil {
    public static List<PhoneContactsInfo> getContacts(Context context) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        List<PhoneContactsInfo> contacts = new ArrayList<>();
        try {
            // Columns are read by index in the projection's order: 0 is the display name and 1 is
            // the number.
            while (cursor.moveToNext()) {
                PhoneContactsInfo contact = new PhoneContactsInfo();
                contact.setName(cursor.getString(0));
                contact.setPhoneNumber(cursor.getString(1));
                contacts.add(contact);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
