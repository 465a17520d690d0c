package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixvevo.MScanException;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel holding an MScanListTable and the button to fill it from a file (Load...). Entries can also be typed or pasted in the list. A component given by
 * the caller (e.g. options of the list filter) is shown beside the buttons. Errors while
 * loading are passed to the panel listeners (panelError).
 */
public class MScanListTablePanel extends MScanPanel
{
    /**
     * File format code of plain text lists: one entry per line.
     */
    protected static final int FORMAT_TEXT = 0;

    /**
     * File format code of XML lists, offered when mXmlFormat is set; subclasses read them in
     * loadData.
     */
    protected static final int FORMAT_XML = 1;

    /**
     * The main window, whose configuration keeps the folder of the list files.
     */
    protected MScanFrame mParent = null;

    /**
     * The list table.
     */
    protected MScanListTable mListTable = null;

    /**
     * True if the Load dialog also offers XML files (read by a subclass's loadData).
     */
    protected boolean mXmlFormat = false;


    /**
     * Creates the panel.
     *
     * @param parent     The main window.
     * @param panelWidth The panel width.
     * @param listTable  The list table to show.
     */
    public MScanListTablePanel(MScanFrame parent, int panelWidth, MScanListTable listTable)
    {
        this(parent, panelWidth, listTable, null);
    }

    /**
     * Creates the panel.
     *
     * @param parent     The main window.
     * @param panelWidth The panel width.
     * @param listTable  The list table to show.
     * @param component  A component shown on the left of the buttons; may be null.
     */
    public MScanListTablePanel(MScanFrame parent, int panelWidth, MScanListTable listTable,
            JComponent component)
    {
        super(panelWidth);

        mParent = parent;
        mListTable = listTable;

        doGui(component);
    }

    /**
     * Returns the list table.
     *
     * @return The list table.
     */
    public MScanListTable getListTable()
    {
        return mListTable;
    }

    /**
     * Prepares a line read from a list file before it is added to the list. Subclasses
     * override it to clean the entries (e.g. peptide sequences).
     *
     * @param line The line, trimmed.
     * @return The entry to add; null or empty to skip the line.
     */
    protected String prepareLine(String line)
    {
        return line;
    }

    /**
     * Reads a list file and puts its entries in the list: each non-empty line, trimmed and
     * passed through prepareLine, is one entry. The list is replaced only if the file could
     * be read.
     *
     * @param fileName   The file name.
     * @param fileFormat The file format (FORMAT_TEXT; other formats are read by subclasses).
     * @return The entries put in the list.
     * @throws MScanException If the file cannot be read.
     */
    public Vector<String> loadData(String fileName, int fileFormat) throws MScanException
    {
        Vector<String> data = new Vector<String>();
        BufferedReader reader = null;
        String line = null;

        try
        {
            reader = new BufferedReader(new FileReader(fileName));
            while ((line = reader.readLine()) != null)
            {
                if ((line = line.trim()).length() == 0)
                    continue;
                if ((line = prepareLine(line)) != null && (line = line.trim()).length() != 0)
                    data.add(line);
            }
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while reading file " + fileName);
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch (IOException ioe)
            {
                throw new MScanException("Error while closing file " + fileName);
            }
        }

        mListTable.setData(data);
        return data;
    }

    /**
     * Handles the Load button.
     *
     * @param evt Event reported.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if ("Load".equals(evt.getActionCommand()))
            load();
        else
            super.actionPerformed(evt);
    }

    /**
     * Asks for a list file and loads it. The format is the one of the chosen file filter,
     * or, with "All files", XML for a .xml file when XML is offered and text otherwise.
     */
    private void load()
    {
        MScanConfig config = null;
        MScanJFileChooser fileChooser = null;
        File file = null;
        int fileFormat = FORMAT_TEXT;

        config = (mParent != null) ? mParent.getConfig() : null;
        fileChooser = new MScanJFileChooser(config != null ? config.mTxtDir : null);
        // Format codes count from the last filter: text is 0 and XML is 1.
        if (mXmlFormat)
            fileChooser.setFileFilters(new String[][] { { ".xml", "XML files" },
                                                        { ".txt", "Text files" } });
        else
            fileChooser.setFileFilters(new String[][] { { ".txt", "Text files" } });

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION &&
                (file = fileChooser.getSelectedFile()) != null)
        {
            if ((fileFormat = fileChooser.getFileFormat()) == -1)
                fileFormat = (mXmlFormat && file.getName().toLowerCase().endsWith(".xml")) ?
                             FORMAT_XML : FORMAT_TEXT;
            if (config != null && file.getParent() != null)
                config.mTxtDir = file.getParent();

            try
            {
                loadData(file.getPath(), fileFormat);
            }
            catch (MScanException mse)
            {
                notifyError(mse);
            }
        }
    }

    /**
     * Builds the panel: the list, then a row with the caller's component and the buttons.
     */
    private void doGui(JComponent component)
    {
        JPanel subpanel = null;
        JButton button = null;
        // Two buttons and three 5-pixel gaps fit in the narrowest panels.
        int buttonWidth = Math.max(50, Math.min(80, (mPanelWidth - 15) / 2));

        add(Box.createVerticalStrut(5));
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,
                                                           mListTable.getTableSize().height));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(mListTable, mPanelWidth - 10, mListTable.getTableSize().height);
        subpanel.add(mListTable);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        add(Box.createVerticalStrut(5));
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        if (component != null)
            subpanel.add(component);
        subpanel.add(Box.createHorizontalGlue());

        button = new JButton("Load...");
        button.setActionCommand("Load");
        button.setToolTipText("Load the list from a file");
        button.setMargin(new Insets(2, 2, 2, 2));
        button.addActionListener(this);
        MScanGuiTools.setSize(button, buttonWidth, 20);
        subpanel.add(button);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        add(Box.createVerticalStrut(5));
    }
}
