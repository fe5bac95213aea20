/*
 * Wraps a BaseEntity with two values of caller-chosen type C and an array of year strings, so that
 * one registration-info response can carry whatever structure C stands for.
 */
package wxsh.storeshare.beans;

import wxsh.storeshare.beans.staticbean.BaseEntity;

/**
 * The single type parameter C is shared by sclass and ppattem, so both must have the same type in
 * any one instance.
 */
public class RegisterInfoEntity <C> extends BaseEntity {

	private C sclass;
	private String[] lyear;
	private C ppattem;

	public C getSclass() {
		return sclass;
	}

	public void setSclass(C sclass) {
		this.sclass = sclass;
	}

	public String[] getLyear() {
		return lyear;
	}

	public void setLyear(String[] lyear) {
		this.lyear = lyear;
	}

	public C getPpattem() {
		return ppattem;
	}

	public void setPpattem(C ppattem) {
		this.ppattem = ppattem;
	}

}
