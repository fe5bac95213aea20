/*
 * Runs the Bluetooth printer setup screen: it turns the adapter on or off, runs discovery, and
 * keeps track of one current device, which it shares with the rest of the app through AppSession.
 * A broadcast receiver, registered in initState, handles discovery results. Devices that are not
 * bonded are added to the devices list. A bonded device whose name starts with "MP" starts a
 * printer connection through BluetoothPrinterManager, and any other bonded device becomes
 * connectedDevice directly. When discovery finishes, refreshDevices pushes the list into the
 * adapter and the current device into the views and AppSession. Connection results arrive later as
 * EventBus ValueHolder events, so the activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.events.ValueHolder;
import wxsh.storeshare.ui.adapter.BluetoothDeviceAdapter;
import wxsh.storeshare.ui.food_accounts.BluetoothPrinterManager;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.MyListView;

/**
 * 蓝牙界面
 */
public class BluetoothActivity extends BaseActivity implements OnClickListener {
    private Button statusButton;// 蓝牙状态
    private Button searchButton;// 搜索
    private Button cancelConnButton;// 解除配对
    private TextView connectedDeviceText;// 连接的设备
    private MyListView deviceListView;// 待连接设备列表
    private LinearLayout backView;
    /**
     * Fetched once in onCreate and used by the toggle, by scanning, and by the receiver's
     * state-change branch.
     */
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothDeviceAdapter deviceAdapter;

    /**
     * Unbonded devices from the current scan, in the order found. The same list instance is handed
     * to BluetoothDeviceAdapter, so the positions passed to pairDevice and connectDeviceForNew
     * index into it.
     */
    private ArrayList<BluetoothDevice> devices;

    /**
     * The device this screen treats as current, or null for none. It reaches AppSession only
     * through updateConnectionView.
     */
    private BluetoothDevice connectedDevice;

     private final static UUID SPP_UUID = UUID
     .fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        initViews();
        bindListeners();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Both fields must be set before initState registers the receiver, because an ACTION_FOUND
        // callback writes to them.
        devices = new ArrayList<BluetoothDevice>();
        connectedDevice = null;

