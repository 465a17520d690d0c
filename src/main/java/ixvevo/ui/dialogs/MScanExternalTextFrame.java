package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * A Java frame class which displays text.
 */
public final class MScanExternalTextFrame extends MScanExternalFrame {

    /** Constants */
    public static final int SIZE_X = 500, SIZE_Y = 600;

    /** Text panel */
    private JTextPane mTextPanel = null;

    /**
     * Constructor which sets all required components
     *
     * @param parent The parent frame
     * @param title The title
     */
    public MScanExternalTextFrame(MScanFrame parent, String title) {

        super(parent, title);

        // doGui shows the frame, so the frame is visible before this constructor returns.
        doGui(new Dimension(SIZE_X, SIZE_Y));

        // Set the specific help string
        mHelpString = "text";
    }

    /**
     * Constructor with specified dimension
     *
     * @param parent The parent frame
     * @param title The title
     * @param dimension The dimension to use for the text panel
     * size - if null, use the defaults
     */
    public MScanExternalTextFrame(MScanFrame parent, String title, Dimension dimension) {

        // This constructor leaves mHelpString at the default set in the superclass.
        super(parent, title);

        // Build the gui
        if(dimension != null)
            doGui(dimension);

        // Default size
        else
            doGui(new Dimension(SIZE_X, SIZE_Y));
    }

    /**
     * The ActionListener implementation.
     *
     * @param evt The action event
     */
    public void actionPerformed(ActionEvent evt) {

        // Save
        if(evt.getActionCommand().equals("Save")) {
            // A menu item's action command defaults to its label, so "Save" comes from the File
            // menu. Close goes to super, which disposes.
            saveText();
        }
        else {
            super.actionPerformed(evt);
        }
    }

    /**
     * Sets a URL to display text from
     *
     * @param url The page
     */
    public void setPage(URL url) {

        try {
            // Failures are shown to the user and not rethrown.
            mTextPanel.setPage(url);
        }
        catch(IOException ioe) {
            JOptionPane.showMessageDialog(null, ioe, "URL error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets text to display
     *
     * @param txt The text
     */
    public void setText(String txt) {

        mTextPanel.setText(txt);
        // Moves the caret to the start so the scroll pane shows the top of the text, not the end.
        mTextPanel.setCaretPosition(0);
    }

    /**
     * Sets a monospaced font for the text panel
     */
    public void setMonospacedFont() {

        Font font = mTextPanel.getFont();
        // Keeps the current point size. Any bold or italic style is dropped.
        mTextPanel.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));
    }

    /**
     * Saves the text panel contents to a file
     */
    private void saveText() {

        MScanConfig config = null;
        MScanJFileChooser fileChooser = null;
        BufferedWriter buffer = null;

        // Get the config
        config = mParent.getConfig();

        // Create the file chooser
        fileChooser = new MScanJFileChooser(config.mTxtDir);
        fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
        // Cancelling the chooser writes nothing and keeps mTxtDir.
        if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

            // FileWriter uses the platform default charset.
            try {

                // Open the buffer
                buffer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));

                // mTxtDir is updated only after a successful write, so the next chooser opens in
                // that folder.
                try {

                    // Write the text
                    buffer.write(mTextPanel.getText());

                    // Set the config dir
                    config.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
                }
                catch(IOException ioe) {
                    // Rethrown so that finally closes the writer and the outer catch reports the
                    // error.
                    throw ioe;
                }
                finally {

                    // Close the buffer
                    buffer.close();
                }
            }
            catch(IOException ioe) {
                // A null parent places the message on the screen, not over this frame.
                JOptionPane.showMessageDialog(null, ioe, "File error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Creates all required components and lays them out
     */
    private void doGui(Dimension dimension) {

        JPanel textPanel = null;
        JPanel mainPanel = null, commandPanel = null;
        BoxLayout box = null;
        JButton button = null;

        // Create panels with titled borders
        textPanel = new JPanel();
        box = new BoxLayout(textPanel, BoxLayout.Y_AXIS);
        textPanel.setLayout(box);
        textPanel.setBorder(BorderFactory.createTitledBorder(""));

        // Create the text panel
        mTextPanel = new JTextPane();
        // All three sizes are set on the scroll pane so that BoxLayout and pack keep the text area
        // at this size while the text itself can grow and scroll.
        JScrollPane scrollPane = new JScrollPane(mTextPanel);
        scrollPane.setSize(dimension);
        scrollPane.setPreferredSize(dimension);
        scrollPane.setMinimumSize(dimension);
        textPanel.add(scrollPane);

        // Panel for the close button
        commandPanel = new JPanel();
        box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
        commandPanel.setLayout(box);
        commandPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.addActionListener(this);
        commandPanel.add(button);

        // Leaves a 5-pixel gap right of the button and gives the row a 20-pixel minimum height.
        commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        // Populate the main panel
        mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);

        mainPanel.add(textPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        // Add the main panel
        getContentPane().add(mainPanel);

        // Show the frame
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The menu bar is installed before pack so that its height counts in the packed size.
        setMenu();
        pack();
        // A null argument centres on the screen, not on the parent.
        setLocationRelativeTo(null);
        setIconImage(MScanGuiTools.getImageIcon("text").getImage());
        setVisible(true);
    }

    /**
     * Creates the menu bar
     */
    private void setMenu() {

        // The menu bar
        JMenuBar menuBar = new JMenuBar();

        // Get the default shortcut key
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // The File menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        // Save menu item
        JMenuItem menuItem = new JMenuItem("Save");
        menuItem.setMnemonic(KeyEvent.VK_S);
        // The platform menu shortcut key is used, so this is Ctrl+S or Cmd+S. Close has only a
        // mnemonic.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, keyMask));
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menu.addSeparator();

        // Close menu item
        menuItem = new JMenuItem("Close");
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        // Add the file menu
        menuBar.add(menu);

        // Set the menubar to visible
        menuBar.setVisible(true);

        // Add to the frame
        setJMenuBar(menuBar);
    }

    /**
     * Implement MScanExternalFrame method updateLookAndFeel
     */
    public void updateLookAndFeel() {

        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Forces an update of the look and feel when there is no parent frame
     */
    public void updateLookAndFeel(String lookAndFeel) {

        JInternalFrame[] frames = null;
        Frame[] extFrames = null;

        // Don't change L&F if we don't have to
        if(mParent == null && !UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeel)) {

            // Only this frame is updated. Other open windows keep the old look and feel until they
            // are updated themselves.
            try {

                // Set the look and feel
                UIManager.setLookAndFeel(lookAndFeel);

                // Update all components
                SwingUtilities.updateComponentTreeUI(this);
            }
            catch(Exception e) {
                // A bad class name or an unsupported look and feel is only printed. The current
                // look and feel stays.
                System.out.println(e);
            }
        }
    }

    /**
     * Sets the text panel size
     *
     * @param dimension The size
     */
    public void setTextSize(Dimension dimension) {

        mTextPanel.setSize(dimension);
        mTextPanel.setPreferredSize(dimension);
        mTextPanel.setMinimumSize(dimension);
        // Repacks so the window grows or shrinks to the new text size.
        pack();
    }
}
