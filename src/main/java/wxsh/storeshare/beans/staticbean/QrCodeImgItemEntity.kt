package wxsh.storeshare.beans.staticbean

class QrCodeImgItemEntity{
    var id = ""//图片id
    var store_id = ""//商铺ID
    var iscode = 0//是否是收款码 ==1
    var image_url = ""//imageurl
    /**
     * add_time is numeric but last_time is text, so they can't be compared directly.
     */
    var add_time=0//添加时间
    var disabled=0//是否删除
    var last_user=""//修改人
    var last_time=""//修改时间
}
