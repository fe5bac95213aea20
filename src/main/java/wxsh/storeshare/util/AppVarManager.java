package wxsh.storeshare.util;

/** The session state under the name some Kotlin screens use: the same AppSession instance. */
public class AppVarManager {

	public static AppSession getInstance() {
		return AppSession.getInstance();
	}
}
