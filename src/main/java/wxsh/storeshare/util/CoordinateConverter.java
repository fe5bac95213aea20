package wxsh.storeshare.util;

import com.baidu.location.BDLocation;

/**
 * Converts between Baidu's BD-09 coordinates, which the map and the location service use, and
 * WGS-84, which the store records hold. Both go through China's GCJ-02 with the published
 * conversion formulas; outside China GCJ-02 equals WGS-84. A latitude or longitude of 0.0 from
 * the map or the location service means "no position" to the callers, and is kept as it is.
 */
public class CoordinateConverter {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static BDLocation bd09ToWgs84(BDLocation bd) {
		if (bd.getLatitude() == 0.0 || bd.getLongitude() == 0.0) {
			return bd;
		}
		double[] gcj = bd09ToGcj02(bd.getLatitude(), bd.getLongitude());
		double[] wgs = gcj02ToWgs84(gcj[0], gcj[1]);
		return location(wgs);
	}

	public static BDLocation wgsToBd09(BDLocation wgs) {
		double[] gcj = wgs84ToGcj02(wgs.getLatitude(), wgs.getLongitude());
		double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
		return location(bd);
	}

	private static BDLocation location(double[] latLng) {
		BDLocation out = new BDLocation();
		out.setLatitude(latLng[0]);
		out.setLongitude(latLng[1]);
		return out;
	}

	static double[] bd09ToGcj02(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}

	static double[] gcj02ToBd09(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	static double[] wgs84ToGcj02(double lat, double lng) {
		if (outOfChina(lat, lng)) {
			return new double[]{lat, lng};
		}
		double[] d = delta(lat, lng);
		return new double[]{lat + d[0], lng + d[1]};
	}

	/** One step back from GCJ-02: good to a few metres, as the maps need. */
	static double[] gcj02ToWgs84(double lat, double lng) {
		if (outOfChina(lat, lng)) {
			return new double[]{lat, lng};
		}
		double[] d = delta(lat, lng);
		return new double[]{lat - d[0], lng - d[1]};
	}

	private static double[] delta(double lat, double lng) {
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[]{dLat, dLng};
	}

	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
