/*
 * Serializable line item of an order response, holding a product's name, thumbnail, unit name,
 * quantity, real price and integral value, each with a get/set pair. It does not extend
 * BaseEntity, so it carries none of the shared response fields its neighbours inherit.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;

public class ResponseOrderProductItemBean implements Serializable{
	
	private float goods_integral;
	private String goods_name;
	/**
	 * Held as an int rather than a boolean, and this class puts no range on it.
	 */
	private int is_locale;
	
	/**
	 * The quantity is a float, so fractional amounts can be stored; code that shows it as a whole
	 * count must handle values such as 1.5.
	 */
	private float qty;
	private float real_price;
	private String thumb;
	
	
	private String unit_name;


	public float getGoods_integral() {
		return goods_integral;
	}


	public void setGoods_integral(float goods_integral) {
		this.goods_integral = goods_integral;
	}


	public String getGoods_name() {
		return goods_name;
	}


	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}


	public int getIs_locale() {
		return is_locale;
	}


	public void setIs_locale(int is_locale) {
		this.is_locale = is_locale;
	}


	public float getQty() {
		return qty;
	}


	public void setQty(float qty) {
		this.qty = qty;
	}


	public float getReal_price() {
		return real_price;
	}


	public void setReal_price(float real_price) {
		this.real_price = real_price;
	}


	public String getThumb() {
		return thumb;
	}


	public void setThumb(String thumb) {
		this.thumb = thumb;
	}


	public String getUnit_name() {
		return unit_name;
	}


	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	
	
	
}
