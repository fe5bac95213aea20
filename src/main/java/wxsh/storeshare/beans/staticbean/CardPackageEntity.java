/*
 * Paged card-package response that holds four lists under one type parameter T: stores, card
 * infos, activities and tickets, plus a store name. Because all four share T, choosing a concrete
 * list type for one forces it on the others, so lists with different element types need a common
 * supertype such as Object.
 */
package wxsh.storeshare.beans.staticbean;

public class CardPackageEntity<T> extends PageEntity {
	private T StoreList;
	private T CardInfoList;
	private T ActivityList;
	private T TicketList;

	private String store_name;

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public T getTicketList() {
		return TicketList;
	}

	public void setTicketList(T ticketList) {
		TicketList = ticketList;
	}

	public T getActivityList() {
		return ActivityList;
	}

	public void setActivityList(T activityList) {
		ActivityList = activityList;
	}

	public T getStoreList() {
		return StoreList;
	}

	public void setStoreList(T storeList) {
		StoreList = storeList;
	}

	public T getCardInfoList() {
		return CardInfoList;
	}

	public void setCardInfoList(T cardInfoList) {
		CardInfoList = cardInfoList;
	}
}
