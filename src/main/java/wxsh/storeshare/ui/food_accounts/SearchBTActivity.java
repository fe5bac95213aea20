/*
 * Lets the user scan for nearby Bluetooth devices, shows each one as a button and connects the
 * chosen one through BluetoothPrinterManager. A broadcast receiver registered in onCreate fills
 * the list from discovery results and drives the progress bar. Tapping a device disables the list
 * and starts the connect. The outcome comes back as a ValueHolder event on the EventBus, and that
 * event toggles the search, disconnect and print buttons. onDestroy unregisters both the receiver
 * and the EventBus subscriber.
 */
package wxsh.storeshare.ui.food_accounts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.events.ValueHolder;
import wxsh.storeshare.util.ToastUtil;

public class SearchBTActivity extends BaseNewActivity implements View.OnClickListener {
    private static String TAG = "SearchBTActivity";
    /**
     * Holds this activity so the anonymous listeners below can use it as the Toast context, since
     * this inside them means the listener.
     */
    SearchBTActivity activity2;
    Button searchButton, disconnectButton, printButton;
    private ProgressBar progressBar;
    private LinearLayout deviceList;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * Set when a device button is tapped and saved as the printer address when the open event
     * arrives; it stays empty if nothing was tapped.
     */
    private String selectedAddress = "";
    @BindView(R.id.commonbar_title)
    TextView mCommonTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbt);
        activity2 = this;
        progressBar = (ProgressBar) findViewById(R.id.progressBarSearchStatus);
        deviceList = (LinearLayout) findViewById(R.id.linearlayoutdevices);
        searchButton = (Button) findViewById(R.id.buttonSearch);
        disconnectButton = (Button) findViewById(R.id.buttonDisconnect);
        printButton = (Button) findViewById(R.id.buttonPrint);
        searchButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        // Only searching is possible at first; disconnect and print become usable only after an
        // action_be_open event.
        searchButton.setEnabled(true);
        disconnectButton.setEnabled(false);
        printButton.setEnabled(false);
        // Registers before any connect can be started from this screen, so a result posted later
        // reaches this subscriber.
        EventBus.getDefault().register(this);
        registerDiscoveryReceiver();
        mCommonTitle.setText("连接打印机");
    }



    /**
     * Runs on the main thread because every branch changes views; values other than the three
     * action strings are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsSearch(ValueHolder valueHolder){
        Log.i("foodAccount", "getBEStateEventsSearch: "+valueHolder.getValue());
            if ("action_be_open".equals(valueHolder.getValue())) {
                // Saves whatever address was tapped last on this screen; if no device was tapped,
                // the empty string is what gets saved.
                BluetoothPrinterManager.getInstance().saveAddress(selectedAddress);
                BluetoothPrinterManager.getInstance().setConnected(true);
                ToastUtil.showToast("连接成功");
                Log.i(TAG, "连接成功: "+selectedAddress);

                disconnectButton.setEnabled(true);
                printButton.setEnabled(true);
                searchButton.setEnabled(false);

                deviceList.setEnabled(false);

                // The cast holds because the discovery receiver is the only code shown that adds
                // children, and it only adds Buttons.
                for (int i = 0; i < deviceList.getChildCount(); i++) {
                    ((Button) deviceList.getChildAt(i)).setEnabled(false);
                }

                if (PrintSettings.autoPrintOnConnect) {
                    // performClick runs the buttonPrint branch of onClick, which only disables the
                    // print button.
                    printButton.performClick();
                }
            } else if ("action_be_fail".equals(valueHolder.getValue())) {

                BluetoothPrinterManager.getInstance().setConnected(false);

                disconnectButton.setEnabled(false);
                printButton.setEnabled(false);
                searchButton.setEnabled(true);

                // On failure the screen returns to its searchable state, so the user can pick
                // another device or retry the same one.
                deviceList.setEnabled(true);

                for (int i = 0; i < deviceList.getChildCount(); i++) {
                    ((Button) deviceList.getChildAt(i)).setEnabled(true);
                }
                Toast.makeText(activity2, "Failed", Toast.LENGTH_SHORT).show();
            } else if ("action_be_close".equals(valueHolder.getValue())) {
                BluetoothPrinterManager.getInstance().setConnected(false);
                disconnectButton.setEnabled(false);
                printButton.setEnabled(false);
                searchButton.setEnabled(true);
                // Only this branch changes the disconnect button's label; no branch here sets the
                // label back.
                disconnectButton.setText("连接状态:已断开");

                deviceList.setEnabled(true);
                for (int i = 0; i < deviceList.getChildCount(); i++) {
                    ((Button) deviceList.getChildAt(i)).setEnabled(true);
                }
            }
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDiscoveryReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSearch:
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A null default adapter means the device has no Bluetooth, so the screen closes
                // instead of scanning.
                if (bluetoothAdapter == null) {
                    finish();
                    return;
                } else if (!bluetoothAdapter.isEnabled()) {
                    // enable() returns false when the request cannot be started, and in that case
                    // the screen also closes.
                    if (!bluetoothAdapter.enable()) {
                        finish();
                        return;
                    }
                    // Wait until the adapter reports that it is on
                    while (!bluetoothAdapter.isEnabled()) {
                    }
                    Log.d(TAG, "Enable BluetoothAdapter");
                }
                // Cancelling first restarts any scan already running, and clearing the list lets
                // the duplicate check below start fresh for the new scan.
                bluetoothAdapter.cancelDiscovery();
                deviceList.removeAllViews();
                bluetoothAdapter.startDiscovery();

                break;
            case R.id.buttonDisconnect:
                // Only queues the flush; the button states here change when an action_be_close
                // event arrives.
                BluetoothPrinterManager.getInstance().disconnect();

                break;
            case R.id.buttonPrint:

                // The print branch does nothing more than disable its own button, so each print
                // press, manual or automatic, leaves it disabled.
                printButton.setEnabled(false);


                break;
            default:
                break;
        }
    }

    private void registerDiscoveryReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The key is the value of BluetoothDevice.EXTRA_DEVICE; it is read for every
                // action but is present only on found intents, so the null check is in that
                // branch.
                final BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (device == null) {
                        return;
                    }
                    final String address = device.getAddress();
                    String name = device.getName();
                    // Devices with no name, or whose name is just their address, are labelled
                    // "BT".
                    if (name == null) {
                        name = "BT";
                    } else if (name.equals(address)) {
                        name = "BT";
                    }
                    final Button button = new Button(context);
                    // The service class is the first one found in the fixed order below, so a
                    // device that advertises several shows only one of them.
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    // First advertised major service class, combined with the device class for display
                    int serviceClass = bluetoothClass.hasService(BluetoothClass.Service.AUDIO) ? BluetoothClass.Service.AUDIO
                            : bluetoothClass.hasService(BluetoothClass.Service.CAPTURE) ? BluetoothClass.Service.CAPTURE
                            : bluetoothClass.hasService(BluetoothClass.Service.INFORMATION) ? BluetoothClass.Service.INFORMATION
                            : bluetoothClass.hasService(BluetoothClass.Service.LIMITED_DISCOVERABILITY) ? BluetoothClass.Service.LIMITED_DISCOVERABILITY
                            : bluetoothClass.hasService(BluetoothClass.Service.NETWORKING) ? BluetoothClass.Service.NETWORKING
                            : bluetoothClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER) ? BluetoothClass.Service.OBJECT_TRANSFER
                            : bluetoothClass.hasService(BluetoothClass.Service.POSITIONING) ? BluetoothClass.Service.POSITIONING
                            : bluetoothClass.hasService(BluetoothClass.Service.RENDER) ? BluetoothClass.Service.RENDER
                            : bluetoothClass.hasService(BluetoothClass.Service.TELEPHONY) ? BluetoothClass.Service.TELEPHONY
                            : 0;
                    // For example, a device class of 0x0114 ORed with a service bit of 0x200000
                    // gives 0x200114, which prints as "(200114)", with zero padding to six hex
                    // digits.
                    button.setText(name + ": " + address + "(" + String.format("%06X", bluetoothClass.getDeviceClass() | serviceClass) + ")");
                    // Duplicates are detected by the full label text, so a device reported again
                    // during the scan with the same label is not added twice.
                    for (int i = 0; i < deviceList.getChildCount(); i++) {
                        if (((Button) deviceList.getChildAt(i)).getText().equals(button.getText())) {
                            return;
                        }
                    }
                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(activity2, "连接中...", Toast.LENGTH_SHORT).show();

                            // Kept so the open event handler can save the address that was
                            // actually chosen.
                            selectedAddress = address;
                            searchButton.setEnabled(false);

                            deviceList.setEnabled(false);

                            // Every device button stays disabled until a fail or close event
                            // enables them again, which blocks a second connect while one is
                            // running.
                            for (int i = 0; i < deviceList.getChildCount(); i++) {
                                ((Button) deviceList.getChildAt(i)).setEnabled(false);
                            }

                            disconnectButton.setEnabled(false);
                            printButton.setEnabled(false);
                            // Passes the application context, which stays valid even if this
                            // activity is destroyed while the open is still running.
                            BluetoothPrinterManager.getInstance().connect(address, getApplicationContext());
                        }
                    });
                    // An alpha of 100 out of 255 makes the button background partly transparent.
                    button.getBackground().setAlpha(100);
                    deviceList.addView(button);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // The bar animates only between the discovery started and finished broadcasts.
                    progressBar.setIndeterminate(true);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    progressBar.setIndeterminate(false);
                }
            }
        };
        this.filter = new IntentFilter();
        this.filter.addAction(BluetoothDevice.ACTION_FOUND);
        this.filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        this.filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(this.receiver, this.filter);
    }

    private void unregisterDiscoveryReceiver() {
        // The null check keeps unregisterReceiver from being called when the receiver was never
        // created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
