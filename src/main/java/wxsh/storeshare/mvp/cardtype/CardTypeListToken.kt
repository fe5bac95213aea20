/*
 * Keeps the full nested generic type so Gson builds CardType elements rather than maps.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.CardType
import wxsh.storeshare.beans.staticbean.CardEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class CardTypeListToken:TypeToken<DataEntity<CardEntity<List<CardType>>>>()
