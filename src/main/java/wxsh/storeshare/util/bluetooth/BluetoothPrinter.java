/*
 * Formats sales receipts and order slips as text and sends them over a Bluetooth RFCOMM socket to
 * a printer held by one shared instance. Each print method first calls connect with an empty
 * address. That reuses the device chosen by an earlier connect call that had a real address. The
 * method then writes the command byte arrays around the store name, builds the body in a
 * StringBuilder and sends it with one write. connect, openSocket and disconnect share the device,
 * socket and outputStream fields, and writes are dropped while outputStream is null, so a real
 * address must be connected before the first print.
 */
package wxsh.storeshare.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Holds one connection at a time: device, socket and outputStream describe the printer last passed
 * to connect. Every print method reuses them until disconnect or a failed open clears the socket
 * and stream.
 */
public class BluetoothPrinter {

    /** Parsed when a printer is opened, inside its try, not when the class loads. */
    private static final String serialUuid = "";


    /**
     * Each print method sends initCommand, alignCenterCommand and boldOnCommand in that order
     * before the store name and boldOffCommand after it. They go out raw through writeBytes and
     * are not encoded like the text passed to write.
     */
    public static final byte[] initCommand = {};
    public static final byte[] alignCenterCommand = {};
    public static final byte[] boldOffCommand = {};
    public static final byte[] boldOnCommand = {};
    public static final byte[] lineFeedCommand = {};
    public static final byte[] cutCommand = {};

    public static final byte[] feedCommand = {};

    /**
     * Created on the first getInstance call and kept for the life of the process, so the open
     * socket survives from one print call to the next.
     */
    private static BluetoothPrinter instance;
    /**
     * Last non-empty address given to connect; the next connect compares against it to decide
     * whether the current socket must be dropped.
     */
    private String deviceAddress = null;
    /**
     * Fetched once, when the instance is constructed.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    /**
     * Taken from socket after it connects; disconnect sets both to null.
     */
    private OutputStream outputStream = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BluetoothPrinter getInstance(final Context context) {
        if (instance == null) {
            instance = new BluetoothPrinter();
        }
        return instance;
    }

    /**
     * Does nothing while the adapter is disabled. A null or empty address keeps the current device
     * and returns without opening anything if no device was ever chosen. Example: connect("A")
     * then connect("B") closes A's socket and opens one to B. Calling connect("A") twice keeps the
     * socket, and openSocket skips connect because isConnected is already true.
     */
    public void connect(String address) {
        if (adapter.isEnabled()) {
            // The print methods pass "": they print to the printer connected before.
            if (address == null || address.isEmpty()) {
                if (this.device == null)
                    return;
            } else {
                // openSocket reuses any non-null socket, so the old printer's socket must be
                // closed here or the stream would keep going to the previous device.
                if (!address.equals(this.deviceAddress))
                    disconnect();
                this.deviceAddress = address;
                this.device = adapter.getRemoteDevice(this.deviceAddress);
            }
            // Runs on every call, even for the same address; with a live socket it only fetches
            // the stream again.
            this.openSocket();
        }

    }

