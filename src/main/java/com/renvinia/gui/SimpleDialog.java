package com.renvinia.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with OK and Cancel buttons below a content panel.
 *
 */
public class SimpleDialog extends JDialog
{
	/**
	 * getResult returns one of these two values.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = -1;

	protected JPanel mainPanel = new JPanel();
	protected BorderLayout mainLayout = new BorderLayout();
	protected JPanel buttonPanel = new JPanel();
	protected JButton okButton = new JButton();
	protected JButton cancelButton = new JButton();
	protected JPanel contentPanel = new JPanel();
	protected FlowLayout buttonLayout = new FlowLayout();
	
	/**
	 * Any close other than a validated OK, including the window frame, leaves RESULT_CANCEL.
	 */
	private int result = RESULT_CANCEL;

	/**
	 * Constructs a new dialog with given title and modality.
	 * 
	 * @param title
	 */
	public SimpleDialog(String title, boolean isModal) {
		this((Frame)null, title, isModal);
	}

	/**
	 * Constructs a new dialog with given owner, title and modality.
	 * 
	 * @param owner
	 * @param title
	 */
	public SimpleDialog(Frame owner, String title, boolean isModal) {
		super(owner, title, isModal);
		
		// Exceptions from initComponents are printed and swallowed, so construction always
		// completes.
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Constructs a new dialog with given owner, title and modality.
     * 
     * @param owner
     * @param title
     */
    public SimpleDialog(Dialog owner, String title, boolean isModal) {
        super(owner, title, isModal);
        
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Constructs a new non-modal dialog with empty owner and title.
	 */
	public SimpleDialog() {
		this((Frame)null, "", false);
	}

	/**
	 * Creates and initializes the internal components of the dialog.
	 * 
	 * @throws java.lang.Exception
	 */
	void initComponents() throws Exception	{
		// Content goes in the CENTER area and the OK and Cancel buttons sit in the SOUTH area
		// below it.
		mainPanel.setLayout(mainLayout);
		okButton.setPreferredSize(new Dimension(75, 25));
		okButton.setMargin(new Insets(2, 2, 2, 2));
		okButton.setText("OK");
		okButton.setDefaultCapable(true);
		
		// Dispatches to onOk, which AddDialog overrides to keep the dialog open between adds.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});
		
		cancelButton.setPreferredSize(new Dimension(75, 25));
		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.setText("Cancel");
		cancelButton.setDefaultCapable(false);
		
		cancelButton.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});
		
		buttonPanel.setLayout(buttonLayout);
		getContentPane().add(mainPanel);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		// Makes Enter trigger the OK button and so onOk.
		getRootPane().setDefaultButton(okButton);		
	}
 
	public void center() {
		GUIUtil.center(this, getParent());
	}
	
	public void centerInScreen() {
		GUIUtil.center(this, null);
	}
	
	public void close() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Internal method that is called if a user clicks the OK button.
	 * 
	 * @param e
	 */
	void onOk(ActionEvent e) {
		// The order is validate, set the result, onAccept, afterClose, then close. If validation
		// fails, nothing changes and the dialog stays open.
		if (validateResult(RESULT_OK)) {
			result = RESULT_OK;
            onAccept();
            afterClose();    
            close();
        }
	}
	
	/**
	 * Internal method that is called if a user clicks the Cancel button.
	 * 
	 * @param e
	 */
	void onCancel(ActionEvent e) {
		// Cancel skips validation and always closes.
		result = RESULT_CANCEL;
        onReject();
        afterClose();
		close();
	}
	
	/**
	 * A method that is called if a user hits the OK button.
	 * 
	 */
	protected void onAccept() {}

	/**
	 * A method that is called if a user hits the Cancel button.
	 * 
	 */	
	protected void onReject() {}
	
    /**
     * Validates the result produced by the OK button. Derived classes may
     * override the method to provide extra verifications of the data.
     *
     * Returning false from this method will prevent the dialog from closing
     * 
     * @param result
     *            RESULT_OK
     */
	protected boolean validateResult(int result)
	{
	    return true;
	}
	
	/**
	 * Subclasses can override this method to add custom logic that runs right
	 * before the dialog is closed through the OK or Cancel button. It is not
	 * called when validateResult() or an add in AddDialog's MODE_MULTI keeps
	 * the dialog open.
	 */
	protected void afterClose() {}
	
	/**
	 * Returns result of dialog.
	 * 
	 * @return
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * Shows the dialog and returns its result afterwards.
	 * 
	 * @return
	 */
	public int showDlg() {
		// For a modal dialog show() blocks until close, so the result reflects the button pressed.
		// For a non-modal one it returns the current result at once.
		show();
		return getResult();
	}
	
    public static void main(String[] args) {
        // Demo: shrinks all default fonts by one point, then shows an empty dialog.
        GUIUtil.adjustDefaultFontSize(-1);
        SimpleDialog dialog = new SimpleDialog((Frame) null, "Test", true);
        dialog.pack();
        dialog.centerInScreen();
        dialog.show();
    }
}
