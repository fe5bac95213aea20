/*
 * Keeps the DataEntity<StoreMsgEntity> generic type for Gson when parsing message responses.
 */
package wxsh.storeshare.mvp.message

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.storemsg.StoreMsgEntity

class MessageTypeToken : TypeToken<DataEntity<StoreMsgEntity>>()
