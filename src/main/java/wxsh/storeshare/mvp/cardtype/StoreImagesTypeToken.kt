/*
 * Gson type token for a DataEntity whose data is a StoreImagesEntity pairing a Store with an
 * ArrayList of Image.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Image
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.StoreImagesEntity

class StoreImagesTypeToken : TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>()
