/* Replacement for the tamir7 contacts library (not served): a contact's phone number. */
package com.github.tamir7.contacts;

public final class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
