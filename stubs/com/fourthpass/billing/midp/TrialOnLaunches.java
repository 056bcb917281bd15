/*
 * Stand-in for the trial and billing library's TrialOnLaunches, served by no registry. It answers
 * as for an unpaid copy: each run's launch is counted in a record store of its own, and once
 * LAUNCHES launches have been used, the check shows an Alert that the trial has ended and reports
 * the trial as expired.
 */
package com.fourthpass.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TrialOnLaunches {

	private static final String STORE = "TrialOnLaunches";
	private static final int LAUNCHES = 10;
	private static boolean checked = false;

	/**
	 * Counts this launch, unless setIsCheckedExpiration already marked the run as counted. Returns
	 * true, after showing the Alert, once the trial's launches are used up.
	 */
	public static boolean expirationOnLaunches(MIDlet midlet) {
		int used = 0;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			used = store.getNumRecords();
			if (used < LAUNCHES && !checked) {
				store.addRecord(new byte[0], 0, 0);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// An unreadable store counts as a used-up trial.
			used = LAUNCHES;
		}
		if (used < LAUNCHES) {
			return false;
		}
		Alert alert = new Alert("Trial", "The trial has ended.", null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
		return true;
	}

	public static void setIsCheckedExpiration() {
		checked = true;
	}
}
