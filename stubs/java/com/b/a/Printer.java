/*
 * Stand-in for the vendor Bluetooth printer SDK's printer (not served; a device is not rebuilt):
 * the app only creates one and prints nothing through it, so it has no members.
 */
package com.b.a;

public class Printer {
}
