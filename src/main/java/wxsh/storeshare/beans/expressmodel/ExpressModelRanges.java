/*
 * Mutable holder for one distance band and its fee. start_km and end_km are whole-number ints, and
 * nothing here ensures that start_km is at most end_km or that the bands of one template do not
 * overlap.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;

/**
 * The delivery fee for a distance range, start_km to end_km.
 */
public class ExpressModelRanges implements Serializable {
    private int start_km;
    private int end_km;
    private float delivery_fee;

    public int getStart_km() {
        return start_km;
    }

    public void setStart_km(int start_km) {
        this.start_km = start_km;
    }

    public int getEnd_km() {
        return end_km;
    }

    public void setEnd_km(int end_km) {
        this.end_km = end_km;
    }

    public float getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(float delivery_fee) {
        this.delivery_fee = delivery_fee;
    }
}
