package com.renvinia.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * This class represents a dialog that supports an "Add" operation.
 *
 */
public abstract class AddDialog extends SimpleDialog
{
    /**
     * A mode which can be used to limit users to a single occurrence of an "Add" operation
     * before closing a dialog.
     */
    public static final int MODE_SINGLE = 1;
    
    /**
     * A mode which displays "Add" as a main button text. As long as
     * subclass returns true for the canAdd(), dialog will not close
     * once "Add" button is pushed. Once canAdd returns false, button
     * text changes to "Close" and behaves like in other modes. 
     */
    public static final int MODE_MULTI = 2;

    /**
     * Defaults to MODE_SINGLE, so the OK button behaves as in SimpleDialog until
     * setMode(MODE_MULTI) is called.
     */
    private int mode = MODE_SINGLE;
    
    /**
     * A method that should be overridden to tell if dialog should
     * stay open or close after add operation.
     * 
     * @return
     */
    protected abstract boolean canAdd();

    /**
     * A method that should be overridden to perform an "Add" operation
     *
     */
    protected abstract void commitAdd();
    
    /**
     * Constructs a new dialog with given owner, title and modality.
     * 
     * @param frame
     * @param title
     */
    public AddDialog(Frame frame, String title, boolean modal) {
    	super(frame, title, modal);
    }
    
    /**
     * Constructs a new dialog with given owner, title and modality.
     * 
     * @param dialog
     * @param title
     */
    public AddDialog(Dialog dialog, String title, boolean modal) {
    	super(dialog, title, modal);
    }

    
    /**
     * Constructs a new non-modal dialog with empty owner and title.
     */
    public AddDialog() {
        super();
    }
    
    /**
     * Sets mode of dialog. 
     * @see MODE_SINGLE
     * @see MODE_MULTI
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_MULTI) {
            updateButtonText();    
        } else {
            // updateButtonText only changes the label in MODE_MULTI, so any other mode needs the
            // label reset here.
            okButton.setText("OK");
        }
    }
    
    /**
     * Returns current mode for the add dialog.
     * @see setMode
     * @return
     */
    public int getMode() {
        return mode;
    }
    
    /**
     * In MODE_MULTI the label is "Add" while canAdd() is true and "Close" once it is false.
     */
    protected void updateButtonText() {
        if (mode == MODE_MULTI) {
            if (canAdd()) {
                okButton.setText("Add");
            } else {
                okButton.setText("Close");    
            }
        }        
    }
    
    /**
     * Internal method that is called if a user clicks the OK button. While
     * an add is possible in MODE_MULTI, the dialog stays open after it.
     * 
     * @param e
     */
    void onOk(ActionEvent e) {
        // A valid click that can still add calls onAccept directly and skips super.onOk. The
        // result is not set, afterClose is not called and the dialog stays open.
        if (mode == MODE_MULTI && canAdd()) {
            if (validateResult(RESULT_OK)) onAccept();
        } else {
            super.onOk(e);
        }
    }

    /**
     * Internal method that is called if a user clicks the OK button.
     * 
     */
    protected void onAccept() {        
        // In MODE_SINGLE this is reached through SimpleDialog.onOk, so the dialog closes right
        // after commitAdd.
        if (canAdd()) {
            commitAdd();    
            // Once canAdd() turns false the label becomes "Close", and the next click goes through
            // super.onOk and closes.
            updateButtonText();
        } else {
            super.onAccept();
        }        
    }

    public void show() {
        // canAdd() may have changed since setMode, so the label is refreshed before showing.
        updateButtonText();
        super.show();
    }
}
