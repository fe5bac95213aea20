/*
 * Groups one shipping template into a single object: the template's main record, a list of
 * per-region pricing rows and a list of per-kilometre-range pricing rows. There is no logic beyond
 * plain getters and setters.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

/**
 * 类描述：物流模板bean
 */
public class ExpressModelBean extends BaseEntity implements Serializable {
    // 模板（物流主体）
    private ExpressModelTpl logictics_tpl;
    // 按区域计费表
    private List<ExpressModelAreas> logictics_areaList;
    // 按公里范围计费
    private List<ExpressModelRanges> LogicticsKilometreViews;

    public ExpressModelTpl getLogictics_tpl() {
        return logictics_tpl;
    }

    public void setLogictics_tpl(ExpressModelTpl logictics_tpl) {
        this.logictics_tpl = logictics_tpl;
    }

    public List<ExpressModelAreas> getLogictics_areaList() {
        return logictics_areaList;
    }

    public void setLogictics_areaList(List<ExpressModelAreas> logictics_areaList) {
        this.logictics_areaList = logictics_areaList;
    }

    public List<ExpressModelRanges> getLogicticsKilometreViews() {
        return LogicticsKilometreViews;
    }

    /**
     * The field name starts with a capital letter, so the assignment needs no this prefix. The
     * setter stores the given list reference itself, so later changes to that list show through
     * the getter.
     */
    public void setLogicticsKilometreViews(List<ExpressModelRanges> logicticsKilometreViews) {
        LogicticsKilometreViews = logicticsKilometreViews;
    }



}
