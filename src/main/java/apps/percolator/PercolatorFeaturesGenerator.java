package apps.percolator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.fdr.FDRConfig;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;

public class PercolatorFeaturesGenerator {
    
    // Fields
    
    private BufferedWriter mOutBuffer = null; // output buffer
    private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null; // the hashed peptides
    private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null; // the hashed proteins

    private MsMsFragmentationRules mRules = null;   // the fragmentation rules
    private MsMsFileHeader mHeader = null; // file header
    
    private double mTolerance = 0.0; // tolerance fragment mass
    private boolean doublyCharged = false;
    
    private int[] fragmentationRules = null; // indices of the enabled fragmentation rules
    
    
    private MsMsQuery[] queries;
  
    public PercolatorFeaturesGenerator (String filename) {
        
        FDRConfig config = null; // FDR configuration

        try {
            // init maps
            MassTools.initMaps();
            MsMsFragmentationRulesMap.initMap();
            // read the queries
            System.out.println("Reading file: " + filename);
            // readQueries sets mHeader, so the header can only be read after it returns non-null.
            // On null, nothing is written.
            if((queries = readQueries(filename))!=null){                
                // set fragmentation rules and tolerance
                mRules = mHeader.getInstrument().getFragmentationRules();
                mTolerance = mHeader.getFragmentMMD();

                int rulesCount = 0;
                // Rule 1 turns on the doubly charged series. Only rules from index 4 on are
                // collected below.
                if(mRules.getRules()[1] == true)
                    doublyCharged = true;

                for (int i = 4; i < mRules.getRules().length; i++) 
                    if (mRules.getRules()[i] == true)
                        rulesCount++;
                
                // Counted first and then filled, so the array holds exactly the enabled rule
                // indices in ascending order.
                fragmentationRules = new int[rulesCount];
                
                int rulesIndex = 0;
                for (int i = 4; i < mRules.getRules().length; i++) 
                    if (mRules.getRules()[i] == true)
                        fragmentationRules[rulesIndex++] = i;
                
                // update the queries
                System.out.println("Updating queries...");
                updateQueries(queries);

                // compute the FDR
                System.out.println("Computing q-values...");
                config = new FDRConfig();
                config.mDatabase = 0;
                config.mScoreMethod = 0;
                config.mBothDbMethod = 0;
                config.mNaProtQValues = false;

                // compute the q-values                
                FDRTools.setQValues(queries, FDRTools.computeQValues(queries, config));

                System.out.println("Writing queries...");
                // "data.dat" becomes "data.dat_my_features_C.txt".
                String outputFilename = filename + "_my_features_C.txt";
                openOutFile(outputFilename);
                writeHeader();
                for (int i = 0; i < queries.length; i++)
                    writeQuery(queries[i]);
                try {
                    mOutBuffer.flush();
                }
                catch (IOException ioe) {
                    throw new MScanException("Error while writing queries to file\n");
                }
                // Closing flushes the BufferedWriter; without it the buffered lines would be lost.
                closeOutFile();
                System.out.println("Results saved in file: " + outputFilename);
            }
        }
        catch (MScanException mse) {
            System.out.println("ERROR: "+mse.toString());
            // Closes whatever was opened before the failure.
            closeOutFile();
        }
    }
    
