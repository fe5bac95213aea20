package wxsh.storeshare.beans.memberactivev3

/**
 * Type codes: 0 post-payment popup, 1 e-card coupon, 2 e-card transfer, 3 external image, 4
 * new-customer coupon.
 */
class ActiveAwardEntity {
    var store_id = 0L
    var ids = "" // 参与营销者ids
    var name = "" // 营销优惠券名称
    var thumb = "" // 图片
    var type = 0// 类型  0支付后弹窗  1电子卡券获得  2电子卡转 3外链图片 4新客礼券
    var price = 0.0//上充金额
    var total = 0 //发行总数
    var valid = "" //有效期
    var link_url = "" //外链
    var status = 0 //状态  1进行中  2已结束
    /**
     * Use dates are strings, kept apart from valid.
     */
    var use_begin_time = ""
    var use_end_time = ""
    var condition_money = 0.0
}
