package ixvevo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Titled border whose title is a check box, e.g. to switch a whole panel on and off. The check
 * box is painted over the top line of an inner border; it is not a child of the panel, so a panel
 * that disables its children keeps the check box usable. Clicks on the title area of the panel
 * are passed to the check box, which then fires its action event.
 */
public class MScanCheckBoxBorder implements Border
{
    /** Distance of the check box from the left edge. */
    private static final int TITLE_OFFSET = 5;

    private Border mBorder = null;
    private JCheckBox mCheckBox = null;
    private JComponent mContainer = null;

    /** Area of the check box in the container, as last painted. */
    private Rectangle mCheckBoxRect = new Rectangle();

    /**
     * @param border    The inner border, e.g. an etched border.
     * @param title     The check box label.
     * @param container The component that gets this border.
     */
    public MScanCheckBoxBorder(Border border, String title, JComponent container)
    {
        mBorder = border;
        mContainer = container;
        mCheckBox = new JCheckBox(title);
        mCheckBox.setOpaque(true);
        mContainer.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                if (mCheckBoxRect.contains(evt.getX(), evt.getY()))
                {
                    mCheckBox.doClick(0);
                    mContainer.repaint();
                }
            }
        });
    }

    /**
     * @return The check box of the title.
     */
    public JCheckBox getCheckBox()
    {
        return mCheckBox;
    }

    public Insets getBorderInsets(Component c)
    {
        Insets borderInsets = mBorder.getBorderInsets(c);

        // The top inset makes room for the whole check box.
        return new Insets(Math.max(borderInsets.top, mCheckBox.getPreferredSize().height),
                          borderInsets.left, borderInsets.bottom, borderInsets.right);
    }

    public boolean isBorderOpaque()
    {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Insets borderInsets = mBorder.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        Dimension size = mCheckBox.getPreferredSize();
        // The inner border runs through the middle of the check box, as the line of a titled
        // border runs through its title.
        int shift = Math.max(0, (insets.top - borderInsets.top) / 2);

        mBorder.paintBorder(c, g, x, y + shift, width, height - shift);
        mCheckBoxRect = new Rectangle(x + TITLE_OFFSET, y, size.width, size.height);
        mCheckBox.setBackground(c.getBackground());
        SwingUtilities.paintComponent(g, mCheckBox, (Container)c, mCheckBoxRect);
    }
}
