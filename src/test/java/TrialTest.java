/*
 * Starts the emulator with no MIDlet, uses up every trial launch through TrialOnLaunches' check,
 * then launches Guardian in the same runtime. It checks that only the trial's Alert appears and
 * that no game is created.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import com.fourthpass.billing.midp.TrialOnLaunches;

public class TrialTest {

	@Test
	public void aUsedUpTrialShowsItsAlertAndNoGame() throws Exception {
		// The phone's runtime with no MIDlet yet; the test's own calls use up the trial's launches.
		Headless.main(new String[] { "--resizableDevice", "128", "128" });
		MIDlet launcher = MIDletBridge.getCurrentMIDlet();
		// Each of the ten calls adds one launch record while fewer than ten are stored, so the
		// trial is used up without reporting expiry.
		for (int launch = 0; launch < 10; launch++) {
			assertFalse(TrialOnLaunches.expirationOnLaunches(launcher));
		}

		Common runtime = (Common) MIDletBridge.getMicroEmulator();
		// initParams with Host.ARGS and a default device, followed by initMIDlet, starts Guardian
		// in the runtime that is already running.
		runtime.initParams(new ArrayList<String>(Arrays.asList(Host.ARGS)), new DeviceEntry(
				"Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		runtime.initMIDlet(true);
		Guardian guardian = (Guardian) MIDletBridge.getCurrentMIDlet();

		Host.waitForScreen(guardian, Alert.class);
		assertNull(Host.game(guardian));
	}
}
