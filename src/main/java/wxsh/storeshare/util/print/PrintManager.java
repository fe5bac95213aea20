package wxsh.storeshare.util.print;

import android.content.Context;

import java.util.ArrayList;

import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;

/**
 * Prints the catering receipts on the bluetooth printer chosen in the printer search screen
 * (saved under "key_be_address"), or else the one connected in the bluetooth screen. The
 * receipts are BluetoothPrinter's: a guest order as printGoods, a member's as printVipGoods.
 */
public class PrintManager {

	private static PrintManager instance;
	private final Context context;

	private PrintManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PrintManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrintManager(context);
		}
		return instance;
	}

	private BluetoothPrinter connectedPrinter() {
		BluetoothPrinter printer = BluetoothPrinter.getInstance(context);
		String address = PrefsUtil.getString(context, "key_be_address");
		if (StringUtils.isEmpty(address) && AppSession.getInstance().getBluetoothDevice() != null) {
			address = AppSession.getInstance().getBluetoothDevice().getAddress();
		}
		printer.connect(address);
		return printer;
	}

	public void printFoodOrder(ArrayList<Goods> goods, String orderNo, String payName, String tableNo) {
		connectedPrinter().printGoods(goods, orderNo, payName, tableNo);
	}

	public void printMemberFoodOrder(ArrayList<Goods> goods, String orderNo, String payText, double cardPayMoney,
			String tableNo, double pointUsedMoney, Vips vip) {
		connectedPrinter().printVipGoods(goods, orderNo, payText, cardPayMoney, tableNo, pointUsedMoney, vip);
	}
}
