/*
 * Sends two Bluetooth broadcasts to the app's own package, each with a shadow device whose bond
 * state is set first. It idles the main looper so the receiver runs, then reads the printer back
 * from AppSession.
 */
package wxsh.storeshare.server.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.util.AppSession;

/** Bluetooth printer state: pairing broadcasts reach the manifest's receiver, which keeps the printer in the session. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStateJobTest {

    @Test
    public void aBondedPrinterIsKeptAndAnUnbondedOneDropped() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // setPackage makes the broadcast explicit, so it reaches receivers declared in the
        // manifest.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .setPackage(app.getPackageName()).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSession.getInstance().isPrinterConnected());
        // Checks identity, not equality: the session must hold the very device object from the
        // broadcast.
        assertSame(printer, AppSession.getInstance().getPrinter());

        shadowOf(printer).setBondState(BluetoothDevice.BOND_NONE);
        // This is a different action than the first broadcast, so the receiver must act on the
        // bond state it reads on ACTION_FOUND as well.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .setPackage(app.getPackageName()).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSession.getInstance().isPrinterConnected());
    }
}
