/*
 * Captures the DataEntity prepay-balance type so Gson can parse balance responses.
 */
package wxsh.storeshare.mvp.payment

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.industry.PaymentBackupMoneyPrepayEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class BalanceTypeToken : TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>()
