/*
 * Orders items ascending by RecommendGood.newAdd via compareValues; any non-RecommendGood element
 * throws ClassCastException.
 */
package wxsh.storeshare.ui.smallvideo

import java.util.Comparator

import wxsh.storeshare.beans.staticbean.RecommendGood

class NewAddFlagComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as RecommendGood).newAdd, (o1 as RecommendGood).newAdd)
    }
}
