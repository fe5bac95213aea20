/*
 * Carries a search result on top of BaseEntity that can hold stores or vips: a single Vips, a list
 * of Vips, a list of Store, and three paging counters. The class is Serializable, and each field
 * stays null or 0 until set. Nothing here derives the counters from the lists or checks them
 * against each other.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.Vips;

public class SearchStoreOrVipResponse extends BaseEntity implements Serializable
{
	/**
	 * A single vip, separate from the vips list, and both may be set on one response.
	 */
	private Vips vip;
	private List<Store> stores;
	/**
	 * TotalRecord, PageCount and CurrentIndex are plain ints that read 0 until set. No method
	 * computes or checks them.
	 */
	private int TotalRecord;
	private int PageCount;
	private int CurrentIndex;
	private List<Vips> vips;
	public List<Store> getStores()
	{
		return stores;
	}

	public void setStores(List<Store> stores)
	{
		this.stores = stores;
	}

	public Vips getVip()
	{
		return vip;
	}

	public void setVip(Vips vip)
	{
		this.vip = vip;
	}

	public int getTotalRecord()
	{
		return TotalRecord;
	}

	public void setTotalRecord(int totalRecord)
	{
		TotalRecord = totalRecord;
	}

	public int getPageCount()
	{
		return PageCount;
	}

	public void setPageCount(int pageCount)
	{
		PageCount = pageCount;
	}

	public int getCurrentIndex()
	{
		return CurrentIndex;
	}

	public void setCurrentIndex(int currentIndex)
	{
		CurrentIndex = currentIndex;
	}

	public List<Vips> getVips()
	{
		return vips;
	}

	public void setVips(List<Vips> vips)
	{
		this.vips = vips;
	}
}
