/*
 * Groups a list of ShopItem entries under a category name and a string id, as a Serializable
 * holder with only getters and setters.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

public class MenuCategory implements Serializable {
	private String categoryName;
	private String categoryId;
	/**
	 * setMenus stores the list reference and getMenus returns it, so changes made through either
	 * are seen by this category.
	 */
	private List<ShopItem> menus;
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public List<ShopItem> getMenus() {
		return menus;
	}
	public void setMenus(List<ShopItem> menus) {
		this.menus = menus;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

}
