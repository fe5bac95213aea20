/*
 * Gives the section holder a getItemTarget that returns this package's group-and-child ItemTarget.
 */
package wxsh.storeshare.util.sectioned;

import android.view.View;

/** section.CommonViewHolder whose target speaks of groups and children. */
public class CommonViewHolder extends wxsh.storeshare.util.section.CommonViewHolder {

	public CommonViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public ItemTarget getItemTarget() {
		wxsh.storeshare.util.section.ItemTarget target = super.getItemTarget();
		// An unbound holder's null target stays null here.
		return target == null ? null : new ItemTarget(target.getSection(), target.getRow());
	}
}
