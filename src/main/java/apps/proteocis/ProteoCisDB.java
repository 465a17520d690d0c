/*
 * Scores one built-in spectrum against one built-in database line and prints the best assignment.
 * It then writes the default search config to config.ser with Java serialization, reads it back,
 * and prints whether the copy equals the original. The spectrum line is parsed into a query,
 * echoed back as a record and reduced to an integer spectrum. That integer spectrum, the query and
 * the scoring settings then go to computeBestScore.
 */
package apps.proteocis;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisScoring;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisTools;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;

public class ProteoCisDB {
    public ProteoCisDB() {
        String dbLine = "1148.51721;EDAIEHFMK;P09874;a01e01";
        String spectrumLine = "440.2347;2;28;159.059774,124.9;254.084283,110.1;361.339935,964.9;527.168,68.57;608.297321,785.8;721.358649,569.3;818.427182,171.4;147.105504,41.61;248.16371,104.5;335.171722,320.7;545.174452,130.6;632.216624,35.7;817.962661,105.4;129.033731,36.85;261.274363,47.96;404.55442,173.5;808.473312,56.04;301.114718,42.64;405.332123,76.34;733.271623,50.65;273.988489,38.02;412.272174,61.2;826.979058,40.02;282.154477,33.15;400.95383,49.75;317.255344,31.68;417.319043,30.74;413.168687,23.82";

        DbEngineSearchConfig config = null;
        MsMsQuery query = null;
        MsMsIntegerSpectrum intSpectrum = null;
        MsMsAssignment assignment = null;
        
        try {
            // A failure here is only printed, and the run goes on to scoring regardless.
            MassTools.initMaps();
        }
        catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
        }
        
        // Search config
        config = new DbEngineSearchConfig();
        
        // spectrum
        query = ProteoCisTools.record2query(spectrumLine);
        // Printing the parsed query back as a record lets it be compared with the input line by
        // eye.
        System.out.println("spectrum->string: " + ProteoCisTools.spectrum2Record(query));
        // The spectrum is processed once, then scored using the same scoring config that processed
        // it.
        intSpectrum = ProteoCisScoring.processSpectrum(query, 
                                                       config.getScoringConfig());
        
        assignment = ProteoCisScoring.computeBestScore(dbLine, 
                                                       intSpectrum, 
                                                       query,
                                                       config.getScoringConfig());
        System.out.println("Best assignemnt: " + ProteoCisTools.assignment2Record(assignment));


        try {
           FileOutputStream fileOut = new FileOutputStream("config.ser");
           ObjectOutputStream out = new ObjectOutputStream(fileOut);
           // writeObject needs DbEngineSearchConfig and everything it holds to be Serializable;
           // otherwise the resulting IOException is printed and the read below has no file to
           // load.
           out.writeObject(config);
           out.close();
           fileOut.close();
           System.out.println("\nSerializing config to file config.ser");
        }
        catch(IOException i) {
           i.printStackTrace();
        }

        
        try {
           FileInputStream fileIn = new FileInputStream("config.ser");
           ObjectInputStream in = new ObjectInputStream(fileIn);
           // The printed flag is true only if DbEngineSearchConfig defines value equality, since
           // Object's default equals compares identity and the read copy is a new object.
           DbEngineSearchConfig newConfig = (DbEngineSearchConfig) in.readObject();
           in.close();
           fileIn.close();
           System.out.println("Deserializing config form file config.ser" + " (" + newConfig.equals(config) + ")");
        }
        catch(IOException i) {
           i.printStackTrace();
        }
        catch(ClassNotFoundException c) {
           c.printStackTrace();
        }
        
    }
    
    
    
    /**
     **************************************************************************************************
     * Main method for testing.
     **************************************************************************************************
     */    
    public static void main(String[] args) {
        new ProteoCisDB();
    }
}
