package wxsh.storeshare.util.file;

/** wxsh.storeshare.util.FileUtil under the package BaseApplication imports it from. */
public class FileUtil extends wxsh.storeshare.util.FileUtil {
}
