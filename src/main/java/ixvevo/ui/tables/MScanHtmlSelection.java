package ixvevo.ui.tables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import ixvevo.text.TextTools;

/**
 * A Transferable holding an HTML string, so that formatted text (tables, colours, bold
 * fonts) can be put on the system clipboard. Programs that read HTML get the string as it
 * is; programs that read plain text get it with the tags removed, so the tabs and line
 * breaks placed between the cells keep the columns and rows apart.
 */
public class MScanHtmlSelection implements Transferable
{
    /**
     * The flavors offered: the HTML ones first, then plain text.
     */
    private static final DataFlavor[] sFlavors =
    {
        new DataFlavor("text/html;class=java.lang.String", "HTML"),
        DataFlavor.allHtmlFlavor,
        DataFlavor.selectionHtmlFlavor,
        DataFlavor.fragmentHtmlFlavor,
        DataFlavor.stringFlavor
    };

    /**
     * The HTML text.
     */
    private String mHtml = null;


    /**
     * Creates a selection holding the given HTML text.
     *
     * @param html The HTML text, usually enclosed in &lt;html&gt; tags.
     */
    public MScanHtmlSelection(String html)
    {
        mHtml = html;
    }

    /**
     * Returns the flavors in which the text can be given.
     *
     * @return The HTML flavors and the plain string flavor.
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        return sFlavors.clone();
    }

    /**
     * Tells whether the text can be given in the flavor.
     *
     * @param flavor The requested flavor.
     * @return True for the HTML flavors and the plain string flavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        for (int i = 0; i < sFlavors.length; i++)
        {
            if (sFlavors[i].equals(flavor))
                return true;
        }
        return false;
    }

    /**
     * Returns the text in the requested flavor: the HTML string for the HTML flavors, the
     * text without tags for the plain string flavor.
     *
     * @param flavor The requested flavor.
     * @return The text as a String.
     * @throws UnsupportedFlavorException If the flavor is neither HTML nor plain text.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);

        if (DataFlavor.stringFlavor.equals(flavor))
            return TextTools.removeHTML(mHtml);
        else
            return mHtml;
    }
}
