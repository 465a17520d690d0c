/*
 * Prints a report on the peptides of the first sample in the first group of the first experiment,
 * reached through a global named session. The module body f$0 defines main and calls it only when
 * the module runs as __main__. main$1 walks the sample's peptides and, for each one, prints its
 * sequence, its mass, the ids of its proteins on one line, and one tab-separated line per query.
 * The constructor must create the static code objects before either body runs, and call_function
 * dispatches to them by the indexes given there.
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

@APIVersion(39) @MTime(1468503451409L) @Filename("E:\\Projects\\Eclipse\\MScan\\MScan\\bin\\jython\\peptides_test.py")
public class peptides_test$py extends PyFunctionTable implements PyRunnable {
    static peptides_test$py self;
    static PyCode f$0;
    static PyCode main$1;

    @Override
    public PyCode getMain() {
        return peptides_test$py.f$0;
    }

    public static void main(final String[] array) throws Exception {
        Py.runMain(CodeLoader.createSimpleBootstrap(new peptides_test$py("peptides_test$py").getMain()), array);
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(peptides_test$py.class);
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

    public peptides_test$py(final String s) {
        peptides_test$py.self = this;
        peptides_test$py.f$0 = Py.newCode(0, new String[0], s, "<module>", 0, false, false, peptides_test$py.self, 0, null, null, 0, 4096);
        // The names list the six local slots that main$1 reads and writes by index: 0 e, 1 g, 2 s,
        // 3 pep, 4 prot, 5 query.
        peptides_test$py.main$1 = Py.newCode(0, new String[] { "e", "g", "s", "pep", "prot", "query" }, s, "main", 2, false, false, peptides_test$py.self, 1, null, null, 0, 4097);
    }

    public PyObject f$0(final PyFrame frame, final ThreadState state) {
        frame.setline(2);
        final PyObject[] objects = Py.EmptyObjects;
        frame.setlocal("main", new PyFunction(frame.f_globals, objects, peptides_test$py.main$1, (PyObject) null));
        frame.setline(29);
        // Importing the module only defines main; the report runs only when __name__ equals
        // __main__.
        if (frame.getname("__name__")._eq(PyString.fromInterned("__main__")).__nonzero__()) {
            frame.setline(30);
            frame.getname("main").__call__(state);
        }
        frame.f_lasti = -1;
        return Py.None;
    }

    public PyObject main$1(final PyFrame frame, final ThreadState state) {
        frame.setline(5);
        // session is not defined in this module, so it must already be in the globals or builtins
        // when main runs, or the lookup fails; index 0 selects the first experiment, and the same
        // index picks the first group and sample below.
        frame.setlocal(0, frame.getglobal("session").__getattr__("getExperiment").__call__(state, Py.newInteger(0)));
        frame.setline(9);
        frame.setlocal(1, frame.getlocal(0).__getattr__("getGroup").__call__(state, Py.newInteger(0)));
        frame.setline(13);
        frame.setlocal(2, frame.getlocal(1).__getattr__("getSample").__call__(state, Py.newInteger(0)));
        frame.setline(17);
        // The peptide iterator is taken once here, so reusing slot 2 for the protein text further
        // down does not disturb this loop.
        PyObject pyObject = frame.getlocal(2).__getattr__("getPeptidesList").__call__(state).__iter__();
        while (true) {
            frame.setline(17);
            final PyObject peptide = pyObject.__iternext__();
            if (peptide == null) {
                break;
            }
            frame.setlocal(3, peptide);
            frame.setline(18);
            // getSequence is joined with + without str(), so it must return a string; numeric
            // values below go through str() first.
            Py.println(((PyObject)PyString.fromInterned("Sequence: "))._add(frame.getlocal(3).__getattr__("getSequence").__call__(state)));
            frame.setline(19);
            Py.println(((PyObject)PyString.fromInterned("Mass: "))._add(frame.getglobal("str").__call__(state, frame.getlocal(3).__getattr__("getCalcMass").__call__(state))));
            frame.setline(20);
            // Slot 2 held the sample and now becomes the accumulating protein line, restarted for
            // each peptide.
            frame.setlocal(2, PyString.fromInterned("Proteins: "));
            frame.setline(21);
            PyObject iterator = frame.getlocal(3).__getattr__("getProteinsList").__call__(state).__iter__();
            while (true) {
                frame.setline(21);
                final PyObject protein = iterator.__iternext__();
                if (protein == null) {
                    break;
                }
                frame.setlocal(4, protein);
                frame.setline(22);
                // Each id is appended after a space, so ids A and B give "Proteins:  A B" with two
                // spaces after the colon; getId must return a string for the join to work.
                frame.setlocal(2, frame.getlocal(2)._add(PyString.fromInterned(" "))._add(frame.getlocal(4).__getattr__("getId").__call__(state)));
            }
            frame.setline(23);
            Py.println(frame.getlocal(2));
            frame.setline(24);
            Py.println(PyString.fromInterned("Queries: "));
            frame.setline(25);
            final PyObject iterator2 = frame.getlocal(3).__getattr__("getQueriesList").__call__(state).__iter__();
            while (true) {
                frame.setline(25);
                final PyObject query = iterator2.__iternext__();
                if (query == null) {
                    break;
                }
                frame.setlocal(5, query);
                frame.setline(26);
                // Each query prints as tab, number, tab, m/z, the charge in parentheses with a
                // plus sign, tab, score; for number 3, m/z 512.3, charge 2 and score 45.1 the text
                // after the leading tab is 3, tab, 512.3 (+2), tab, 45.1.
                Py.println(((((((PyObject)PyString.fromInterned("\t"))._add(frame.getglobal("str").__call__(state, frame.getlocal(5).__getattr__("getNr").__call__(state))))._add(PyString.fromInterned("\t")))._add(frame.getglobal("str").__call__(state, frame.getlocal(5).__getattr__("getMz").__call__(state)))._add(PyString.fromInterned(" (+")))._add(frame.getglobal("str").__call__(state, frame.getlocal(5).__getattr__("getCharge").__call__(state)))._add(PyString.fromInterned(")\t")))._add(frame.getglobal("str").__call__(state, frame.getlocal(5).__getattr__("getScore").__call__(state))));
            }
        }
        frame.f_lasti = -1;
        return Py.None;
    }
}
