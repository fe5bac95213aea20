/*
 * Captures the DataEntity type wrapping a Store and its image list, so Gson can parse store info
 * responses.
 */
package wxsh.storeshare.mvp.home

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Image
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.StoreImagesEntity
import java.util.ArrayList

class StoreInfoTypeToken : TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>()
