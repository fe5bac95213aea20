/*
 * Holds the fields of a self-media display: the video id and thumbnail, several image lists, store
 * name and text, goods, and a recommend_goods value whose type T the caller chooses.
 */
package wxsh.storeshare.beans.staticbean

class SelfMediaMainEntity<T> {
    var good:List<RecommendGood>? = null
    var click_video_qty: Int = 0
    var video_id: String = ""
    var imgs: Array<String> = emptyArray()
    var imgs1: Array<String> = emptyArray()
    var imges: ArrayList<SelfMediaImg> = arrayListOf()
    var isvideo: Boolean = false
    var is_desc: Int = 0
    var is_updata: Boolean=false
    var store_show: String = ""
    var store_name: String = ""
    var video_img: String = ""
    var recommend_goods: T? = null
}
