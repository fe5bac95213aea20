package kotlin.text

/**
 * Returns a sub sequence of this char sequence with leading and trailing whitespace trimmed.
 */
public fun CharSequence.trim(): CharSequence {
    // Scans inward from the left until the first non-whitespace char, then from the right. Empty
    // or all-whitespace input ends with startIndex past endIndex and yields an empty sub sequence.
    var startIndex = 0
    var endIndex = length - 1
    var startFound = false

    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this[index].isWhitespace()

        if (!startFound) {
            if (!match)
                startFound = true
            else
                startIndex += 1
        } else {
            if (!match)
                break
            else
                endIndex -= 1
        }
    }

    // endIndex is inclusive, so add 1. For "  ab " the scan stops at 2 and 3, giving
    // subSequence(2, 4) = "ab".
    return subSequence(startIndex, endIndex + 1)
}

/**
 * The range of valid character indices for this char sequence.
 */
public val CharSequence.indexRange: IntRange
    get() = IntRange(0, length - 1)

/**
 * Returns an index of the last character in the char sequence or -1 if it is empty.
 */
public val CharSequence.lastIndex: Int
    get() = this.length - 1

/**
 * Creates a substring of this char sequence specified by the [range] of valid indices within the char sequence.
 */
public fun CharSequence.substring(range: IntRange): String {
    // The range end is inclusive but subSequence's end is exclusive, so add 1.
    return subSequence(range.start, range.endInclusive + 1).toString()
}

internal fun CharSequence.regionMatchesImpl(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // Returns false for negative offsets or a region running past the end of either sequence. A
    // zero length with valid offsets matches.
    if ((otherOffset < 0) || (thisOffset < 0) || (thisOffset > this.length - length) || (otherOffset > other.length - length))
        return false

    for (index in 0 until length)
        if (!this[thisOffset + index].equals(other[otherOffset + index], ignoreCase))
            return false

    return true
}

/**
 * Finds the first index (or the last one, if [last] is set) in [sequence] at which any of the strings in [collection]
 * occurs, paired with the matching string, or `null` if none of them occurs.
 */
private fun findAnyOfImpl(
    sequence: CharSequence,
    collection: Collection<String>,
    startIndex: Int, ignoreCase: Boolean, last: Boolean
): Pair<Int, String>? {
    when {
        // A single case-sensitive string goes to plain indexOf/lastIndexOf instead of trying each
        // position.
        !ignoreCase && collection.size == 1 -> {
            val string = collection.single()
            val index = if (!last) sequence.indexOf(string, startIndex) else sequence.lastIndexOf(string, startIndex)
            return if (index < 0) null else index to string
        }
        else -> {
            // The forward range includes length itself, so an empty string can match at the very
            // end. The backward scan starts no later than lastIndex.
            val indices: IntProgression = if (!last) IntRange(startIndex.coerceAtLeast(0), sequence.length) else startIndex.coerceAtMost(sequence.lastIndex) downTo 0

            when (sequence) {
                is String ->
                    for (index in indices) {
                        // At a given index the first matching string in collection order wins, not
                        // the longest.
                        val matchingString = collection.firstOrNull { it.regionMatches(0, sequence, index, it.length, ignoreCase) }
                        if (matchingString != null)
                            return index to matchingString
                    }
                else ->
                    for (index in indices) {
                        val matchingString = collection.firstOrNull { it.regionMatchesImpl(0, sequence, index, it.length, ignoreCase) }
                        if (matchingString != null)
                            return index to matchingString
                    }
            }
        }
    }

    return null
}

private fun CharSequence.indexOfImpl(other: CharSequence, startIndex: Int, endIndex: Int, ignoreCase: Boolean, last: Boolean = false): Int {
    val indices: IntProgression = if (!last) {
        // Inclusive of endIndex clamped to length, so an empty [other] matches at length.
        IntRange(startIndex.coerceAtLeast(0), endIndex.coerceAtMost(length))
    } else {
        startIndex.coerceAtMost(lastIndex) downTo endIndex.coerceAtLeast(0)
    }

    if (this is String && other is String) {
        for (index in indices)
            if (other.regionMatches(0, this, index, other.length, ignoreCase))
                return index
    } else {
        for (index in indices)
            if (other.regionMatchesImpl(0, this, index, other.length, ignoreCase))
                return index
    }

    return -1
}

