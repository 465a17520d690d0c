package ixvevo.ui;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Painter of the text highlights made by a find (e.g. in the sequence panel). Having its own class
 * lets the owner tell these highlights apart from others, such as the selection, by the painter
 * type.
 */
public class MScanHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
{
    /**
     * @param color The highlight color.
     */
    public MScanHighlightPainter(Color color)
    {
        super(color);
    }
}
