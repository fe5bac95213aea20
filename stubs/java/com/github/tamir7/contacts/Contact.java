/* Replacement for the tamir7 contacts library (not served): one contact and its phone numbers. */
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public final class Contact {

    private final Long id;
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    void addPhoneNumber(PhoneNumber number) {
        phoneNumbers.add(number);
    }

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
