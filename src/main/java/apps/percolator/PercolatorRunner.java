/*
 * Launches an external percolator executable from four positional arguments: the executable path,
 * a path passed after -W, the features file after -j, and a results prefix that becomes
 * prefix_target and prefix_decoy. Two gobbler threads read the child's stderr and stdout while
 * main waits for both.
 */
package apps.percolator;

import java.io.IOException;

import ixvevo.system.StreamGobbler;

public class PercolatorRunner {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // parameters
        String percolatorPath = args[0];
        // Fewer than four arguments throw ArrayIndexOutOfBoundsException before any process
        // starts.
        String configPath = args[1];
        String featuresPath = args[2];
        String results = args[3];
        
        Process process = null;
        StreamGobbler stderrGobbler = null;
        StreamGobbler stdoutGobbler = null;
        
        try{
            // Runtime.exec(String) splits this command on whitespace, so a path containing spaces
            // becomes several arguments.
            process  = Runtime.getRuntime().exec(percolatorPath+" -W "+configPath+" -j "+featuresPath+" -r "+results+"_target -B "+results+"_decoy");
                        
            stderrGobbler = new StreamGobbler (process.getErrorStream (), "stderr", true);
            stdoutGobbler = new StreamGobbler (process.getInputStream (), "stdout", true);
            stderrGobbler.start();
            stdoutGobbler.start();
                
            // Reading both streams at once stops the child from blocking on a full pipe, and main
            // returns only after both threads end.
            stderrGobbler.join();
            stdoutGobbler.join();
        }catch(SecurityException se){
            se.printStackTrace();
        }catch(InterruptedException ie){
            ie.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
}
