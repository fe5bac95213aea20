package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The goods and categories chosen in the product picker, handed back as a Serializable extra.
 */
public class SelectGoodsAndCategory implements Serializable {
	private List<Goods> goodsList;
	private List<GoodsCategory> classList;

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public List<GoodsCategory> getClassList() {
		return classList;
	}

	public void setClassList(List<GoodsCategory> classList) {
		this.classList = classList;
	}
}
