/*
 * Wraps one Package value of type P; the setter parameter is called package1 because package is a
 * Java keyword.
 */
package wxsh.storeshare.beans.staticbean;

public class PackageEntity<P> {

	private P Package;

	public P getPackage() {
		return Package;
	}

	public void setPackage(P package1) {
		Package = package1;
	}
	

	
}
