/*
 * Defines a Python module whose body binds one function, init, which takes no arguments and only
 * returns None. The module body f$0 and init's body init$1 are methods of this table. The
 * constructor creates the static code objects that point at them by index, and call_function maps
 * each index back to its method. main and getCodeBootstrap are how the runtime obtains an instance
 * and runs f$0.
 */
import org.python.compiler.APIVersion;
import org.python.compiler.Filename;
import org.python.compiler.MTime;
import org.python.core.CodeBootstrap;
import org.python.core.CodeLoader;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyRunnableBootstrap;
import org.python.core.ThreadState;

@APIVersion(39) @MTime(1468431117054L) @Filename("E:\\Projects\\Eclipse\\MScan\\MScan\\bin\\jython\\mscan.py")
public class mscan$py extends PyFunctionTable implements PyRunnable {
    static mscan$py self;
    static PyCode f$0, init$1;

    public PyObject f$0(PyFrame frame, ThreadState state) {
        frame.setline(3);
        final PyObject[] objects = Py.EmptyObjects;
        // Binds init in the module namespace with no defaults and no closure, so calling it later
        // reaches init$1 through index 1.
        frame.setlocal("init", new PyFunction(frame.f_globals, objects, init$1, (PyObject) null));
        frame.f_lasti = -1;
        return Py.None;
    }

    public PyObject init$1(final PyFrame frame, final ThreadState state) {
        frame.setline(5);
        frame.f_lasti = -1;
        return Py.None;
    }

    /**
     * Every new instance overwrites the static self and both code objects, so dispatch goes to the
     * most recently built instance; s is stored as the filename of each code object.
     */
    public mscan$py(final String s) {
        self = this;
        f$0 = Py.newCode(0, new String[0], s, "<module>", 0, false, false, self, 0, null, null, 0, 4096);
        init$1 = Py.newCode(0, new String[0], s, "init", 3, false, false, self, 1, null, null, 0, 4097);
    }

    @Override
    public PyCode getMain() {
        return mscan$py.f$0;
    }

    @Override
    public PyObject call_function(final int n, final PyFrame pyFrame, final ThreadState threadState) {
        final int n2 = n;
        switch (n2) {
            case 0: {
                return this.f$0(pyFrame, threadState);
            }
            case 1: {
                return this.init$1(pyFrame, threadState);
            }
            // An unknown index yields Java null, not a Python None.
            default: {
                return null;
            }
        }
    }

    public static void main(final String[] array) throws Exception {
        Py.runMain(CodeLoader.createSimpleBootstrap(new mscan$py("mscan$py").getMain()), array);
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(mscan$py.class);
    }
}
