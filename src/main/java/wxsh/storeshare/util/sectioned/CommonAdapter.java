package wxsh.storeshare.util.sectioned;

/**
 * section.CommonAdapter in the words of groups (a category header) and children (its menus);
 * the footer is the group's empty cell.
 */
public abstract class CommonAdapter<VH extends CommonViewHolder>
		extends wxsh.storeshare.util.section.CommonAdapter<VH> {

	public abstract int getGroupCount();

	public abstract int getChildCount(int groupPosition);

	public abstract void bindCategory(VH holder, int groupPosition, boolean isExpanded);

	public abstract void bindMenu(VH holder, int groupPosition, int childPosition, int childType);

	public abstract void bindEmpty(VH holder, int childType);

	/** The view type of a child; childType is the default one. */
	public int getChildType(int groupPosition, int childPosition, int childType) {
		return childType;
	}

	@Override
	public final int getSectionCount() {
		return getGroupCount();
	}

	@Override
	public final int getItemCount(int section) {
		return getChildCount(section);
	}

	@Override
	public final void onBindHeaderViewHolder(VH holder, int section, boolean expand) {
		bindCategory(holder, section, expand);
	}

	@Override
	public final void onBindItemViewHolder(VH holder, int section, int row, int index) {
		bindMenu(holder, section, row, holder.getItemViewType());
	}

	@Override
	public final void onBindFooterViewHolder(VH holder, int section) {
		bindEmpty(holder, holder.getItemViewType());
	}

	@Override
	public final int getItemViewType(int section, int row, int index) {
		return getChildType(section, row, TYPE_ITEM);
	}
}
