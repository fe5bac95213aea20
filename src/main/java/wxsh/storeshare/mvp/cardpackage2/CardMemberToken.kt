package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Card
import wxsh.storeshare.beans.CardMemberEntity
import wxsh.storeshare.beans.staticbean.DataEntity

/**
 * 解析会员卡的信息
 */
class CardMemberToken:TypeToken<DataEntity<CardMemberEntity<List<Card>>>>()