    private void updateQueries(MsMsQuery[] queries)throws MScanException{
        
        // data structs
        MsMsAssignment assignment = null; // a pointer to the current assignment
        MsMsSpectrum spectrum = null; // a pointer to the query spectrum
        MsMsSpectrumQuality qlt = null; // spectrum quality parameters
        RTPredictor rtPredictor = null; // retention time predictor
        
        try {

            // instantiate objects for updating the queries
            // spectrum quality
            qlt = new MsMsSpectrumQuality();
            // RT predictor
            rtPredictor = new RTPredictor(RTPredictor.METHOD_KROKHIN3);
            
        }    
        catch (MScanException mse) {
            System.out.println("ERROR: "+mse.toString());
        }
    }
    private int writeHeader() throws MScanException{
        final int SUCCESS = 1;
        int succeeded = 0;
        try {
            // Column order must match the append order in writeQuery. The number of
            // fraction/intensity pairs must equal the number of series returned by getIonsMz.
            writeLine("id\tlabel\tmScore\tdeltaScore\tmrCalc\tcharge1\tcharge2\tcharge3\tcharge4plus\tdM\tdMppm\tabsDM\tabsDMppm\tisoDM\tisoDMppm\tmc\tvarMods\ttotInt\tintMatchedTot\trelIntMatchedTot\tfragDeltaM_median\tfragDeltaM_iqr\tfragDeltaMPPM_median\tfragDeltaMPPM_iqr\tlongestIonseries\tfracIons_series_8\trelIntMatched_series_8\tfracIons_series_9\trelIntMatched_series_9\tfracIons_series_10\trelIntMatched_series_10\tfracIons_series_13\trelIntMatched_series_13\tfracIons_series_14\trelIntMatched_series_14\tfracIons_series_15\trelIntMatched_series_15\tfracIons_2+series_8\trelIntMatched_2+series_8\tfracIons_2+series_9\trelIntMatched_2+series_9\tfracIons_2+series_10\trelIntMatched_2+series_10\tfracIons_2+series_13\trelIntMatched_2+series_13\tfracIons_2+series_14\trelIntMatched_2+series_14\tfracIons_2+series_15\trelIntMatched_2+series_15\tpeptide\tproteins");
            succeeded = SUCCESS;
        }
        catch (IOException ioe) {
            throw new MScanException("Error while writing queries to file\n");
        }
        return succeeded;
    }
    private int writeQuery(MsMsQuery query) throws MScanException{
        final int SUCCESS = 1;
        int succeeded = 0; // returns whether the query was written to the file
        
        // declarations
        MsMsAssignment assignment = null; // a pointer to the current assignment
        MsMsSpectrum spectrum = null; // a pointer to the query spectrum
        MsMsProteinHit protein = null; // a pointer to the current protein hit
        StringBuffer line = null; // line to be written
        Format formatter = new Format("%.4e"); // floating point formatter
        Iterator<MsMsProteinHit> it = null; // protein iterator
        
        // Only queries whose first assignment exists and is not NA produce a line; all others
        // return 0.
        if(query!=null && query.getAssignmentsCount()>0 && !query.getAssignment(0).isNA()){
            
            try {
                // write q-id and rank
                line = new StringBuffer("query:"+query.getNr()+"rank:1\t");

                // get first assignment
                MsMsAssignment best = query.getAssignment(0);
                
                //label                
                if(best.isDecoy()==1) // decoy
                    line.append("-1\t");
                else // target
                    line.append("1\t");
                // score
                line.append(best.getMascotScore()+"\t");
                // dScore
                double dScore = (query.getAssignmentsCount()>1)?best.getMascotScore() - query.getAssignment(1).getMascotScore(): best.getMascotScore();
                line.append(dScore+"\t");
                // mrCalc
                line.append(best.getCalcMass()+"\t");
                //charges
                int charge = query.getCharge();
                // One-hot charge. Any charge other than 1, 2 or 3, including 0, lands in the last
                // column.
                switch(charge){
                    case 1:
                        line.append("1.0\t0.0\t0.0\t0.0\t");
                        break;
                    case 2:
                        line.append("0.0\t1.0\t0.0\t0.0\t");
                        break;
                    case 3:
                        line.append("0.0\t0.0\t1.0\t0.0\t");
                        break;
                    default:
                        line.append("0.0\t0.0\t0.0\t1.0\t");
                        break;
                }
                //deltamass, dM dMppm absDM absDMppm isoDM isoDMppm
                double deltaM = MassTools.getDelta(query.getMass(),best.getCalcMass());
                double deltaMAbs = Math.abs(MassTools.getDelta(query.getMass(),best.getCalcMass()));
                double deltaMPPM = MassTools.getDeltaPPM(query.getMass(),best.getCalcMass());
                line.append(deltaM+"\t");
                line.append(deltaMPPM+"\t");
                line.append(deltaMAbs+"\t");
                line.append(Math.abs(deltaMPPM)+"\t");
                double iso1,iso2,iso;
                // Distance to the nearest of 0, one or two 13C-12C spacings. A delta of 1.01 gives
                // 0.00665 Da, or about 4.43 ppm at 1500 Da.
                iso1 = Math.abs(1.00335-deltaMAbs);
                iso2 = Math.abs(2.00670-deltaMAbs);
                iso = iso1<iso2?iso1:iso2;
                iso = iso<deltaMAbs?iso:deltaMAbs;
                line.append(iso+"\t");
                line.append((iso*1e6)/best.getCalcMass()+"\t");
                // missed cleavages
                line.append(best.getMissedCleavagesCount(EnzymeMap.getEnzyme("Trypsin"))+"\t");
                // PTMS count
                line.append(best.getPTMsCount()+"\t");
                
                // total intensity, intensity of matched ions, fragment delta M median,fragment delta M MPPM median, IQR
                // get query with peaks
                // query normal
                MsMsSpectrum querySpectrum = query.getSpectrum();
                // query decoy
                if(query.getNr()>queries.length/2){
                    // Queries numbered above half the array length take their peaks from
                    // queries[nr - length/2 - 1], their target twin. With 1000 queries,
                    // query 700 reads the spectrum at index 199 (query 200).
                    querySpectrum = queries[query.getNr()-queries.length/2-1].getSpectrum();
                }
                
                // cut array to remove trailing zeros
                int peaks = querySpectrum.getPeaksCount();
                // getPeaksCount may be smaller than the backing arrays; copying to that length
                // trims the unused tail.
                double[] mz = Arrays.copyOf(querySpectrum.getMzValues(),peaks);
                float[] inten = Arrays.copyOf(querySpectrum.getIntensityValues(),peaks);
                
                // m/z of the top 20 peaks per 100 Da window
                double[] mzPart = new double[mz.length];
                // intensity of the top 20 peaks per 100 Da window
                float[] intenPart = new float[inten.length];
                int partSize = 0;
                
                // sort per m/z
                int[] index = MathFun.setRange(0,peaks);
                // Sorts mz through an index and reorders the intensities with the same index, so
                // each m/z keeps its own intensity.
                IndexedHSort.sort(mz,index);
                inten = MathFun.reorder(inten, index, false);
               
                // get the biggest 20 peaks per 100 Da window
                int massWindowLen = 100;
                double maxMass = MassTools.getMass(querySpectrum.getMzMax(),(byte) charge);
                // Window count comes from the precursor mass at the query charge, while the window
                // bounds are compared against m/z values. A maxMass of 1450 gives 15 windows.
                int massWindows = (int)Math.ceil(maxMass/massWindowLen);
                // Starts at 0.1, not 0, so the log below is defined and the matched/total ratio
                // never divides by zero. With no peaks the feature is log(0.1), about -2.303.
                double totalIntensity = 0.1;
                int fromMass = 0, toMass = 0;
                for(int i=0; i<massWindows;i++){
                    // go till end of the window
                    fromMass = toMass;
                    // Each window resumes where the previous one stopped, so every peak is visited
                    // at most once. This relies on mz being sorted ascending above.
                    while(toMass<peaks && mz[toMass]>=i*massWindowLen && mz[toMass]<(i+1)*massWindowLen)
                        toMass++;
                    // get 20 highest peaks of this window
                    float[] intensityPart = Arrays.copyOfRange(inten, fromMass, toMass);
                    // if the window is empty, go to the next
                    if(intensityPart.length==0)
                        continue;
                    // mass array
                    double[] massPart = Arrays.copyOfRange(mz, fromMass, toMass);

                    // Intensities are sorted ascending, so the most intense peaks sit at the end
                    // of the window. Masses are reordered with the same index to keep each pair
                    // aligned.
                    index = MathFun.setRange(0,intensityPart.length);
                    IndexedHSort.sort(intensityPart,index);
                    massPart = MathFun.reorder(massPart, index, false);
                    
                    // get the 20 most intense
                    int totInt = intensityPart.length;
                    if(intensityPart.length>20)
                        totInt = 20;
                    
                    // Takes at most 20 peaks from the top. A window of 35 peaks runs j from 34
                    // down to 15.
                    for(int j=intensityPart.length-1; j>=intensityPart.length-totInt; j--){
                        totalIntensity+=intensityPart[j];
                        mzPart[partSize] = massPart[j];
                        intenPart[partSize++] = intensityPart[j];
                    }
                }
                
                // copy the selected peaks
                double[] mzHighestPeaks= new double[partSize];
                float[] intensityHighestPeaks= new float[partSize];
                for(int i=0;i<partSize;i++){
                    mzHighestPeaks[i] = mzPart[i];
                    intensityHighestPeaks[i] = intenPart[i];
                }
                // resort per m/z for matching
                index = MathFun.setRange(0,partSize);
                IndexedHSort.sort(mzHighestPeaks,index);
                intensityHighestPeaks = MathFun.reorder(intensityHighestPeaks, index, false);                               
                
                // total intensity log
                line.append(Math.log(totalIntensity)+"\t");

                // compute the mass and mass ppm error and intensity
                HashMap<Double, Double> peaksMatched = new HashMap<>();
                // Also starts at 0.1, so log() and the ratio stay finite when nothing matches.
                double totalMatchedIntensity = 0.1;
                ArrayList<Double> massError = new ArrayList<>(); // absolute mass error
                ArrayList<Double> massErrorPPM = new ArrayList<>(); // PPM mass error
                // get the ions series m/z
                double[][] seriesMass = FragmentationTools.getIonsMz(best,fragmentationRules,doublyCharged);
                double[][] seriesMassMatched = new double[seriesMass.length][];
                double[] seriesIntensityMatched = new double[seriesMass.length];
                // matching results for each series
                MatchingResults mResults = null; // the matching results
                for(int i=0; i<seriesMass.length; i++){
                    mResults = getMatchedIntensity(mzHighestPeaks,intensityHighestPeaks,seriesMass[i],mTolerance,false,peaksMatched);                    
                    totalMatchedIntensity += mResults.getIntensity();
                    // matched intensity per series
                    seriesIntensityMatched[i]= mResults.getIntensity();
                    // absolute mass error
                    massError.addAll(mResults.getMassError());
                    // PPM mass error
                    massErrorPPM.addAll(mResults.getMassErrorPPM());
                    // array of matched ions
                    seriesMassMatched[i] = new double[mResults.getMatchedPeaks().size()];
                    for(int j=0; j<mResults.getMatchedPeaks().size(); j++)
                        seriesMassMatched[i][j] = (int)mResults.getMatchedPeaks().get(j);
                }
                // log of intensity of matched ions
                line.append(Math.log(totalMatchedIntensity)+"\t");
                // ratio matched/total intensity
                line.append(totalMatchedIntensity/totalIntensity+"\t");
                
                
                // mass error
                Collections.sort(massError);
                double medianError = getPercentile(massError,50);
                line.append(medianError+"\t");
                double iqrError = getPercentile(massError,75) - getPercentile(massError,25); 
                line.append(iqrError+"\t");
                
                Collections.sort(massErrorPPM);
                double medianErrorPPM = getPercentile(massErrorPPM,50);
                line.append(medianErrorPPM+"\t");
                double iqrErrorPPM = getPercentile(massErrorPPM,75) - getPercentile(massErrorPPM,25); 
                line.append(iqrErrorPPM+"\t");
                // series length
                int longestSeries = -1;
                // Stays -1 when no series matched any ion.
                int seriesLength = -1; 
                for(int i=0; i<seriesMassMatched.length;i++){
                    if(seriesMassMatched[i].length>0){
                        longestSeries = 1;
                        seriesLength = Math.max(getSeriesLength(seriesMassMatched[i]),seriesLength);
                    }
                }
                line.append(seriesLength+"\t");
                // series fractions + intensities

                for(int i=0; i<seriesMassMatched.length;i++){
                    if(seriesMassMatched[i].length>0){
                        // Percentages are rounded: matched ions out of theoretical ions, and
                        // series intensity out of totalIntensity of the kept peaks. 7 of 10 ions
                        // gives 70.
                        line.append(Math.round(seriesMassMatched[i].length*100d/seriesMass[i].length)+"\t");
                        line.append(Math.round(seriesIntensityMatched[i]*100d/totalIntensity)+"\t");
                    }else
                        line.append("0\t0\t");
                }

                //write peptide	proteins
                line.append("X."+best.getSequence()+".X"+"\t");
                it = best.getProteinHitsIterator();
                while(it.hasNext())
                    line.append(it.next().getId()+"\t");
                
                writeLine(line.toString());
                succeeded=SUCCESS;
            }
            catch (IOException ioe) {
                throw new MScanException("Error while writing queries to file\n");
            }
        }
        
        return succeeded;
    }
    
