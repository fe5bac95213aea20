/*
 * Int constants naming five turntable activity states, numbered 0 through 4 at compile time.
 */
package wxsh.storeshare.beans.turntable

class TurnTableActivityType {
    companion object {
        const val allType = 0
        const val unPublishType = 1
        const val unStartType = 2
        const val processingType = 3
        const val endedType = 4
    }
}
