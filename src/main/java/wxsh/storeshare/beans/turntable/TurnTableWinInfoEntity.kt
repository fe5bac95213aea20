package wxsh.storeshare.beans.turntable

/**
 *  获取中奖信息的entity
 */
class TurnTableWinInfoEntity {
    // 获取用户参与次数
    var join_qty: Int = 0
    // 获取中奖次数
    var prize_qty: Int = 0
    // 获取中奖信息
    var turnTableDetailList = ArrayList<TurnTableAwardEntity>()
}
