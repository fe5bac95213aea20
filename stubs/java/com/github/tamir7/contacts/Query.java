/*
 * Replacement for the tamir7 contacts library (not served): finds the contacts through
 * ContactsContract, each with its phone numbers, ordered by display name.
 */
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Query {

    private final Context context;

    Query(Context context) {
        this.context = context;
    }

    /**
     * Takes no filter and fills in only the id, name and phone numbers, unlike tamir7's Query,
     * which can filter and include emails and other fields.
     */
    public List<Contact> find() {
        ContentResolver resolver = context.getContentResolver();
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    contacts.put(id, new Contact(id, cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    Contact contact = contacts.get(phones.getLong(0));
                    if (contact != null) {
                        contact.addPhoneNumber(new PhoneNumber(phones.getString(1)));
                    }
                }
            } finally {
                phones.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