    /**
     * After disconnect or a failed open the socket is null, so this returns false until connect
     * succeeds again.
     */
    public boolean isConnected() {
        if (this.socket != null && this.socket.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Creates the socket only when none exists and connects it only when it is not already
     * connected, then fetches its stream. Any exception, such as a UUID that fails to parse or a
     * refused connection, goes to disconnect. That leaves socket and outputStream null, so later
     * write and writeBytes calls do nothing.
     */
    private void openSocket() {
        try {
            if (socket == null)
                socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(serialUuid));
            if (!socket.isConnected())
                socket.connect();
            // Fetched again on every open so the stream always belongs to the current socket.
            outputStream = socket.getOutputStream();
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing both fields makes the next connect build a fresh socket instead of reusing
            // a broken one.
            disconnect();
        }

    }

    /**
     * Sends text only while the adapter is enabled and a stream is open, and otherwise drops it
     * with no error. getBytes with a charset name can throw UnsupportedEncodingException. That is
     * an IOException, so it is caught here together with write failures.
     */
    public void write(String text) {
        if (adapter.isEnabled()) {
            if (outputStream != null) {
                try {
                    // The full receipt text is logged before it is sent.
                    Log.e("", text);
                    byte[] data = text.getBytes("");
                    outputStream.write(data, 0, data.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the socket and then the stream, setting each to null only after its close succeeds.
     * If a close throws, the finally block retries whichever field is still set. Example:
     * socket.close() throws, so socket stays non-null and the stream is untouched; the finally
     * block then tries the socket again and then closes the stream. device and deviceAddress are
     * kept, so a later connect("") reopens the same printer.
     */
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike write, this does not check whether the adapter is enabled. Any exception is printed
     * and dropped.
     */
    public void writeBytes(byte data[]) {
        try {
            if (outputStream != null)
                outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each entity, appends a name line and then a line with the formatted list price, the
     * custom price and the count. Meanwhile it sums price × count into totalAmount and custom ×
     * count into editedAmount. Example: items (10.0, 8.0, ×2) and (5.0, 5.0, ×1) give totals 25.0
     * and 21.0. An empty list prints both totals as 0. data must not be null.
     */
    private void appendGoodsLines(StringBuilder message, ArrayList<COv3GoodsEntity> data) {
        double totalAmount = 0d, editedAmount = 0d;
        for (COv3GoodsEntity goods : data) {
            message.append(goods.getPro_ChName());
            message.append("\r\n");

            message.append(StringUtils.formatAmount(goods.getPro_Goods_Price()));
            message.append("");
            // A double appended directly, so it prints in Java's default form, such as 8.0, and
            // not through formatAmount.
            message.append(goods.getCustomPrice());
            message.append("");
            message.append(goods.getCount());
            message.append("");
            message.append("\r\n");

            // Sums are kept as doubles and formatted only once, after the loop.
            totalAmount += goods.getPro_Goods_Price() * goods.getCount();
            editedAmount += goods.getCustomPrice() * goods.getCount();

            message.append("");

        }

        message.append("");
        message.append(StringUtils.formatAmount(totalAmount));
        message.append("\r\n");

        message.append("");
        message.append(StringUtils.formatAmount(editedAmount));
        message.append("\r\n");
    }

    public void printCheckout(ArrayList<COv3GoodsEntity> data, String orderNo, String cashierName) {
        // Reuses the previously connected device. If none was connected, everything below becomes
        // a no-op because outputStream stays null.
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(orderNo);
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        message.append("");
        // A null account would be appended as the text "null" by StringBuilder, so an empty string
        // is used instead.
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("");
        message.append(cashierName);
        message.append("\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");
        // Goods lines and both totals come from the shared helper, so their layout matches
        // printVipCheckout.
        appendGoodsLines(message, data);
        message.append("\n\n\n\n");
        Log.d("", message.toString());
        // The whole body goes out in one write call, after the header bytes already sent.
        write(message.toString());
    }

    /**
     * 配置会员打印
     * @param data 商品数据
     * @param vip 会员信息
     */
    public void printVipCheckout(ArrayList<COv3GoodsEntity> data, String orderNo, String cashierName, double costPoint, Vips vip) {
        // Same header sequence as printCheckout; vip must not be null, since its name, phone and
        // balance are read unconditionally.
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(orderNo);
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        message.append("");
        message.append(vip.getVip_name());
        message.append("\r\n");

        // A phone longer than four characters prints as seven asterisks plus its last four
        // characters, for example "13812345678" becomes "*******5678". Anything of four characters
        // or fewer prints only "****".
        String vipPhone = vip.getVip_phone();
        if (vipPhone.length() > 4) {
            message.append("");
            message.append("*******");
            message.append(vipPhone.substring(vipPhone.length() - 4, vipPhone.length()));
            message.append("\r\n");
        } else {
            message.append("");
            message.append("****");
            message.append("\r\n");
        }

        message.append("");
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");
        appendGoodsLines(message, data);

        message.append("");
        // Prints the balance reduced by costPoint without changing vip. Example: balance 100 and
        // costPoint 30 print formatAmount(70).
        message.append(StringUtils.formatAmount(vip.getBalance_money() - costPoint));
        message.append("\r\n");

        message.append("");
        message.append("");

        // cashierName is printed only when StringUtils.isEmpty rejects it as empty.
        if (!StringUtils.isEmpty(cashierName)) {
            message.append(cashierName);
            message.append("\r\n");
        }
        // costPoint appears only when positive and is appended as a raw double.
        if (costPoint > 0) {
            message.append("");
            message.append(costPoint);
            message.append("\r\n");
        }
        message.append("\n\n\n\n");
        Log.d("", message.toString());
        write(message.toString());
    }

    /**
     * 打印订单
     */
    public void printOrderV3(OrderV3 order, Vips vip) {
        // A null order returns before connecting, so no header bytes are sent either.
        if (order == null) return;
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(order.getOrder_id());
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        // vip is optional here: without it the name, masked phone and balance lines are left out.
        if (vip != null) {
            message.append("");
            message.append(vip.getVip_name());
            message.append("\r\n");

            String vipPhone = vip.getVip_phone();
            if (vipPhone.length() > 4) {
                message.append("");
                message.append("*******");
                message.append(vipPhone.substring(vipPhone.length() - 4, vipPhone.length()));
                message.append("\r\n");
            } else {
                message.append("");
                message.append("****");
                message.append("\r\n");
            }
        }

        message.append("");
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        double totalAmount = 0d, editedAmount = 0d;
        // A null item list skips the goods loop, and both totals then print as 0.
        List<OrderV3.ItemV3> goods = order.getItems();
        if (goods != null) {
            for (OrderV3.ItemV3 item : order.getItems()) {
                message.append(item.getGoods_name());
                message.append("\r\n");

                message.append(StringUtils.formatAmount(item.getOrigin_price()));
                message.append("");
                message.append(StringUtils.formatAmount(item.getPrice()));
                message.append("");
                message.append(item.getQty());
                message.append("");
                message.append("\r\n");

                // Totals use origin_price for the first sum and the charged price for the second,
                // each multiplied by qty.
                totalAmount += item.getOrigin_price() * item.getQty();
                editedAmount += item.getPrice() * item.getQty();

                message.append("");

            }
        }

        message.append("");
        message.append(StringUtils.formatAmount(totalAmount));
        message.append("\r\n");

        message.append("");
        message.append(StringUtils.formatAmount(editedAmount));
        message.append("\r\n");

        // Unlike printVipCheckout, the balance is printed as stored, with no deduction.
        if (vip != null) {
            message.append("");
            message.append(StringUtils.formatAmount(vip.getBalance_money()));
            message.append("\r\n");
        }

        message.append("");
        message.append("");
        // A null payment list is skipped, as are null entries. pay_money is appended as returned,
        // without formatAmount.
        if (order.getItemPays() != null)
            for (OrderV3.ItemPays pays : order.getItemPays()) {
                if (pays != null) {
                    message.append(pays.getPay_name());
                    message.append("");
                    message.append(pays.getPay_money());
                    message.append("\n");
                }

            }


        message.append("\n\n\n\n");
        Log.d("", message.toString());
        write(message.toString());
    }

    /**
     * 配置散客订单打印
     */
    public void printGoods(ArrayList<Goods> data, String orderNo, String cashierName, String customer) {
        // Same connect and header sequence as the other print methods. data must not be null
        // because the goods loop iterates it directly.
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(orderNo);
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        message.append("");
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("");
        // customer and cashierName are appended as given; a null value prints as "null".
        message.append(customer);
        message.append("\r\n");

        message.append("");
        message.append(cashierName);
        message.append("\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        double totalAmount = 0d, editedAmount = 0d;
        // Same per-item layout and totals as appendGoodsLines, but read through the Goods getters.
        // Example: price 12.0, custom 10.0, count 3 adds 36.0 and 30.0 to the two totals.
        for (Goods goods : data) {
            message.append(goods.getGoods_name());
            message.append("\r\n");

            message.append(StringUtils.formatAmount(goods.getGoods_price()));
            message.append("");
            message.append(goods.getCustom_price());
            message.append("");
            message.append(goods.getCount());
            message.append("");
            message.append("\r\n");

            totalAmount += goods.getGoods_price() * goods.getCount();
            editedAmount += goods.getCustom_price() * goods.getCount();

            message.append("");

        }

        message.append("");
        message.append(StringUtils.formatAmount(totalAmount));
        message.append("\r\n");

        message.append("");
        message.append(StringUtils.formatAmount(editedAmount));
        message.append("\r\n");


        message.append("\n\n\n\n");
        Log.d("", message.toString());
        write(message.toString());
    }

    /**
     * 配置VIP订单打印
     */
    public void printVipGoods(ArrayList<Goods> data, String orderNo, String cashierName, double costPoint, String customer, double discount, Vips vip) {
        // vip must not be null, since its name, phone and balance are read without a check.
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(orderNo);
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        message.append("");
        message.append(vip.getVip_name());
        message.append("\r\n");

        String vipPhone = vip.getVip_phone();
        if (vipPhone.length() > 4) {
            message.append("");
            message.append("*******");
            message.append(vipPhone.substring(vipPhone.length() - 4, vipPhone.length()));
            message.append("\r\n");
        } else {
            message.append("");
            message.append("****");
            message.append("\r\n");
        }


        message.append("");
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("");
        message.append(customer);
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        double totalAmount = 0d, editedAmount = 0d;
        for (Goods goods : data) {
            message.append(goods.getGoods_name());
            message.append("\r\n");

            message.append(StringUtils.formatAmount(goods.getGoods_price()));
            message.append("");
            message.append(goods.getCustom_price());
            message.append("");
            message.append(goods.getCount());
            message.append("");
            message.append("\r\n");

            totalAmount += goods.getGoods_price() * goods.getCount();
            editedAmount += goods.getCustom_price() * goods.getCount();

            message.append("");

        }

        message.append("");
        message.append(StringUtils.formatAmount(totalAmount));
        message.append("\r\n");

        message.append("");
        message.append(StringUtils.formatAmount(editedAmount));
        message.append("\r\n");

        message.append("");
        // Balance minus costPoint, computed only for display, as in printVipCheckout.
        message.append(StringUtils.formatAmount(vip.getBalance_money() - costPoint));
        message.append("\r\n");

        message.append("");
        message.append("");

        // Optional trailing lines: cashierName only if non-empty, and costPoint only if greater
        // than zero.
        if (!StringUtils.isEmpty(cashierName)) {
            message.append(cashierName);
            message.append("\r\n");
        }
        if (costPoint > 0) {
            message.append("");
            message.append(costPoint);
            message.append("\r\n");
        }
        message.append("\n\n\n\n");
        Log.d("", message.toString());
        write(message.toString());
    }

    /**
     * 打印订单
     */
    public void printOrder(Order order, Vips vip) {
        // Unlike printOrderV3, order, its item list and its payment list are used without null
        // checks, so callers must supply all three.
        connect("");
        writeBytes(initCommand);
        writeBytes(alignCenterCommand);
        writeBytes(boldOnCommand);
        write("" + AppSession.getInstance().getDefaultStore().getStore_name() + "");
        writeBytes(boldOffCommand);

        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append("");
        message.append(order.getOrder_sn());
        message.append("\r\n");

        message.append("");
        message.append(DateUtil.getCurrentDateTime());
        message.append("\r\n");

        if (vip != null) {
            message.append("");
            message.append(vip.getVip_name());
            message.append("\r\n");

            String vipPhone = vip.getVip_phone();
            if (vipPhone.length() > 4) {
                message.append("");
                message.append("*******");
                message.append(vipPhone.substring(vipPhone.length() - 4, vipPhone.length()));
                message.append("\r\n");
            } else {
                message.append("");
                message.append("****");
                message.append("\r\n");
            }
        }

        message.append("");
        message.append(AppSession.getInstance().getStaff().getAccount() != null ? AppSession.getInstance().getStaff().getAccount() : "");
        message.append("\r\n");

        message.append("");
        // The dining table number is printed after the staff account line.
        message.append(order.getDiningtable_sn());
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("");
        message.append("\r\n");

        message.append("----------------------------");
        message.append("\r\n");

        double totalAmount = 0d, editedAmount = 0d;
        // Line items and totals follow printOrderV3, reading food_name_ch for the item name.
        for (Order.Item item : order.getItems()) {
            message.append(item.getFood_name_ch());
            message.append("\r\n");

            message.append(StringUtils.formatAmount(item.getOrigin_price()));
            message.append("");
            message.append(StringUtils.formatAmount(item.getPrice()));
            message.append("");
            message.append(item.getQty());
            message.append("");
            message.append("\r\n");

            totalAmount += item.getOrigin_price() * item.getQty();
            editedAmount += item.getPrice() * item.getQty();

            message.append("");

        }

        message.append("");
        message.append(StringUtils.formatAmount(totalAmount));
        message.append("\r\n");

        message.append("");
        message.append(StringUtils.formatAmount(editedAmount));
        message.append("\r\n");

        if (vip != null) {
            message.append("");
            message.append(StringUtils.formatAmount(vip.getBalance_money()));
            message.append("\r\n");
        }

        message.append("");
        message.append("");
        // Each non-null payment prints its name and amount on one line, ending with a plain
        // newline and not "\r\n".
        for (Order.ItemPays pays : order.getItemPays()) {
            if (pays != null) {
                message.append(pays.getPay_name());
                message.append("");
                message.append(pays.getPay_money());
                message.append("\n");
            }

        }


        // Four blank lines end the body before it is sent with one write.
        message.append("\n\n\n\n");
        Log.d("", message.toString());
        write(message.toString());
    }
}
