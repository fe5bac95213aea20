/*
 * Carries a product list result on top of whatever BaseEntity provides: a float total_stock and
 * two separate ProductBean lists, Product and GoodsStocks. total_stock is not summed from either
 * list, and both lists stay null until set.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

/**
 * 商品列表返回bean
 */

public class ProductResponseBean extends BaseEntity {

	private float total_stock;
	private List<ProductBean> Product;
	private List<ProductBean> GoodsStocks;

	public float getTotal_stock() {
		return total_stock;
	}

	public void setTotal_stock(float total_stock) {
		this.total_stock = total_stock;
	}

	public List<ProductBean> getProduct() {
		return Product;
	}

	public void setProduct(List<ProductBean> product) {
		Product = product;
	}

	public List<ProductBean> getGoodsStocks() {
		return GoodsStocks;
	}

	public void setGoodsStocks(List<ProductBean> goodsStocks) {
		GoodsStocks = goodsStocks;
	}
}
