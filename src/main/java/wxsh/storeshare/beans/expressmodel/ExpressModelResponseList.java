/*
 * Wraps a page of shipping-template rows, adding only the row list, stored and returned by
 * reference, to what PageEntity provides.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.staticbean.PageEntity;

public class ExpressModelResponseList extends PageEntity implements Serializable {
    private List<ExpressModelList> logicticsTplList;

    public List<ExpressModelList> getLogicticsTplList() {
        return logicticsTplList;
    }

    public void setLogicticsTplList(List<ExpressModelList> logicticsTplList) {
        this.logicticsTplList = logicticsTplList;
    }
}
