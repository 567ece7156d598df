/*
 * Drives AddDialog and SimpleDialog by clicking their buttons inside SwingUtilities.invokeAndWait,
 * so every step and check runs on the event thread. TwoAdds allows exactly two adds and logs each
 * commitAdd and afterClose call into calls. The expected sequence is then compared after the
 * event-thread block returns. The modal test instead clicks Cancel from a Swing Timer while
 * showDlg blocks.
 */
package com.renvinia.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.time.Duration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class AddDialogTest {

	/**
	 * JUnit creates a new test instance per method by default, so each test starts with an empty
	 * list.
	 */
	final Vector calls = new Vector();

	class TwoAdds extends AddDialog {
		int adds = 0;
		/**
		 * canAdd turns false after the second add.
		 */
		protected boolean canAdd() { return adds < 2; }
		protected void commitAdd() { adds++; calls.add("add"); }
		protected void afterClose() { calls.add("close"); }
	}

	@Test
	void multiModeTakesTwoAddsBeforeClosing() throws Exception {
		// setVisible(true) returns here, so the following clicks run in the same event-thread
		// task.
		SwingUtilities.invokeAndWait(() -> {
			TwoAdds dlg = new TwoAdds();
			dlg.setMode(AddDialog.MODE_MULTI);
			assertEquals("Add", dlg.okButton.getText());
			dlg.setVisible(true);
			dlg.okButton.doClick();
			assertTrue(dlg.isVisible());
			dlg.okButton.doClick();
			assertTrue(dlg.isVisible());
			// Once canAdd is false, the OK button reads Close, and the next click closes instead
			// of adding.
			assertEquals("Close", dlg.okButton.getText());
			dlg.okButton.doClick();
			assertFalse(dlg.isVisible());
			assertEquals(SimpleDialog.RESULT_OK, dlg.getResult());
		});
		assertEquals("[add, add, close]", calls.toString());
	}

	@Test
	void singleModeAddsOnceAndCloses() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TwoAdds dlg = new TwoAdds();
			// In the default mode, a single click adds once and closes.
			dlg.setVisible(true);
			dlg.okButton.doClick();
			assertFalse(dlg.isVisible());
		});
		assertEquals("[add, close]", calls.toString());
	}

	@Test
	void refusedOkThenTitleBarCloseIsNoOk() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SimpleDialog dlg = new SimpleDialog() {
				// Every result is refused, so OK leaves the dialog open.
				protected boolean validateResult(int result) { return false; }
			};
			dlg.setVisible(true);
			dlg.okButton.doClick();
			assertTrue(dlg.isVisible());
			// A WINDOW_CLOSING event stands for the title-bar close button; the result must be
			// RESULT_CANCEL, not OK.
			dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
			assertFalse(dlg.isVisible());
			assertEquals(SimpleDialog.RESULT_CANCEL, dlg.getResult());
			dlg.dispose();
		});
	}

	@Test
	void modalDialogCancelled() {
		SimpleDialog dlg = new SimpleDialog("cancel me", true) {
			protected void onReject() { calls.add("reject"); }
		};
		// Fires every 100 ms on the event thread and clicks Cancel once the dialog is showing,
		// releasing the blocked showDlg.
		Timer timer = new Timer(100, e -> { if (dlg.isShowing()) dlg.cancelButton.doClick(); });
		timer.start();
		try {
			// assertTimeoutPreemptively runs showDlg on another thread and aborts it after 10
			// seconds if Cancel never lands.
			assertEquals(SimpleDialog.RESULT_CANCEL, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> dlg.showDlg()));
		} finally {
			timer.stop();
		}
		// onReject was called exactly once.
		assertEquals("[reject]", calls.toString());
	}
}
