package wxsh.storeshare.util;

/** EncryptUtils under the name one screen uses. */
public class EncryptUtil extends EncryptUtils {
}
