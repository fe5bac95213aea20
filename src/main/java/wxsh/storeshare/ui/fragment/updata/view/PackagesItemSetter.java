/*
 * Lets each package view receive the PackagesItem it should display.
 */
package wxsh.storeshare.ui.fragment.updata.view;

public interface PackagesItemSetter {
    void setItemData(PackagesItem packagesItem);
}
