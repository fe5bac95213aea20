/*
 * Response payload that pairs one Goods record with a list of GoodsImageBean entries, and adds
 * both to the fields it inherits from BaseEntity.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Goods;

public class ResponseGoodsDetailBean extends BaseEntity implements Serializable{

    /**
     * This field has the same name as its type, Goods. Inside the setter the bare name refers to
     * this field, so the assignment needs no this-qualifier.
     */
    private Goods Goods;
    private List<GoodsImageBean> GoodsImgList;



    public Goods getGoods() {
        return Goods;
    }

    public void setGoods(Goods goods) {
        Goods = goods;
    }

    public List<GoodsImageBean> getGoodsImgList() {
        return GoodsImgList;
    }

    public void setGoodsImgList(List<GoodsImageBean> goodsImgList) {
        GoodsImgList = goodsImgList;
    }

}
