/*
 * Carries one page text string, empty by default, as an event object.
 */
package wxsh.storeshare.beans.turntable

class TurnTableEvent(var pageText: String = "")
