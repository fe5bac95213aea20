/*
 * Orders items ascending by RecommendGood.newAdd via compareValues; any non-RecommendGood element
 * throws ClassCastException.
 */
package wxsh.storeshare.ui.smallvideo

import java.util.Comparator

import wxsh.storeshare.beans.staticbean.RecommendGood

class NewAddRankComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as RecommendGood).newAdd, (o2 as RecommendGood).newAdd)
    }
}
