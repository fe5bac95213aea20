/*
 * Describes the store's current package (store name, package name and expiry text) and a list of
 * GoodsBean renewal options. Each option has a price, years bought, months given and Item lines
 * naming the included goods. Only GoodsBean.select can be changed, through setSelect, so the
 * user's choice is held on the option objects themselves.
 */
package wxsh.storeshare.beans.industry;

import wxsh.storeshare.beans.BaseEntity;

import java.util.List;

/**
 * The store's current system package and the packages it can renew with.
 */
public class PackageInfoAndRenewInfo extends BaseEntity {
    private String store_name;
    private String time;// 到期时间
    private String package_name;
    private List<GoodsBean> goods;

    public String getStore_name() {
        return store_name;
    }

    public String getTime() {
        return time;
    }

    public String getPackage_name() {
        return package_name;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Static nested, so options can exist without an outer instance; select starts false on each
     * new option.
     */
    public static class GoodsBean {
        private long id;
        private String package_name;
        private String package_desc;
        /**
         * price is a double; buy_year counts years and give_month counts months, kept as separate
         * ints with no combined total here.
         */
        private double price;
        private int buy_year;
        private int give_month;
        private List<Item> items;
        private boolean select;

        public long getId() {
            return id;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getPackage_desc() {
            return package_desc;
        }

        public double getPrice() {
            return price;
        }

        public int getBuy_year() {
            return buy_year;
        }

        public int getGive_month() {
            return give_month;
        }

        public List<Item> getItems() {
            return items;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Each Item carries only the name of one included goods item.
         */
        public static class Item {
            private String goods_name;

            public String getGoods_name() {
                return goods_name;
            }
        }
    }
}
