package apps;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import ixvevo.ui.io.MScanJFileFilter;

/**
 * The Swing helpers of the GUI tests: runs code on the event thread, waits there for a condition
 * (never for a fixed time), finds components, menu items, option panes and file choosers and
 * answers them as a user does, reads the cells of tables and the private fields of the frames.
 * Whatever waits fails the test after its time is up.
 */
public final class SwingDriver
{
    /** How long a wait lasts at the most, in seconds. */
    public static final int TIMEOUT = 30;

    /** How often a condition is asked again, in milliseconds. */
    private static final int POLL = 50;

    /**
     * A task run on the event thread that may throw.
     */
    public interface Task
    {
        void run() throws Exception;
    }

    private SwingDriver()
    {
    }

    /**
     * Runs the call on the event thread (at once when this is the event thread) and returns its
     * result; its exceptions and errors are thrown here.
     */
    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();

        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch (Throwable t)
            {
                error.set(t);
            }
        });
        if (error.get() instanceof Error)
        {
            throw (Error)error.get();
        }
        if (error.get() != null)
        {
            throw (Exception)error.get();
        }
        return result.get();
    }

    /**
     * Runs the task on the event thread and waits for its end.
     */
    public static void run(Task task) throws Exception
    {
        onEdt(() ->
        {
            task.run();
            return null;
        });
    }

    /**
     * Waits until the events posted so far are handled.
     */
    public static void flush() throws Exception
    {
        run(() -> {});
    }

    /**
     * Runs the action later on the event thread, as a click does: a modal dialog it opens does
     * not block the test.
     */
    public static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    /**
     * Asks the call on the event thread until it answers neither null nor false, for up to
     * TIMEOUT seconds, and returns the answer; fails with what was waited for otherwise.
     */
    public static <T> T waitForValue(String what, Callable<T> call) throws Exception
    {
        return waitForValue(what, TIMEOUT, call);
    }

    /**
     * Asks the call on the event thread until it answers neither null nor false, for up to the
     * seconds given, and returns the answer; fails with what was waited for otherwise.
     */
    public static <T> T waitForValue(String what, int seconds, Callable<T> call) throws Exception
    {
        T value = null;

        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(POLL))
        {
            value = onEdt(call);
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /**
     * Waits on the event thread until the condition holds (TIMEOUT seconds at the most).
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        waitForValue(what, condition);
    }

    /**
     * Every component of the type in the tree of the root (the root too), in the order of the
     * layout, depth first.
     */
    public static <T> List<T> all(Component root, Class<T> type)
    {
        final List<T> found = new ArrayList<T>();

        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Container)
        {
            for (Component c : ((Container)root).getComponents())
            {
                found.addAll(all(c, type));
            }
        }
        return found;
    }

    /**
     * The first component of the type in the tree of the root that passes the test, or null.
     */
    public static <T> T find(Component root, Class<T> type, Predicate<? super T> test)
    {
        for (T c : all(root, type))
        {
            if (test.test(c))
            {
                return c;
            }
        }
        return null;
    }

    /**
     * The first component of the type in the tree of the root, or null.
     */
    public static <T> T find(Component root, Class<T> type)
    {
        return find(root, type, c -> true);
    }

    /**
     * The first button below the container with the text, or null.
     */
    public static AbstractButton button(Container container, String text)
    {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Clicks the button later on the event thread.
     */
    public static void click(AbstractButton button)
    {
        later(() -> button.doClick());
    }

    /**
     * Clicks the button with the text of the container later on the event thread; fails when
     * there is none.
     */
    public static void press(Container container, String text) throws Exception
    {
        final AbstractButton b = onEdt(() -> button(container, text));

        assertNotNull(b, "no button " + text);
        click(b);
    }

    /**
     * The first menu item below the menu bar, menu or pop-up menu (at any depth) that passes the
     * test, or null.
     */
    public static JMenuItem menuItem(MenuElement root, Predicate<JMenuItem> test)
    {
        JMenuItem found = null;

        for (MenuElement e : root.getSubElements())
        {
            if (e instanceof JMenuItem && test.test((JMenuItem)e))
            {
                return (JMenuItem)e;
            }
            if ((found = menuItem(e, test)) != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * The menu item at the path of labels below the menu bar or menu, e.g. "File", "Import",
     * "Protein sequences", or null.
     */
    public static JMenuItem menuItem(MenuElement root, String... path)
    {
        MenuElement element = root;

        for (String label : path)
        {
            MenuElement next = null;
            for (MenuElement e : (element instanceof JMenu ? ((JMenu)element).getPopupMenu() : element).getSubElements())
            {
                if (e instanceof JMenuItem && label.equals(((JMenuItem)e).getText()))
                {
                    next = e;
                }
            }
            if ((element = next) == null)
            {
                return null;
            }
        }
        return (JMenuItem)element;
    }

    /**
     * Clicks the menu item at the path of labels later on the event thread; fails when there is
     * none.
     */
    public static void clickMenu(MenuElement root, String... path) throws Exception
    {
        final JMenuItem item = onEdt(() -> menuItem(root, path));

        assertNotNull(item, "no menu item " + String.join(" > ", path));
        click(item);
    }

    /**
     * The shown option pane, in any window, whose message starts with the text, or null.
     */
    public static JOptionPane optionPaneNow(String text)
    {
        for (Window w : Window.getWindows())
        {
            JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, p -> p.isShowing() &&
                String.valueOf(p.getMessage()).startsWith(text)) : null;
            if (pane != null)
            {
                return pane;
            }
        }
        return null;
    }

    /**
     * Waits for a shown option pane (internal or not) whose message starts with the text.
     */
    public static JOptionPane optionPane(String text) throws Exception
    {
        return waitForValue("the message " + text, () -> optionPaneNow(text));
    }

    /**
     * Waits for the option pane whose message starts with the text, presses the option given (an
     * option label or value, or null for the first button / OK), waits until it is closed and
     * returns its whole message.
     */
    public static String answer(String text, Object option) throws Exception
    {
        final JOptionPane pane = optionPane(text);

        later(() -> pane.setValue(option == null ? Integer.valueOf(0) : option));
        waitFor("the message " + text + " to close", () -> !pane.isShowing());
        return String.valueOf(pane.getMessage());
    }

    /**
     * The messages of the option panes shown now.
     */
    public static List<String> messages() throws Exception
    {
        return onEdt(() ->
        {
            List<String> messages = new ArrayList<String>();
            for (Window w : Window.getWindows())
            {
                for (JOptionPane pane : w.isShowing() ? all(w, JOptionPane.class) : List.<JOptionPane>of())
                {
                    if (pane.isShowing() && !messages.contains(String.valueOf(pane.getMessage())))
                    {
                        messages.add(String.valueOf(pane.getMessage()));
                    }
                }
            }
            return messages;
        });
    }

    /**
     * Waits for the file chooser that the test opened, picks the file type of the extension
     * given (e.g. ".xml"; null keeps the chooser's), selects the file, approves it and waits
     * until the chooser is closed.
     */
    public static void chooseFile(File file, String extension) throws Exception
    {
        final JFileChooser chooser = waitForValue("a file chooser", () ->
        {
            for (Window w : Window.getWindows())
            {
                JFileChooser c = w.isShowing() ? find(w, JFileChooser.class) : null;
                if (c != null)
                {
                    return c;
                }
            }
            return null;
        });

        later(() ->
        {
            for (FileFilter filter : chooser.getChoosableFileFilters())
            {
                if (extension != null && (filter instanceof MScanJFileFilter ?
                    List.of(((MScanJFileFilter)filter).getExtensions()).contains(extension) :
                    filter.getDescription().contains("*" + extension + ")")))
                {
                    chooser.setFileFilter(filter);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitFor("the file chooser to close", () -> !chooser.isShowing());
    }

    /**
     * The field of the object, of its class or of a superclass, whatever its access.
     */
    public static Object field(Object object, String name)
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    /**
     * The text of a cell without HTML (tags and non-breaking spaces), trimmed; null for none.
     */
    public static String text(JTable table, int row, int column)
    {
        Object value = table.getValueAt(row, column);

        return value == null ? null : value.toString().replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /**
     * The row whose cell of the column reads the text (without HTML), or -1.
     */
    public static int row(JTable table, int column, String text)
    {
        for (int i = 0; i < table.getRowCount(); i++)
        {
            if (text.equals(text(table, i, column)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The names of the columns of the table.
     */
    public static List<String> header(JTable table)
    {
        List<String> names = new ArrayList<String>();

        for (int i = 0; i < table.getColumnCount(); i++)
        {
            names.add(table.getColumnName(i));
        }
        return names;
    }

    /**
     * The values of the cells of the table as strings, row by row.
     */
    public static List<List<String>> cells(JTable table) throws Exception
    {
        return onEdt(() ->
        {
            List<List<String>> rows = new ArrayList<List<String>>();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                List<String> row = new ArrayList<String>();
                for (int j = 0; j < table.getColumnCount(); j++)
                {
                    row.add(String.valueOf(table.getValueAt(i, j)));
                }
                rows.add(row);
            }
            return rows;
        });
    }
}
