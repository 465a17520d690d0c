package ixvevo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.popup.MScanPopupMenuButton;
import ixvevo.ui.popup.MScanPopupWindowButton;

/**
 * Static helpers that build the common Swing pieces of the MScan windows: box layout panels,
 * menus and menu items, icon buttons and the icons themselves.
 * <p>
 * Icons are PNG files on the class path, looked up by bare name in "ixvevo/ui/icons/", e.g.
 * "open" is read from "ixvevo/ui/icons/open.png".
 */
public final class MScanGuiTools
{
    /** Class path folder of the icons. */
    private static final String ICONS_PATH = "ixvevo/ui/icons/";

    /** Width of the gap between the buttons of a buttons panel. */
    private static final int BUTTONS_GAP = 10;

    private MScanGuiTools()
    {
    }

    /* ***********************************************************************
     *
     *        Sizes and panels.
     *
     * **********************************************************************/

    /**
     * Fixes the size of a component: the minimum, preferred and maximum sizes are all set to the
     * given width and height, so box layouts neither stretch nor shrink it.
     *
     * @param component The component.
     * @param width     The width in pixels.
     * @param height    The height in pixels.
     */
    public static void setSize(JComponent component, int width, int height)
    {
        Dimension size = new Dimension(width, height);

        component.setMinimumSize(size);
        component.setPreferredSize(size);
        component.setMaximumSize(size);
    }

    /**
     * Creates a panel laying out its children from left to right.
     *
     * @return The panel.
     */
    public static JPanel createBoxLayoutXPanel()
    {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        return panel;
    }

    /**
     * Creates a panel of fixed size laying out its children from left to right.
     *
     * @param width  The panel width.
     * @param height The panel height.
     * @return The panel.
     */
    public static JPanel createBoxLayoutXPanel(int width, int height)
    {
        JPanel panel = createBoxLayoutXPanel();

        setSize(panel, width, height);
        return panel;
    }

    /**
     * Creates a panel of fixed size with a titled etched border, laying out its children from
     * left to right.
     *
     * @param width  The panel width, border included.
     * @param height The panel height, border included.
     * @param title  The border title.
     * @return The panel.
     */
    public static JPanel createBoxLayoutXPanel(int width, int height, String title)
    {
        JPanel panel = createBoxLayoutXPanel(width, height);

        panel.setBorder(createTitledBorder(title));
        return panel;
    }

    /**
     * Creates a panel laying out its children from top to bottom.
     *
     * @return The panel.
     */
    public static JPanel createBoxLayoutYPanel()
    {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * Creates a panel with a titled etched border, laying out its children from top to bottom.
     *
     * @param title The border title.
     * @return The panel.
     */
    public static JPanel createBoxLayoutYPanel(String title)
    {
        JPanel panel = createBoxLayoutYPanel();

        panel.setBorder(createTitledBorder(title));
        return panel;
    }

    /**
     * Creates the command row of a dialog: the buttons are right aligned, the first one (e.g. OK)
     * before the second one (e.g. Cancel). Either button may be null. The listener, when given,
     * is added to both buttons.
     *
     * @param firstButton  The first button, or null.
     * @param secondButton The second button, or null.
     * @param listener     The listener of both buttons, or null.
     * @return The panel.
     */
    public static JPanel createButtonsPanel(JButton firstButton, JButton secondButton,
                                            ActionListener listener)
    {
        JPanel panel = createBoxLayoutXPanel();

        panel.add(Box.createHorizontalGlue());
        if (firstButton != null)
        {
            if (listener != null)
            {
                firstButton.addActionListener(listener);
            }
            panel.add(firstButton);
        }
        if (firstButton != null && secondButton != null)
        {
            panel.add(Box.createRigidArea(new Dimension(BUTTONS_GAP, 20)));
        }
        if (secondButton != null)
        {
            if (listener != null)
            {
                secondButton.addActionListener(listener);
            }
            panel.add(secondButton);
        }
        panel.add(Box.createRigidArea(new Dimension(5, 20)));
        return panel;
    }

    /**
     * Enables or disables all components inside a container, at any depth. The container itself
     * is left as it is, so a panel may call this from its own setEnabled.
     *
     * @param container The container.
     * @param enabled   <code>true</code> to enable, <code>false</code> to disable.
     */
    public static void lockChildComponents(Container container, boolean enabled)
    {
        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++)
        {
            components[i].setEnabled(enabled);
            if (components[i] instanceof Container)
            {
                lockChildComponents((Container)components[i], enabled);
            }
        }
    }

    /* ***********************************************************************
     *
     *        Menus.
     *
     * **********************************************************************/

