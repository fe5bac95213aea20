/*
 * Holds a delivery template whose model_type is fixed in the constructor, since it has no setter.
 * id is a nullable Long, so a new template has no id until setId is called, while store_id
 * defaults to 0.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;

/**
 * The delivery fee template itself; model_type 1 by region, 2 by city, 3 by distance.
 */
public class ExpressModelTpl implements Serializable {
    private Long id;
    private long store_id;
    private String tpl_title;
    private int model_type;

    public ExpressModelTpl(int model_type) {
        this.model_type = model_type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public String getTpl_title() {
        return tpl_title;
    }

    public void setTpl_title(String tpl_title) {
        this.tpl_title = tpl_title;
    }

    public int getModel_type() {
        return model_type;
    }
}
