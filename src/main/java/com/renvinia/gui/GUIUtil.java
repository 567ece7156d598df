/*
 * Static Swing helpers: one changes every font entry in the look-and-feel defaults by a fixed
 * number of points, and the other places a component at the centre of a parent or, when there is
 * no parent, of the screen.
 */
package com.renvinia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * GUI-related utility class.
 *
 */
public class GUIUtil {
    /**
     * Utility method that changes global Swing font properties.
     * 
     * @param incrementFontSize specifies how much font size should be changed.
     */
    public static void adjustDefaultFontSize(int incrementFontSize) {
        UIDefaults def = UIManager.getDefaults();
        Enumeration en = def.keys();
        while (en.hasMoreElements()) {
            String key = en.nextElement().toString();
            // Any key whose name contains FONT, in any letter case, is read as a Font and replaced
            // by a copy sized old size plus the increment, so an increment of -1 turns a 12-point
            // font into 11.
            if (key.toUpperCase().indexOf("FONT") != -1) {
                Font f = (Font) def.get(key);
                UIManager.put(key, ((Font) UIManager.get(key)).deriveFont(
                                    (float) (f.getSize() + incrementFontSize)));
            }
        }
    }
    
    public static void center(Component child, Component parent) {
        if (parent != null) {
            // Each offset is half the size difference. A parent 800 wide and a child 400 wide give
            // dw 200, so the child starts 200 right of the parent's left edge. A child larger than
            // the parent gets negative offsets.
            int dw = (parent.getWidth() - child.getWidth()) / 2;
            int dh = (parent.getHeight() - child.getHeight()) / 2;
            Point p = parent.getLocation();
            
            child.setLocation(p.x + dw, p.y + dh);
        } else {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            child.setLocation((d.width - child.getWidth()) / 2, (d.height - child.getHeight()) / 2);
        }
    }
}
