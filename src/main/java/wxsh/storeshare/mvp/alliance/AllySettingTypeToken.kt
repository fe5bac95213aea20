package wxsh.storeshare.mvp.alliance

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.AllySettingEntity
import wxsh.storeshare.beans.staticbean.DataEntity

/**
 * 商圈设置的Token类
 */

internal class AllySettingTypeToken : TypeToken<DataEntity<AllySettingEntity?>>()
