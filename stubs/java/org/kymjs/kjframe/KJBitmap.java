/*
 * Stand-in for the KJFrame image loader (not served): the app only creates one and loads no
 * image through it, so it has no members.
 */
package org.kymjs.kjframe;

public class KJBitmap {
}