/**
 * Returns the index within this char sequence of the first occurrence of the specified [string],
 * starting from the specified [startIndex].
 *
 * @param ignoreCase `true` to ignore character case when matching a string. By default `false`.
 * @return An index of the first occurrence of [string] or `-1` if none is found.
 */
public fun CharSequence.indexOf(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    // Case-sensitive search on a String uses the JVM's own String.indexOf.
    return if (!ignoreCase && this is String)
        (this as java.lang.String).indexOf(string, startIndex)
    else
        indexOfImpl(string, startIndex, length, ignoreCase)
}

/**
 * Returns the index within this string of the last occurrence of the specified [string],
 * starting from the specified [startIndex].
 *
 * @param ignoreCase `true` to ignore character case when matching a string. By default `false`.
 * @return An index of the last occurrence of [string] or `-1` if none is found.
 */
public fun CharSequence.lastIndexOf(string: String, startIndex: Int = lastIndex, ignoreCase: Boolean = false): Int {
    return if (!ignoreCase && this is String)
        (this as java.lang.String).lastIndexOf(string, startIndex)
    else
        indexOfImpl(string, startIndex, 0, ignoreCase, last = true)
}

/**
 * Returns `true` if this char sequence contains the specified [other] sequence of characters as a substring.
 *
 * @param ignoreCase `true` to ignore character case when matching a char. By default `false`.
 */
public operator fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean =
        if (other is String)
            /**
             * A String [other] goes through indexOf so it can reach the JVM fast path.
             */
            indexOf(other, ignoreCase = ignoreCase) >= 0
        else
            indexOfImpl(other, 0, length, ignoreCase) >= 0

/**
 * Splits this char sequence to a list of strings around the given [delimiters].
 *
 * @param ignoreCase `true` to ignore character case when matching a delimiter. By default `false`.
 * @param limit the maximum number of substrings to return. Zero by default means no limit is set.
 */
public fun CharSequence.split(vararg delimiters: String, ignoreCase: Boolean = false, limit: Int = 0): List<String> {
    // Only a single non-empty delimiter takes the fast path. An empty delimiter goes through the
    // general ranges path.
    if (delimiters.size == 1) {
        val delimiter = delimiters[0]
        if (delimiter.isNotEmpty())
            return splitBySingle(this, delimiter, ignoreCase, limit)
    }
    return delimitedRanges(this, delimiters, ignoreCase = ignoreCase, limit = limit).asIterable()
        .map { this.substring(it) }
}

private fun delimitedRanges(sequence: CharSequence, delimiters: Array<out String>, startIndex: Int = 0, ignoreCase: Boolean = false, limit: Int = 0): Sequence<IntRange> {
    // Zero means no limit. A negative limit throws IllegalArgumentException.
    require(limit >= 0) { "Limit must be non-negative, but was $limit." }
    val delimitersList = delimiters.asList()

    return DelimitedRangesSequence(sequence, startIndex, limit) { currentIndex ->
        findAnyOfImpl(this, delimitersList, currentIndex, ignoreCase, false)?.let { it.first to it.second.length }
    }
}

private fun splitBySingle(sequence: CharSequence, delimiter: String, ignoreCase: Boolean, limit: Int): List<String> {
    require(limit >= 0) { "Limit must be non-negative, but was $limit." }

    var currentOffset = 0
    var nextIndex = sequence.indexOf(delimiter, currentOffset, ignoreCase)
    // With no delimiter present, or a limit of 1, the whole input is the only element.
    if (nextIndex == -1 || limit == 1) {
        return listOf(sequence.toString())
    }

    val isLimited = limit > 0
    // Initial capacity never exceeds 10, whatever the limit.
    val result = ArrayList<String>(if (isLimited) limit.coerceAtMost(10) else 10)
    do {
        result.add(sequence.subSequence(currentOffset, nextIndex).toString())
        currentOffset = nextIndex + delimiter.length
        // After limit - 1 pieces, searching stops so the rest becomes the last piece. "a,b,c" with
        // limit 2 gives ["a", "b,c"].
        nextIndex = if (isLimited && result.size == limit - 1) -1 else sequence.indexOf(delimiter, currentOffset, ignoreCase)
    } while (nextIndex != -1)

    // The trailing piece is always added, even if empty. "a," gives ["a", ""].
    result.add(sequence.subSequence(currentOffset, sequence.length).toString())
    return result
}
