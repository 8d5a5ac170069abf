/*
 * Stand-in for org.jdesktop.swingx.JXTitledPanel of the old SwingX API (no served SwingX version has
 * setTitleDarkBackground / setTitleLightBackground). Only the members that the program calls: a panel
 * with a title bar painted from the dark to the light colour above a content container.
 */
package org.jdesktop.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JXTitledPanel extends JXPanel {

    private Color titleDarkBackground = new Color(0, 102, 0);
    private Color titleLightBackground = Color.WHITE;
    private final JLabel titleLabel = new JLabel();
    private final JPanel contentContainer = new JPanel();

    public JXTitledPanel() {
        JPanel titleBar = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setPaint(new GradientPaint(0, 0, titleDarkBackground, getWidth(), 0, titleLightBackground));
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        titleLabel.setForeground(Color.WHITE);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        titleBar.add(titleLabel, BorderLayout.CENTER);
        super.setLayout(new BorderLayout());
        super.add(titleBar, BorderLayout.NORTH);
        super.add(contentContainer, BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setTitleFont(Font font) {
        titleLabel.setFont(font);
    }

    public void setTitleDarkBackground(Color color) {
        titleDarkBackground = color;
        repaint();
    }

    public void setTitleLightBackground(Color color) {
        titleLightBackground = color;
        repaint();
    }

    public Container getContentContainer() {
        return contentContainer;
    }
}
