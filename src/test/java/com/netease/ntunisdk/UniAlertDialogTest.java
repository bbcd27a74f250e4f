/*
 * Shows UniAlertDialog on a Robolectric activity and inspects the dialog that ShadowDialog reports
 * as the latest one. alert takes the message, the positive and negative texts, a listener for
 * each, and a flag. Each listener records its name together with the which code it receives, so a
 * click is checked as text such as "ok " plus AlertDialog.BUTTON_POSITIVE.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.netease.frxyna.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UniAlertDialogTest {
	/**
	 * Filled by the listeners from action, in click order.
	 */
	private final List<String> clicks = new ArrayList<String>();
	private final UniAlertDialog alert = new UniAlertDialog(Robolectric.buildActivity(Activity.class).setup().get());

	private DialogInterface.OnClickListener action(String name) {
		return (dialog, which) -> clicks.add(name + " " + which);
	}

	private Dialog show(String okText, String cancelText) {
		alert.alert("Scan this code?", okText, cancelText, action("ok"), action("cancel"), true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// show fails at once unless the dialog is up and shows the given message.
		assertTrue(dialog.isShowing());
		assertEquals("Scan this code?", ((TextView) dialog.findViewById(R.id.ntunisdk_scanner_alert_message)).getText().toString());
		return dialog;
	}

	private static TextView view(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void showsTwoButtonsAndThePositiveOneRunsItsActionAndCloses() {
		Dialog dialog = show("Yes", "No");
		assertEquals("Yes", view(dialog, R.id.ntunisdk_scanner_alert_btn_positive).getText().toString());
		assertEquals("No", view(dialog, R.id.ntunisdk_scanner_alert_btn_negative).getText().toString());
		assertEquals(View.VISIBLE, view(dialog, R.id.ntunisdk_scanner_alert_btn_negative).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ntunisdk_scanner_alert_sep).getVisibility());
		view(dialog, R.id.ntunisdk_scanner_alert_btn_positive).performClick();
		// The positive button passes AlertDialog.BUTTON_POSITIVE to its listener, and the dialog
		// closes after the click.
		assertEquals(List.of("ok " + AlertDialog.BUTTON_POSITIVE), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aSingleNegativeButtonRunsItsActionAndCloses() {
		// A null positive text hides both the positive button and the separator, leaving only the
		// negative button.
		Dialog dialog = show(null, "Close");
		assertEquals(View.GONE, view(dialog, R.id.ntunisdk_scanner_alert_btn_positive).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.ntunisdk_scanner_alert_sep).getVisibility());
		view(dialog, R.id.ntunisdk_scanner_alert_btn_negative).performClick();
		assertEquals(List.of("cancel " + AlertDialog.BUTTON_NEGATIVE), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anEmptyMessageShowsNothing() {
		alert.alert("", "Yes", "No", action("ok"), action("cancel"), true);
		// No dialog is created at all; it is not merely hidden.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
