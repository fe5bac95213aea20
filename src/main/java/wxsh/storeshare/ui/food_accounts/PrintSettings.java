/*
 * Process-wide print options kept in mutable static fields; the defaults apply until code assigns
 * them, and SearchBTActivity reads autoPrintOnConnect.
 */
package wxsh.storeshare.ui.food_accounts;

public class PrintSettings {
    public static int printWidth = 384;
    public static boolean printEnabled = false;
    public static boolean cutterEnabled = false;
    public static boolean beepEnabled = true;
    public static int copies = 1;
    public static int printCount = 0;
    public static boolean autoPrintOnConnect = false;
    public static int fontSize = 1;
    public static boolean printHeader = false;
}
