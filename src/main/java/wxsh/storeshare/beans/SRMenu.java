/*
 * Pairs a drawable resource id with a display name for menu entries and supplies three fixed menu
 * lists. Each factory walks two parallel arrays by index and builds a new ArrayList on every call.
 * Callers may therefore modify the returned list without affecting other callers.
 */
package wxsh.storeshare.beans;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;

public class SRMenu {
    private Integer iconRes;
    private String name;

    public Integer getIconRes() {
        return iconRes;
    }

    public void setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Index i of the name array goes with index i of the icon array, so the first entry gets
     * R.drawable.sr_goshop. The loop bound is the name count, so the icon array must be at least
     * as long or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static List<SRMenu> getDefaultMenus() {
        String[] defaultMenuName = {"到店领取", "快递发货", "产品设置"};
        Integer[] defaultMenuIcon = {R.drawable.sr_goshop, R.drawable.sr_express, R.drawable.sr_setting};
        List<SRMenu> defaultList = new ArrayList<>();
        for (int i = 0; i < defaultMenuName.length; i++) {
            SRMenu item = new SRMenu();
            item.setIconRes(defaultMenuIcon[i]);
            item.setName(defaultMenuName[i]);
            defaultList.add(item);
        }
        return defaultList;
    }

    public static List<SRMenu> getDefaultInventoryMenus() {
        String[] names = new String[]{"入库", "出库"};
        Integer[] icons = new Integer[]{R.drawable.icon_inventory_in, R.drawable.icon_inventory_out};
        List<SRMenu> menus = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SRMenu item = new SRMenu();
            item.setIconRes(icons[i]);
            item.setName(names[i]);
            menus.add(item);
        }
        return menus;
    }

    /**
     * Uses the same pairing as the other factories and gives two entries in array order.
     */
    public static List<SRMenu> getMakeInventoryMenus() {
        String[] names = new String[]{"盘点", "库存"};
        Integer[] icons = new Integer[]{R.drawable.icon_inventory_lightpen, R.drawable.icon_inventory_stock};
        List<SRMenu> menus = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SRMenu item = new SRMenu();
            item.setIconRes(icons[i]);
            item.setName(names[i]);
            menus.add(item);
        }
        return menus;
    }
}
