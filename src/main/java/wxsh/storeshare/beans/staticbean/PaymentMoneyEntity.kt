/*
 * Holds a payment amount with its error flag, code and message.
 */
package wxsh.storeshare.beans.staticbean

class PaymentMoneyEntity {
    var IsError = false
    var ErrorCode = ""
    var ErrorMessage = ""
    var money = 0.0
}
