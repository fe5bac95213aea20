/*
 * Adds one payload of caller-chosen type A, named Advs, to BaseEntity's error fields.
 */
package wxsh.storeshare.beans;

/**
 * 这不是一个抽象类，只是单纯的泛型
 */
public class AdvsEntity<A> extends BaseEntity {
	private A Advs;

	public A getAdvs() {
		return Advs;
	}

	public void setAdvs(A advs) {
		Advs = advs;
	}

}
