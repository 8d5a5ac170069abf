/*
 * Stand-in for org.jdesktop.swingx.JXPanel of the old SwingX API (no served SwingX version
 * matches the calls of this program). Only the members that the program calls: a JPanel.
 */
package org.jdesktop.swingx;

import javax.swing.JPanel;

public class JXPanel extends JPanel {

    private boolean inheritAlpha = true;

    public void setInheritAlpha(boolean inheritAlpha) {
        this.inheritAlpha = inheritAlpha;
    }
}
