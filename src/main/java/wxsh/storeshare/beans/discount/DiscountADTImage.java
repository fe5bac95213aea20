package wxsh.storeshare.beans.discount;

import wxsh.storeshare.beans.smallruntine.GoodsImageBean;

/**
 * A banner picture of a discount product. It has the shape of a goods picture (img_url, thumb,
 * img_class) and is one.
 */
public class DiscountADTImage extends GoodsImageBean {
}
