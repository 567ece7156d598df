/*
 * Modal message dialog that shows a caption in a scrollable text area inside SimpleDialog's
 * content panel, with Close as its only button. Each constructor passes owner and title to
 * SimpleDialog and then calls init to lay out the contents and centre the box. The static show
 * helpers build a box, centre it on screen when there is no owner, and block in show until it
 * closes.
 */
package com.renvinia.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageBox extends SimpleDialog {
    private final int width = 400;
    private final int height = 150;
    
    public MessageBox(String title, String caption, boolean wrap) {
        super((Frame) null, title, true);
        init(null, caption, wrap);
    }
    
    public MessageBox(Dialog parent, String title, String caption, boolean wrap) {
        super(parent, title, true);
        init(parent, caption, wrap);
    }
    
    public MessageBox(Frame parent, String title, String caption, boolean wrap) {
        super(parent, title, true);
        init(parent, caption, wrap);
    }
    
    public void init(Window parent, String caption, boolean wrap) {
        // The size must be set before centring, because GUIUtil.center reads the dialog's current
        // width and height.
        setSize(width, height);

        contentPanel.setLayout(new BorderLayout());
        
        // A null parent centres the box on the screen instead of over an owner.
        GUIUtil.center(this, parent);
        
        // OK is relabelled and Cancel hidden, so the only way out by button is SimpleDialog's OK
        // path, which then closes the box.
        okButton.setText("Close");
        cancelButton.setVisible(false);

        // Empty panels fill the west, east and north edges around the text area.
        Panel p = new Panel();
        p.setSize(20, 20);
        contentPanel.add(p, BorderLayout.WEST);

        p = new Panel();
        p.setSize(20, 20);
        contentPanel.add(p, BorderLayout.EAST);

        p = new Panel();
        p.setSize(20, 20);
        contentPanel.add(p, BorderLayout.NORTH);

        JTextArea middlePanel = new JTextArea(caption);
        middlePanel.setLineWrap(wrap);
        // Word-boundary wrapping only has an effect when wrap is true and line wrapping is on.
        middlePanel.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(middlePanel);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        
        // reset scroll to the top
        middlePanel.setCaretPosition(0);
    }

    public static void show(String title, String caption, boolean wrap) {
        MessageBox box = new MessageBox(title, caption, wrap);
        box.centerInScreen();
        box.show();
    }

    public static void show(Dialog parent, String title, String caption, boolean wrap) {
        MessageBox box = new MessageBox(parent, title, caption, wrap);
        // With an owner, the position set in init is kept.
        if (parent == null)
            box.centerInScreen();
        box.show();
    }
    
    public static void show(Frame parent, String title, String caption, boolean wrap) {
        MessageBox box = new MessageBox(parent, title, caption, wrap);
        if (parent == null)
            box.centerInScreen();
        box.show();
    }
    
    public static void main(String[] args) {
        MessageBox.show("Message from Caesar", "Gallia est omnis divisa in partes tres, quarum " +
                "unam incolunt Belgae, " +
                "aliam Aquitani, tertiam qui ipsorum lingua Celtae, nostra Galli " +
                "appellantur. Hi omnes lingua, institutis, legibus inter se differunt. " +
                "Gallos ab Aquitanis Garumna flumen, a Belgis Matrona et Sequana " +
                "dividit. Horum omnium fortissimi sunt Belgae, propterea quod a cultu " +
                "atque humanitate provinciae longissime absunt, minimeque ad eos " +
                "mercatores saepe commeant atque ea quae ad effeminandos animos " +
                "pertinent important, proximique sunt Germanis, qui trans Rhenum " +
                "incolunt, quibuscum continenter bellum gerunt.", true);
        // This line runs only after the modal box has been closed and show has returned.
        System.exit(0);
    }
}
