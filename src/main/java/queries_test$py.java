/*
 * Prints the queries of the first sample in the first group of the first experiment, reached
 * through a global named session. Each query is shown with its number, m/z, charge, best score and
 * best q-value, followed by its assignments. The module body f$0 defines main and calls it only
 * when the module runs as __main__; main$1 holds the two nested loops, over queries and over each
 * query's assignments. The constructor must create the code objects before either body runs, and
 * call_function dispatches to the bodies by the indexes given there.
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
import org.python.core.PyString;
import org.python.core.ThreadState;

@APIVersion(39) @MTime(1468510670690L) @Filename("E:\\Projects\\Eclipse\\MScan\\MScan\\bin\\jython\\queries_test.py")
public class queries_test$py extends PyFunctionTable implements PyRunnable {
    static queries_test$py self;
    static PyCode f$0;
    static PyCode main$1;

    public PyCode getMain() {
        return queries_test$py.f$0;
    }

    public static void main(final String[] array) throws Exception {
        Py.runMain(CodeLoader.createSimpleBootstrap(new queries_test$py("queries_test$py").getMain()), array);
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(queries_test$py.class);
    }

    @Override
    public PyObject call_function(final int n, final PyFrame pyFrame, final ThreadState threadState) {
        final int n2 = n;
        switch (n2) {
            case 0: {
                return this.f$0(pyFrame, threadState);
            }
            case 1: {
                return this.main$1(pyFrame, threadState);
            }
            default: {
                return null;
            }
        }
    }

    public queries_test$py(final String s) {
        queries_test$py.self = this;
        queries_test$py.f$0 = Py.newCode(0, new String[0], s, "<module>", 0, false, false, queries_test$py.self, 0, null, null, 0, 4096);
        // Local slots by index: 0 e, 1 g, 2 s, 3 query, 4 assignment; main$1 addresses them only
        // by these numbers.
        queries_test$py.main$1 = Py.newCode(0, new String[] { "e", "g", "s", "query", "assignment" }, s, "main", 2, false, false, queries_test$py.self, 1, null, null, 0, 4097);
    }

    public PyObject f$0(final PyFrame frame, final ThreadState state) {
        frame.setline(2);
        final PyObject[] objects = Py.EmptyObjects;
        frame.setlocal("main", new PyFunction(frame.f_globals, objects, queries_test$py.main$1, (PyObject) null));
        frame.setline(28);
        // Importing just binds main; the printing happens only when __name__ equals __main__.
        if (frame.getname("__name__")._eq(PyString.fromInterned("__main__")).__nonzero__()) {
            frame.setline(29);
            frame.getname("main").__call__(state);
        }
        frame.f_lasti = -1;
        return Py.None;
    }

    public PyObject main$1(final PyFrame frame, final ThreadState state) {
        frame.setline(5);
        // session must already be in the globals or builtins, since this module never assigns it;
        // index 0 picks the first experiment, group and sample in turn.
        frame.setlocal(0, frame.getglobal("session").__getattr__("getExperiment").__call__(state, Py.newInteger(0)));
        frame.setline(9);
        frame.setlocal(1, frame.getlocal(0).__getattr__("getGroup").__call__(state, Py.newInteger(0)));
        frame.setline(13);
        frame.setlocal(2, frame.getlocal(1).__getattr__("getSample").__call__(state, Py.newInteger(0)));
        frame.setline(17);
        // A sample with no queries prints nothing, and main simply returns None.
        final PyObject iterator = frame.getlocal(2).__getattr__("getQueriesList").__call__(state).__iter__();
        while (true) {
            frame.setline(17);
            final PyObject query = iterator.__iternext__();
            if (query == null) {
                break;
            }
            frame.setlocal(3, query);
            frame.setline(18);
            // Every numeric field goes through str() before concatenation, because adding a number
            // to a string raises TypeError.
            Py.println(((PyObject)PyString.fromInterned("nr: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getNr").__call__(state))));
            frame.setline(19);
            Py.println(((PyObject)PyString.fromInterned("m/z: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getMz").__call__(state))));
            frame.setline(20);
            Py.println(((PyObject)PyString.fromInterned("charge: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getCharge").__call__(state))));
            frame.setline(21);
            Py.println(((PyObject)PyString.fromInterned("best score: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getScore").__call__(state))));
            frame.setline(22);
            Py.println(((PyObject)PyString.fromInterned("best q-value: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getQValue").__call__(state))));
            frame.setline(23);
            Py.println(PyString.fromInterned("Assignments:"));
            frame.setline(24);
            // The current query's assignments are listed under the heading, one line each, before
            // the blank separator line.
            final PyObject iterator2 = frame.getlocal(3).__getattr__("getAssignmentsList").__call__(state).__iter__();
            while (true) {
                frame.setline(24);
                final PyObject assignment = iterator2.__iternext__();
                if (assignment == null) {
                    break;
                }
                frame.setlocal(4, assignment);
                frame.setline(25);
                // Each line is tab, sequence, tab, score, tab, then the assignment's calculated
                // mass minus the query's mass; with calcMass 1200.6 and mass 1200.5 the last field
                // is about 0.1. getSequence is concatenated without str(), so it must return a
                // string.
                Py.println(((((((PyObject)PyString.fromInterned("\t"))._add(frame.getlocal(4).__getattr__("getSequence").__call__(state)))._add(PyString.fromInterned("\t")))._add(frame.getglobal("str").__call__(state, frame.getlocal(4).__getattr__("getScore").__call__(state))))._add(PyString.fromInterned("\t")))._add(frame.getglobal("str").__call__(state, frame.getlocal(4).__getattr__("getCalcMass").__call__(state)._sub(frame.getlocal(3).__getattr__("getMass").__call__(state)))));
            }
            frame.setline(26);
            // Prints an empty line so that each query's block is separated from the next.
            Py.println(PyString.fromInterned(""));
        }
        frame.f_lasti = -1;
        return Py.None;
    }
}