        initState();
        EventBus.getDefault().register(this);
    }

    public void initViews() {
        backView = (LinearLayout)findViewById(R.id.activity_bluetooth_backview);
        statusButton = (Button) findViewById(R.id.activity_bluetooth_status);
        searchButton = (Button) findViewById(R.id.activity_bluetooth_search);
        cancelConnButton = (Button) findViewById(R.id.activity_bluetooth_cancelConn);
        connectedDeviceText = (TextView) findViewById(R.id.activity_bluetooth_connectdevice);
        deviceListView = (MyListView) findViewById(R.id.activity_bluetooth_disconnlist);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelConnButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers, which initState calls from onCreate.
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can update views. "action_be_open" saves the current device's
     * address when one is known, marks the manager connected, and refreshes the views, which also
     * writes the device to AppSession. "action_be_fail" only clears the manager flag.
     * "action_be_close" resets the label and hides the unpair button but leaves connectedDevice
     * and AppSession unchanged. Any other value is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(ValueHolder event) {
        Log.i("foodAccount", "getBEStateEventsSearch Blue: " + event.getValue());
        if ("action_be_open".equals(event.getValue())) {
            if (connectedDevice != null) {
                BluetoothPrinterManager.getInstance().saveAddress(connectedDevice.getAddress());
            }
            BluetoothPrinterManager.getInstance().setConnected(true);
            ToastUtil.showToast("蓝牙连接成功");
            refreshDevices();
        } else if ("action_be_fail".equals(event.getValue())) {
            BluetoothPrinterManager.getInstance().setConnected(false);
        } else if ("action_be_close".equals(event.getValue())) {
            Toast.makeText(this, "解除匹配成功", Toast.LENGTH_SHORT).show();
            connectedDeviceText.setText(getResources().getString(
                    R.string.bt_connect_device_non));
            cancelConnButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bluetooth_backview:
                finish();
                break;
            case R.id.activity_bluetooth_status:
                // The button text is not changed here; it follows later from the
                // ACTION_STATE_CHANGED broadcast.
                if (isBluetoothEnabled()) {
                    disableBluetooth();
                } else {
                    requestEnable(this);
                }
                break;
            case R.id.activity_bluetooth_search:
                startScan();
                break;
            case R.id.activity_bluetooth_cancelConn:
                cancelConnection();
                break;
            default:
                break;
        }
    }

    private void onDiscoveryStarted() {
        showToast("搜索蓝牙设备中...");
    }

    /**
     * Discovery end only dismisses the loading indicator; the device list is refreshed by the
     * receiver right after this call.
     */
    private void onDiscoveryFinished() {
        dismissLoading();
    }

    /**
     * Restores a device saved in AppSession from an earlier visit by showing its name and the
     * unpair button. connectedDevice stays null, and cancelConnection falls back to AppSession in
     * that case.
     */
    private void initState() {
        registerReceivers();

        if (isBluetoothEnabled()) {
            statusButton.setText(getResources().getString(R.string.bt_close));
        } else {
            statusButton.setText(getResources().getString(R.string.bt_open));
        }

        if (AppSession.getInstance().getBluetoothDevice() != null) {
            connectedDeviceText.setText(AppSession.getInstance()
                    .getBluetoothDevice().getName());
            cancelConnButton.setVisibility(View.VISIBLE);
        }
    }

    private void registerReceivers() {
        IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, discoveryFilter);
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Bonded devices never enter the list. If several bonded non-"MP" devices are found,
            // the last one becomes connectedDevice. connectNewDevice changes nothing while the
            // manager reports a connection.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    if (device.getName() != null && device.getName().startsWith("MP")) {
                        connectNewDevice(device);
                    } else {
                        setConnectedDevice(device);
                    }
                } else {
                    // addDevice drops repeats, since discovery can report the same device more
                    // than once.
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    .equals(action)) {
                onDiscoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                onDiscoveryFinished();
                // ACTION_FOUND does not redraw the list, so new results appear only here or after
                // a successful connection event.
                refreshDevices();// 刷新设备列表
            }
            // The label is set first from isEnabled, then again for the stable STATE_ON and
            // STATE_OFF states. During the turning-on or turning-off states only the first
            // assignment applies, and the search button and list keep their previous enabled
            // state.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (isBluetoothEnabled()) {
                    statusButton.setText(getResources().getString(
                            R.string.bt_close));
                } else {
                    statusButton.setText(getResources().getString(
                            R.string.bt_open));
                }
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    statusButton.setText(getResources().getString(
                            R.string.bt_close));
                    searchButton.setEnabled(true);
                    deviceListView.setEnabled(true);
                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    statusButton.setText(getResources().getString(
                            R.string.bt_open));
                    searchButton.setEnabled(false);
                    deviceListView.setEnabled(false);
                }
            }

        }
    };

    /**
     * Returns false instead of throwing when the adapter call fails, for example when no adapter
     * exists.
     */
    public boolean isBluetoothEnabled() {
        try {
        	return bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The outcome is reflected through the ACTION_STATE_CHANGED broadcast handled by the receiver.
     */
    public void requestEnable(Activity activity) {
        Intent enableBluetooth = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBluetooth, 0x1);
    }

    public void disableBluetooth() {
        bluetoothAdapter.disable();
    }

    /**
     * Clearing first means the list holds only this scan's results. The visible list is not
     * redrawn until discovery finishes.
     */
    public void startScan() {
        connectedDevice = null;
        devices.clear();
        bluetoothAdapter.startDiscovery();
    }

    public void addDevice(BluetoothDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public void setConnectedDevice(BluetoothDevice device) {
        connectedDevice = device;
    }

    /**
     * 刷新设备列表和连接设备
     */
    private void refreshDevices() {
        updateDeviceList();
        updateConnectionView();
    }

    /**
     * 更新设置连接信息
     */
    private void updateConnectionView() {
        if (connectedDevice != null) {
            cancelConnButton.setVisibility(View.VISIBLE);
            connectedDeviceText.setText(connectedDevice.getName());
            AppSession.getInstance().setReady(true);
            AppSession.getInstance().setBluetoothDevice(connectedDevice);
        } else {
            cancelConnButton.setVisibility(View.GONE);
            connectedDeviceText.setText(getResources().getString(
                    R.string.bt_connect_device_non));
            AppSession.getInstance().setReady(false);
            AppSession.getInstance().setBluetoothDevice((BluetoothDevice) null);
        }
    }

    /**
     * 更新设备列表
     */
    private void updateDeviceList() {
        // The adapter is created on the first refresh and reused afterwards, each time given the
        // same devices list.
        if (deviceAdapter == null) {
            deviceAdapter = new BluetoothDeviceAdapter(this, devices);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.setDevices(devices);
        }
    }

    /**
     * Bonds the device at this list position through the reflective createBond call, then makes it
     * current and removes it from the list. For example, position 2 in [A, B, C] bonds C, sets
     * connectedDevice to C, and leaves [A, B]. AppSession is not updated until the next
     * refreshDevices. Any exception, including an out-of-range position, is only printed.
     */
    public void pairDevice(int position) {
        try {
            Method createBondMethod = BluetoothDevice.class
                    .getMethod("createBond");
            createBondMethod.invoke(devices.get(position));

            connectedDevice = devices.get(position);
            devices.remove(position);
            updateDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * connectedDevice is set as soon as the connect call is made, before any result event. The
     * address is saved only when "action_be_open" arrives.
     */
    public void connectDeviceForNew(int position) {
        Log.i("foodaccount_print", "connectBluetoothDeviceForNew: connected");
        String mac = devices.get(position).getAddress();
        if (!BluetoothPrinterManager.getInstance().isConnected()) {
            connectToAddress(mac);
            connectedDevice = devices.get(position);
        }
    }

    public void connectNewDevice(BluetoothDevice newDevice) {
        String mac = newDevice.getAddress();
        if (!BluetoothPrinterManager.getInstance().isConnected()) {
            connectToAddress(mac);
            connectedDevice = newDevice;
            Log.i("foodaccount_print", "connectBluetoothDeviceForNew: to connected"
                    + connectedDevice.getName());
        }
    }

    /**
     * If Bluetooth is off, it asks the adapter to turn on and, when that request is accepted,
     * loops until isEnabled reports true before connecting. If enable() returns false, connect is
     * still called. Nothing happens when there is no default adapter.
     */
    private void connectToAddress(String mac) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            if (!defaultAdapter.isEnabled()) {
                if (defaultAdapter.enable()) {
                    // 等待蓝牙开启
                    while (true) {
                        if (defaultAdapter.isEnabled()) {
                            break;
                        }
                    }
                }
            }
            BluetoothPrinterManager.getInstance().connect(mac, getApplicationContext());
        }
    }

    /**
     * "MP" devices are disconnected through the manager, whose result arrives as
     * "action_be_close". Other devices are unbonded through the reflective removeBond call. On
     * true, the session and views are cleared and a fresh scan starts; false or any exception
     * shows the failure toast.
     */
    private void cancelConnection() {
        try {
            if (connectedDevice == null) {
                connectedDevice = AppSession.getInstance().getBluetoothDevice();
            }
            Log.i("foodAccount", "cancelConnBluetooth: " + connectedDevice.getName());
            if (connectedDevice != null && connectedDevice.getName() != null && connectedDevice.getName().startsWith("MP")) {
                BluetoothPrinterManager.getInstance().disconnect();
            } else {
                Method removeBondMethod = BluetoothDevice.class
                        .getMethod("removeBond");
                Boolean returnValue = (Boolean) removeBondMethod
                        .invoke(connectedDevice);
                if (returnValue.booleanValue()) {
                    Toast.makeText(this, "解除匹配成功", Toast.LENGTH_SHORT).show();
                    AppSession.getInstance().setBluetoothDevice((BluetoothDevice) null);
                    AppSession.getInstance().setReady(false);
                    connectedDeviceText.setText(getResources().getString(
                            R.string.bt_connect_device_non));
                    cancelConnButton.setVisibility(View.GONE);
                    startScan();
                } else {
                    Toast.makeText(this, "解除匹配失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "解除匹配失败", Toast.LENGTH_SHORT).show();
        }
    }

}
