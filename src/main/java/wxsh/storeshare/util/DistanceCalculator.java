/*
 * Computes the distance between two points given in degrees and returns it as a metre or kilometre
 * string. The y values act as latitudes, since the east-west difference is scaled by cos(y1).
 * getDistance uses a flat approximation and getSphericalDistance the spherical law of cosines.
 */
package wxsh.storeshare.util;

import java.text.DecimalFormat;

/**
 * Class DistanceCalculator
 */
public class DistanceCalculator {

    private static DistanceCalculator instance;

    private DistanceCalculator() {
    }

    /**
     * Method getInstance
     *
     * @return DistanceCalculator
     */
    public static synchronized DistanceCalculator getInstance() {
        if (instance == null) {
            instance = new DistanceCalculator();
        }
        return instance;
    }

    private double PI = 3.14159265359, TWO_PI = 6.28318530712,
            DEG2RAD = 0.01745329252,
    /* Earth's radius in meters */
    EARTH_RADIUS = 6370693.5;

    /**
     * 平面距离
     */
    public String getDistance(double x1, double y1, double x2, double y2) {
        double dx, dy;
        x1 = x1 * DEG2RAD;
        y1 = y1 * DEG2RAD;
        x2 = x2 * DEG2RAD;
        y2 = y2 * DEG2RAD;
        dx = x1 - x2;
        // Wraps the longitude difference into [-PI, PI] so points on either side of the 180th
        // meridian are measured the short way; the sign is lost later by squaring.
        if (dx > PI) {
            dx = TWO_PI - dx;
        } else if (dx < -PI) {
            dx += TWO_PI;
        }
        // Both parts become metres, and the east-west part shrinks with the cosine of the first
        // point's latitude.
        dx = EARTH_RADIUS * Math.cos(y1) * dx;
        dy = EARTH_RADIUS * (y1 - y2);

        double distance = Math.sqrt((dx * dx) + (dy * dy));

        return formatDistance(distance);
    }

    /**
     * 球面距离
     */
    public String getSphericalDistance(double x1, double y1, double x2,
                                       double y2) {
        double x, y;
        x1 = x1 * DEG2RAD;
        y1 = y1 * DEG2RAD;
        x2 = x2 * DEG2RAD;
        y2 = y2 * DEG2RAD;
        x = Math.sin(y1) * Math.sin(y2) + Math.cos(y1) * Math.cos(y2)
                * Math.cos(x1 - x2);

        // Rounding can push the cosine just outside [-1, 1], where Math.acos returns NaN, so it is
        // clamped.
        if (x > 1) {
            x = 1;
        } else if (x < -1) {
            x = -1;
        }

        double distance = EARTH_RADIUS * Math.acos(x);
        return formatDistance(distance);
    }

    private String formatDistance(double distance) {

        boolean isKilometer = false;
        // Example: 1534.2 becomes 1.5342 and prints as "1.53千米"; 0.5 prints as ".50米" because the
        // pattern has no integer digit.
        if (distance >= 1000) {
            distance = distance / 1000;
            isKilometer = true;
        }

        DecimalFormat df = new DecimalFormat(".00");

        return df.format(distance) + (isKilometer ? "千米" : "米");

    }


}
