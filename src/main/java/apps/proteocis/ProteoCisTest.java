/*
 * Times how long it takes to score one built-in spectrum against every candidate line in
 * candidates3.csv. The spectrum is parsed, echoed and processed into an integer spectrum once.
 * Each candidate then goes through computeBestScore with that spectrum, the query and the default
 * scoring settings. Only the total elapsed milliseconds are printed.
 */
package apps.proteocis;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisScoring;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisTools;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;

public class ProteoCisTest {
    public ProteoCisTest() {
        Vector<String> dbLines = null;
        String spectrumLine = "6088.74840;1;73;147.10137,118.80000;234.07501,92.26000;353.46185,48.28000;431.39974,41.39000;616.89203,20.45000;671.08480,80.77000;947.68462,17.09000;129.05113,55.41000;259.10289,64.93000;338.16715,35.53000;442.31443,33.97000;583.32737,15.85000;691.38765,61.87000;929.46869,14.23000;199.07690,44.08000;288.19581,33.52000;354.33980,33.82000;471.18966,33.17000;567.76998,14.40000;655.57520,58.19000;937.49137,12.06000;196.06217,8.52900;307.01307,30.61000;349.18015,14.09000;451.33888,18.99000;541.79025,13.21000;685.53815,56.01000;959.06142,8.89900;120.07669,5.83900;293.03391,16.85000;413.25965,12.07000;498.76465,14.42000;533.51406,11.97000;653.42095,36.01000;235.13570,16.26000;369.29084,8.65100;493.73218,13.09000;581.31986,11.34000;701.46338,35.68000;305.09020,16.09000;357.55843,7.73200;464.37669,12.97000;611.28770,10.69000;693.83900,25.87000;258.33531,14.42000;395.29934,7.52900;448.37135,11.25000;551.93377,10.01000;680.71327,15.84000;280.33048,13.37000;376.94387,7.28700;436.38754,10.85000;599.54737,9.55800;646.78851,15.09000;244.18073,10.65000;355.03480,6.78500;505.68620,10.45000;563.57039,9.34200;633.05422,13.57000;249.09245,8.13200;308.76327,6.24300;319.27696,7.06700;447.44853,9.07300;459.38789,10.12000;461.24977,7.50200;487.01009,7.87800;488.51429,9.03900;503.01795,9.25300;517.00681,8.67400;523.51343,8.51700;549.59272,7.91400;631.26267,11.33000;665.26039,10.70000";

        DbEngineSearchConfig config = null;
        MsMsQuery query = null;
        MsMsIntegerSpectrum intSpectrum = null;
        MsMsAssignment assignment = null;
        
        try {
            // An init failure is only printed, and the run continues with parsing and scoring.
            MassTools.initMaps();
        }
        catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
        }
        
        // Search config
        config = new DbEngineSearchConfig();
        
        // spectrum
        query = ProteoCisTools.record2query(spectrumLine);
        System.out.println("spectrum->string: " + ProteoCisTools.spectrum2Record(query));
        // Processing happens before the timer starts, so the timing covers scoring alone.
        intSpectrum = ProteoCisScoring.processSpectrum(query, 
                                                       config.getScoringConfig());
        
        try {
            // The path is relative, so the file is looked up from the working directory; a read
            // failure skips the whole timed loop and its error is printed below.
            dbLines = ProteoCisTools.readDbLines("candidates3.csv");
            
            // The timer starts after the file is read, so disk input is left out of the measured
            // time.
            long start = System.currentTimeMillis();
            for(int i=0;i<dbLines.size();i++) {                
                // Each result overwrites assignment and nothing is printed per candidate, which
                // keeps console output out of the timing.
                assignment = ProteoCisScoring.computeBestScore(dbLines.get(i), 
                                                               intSpectrum, 
                                                               query,
                                                               config.getScoringConfig());
            }
            // Elapsed wall-clock time in milliseconds, taken as the difference of two
            // System.currentTimeMillis readings.
            System.out.println("Time: " + (System.currentTimeMillis() - start));
        }
        catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
        }
    }
    
    
    
    /**
     **************************************************************************************************
     * Main method for testing.
     **************************************************************************************************
     */    
    public static void main(String[] args) {
        // Construction alone runs the whole benchmark; command-line arguments are not read.
        new ProteoCisTest();
    }
}
