package wxsh.storeshare.beans.apply

class ApplyStatus {
    /**
     * These numbers differ from ApplyType's same-named constants, so don't mix them.
     */
    companion object {
        const val allType = 0//活动列表 全部  是否发布正常不正常都显示，
        const val processingType = 1//进行中
        const val unPublishType = 2//未发布
    }
}