    /**
     * Creates a menu.
     *
     * @param label    The menu label.
     * @param mnemonic The mnemonic key code (e.g. KeyEvent.VK_F), or -1 for none.
     * @return The menu.
     */
    public static JMenu createMenu(String label, int mnemonic)
    {
        JMenu menu = new JMenu(label);

        if (mnemonic != -1)
        {
            menu.setMnemonic(mnemonic);
        }
        return menu;
    }

    /**
     * Creates a plain menu item; its action command is its label.
     *
     * @param label    The item label.
     * @param listener The action listener, or null.
     * @return The menu item.
     */
    public static JMenuItem createMenuItem(String label, ActionListener listener)
    {
        return createMenuItem(label, -1, -1, 0, listener, null);
    }

    /**
     * Creates a menu item whose accelerator uses the platform menu shortcut key (Ctrl, or
     * Command on Mac OS).
     *
     * @param label       The item label, also its action command.
     * @param mnemonic    The mnemonic key code, or -1 for none.
     * @param accelerator The accelerator key code, or -1 for none.
     * @param listener    The action listener, or null.
     * @param iconName    The icon name (see {@link #getImageIcon}), or null.
     * @return The menu item.
     */
    public static JMenuItem createMenuItem(String label, int mnemonic, int accelerator,
                                           ActionListener listener, String iconName)
    {
        return createMenuItem(label, mnemonic, accelerator,
                              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), listener,
                              iconName);
    }

    /**
     * Creates a menu item with an accelerator of the given modifiers, e.g. Alt+F4 or plain F1
     * (modifiers 0).
     *
     * @param label       The item label, also its action command.
     * @param mnemonic    The mnemonic key code, or -1 for none.
     * @param accelerator The accelerator key code, or -1 for none.
     * @param modifiers   The accelerator modifiers (InputEvent masks).
     * @param listener    The action listener, or null.
     * @param iconName    The icon name (see {@link #getImageIcon}), or null.
     * @return The menu item.
     */
    public static JMenuItem createMenuItem(String label, int mnemonic, int accelerator,
                                           int modifiers, ActionListener listener,
                                           String iconName)
    {
        JMenuItem menuItem = new JMenuItem(label);

        setMenuItem(menuItem, mnemonic, accelerator, modifiers, listener, iconName);
        return menuItem;
    }

    /**
     * Creates a check box menu item.
     *
     * @param label    The item label, also its action command.
     * @param listener The action listener, or null.
     * @param selected The initial state.
     * @return The menu item.
     */
    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, ActionListener listener,
                                                           boolean selected)
    {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(label, selected);

        setMenuItem(menuItem, -1, -1, 0, listener, null);
        return menuItem;
    }

    /**
     * Creates a radio button menu item and adds it to a button group, so that only one item of
     * the group is selected.
     *
     * @param label    The item label, also its action command.
     * @param group    The button group, or null.
     * @param listener The action listener, or null.
     * @param selected The initial state.
     * @return The menu item.
     */
    public static JRadioButtonMenuItem createRadioButtonMenuItem(String label, ButtonGroup group,
                                                                 ActionListener listener,
                                                                 boolean selected)
    {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(label, selected);

        if (group != null)
        {
            group.add(menuItem);
        }
        setMenuItem(menuItem, -1, -1, 0, listener, null);
        return menuItem;
    }

    /* ***********************************************************************
     *
     *        Buttons.
     *
     * **********************************************************************/

    /**
     * Sets up a button.
     *
     * @param button        The button.
     * @param iconName      The icon name (see {@link #getImageIcon}), or null for no icon.
     * @param actionCommand The action command, or null to keep the default (the text).
     * @param toolTipText   The tooltip, or null.
     * @param altText       The text shown on the button, or null for none.
     * @param font          The font of the text, or null for the default one.
     * @param noBorder      If <code>true</code> the border is not painted.
     * @param areaFilled    If <code>true</code> the content area is filled.
     * @param listener      The action listener, or null.
     */
    public static void setButton(AbstractButton button, String iconName, String actionCommand,
                                 String toolTipText, String altText, Font font, boolean noBorder,
                                 boolean areaFilled, ActionListener listener)
    {
        ImageIcon icon = null;

        if (iconName != null && (icon = getImageIcon(iconName)) != null)
        {
            button.setIcon(icon);
        }
        if (altText != null)
        {
            button.setText(altText);
        }
        if (actionCommand != null)
        {
            button.setActionCommand(actionCommand);
        }
        if (toolTipText != null)
        {
            button.setToolTipText(toolTipText);
        }
        if (font != null)
        {
            button.setFont(font);
        }
        button.setBorderPainted(!noBorder);
        button.setContentAreaFilled(areaFilled);
        button.setFocusPainted(false);
        if (listener != null)
        {
            button.addActionListener(listener);
        }
    }

    /**
     * Replaces the icon of a button.
     *
     * @param button   The button.
     * @param iconName The icon name (see {@link #getImageIcon}).
     */
    public static void setButtonIcons(AbstractButton button, String iconName)
    {
        button.setIcon(getImageIcon(iconName));
    }

    /**
     * Creates an icon button.
     *
     * @param iconName      The icon name (see {@link #getImageIcon}), or null.
     * @param actionCommand The action command, or null.
     * @param toolTipText   The tooltip, or null.
     * @param altText       The text shown on the button, or null.
     * @param font          The font of the text, or null.
     * @param noBorder      If <code>true</code> the border is not painted.
     * @param areaFilled    If <code>true</code> the content area is filled.
     * @param listener      The action listener, or null.
     * @return The button.
     * @see #setButton
     */
    public static JButton createButton(String iconName, String actionCommand, String toolTipText,
                                       String altText, Font font, boolean noBorder,
                                       boolean areaFilled, ActionListener listener)
    {
        JButton button = new JButton();

        setButton(button, iconName, actionCommand, toolTipText, altText, font, noBorder,
                  areaFilled, listener);
        return button;
    }

    /**
     * Creates a toggle button showing one icon when released and another when pressed.
     *
     * @param iconName         The icon of the released state.
     * @param selectedIconName The icon of the pressed (selected) state.
     * @param actionCommand    The action command, or null.
     * @param toolTipText      The tooltip, or null.
     * @param altText          The text shown on the button, or null.
     * @param font             The font of the text, or null.
     * @param noBorder         If <code>true</code> the border is not painted.
     * @param areaFilled       If <code>true</code> the content area is filled.
     * @param listener         The action listener, or null.
     * @return The toggle button, released.
     */
    public static JToggleButton createToggleButton(String iconName, String selectedIconName,
                                                   String actionCommand, String toolTipText,
                                                   String altText, Font font, boolean noBorder,
                                                   boolean areaFilled, ActionListener listener)
    {
        JToggleButton button = new JToggleButton();

        setButton(button, iconName, actionCommand, toolTipText, altText, font, noBorder,
                  areaFilled, listener);
        if (selectedIconName != null)
        {
            button.setSelectedIcon(getImageIcon(selectedIconName));
        }
        return button;
    }

    /**
     * Creates a toggle button without an action command.
     *
     * @see #createToggleButton(String, String, String, String, String, Font, boolean, boolean,
     *      ActionListener)
     */
    public static JToggleButton createToggleButton(String iconName, String selectedIconName,
                                                   String toolTipText, String altText, Font font,
                                                   boolean noBorder, boolean areaFilled,
                                                   ActionListener listener)
    {
        return createToggleButton(iconName, selectedIconName, null, toolTipText, altText, font,
                                  noBorder, areaFilled, listener);
    }

    /**
     * Creates a button that opens a popup menu when pressed. A "-" entry becomes a separator;
     * every other entry becomes an item whose action command is its label.
     *
     * @param iconName    The icon name, or null.
     * @param toolTipText The tooltip, or null.
     * @param altText     The text shown on the button, or null.
     * @param font        The font of the text, or null.
     * @param noBorder    If <code>true</code> the border is not painted.
     * @param areaFilled  If <code>true</code> the content area is filled.
     * @param menuItems   The menu entries.
     * @param listener    The action listener of the menu items.
     * @return The button.
     */
    public static MScanPopupMenuButton createPopupMenuButton(String iconName, String toolTipText,
                                                             String altText, Font font,
                                                             boolean noBorder, boolean areaFilled,
                                                             String[] menuItems,
                                                             ActionListener listener)
    {
        MScanPopupMenuButton button = new MScanPopupMenuButton(iconName, null, toolTipText,
                                                               altText, font, noBorder,
                                                               areaFilled);

        button.add(menuItems, listener);
        return button;
    }

    /**
     * Creates a button that shows a popup window holding a component below (or above) itself.
     * The button shows the inactive icon while the popup is hidden and the active one while it
     * is shown. When the component is an MScanPanel, the listener is told about its actions.
     *
     * @param parent           The window owning the popup.
     * @param component        The popup content.
     * @param inactiveIconName The icon while the popup is hidden.
     * @param activeIconName   The icon while the popup is shown.
     * @param toolTipText      The tooltip, or null.
     * @param altText          The text shown on the button, or null.
     * @param font             The font of the text, or null.
     * @param noBorder         If <code>true</code> the border is not painted.
     * @param areaFilled       If <code>true</code> the content area is filled.
     * @param listener         The listener of the popup panel, or null.
     * @return The button.
     */
    public static MScanPopupWindowButton createPopupWindowButton(Window parent,
                                                                 JComponent component,
                                                                 String inactiveIconName,
                                                                 String activeIconName,
                                                                 String toolTipText,
                                                                 String altText, Font font,
                                                                 boolean noBorder,
                                                                 boolean areaFilled,
                                                                 MScanPanelListener listener)
    {
        MScanPopupWindowButton button = new MScanPopupWindowButton(parent, component);

        setButton(button, inactiveIconName, null, toolTipText, altText, font, noBorder,
                  areaFilled, null);
        button.setInactiveIcon(getImageIcon(inactiveIconName));
        button.setActiveIcon(getImageIcon(activeIconName));
        if (listener != null && component instanceof MScanPanel)
        {
            ((MScanPanel)component).addPanelListener(listener);
        }
        return button;
    }

    /* ***********************************************************************
     *
     *        Combo boxes and text.
     *
     * **********************************************************************/

    /**
     * Makes a combo box open its list in a heavyweight window. A lightweight list would be drawn
     * in the layered pane, under the glass pane that holds the modal dialogs, so it would not be
     * visible for a combo box inside such a dialog.
     *
     * @param comboBox The combo box.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void forceHeavyWeight(JComboBox comboBox)
    {
        Class keyClass = null;

        comboBox.setLightWeightPopupEnabled(false);
        // A medium weight popup (chosen when lightweight popups are off and the list fits in the
        // window) is still inside the window, so the heavyweight key of PopupFactory is set too.
        // The key is an enum constant of a JDK internal class; if it is not there, the combo box
        // keeps the medium weight popup.
        try
        {
            keyClass = Class.forName("sun.swing.ClientPropertyKey");
            comboBox.putClientProperty(Enum.valueOf(keyClass,
                                                    "PopupFactory_FORCE_HEAVYWEIGHT_POPUP"),
                                       Boolean.TRUE);
        }
        catch (Exception e)
        {
            // keep the medium weight popup
        }
    }

    /**
     * Removes all action listeners from a combo box.
     *
     * @param comboBox The combo box.
     */
    @SuppressWarnings("rawtypes")
    public static void removeActionListeners(JComboBox comboBox)
    {
        ActionListener[] listeners = comboBox.getActionListeners();

        for (int i = 0; i < listeners.length; i++)
        {
            comboBox.removeActionListener(listeners[i]);
        }
    }

    /**
     * Shows HTML text in a text pane, scrolled to its start.
     *
     * @param textPane The text pane.
     * @param htmlText The HTML text; a missing &lt;html&gt; tag is fine.
     */
    public static void setHtmlText(JTextPane textPane, String htmlText)
    {
        if (!"text/html".equals(textPane.getContentType()))
        {
            textPane.setContentType("text/html");
        }
        textPane.setText(htmlText != null ? htmlText : "");
        textPane.setCaretPosition(0);
    }

    /**
     * Converts a color to the six hexadecimal digits used in HTML, without the '#', e.g. red is
     * "ff0000". A null color gives black.
     *
     * @param color The color.
     * @return The hexadecimal string.
     */
    public static String colorToHex(Color color)
    {
        if (color == null)
        {
            return "000000";
        }
        return String.format("%06x", color.getRGB() & 0xffffff);
    }

    /* ***********************************************************************
     *
     *        Look and feel and icons.
     *
     * **********************************************************************/

    /**
     * @return <code>true</code> if the current look and feel is the Windows one.
     */
    public static boolean isWindowsLookAndFeel()
    {
        return UIManager.getLookAndFeel() != null &&
               UIManager.getLookAndFeel().getID().equals("Windows");
    }

    /**
     * @return <code>true</code> if the current look and feel is the Pagosoft (Pgs) one.
     */
    public static boolean isPgsLookAndFeel()
    {
        return UIManager.getLookAndFeel() != null &&
               UIManager.getLookAndFeel().getClass().getName().endsWith("PgsLookAndFeel");
    }

    /**
     * Loads an icon from the class path: the name "open" is read from
     * "ixvevo/ui/icons/open.png".
     *
     * @param name The bare icon name, without folder and extension.
     * @return The icon, or null if there is no such image.
     */
    public static ImageIcon getImageIcon(String name)
    {
        URL url = null;

        if (name == null)
        {
            return null;
        }
        url = MScanGuiTools.class.getClassLoader().getResource(ICONS_PATH + name + ".png");
        return url != null ? new ImageIcon(url) : null;
    }

    /* ***********************************************************************
     *
     *        Private helpers.
     *
     * **********************************************************************/

    private static javax.swing.border.Border createTitledBorder(String title)
    {
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
    }

    private static void setMenuItem(JMenuItem menuItem, int mnemonic, int accelerator,
                                    int modifiers, ActionListener listener, String iconName)
    {
        ImageIcon icon = null;

        if (mnemonic != -1)
        {
            menuItem.setMnemonic(mnemonic);
        }
        if (accelerator != -1)
        {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator, modifiers));
        }
        if (iconName != null && (icon = getImageIcon(iconName)) != null)
        {
            menuItem.setIcon(icon);
        }
        if (listener != null)
        {
            menuItem.addActionListener(listener);
        }
    }
}
