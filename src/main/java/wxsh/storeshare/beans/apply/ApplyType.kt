/*
 * Activity state codes 1 to 4; ApplyStatus gives same-named constants different values.
 */
package wxsh.storeshare.beans.apply

class ApplyType {
    companion object {
        const val unPublishType = 1 //未发布
        const val processingType = 2 //进行中
        const val endedType = 3 //已结束
        const val cancelledType = 4 //已取消
    }
}
