/*
 * Two publish-state codes, 1 and 2, matching ApplyType's unPublishType value.
 */
package wxsh.storeshare.beans.apply

class SpeakerType {
    companion object {
        const val unPublishType = 1 //未发布
        const val publishedType = 2 //已发布
    }
}
