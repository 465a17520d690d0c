// A replacement in stubs/ for the unserved package console, written from its callers in this
// project (the Jython console: ixvevo/jython/ui/MScanJythonConsole).
package console;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.python.util.InteractiveConsole;
import org.python.util.PythonInterpreter;

/**
 * A terminal in a text pane. Text written to out (black) or err (red) is shown; what the user
 * types after the last output is sent, line by line on Enter, to the in reader. Earlier text
 * cannot be edited.
 * <p>
 * An interactive console also runs a Jython read-eval-print loop on its own thread: engine reads
 * its statements from in, prompts with "&gt;&gt;&gt; " (or "... " inside a block) and prints results
 * and errors here. A console that is not interactive has no engine (null); any interpreter may be
 * wired to its streams.
 */
public class JConsole extends JTextPane
{
    private static final long serialVersionUID = 1L;

    /** Jython interpreter of an interactive console, null otherwise */
    public PythonInterpreter engine = null;

    /** Standard output shown in the pane */
    public Writer out = null;

    /** Error output shown in the pane in red */
    public Writer err = null;

    /** Lines typed in the pane */
    public Reader in = null;

    /** Start of the text the user may still edit */
    private int mInputStart = 0;
    /** True while the console itself changes the text */
    private boolean mWriting = false;
    private LineReader mLineReader = null;

    /**
     * @param interactive whether to run a Jython read-eval-print loop
     * @param title first line shown, none when null
     */
    public JConsole(boolean interactive, String title)
    {
        SimpleAttributeSet outStyle = new SimpleAttributeSet();
        SimpleAttributeSet errStyle = new SimpleAttributeSet();

        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        StyleConstants.setForeground(outStyle, Color.BLACK);
        StyleConstants.setForeground(errStyle, Color.RED);
        ((AbstractDocument)getStyledDocument()).setDocumentFilter(new InputFilter());
        getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "console-enter");
        getActionMap().put("console-enter", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                enter();
            }
        });

        out = new PaneWriter(outStyle);
        err = new PaneWriter(errStyle);
        in = mLineReader = new LineReader();

        if (title != null)
        {
            print(title + "\n", outStyle);
        }
        if (interactive)
        {
            engine = new InteractiveConsole();
            engine.setOut(out);
            engine.setErr(err);
            engine.setIn(in);
            startLoop();
        }
    }

    // runs the read-eval-print loop on a daemon thread, started once the console is shown: until
    // then the thread that builds the console lays it out and prints to it alone
    private void startLoop()
    {
        final Thread loop = new Thread(() ->
        {
            BufferedReader reader = new BufferedReader(in);
            String line = null;
            boolean more = false;

            try
            {
                prompt(">>> ");
                while ((line = reader.readLine()) != null)
                {
                    try
                    {
                        more = ((InteractiveConsole)engine).push(line);
                    }
                    catch (RuntimeException re)
                    {
                        err.write(re + "\n");
                        more = false;
                    }
                    prompt(more ? "... " : ">>> ");
                }
            }
            catch (IOException ioe)
            {
                // the console was closed
            }
        }, "Jython console");
        loop.setDaemon(true);
        addHierarchyListener(e ->
        {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() &&
                loop.getState() == Thread.State.NEW)
            {
                loop.start();
            }
        });
    }

    // writes the prompt once the statement's output is shown
    private void prompt(String prompt) throws IOException
    {
        out.write(prompt);
        out.flush();
    }

    // sends the typed line to the reader (on the event thread)
    private void enter()
    {
        String line = null;
        int end = getStyledDocument().getLength();

        try
        {
            line = getStyledDocument().getText(mInputStart, end - mInputStart);
            mWriting = true;
            getStyledDocument().insertString(end, "\n", null);
        }
        catch (BadLocationException ble)
        {
            return;
        }
        finally
        {
            mWriting = false;
        }
        mInputStart = getStyledDocument().getLength();
        setCaretPosition(mInputStart);
        mLineReader.addLine(line + "\n");
    }

    // shows text before what the user is typing (on the event thread once the console is shown;
    // before, at once: the console may still be laid out off the event thread)
    private void print(String text, AttributeSet style)
    {
        Runnable print = () ->
        {
            try
            {
                mWriting = true;
                getStyledDocument().insertString(mInputStart, text, style);
                mInputStart += text.length();
                setCaretPosition(getStyledDocument().getLength());
            }
            catch (BadLocationException ble)
            {
                // the position is always within the text
            }
            finally
            {
                mWriting = false;
            }
        };

        if (SwingUtilities.isEventDispatchThread() || !isShowing())
        {
            print.run();
        }
        else
        {
            SwingUtilities.invokeLater(print);
        }
    }

    /**
     * Lets the user change only the text after the last output.
     */
    private final class InputFilter extends DocumentFilter
    {
        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException
        {
            if (mWriting || offset >= mInputStart)
            {
                fb.insertString(offset, text, attrs);
            }
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
        {
            if (mWriting || offset >= mInputStart)
            {
                fb.remove(offset, length);
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
        {
            if (mWriting || offset >= mInputStart)
            {
                fb.replace(offset, length, text, attrs);
            }
            else if (length == 0 && text != null)
            {
                // typing with the caret in the output goes to the end instead
                fb.insertString(fb.getDocument().getLength(), text, attrs);
            }
        }
    }

    /**
     * Shows what is written in the pane, in one colour.
     */
    private final class PaneWriter extends Writer
    {
        private AttributeSet mStyle;

        PaneWriter(AttributeSet style)
        {
            mStyle = style;
        }

        @Override
        public void write(char[] cbuf, int off, int len)
        {
            if (len > 0)
            {
                print(new String(cbuf, off, len), mStyle);
            }
        }

        @Override
        public void flush()
        {
        }

        @Override
        public void close()
        {
        }
    }

    /**
     * Hands out the lines typed in the pane; a read waits until a line is there.
     */
    private static final class LineReader extends Reader
    {
        private StringBuilder mBuffer = new StringBuilder();
        private boolean mClosed = false;

        synchronized void addLine(String line)
        {
            mBuffer.append(line);
            notifyAll();
        }

        @Override
        public synchronized int read(char[] cbuf, int off, int len) throws IOException
        {
            int n = 0;

            if (len == 0)
            {
                return 0;
            }
            while (mBuffer.length() == 0 && !mClosed)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    throw new IOException("Console read interrupted", ie);
                }
            }
            if (mBuffer.length() == 0)
            {
                return -1;
            }
            n = Math.min(len, mBuffer.length());
            mBuffer.getChars(0, n, cbuf, off);
            mBuffer.delete(0, n);

            return n;
        }

        @Override
        public synchronized void close()
        {
            mClosed = true;
            notifyAll();
        }
    }
}
