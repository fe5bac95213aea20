package wxsh.storeshare.view.city;

import wxsh.storeshare.beans.City;

/**
 * A city of a Province: the City's number and name, the number of its province and whether it
 * is chosen (1) or not (0).
 */
public class CityBean extends City {

    private int parentno;
    private int isSelected;

    public int getParentno() {
        return parentno;
    }

    public void setParentno(int parentno) {
        this.parentno = parentno;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