    /**
     * Computes the theoretical fragment ion m/z values of the given assignment
     * for the enabled fragmentation rules.
     * Series: 0 b, 1 b-NH3, 2 b-H2O, 3 y, 4 y-NH3, 5 y-H2O (singly charged),
     * 6-8 and 9-11 the same b and y series doubly charged.
     * Series that are not computed are empty arrays.
     */
    public static double[][] getIonsMz(MsMsAssignment assignment,int[] fragmentationRules, boolean doublyCharged) {
        
        String sequence = assignment.getSequence();
        // b, b-NH3, b-H2O, y, y-NH3, y-H2O, then the doubly charged ones
        double[][] series = new double[12][];
        // Series that are not computed stay as zero-length arrays, so callers can index all 12
        // series.
        for(int i=0; i<series.length; i++)
            series[i] = new double[0];
        
        // determine ions masses
        // b,b-H2O,b-NH3 
        if (FragmentationTools.rulesContains(fragmentationRules, 7)) {
                        
            series[0] = FragmentationTools.getBIonsMz(sequence,0);
            int index = 0;
            // find position of coupling
            int sequenceLength = (index = sequence.indexOf(" +"))==-1?sequence.length():index;
            // remove coupling
            String subSeq = sequence.substring(0,sequenceLength-1);
            // b-NH3
            if (FragmentationTools.rulesContains(fragmentationRules, 8) &&
                (subSeq.indexOf('R') != -1 || subSeq.indexOf('K') != -1 || subSeq.indexOf('N') != -1 || subSeq.indexOf('Q') != -1)) 
                series[1] = FragmentationTools.getBIonsNH3Mass(subSeq, series[0]);
            // b-H2O
            if (FragmentationTools.rulesContains(fragmentationRules, 9) &&
                (subSeq.indexOf('S') != -1 || subSeq.indexOf('T') != -1 || subSeq.indexOf('E') != -1 || subSeq.indexOf('D') != -1))
                series[2] = FragmentationTools.getBIonsH2OMass(subSeq, series[0]);
            // Doubly charged series are built from the neutral masses before series 0-2 are
            // converted to singly charged in place. Swapping the order would charge them twice.
            int doubleChargedIndex = 6;
            if(doublyCharged){
                for(int i=0; i<3; i++)
                    series[doubleChargedIndex++] = FragmentationTools.getChargedIons((byte)2,series[i]);;
            }
            // single charged
            for(int i=0; i<3; i++)
                series[i] = FragmentationTools.getChargedIons((byte)1,series[i]);
        }
        
        // y,y-H2O,y-NH3
        if (FragmentationTools.rulesContains(fragmentationRules, 12)) { 

            series[3] = FragmentationTools.getYIonsMz(sequence,0);
            int index = 0;
            // find position of coupling
            int sequenceLength = (index = sequence.indexOf(" +"))==-1?sequence.length():index;
            // remove coupling
            String subSeq = sequence.substring(1,sequenceLength);
            // y-NH3
            if(FragmentationTools.rulesContains(fragmentationRules, 13) &&
                    (subSeq.indexOf('R') != -1 || subSeq.indexOf('K') != -1 || subSeq.indexOf('N') != -1 || subSeq.indexOf('Q') != -1)) 
                series[4] = FragmentationTools.getYIonsNH3Mass(subSeq, series[3]);
            // y-H2O
            if (FragmentationTools.rulesContains(fragmentationRules, 14) 
                  && (subSeq.indexOf('S') != -1 || subSeq.indexOf('T') != -1 || subSeq.indexOf('E') != -1 || subSeq.indexOf('D') != -1)) {
                series[5] = FragmentationTools.getYIonsH2OMass(subSeq, series[3]);
            }

            int doubleChargedIndex = 9;
            if(doublyCharged){
                for(int i=3; i<6; i++)
                    series[doubleChargedIndex++] = FragmentationTools.getChargedIons((byte)2,series[i]);;
            }
            // single charged
            for(int i=3; i<6; i++)
                series[i] = FragmentationTools.getChargedIons((byte)1,series[i]);
            return series;
        }
        
        return series;
           
    }
    /**
     * Longest run of consecutive integers; sorts the argument in place. [2,3,4,7,8] gives 3. pos
     * starts at -1, so a run beginning at 0 counts. Empty gives 0.
     */
    private int getSeriesLength(double[] array){
        Arrays.sort(array);
        int pos = -1;
        int len = 0;
        int longest = 0;
        for (int i = 0; i < array.length; i++) {
            if (pos + 1 == array[i]) {
                len++;
            } else {
                if (len > longest) {
                    longest = len;
                }
                len = 1;
            }
             pos = (int) array[i];
        }
        if (len > longest)
            longest = len;
        return longest;
    }
    private double getPercentile(ArrayList<Double> sortedArrayList, double percentile) {
            // check for obvious empty
            if (sortedArrayList.size() == 0)
		return 0;

           
            // Rank is 1-based at p*(n+1)/100 and is split into an index and a fraction. For n=4
            // and p=25, d=1.25: result a0 + 0.25*(a1-a0).
            double d = (percentile * (sortedArrayList.size()+1)) / 100;
            
            // split fraction to position and fractional value
            int k = (int)d;
            d = d - (double)k; 

            // do we need interpolation?
            if (k == 0)  
                return sortedArrayList.get(0);
            
            // is our returned element over/at the limit
            if (k == sortedArrayList.size())
                    // yes, return it
                    return sortedArrayList.get(k - 1);
            
            else {
                // interpolate between related array elements
                return sortedArrayList.get(k - 1) + d * ( sortedArrayList.get(k) - sortedArrayList.get(k - 1));
            }
	}
    private MatchingResults getMatchedIntensity(double[] mz, 
                                           float[] intensity, 
                                           double[] ions, 
                                           double tolerance,
                                           boolean printIons,
                                           HashMap<Double, Double> peaksMatched){
        MatchingResults results = new MatchingResults();
        
        // Sorts the caller's array in place, so later uses of seriesMass[i] see it sorted. Both mz
        // and ions must be ascending, because mzIndex only moves forward.
        Arrays.sort(ions);
        int mzIndex=0;
        for(int i=0; i<ions.length; i++){
            // search for match in mz array from last point
            while(mzIndex<mz.length && mz[mzIndex]<ions[i])
                mzIndex++;
            // check previous peak
            if(mzIndex>0 && Math.abs(mz[mzIndex-1]-ions[i])<=tolerance){
                if(printIons)
                    System.out.println(mz[mzIndex-1]+"\t"+ions[i]+"\t"+intensity[mzIndex-1]);
                // Intensity is keyed by peak m/z, so a peak counts once across all series. Mass
                // errors are recorded for every match.
                if(!peaksMatched.containsKey(mz[mzIndex-1])){
                    results.addIntensity(intensity[mzIndex-1]);
                    peaksMatched.put(mz[mzIndex-1],(double)intensity[mzIndex-1]);
                }
                // errors
                double dMass = mz[mzIndex-1]-ions[i];
                // ion index, see method getIonsMz to match the returned ion series
                results.addMatchedPeak(i);
                results.addMassError(dMass);
                // ppm is taken relative to the observed peak m/z, not the theoretical ion.
                results.addMassErrorPPM((dMass*1e6)/mz[mzIndex-1]);
                
            }
            // check next peak
            else if(mzIndex<mz.length && Math.abs(mz[mzIndex]-ions[i])<=tolerance){
                if(printIons)
                    System.out.println(mz[mzIndex]+"\t"+ions[i]+"\t"+intensity[mzIndex]);
                if(!peaksMatched.containsKey(mz[mzIndex])){
                    results.addIntensity(intensity[mzIndex]);
                    peaksMatched.put(mz[mzIndex],(double)intensity[mzIndex]);
                }
                // errors
                double dMass = mz[mzIndex]-ions[i];
                // ion index, see method getIonsMz to match the returned ion series
                results.addMatchedPeak(i);
                results.addMassError(dMass);
                results.addMassErrorPPM((dMass*1e6)/mz[mzIndex]);
                
            }
        }
     
        return results;
        
    }
    /**
     * Opens output file
     *
     * @param  filename  The name of the data file
     * @throws ixvevo.MScanException 
     */
    private void openOutFile (String filename) throws MScanException {
        try {
            // FileWriter replaces any existing file of that name.
            mOutBuffer = new 
            BufferedWriter (new FileWriter (filename));
        }
        catch (IOException ioe) {
            throw new MScanException ("Error while opening file:\n " +
                                            filename);
        }
    }
    /**
    * Closes the output file
    */
    private void closeOutFile () {
        try {
            if (mOutBuffer != null)
                mOutBuffer.close();
        }
        catch (IOException ioe) {}
    }
    /**
    * Writes a line in the output file
    * 
    * @param  line string containing the line to be written
    * @return the written line
    * @throws IOException
    */
    private String writeLine(String line) throws IOException {
        // Writes nothing if the file was never opened, but still returns the line.
        if(mOutBuffer != null){
            mOutBuffer.write(line);
            mOutBuffer.newLine();
        }
        return line;
    }
    /**
    * Reads a Mascot dat file containing queries
    * 
    * @param  file  The name of the data file
    * @return the read queries
     */
    private MsMsQuery[] readQueries (String file) {
        // input file handles
        MsMsQuery[] queries = null; // the queries
        MascotDatFileReader datFile = null; // the preprocessed dat file
        MsMsScanConfig scanConfig = null; // the scan config

        // configure what to read
        scanConfig = new MsMsScanConfig();
        // All assignments are needed, because deltaScore reads the second one. Spectra supply the
        // peaks and proteins supply the last columns.
        scanConfig.mOnlyFirstAssignment = false;
        scanConfig.mReadProteins = true;
        scanConfig.mReadSpectra = true;
        
        try { 
            // read file
            System.out.println("Reading queries...");
            datFile = new MascotDatFileReader(file, scanConfig);
            datFile.readFile();
            // get queries
            mHeader = datFile.getHeader();
            queries = datFile.getQueries();
            // hash assignments, peptides, proteins
            System.out.println("Creating hashes...");
            datFile.createHashes(mProteinsHash = new LinkedHashMap<>(500,100.0f),
                                 mPeptidesHash = new LinkedHashMap<>(1000,500.0f));
            System.out.println(queries.length+" queries,  " +
                               DbEngineScoring.getAssignmentsCount(queries)+" assignments, "+
                               mPeptidesHash.size()+" peptides, " +
                               mProteinsHash .size()+" proteins");
        }
        catch (MScanException mse) {
            System.out.println(mse.toString());
            // Errors are printed and reported as null.
            queries = null;
        }

        return queries;
    }
    public static void main(String args[]) {
        // Needs the dat file path as the first argument; otherwise does nothing.
        if (args != null && args.length > 0) {
            new PercolatorFeaturesGenerator(args[0]);
        }
    }
}
