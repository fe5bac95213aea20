/*
 * Captures the nested DataEntity banner type so Gson can rebuild it despite generic type erasure.
 */
package wxsh.storeshare.mvp.home

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.SSMainImgContainerEntity
import wxsh.storeshare.beans.SSMainImgEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class BannerTypeToken : TypeToken<DataEntity<SSMainImgContainerEntity<List<SSMainImgEntity>>>>()
