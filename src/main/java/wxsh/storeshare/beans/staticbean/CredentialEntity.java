/*
 * Final holder for one Credentials value of type T; its accessors are final and the class cannot
 * be extended.
 */
package wxsh.storeshare.beans.staticbean;

public final class CredentialEntity<T> {
	private T Credentials;

	public final T getCredentials() {
		return Credentials;
	}

	public final void setCredentials(T credentials) {
		Credentials = credentials;
	}
}
