package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.BaseEntity

/**
 * 解析基类的信息
 */
class BaseEntityToken:TypeToken<BaseEntity>()
