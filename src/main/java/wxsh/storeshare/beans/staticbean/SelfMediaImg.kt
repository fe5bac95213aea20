/*
 * Holds an image id and URL, and compares instances by both fields. clone returns a field copy
 * typed as Any, so callers must cast it.
 */
package wxsh.storeshare.beans.staticbean

/**
 * 自主展示图片
 */
class SelfMediaImg(
        var id: Int = 0,
        var url: String = ""
) : Cloneable {
    public override fun clone() = super.clone()
    override fun equals(other: Any?) =
            when (other) {
                is SelfMediaImg -> other.id == id && other.url == url
                else -> false
            }

    override fun hashCode(): Int {
        var result = id
        result = 54 * result + url.hashCode()
        return result
    }
}
