package wxsh.storeshare.util.section;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter of sections: each section is a header, its rows and a footer. Headers
 * are shown unless switched off, footers only when switched on. View types: header -2, row -1
 * (unless getItemViewType(section, row, index) says otherwise), footer -3. In a grid, headers
 * and footers take the whole width.
 */
public abstract class CommonAdapter<VH extends CommonViewHolder> extends RecyclerView.Adapter<VH> {

	public static final int TYPE_HEADER = -2;
	public static final int TYPE_ITEM = -1;
	public static final int TYPE_FOOTER = -3;

	private boolean showHeader = true;
	private boolean showFooter = false;

	public abstract int getSectionCount();

	public abstract int getItemCount(int section);

	public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expand);

	public abstract void onBindItemViewHolder(VH holder, int section, int row, int index);

	public abstract void onBindFooterViewHolder(VH holder, int section);

	/** The view type of a row; index is its adapter position. */
	public int getItemViewType(int section, int row, int index) {
		return TYPE_ITEM;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	/** Lets headers and footers span every column of the grid. */
	public void setGridLayoutManager(final GridLayoutManager manager) {
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int type = getItemViewType(position);
				return type == TYPE_HEADER || type == TYPE_FOOTER ? manager.getSpanCount() : 1;
			}
		});
	}

	private int sectionSize(int section) {
		return (showHeader ? 1 : 0) + getItemCount(section) + (showFooter ? 1 : 0);
	}

	/**
	 * The section and row of an adapter position: row -1 is the header, row getItemCount(section)
	 * the footer.
	 */
	ItemTarget targetOf(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int size = sectionSize(s);
			if (position < start + size) {
				return new ItemTarget(s, position - start - (showHeader ? 1 : 0));
			}
			start += size;
		}
		return null;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += sectionSize(s);
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		ItemTarget target = targetOf(position);
		if (target.getRow() < 0) {
			return TYPE_HEADER;
		}
		if (target.getRow() >= getItemCount(target.getSection())) {
			return TYPE_FOOTER;
		}
		return getItemViewType(target.getSection(), target.getRow(), position);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		holder.adapter = this;
		ItemTarget target = targetOf(position);
		if (target.getRow() < 0) {
			onBindHeaderViewHolder(holder, target.getSection(), true);
		} else if (target.getRow() >= getItemCount(target.getSection())) {
			onBindFooterViewHolder(holder, target.getSection());
		} else {
			onBindItemViewHolder(holder, target.getSection(), target.getRow(), position);
		}
	}
}
