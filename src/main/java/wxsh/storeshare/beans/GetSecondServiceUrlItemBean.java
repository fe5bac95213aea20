package wxsh.storeshare.beans;

import java.io.Serializable;

/**
 * An entry of GetSecondServiceUrlBean.uriList. No code reads its fields.
 */
public class GetSecondServiceUrlItemBean implements Serializable {
}
