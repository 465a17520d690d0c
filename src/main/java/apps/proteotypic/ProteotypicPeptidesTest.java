/*
 * Builds a labelled peptide feature table from one identified experiment file, for a proteotypic
 * peptide predictor. The constructor reads the experiment. processExperiment then sets up
 * in-silico digestion and the predictor from the sample's settings and collects identified
 * peptides that pass the filters as positives. It also digests the proteins that yielded positives
 * and keeps their unobserved peptides as negatives. writeFeatures writes both sets as TSV, CSV or
 * ARFF rows and prints how well the predictor's probabilities agree with the labels. The digestion
 * config, pI range, predictor and counters are instance state shared by these steps, so
 * processExperiment must run before writeFeatures.
 */
package apps.proteotypic;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.io.ExpV1FileReader;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.system.MScanSystemTools;

public class ProteotypicPeptidesTest
{
    /**
     * Indexed by the FORMAT_* constants below; the chosen entry also becomes the output file
     * extension, so FORMAT_CSV gives a name ending in "features.csv".
     */
    public static final String[] FORMAT_STR = { "tsv", "csv", "arff", };
    
    public static final int FORMAT_TSV      = 0;
    public static final int FORMAT_CSV      = 1;
    public static final int FORMAT_ARFF     = 2;
    
    /**
     * When true, probabilities are requested with mode 2 and neither counter is updated, so the
     * printed rates come out as zero, or NaN for an empty set.
     */
    boolean                   mTestProbabilities = false;
    
    /**
     * Agreement totals filled by writeFeatures: positives add their predicted value, negatives add
     * one minus it. Both are int, so each compound update narrows the sum back to int; for
     * example, 3 plus 0.7 stays 3.
     */
    int                       mPosCounter   = 0;
    int                       mNegCounter   = 0;
    
    /**
     * Model name handed to ProteotypicPredictorConfig when the predictor is built.
     */
    String                    mModelName    = "sc";
    int                       mOutFormat    = FORMAT_TSV;
    
    /**
     * Set by processExperiment and read by checkPeptide and digetsProtein, so those only work
     * after processExperiment has filled it.
     */
    InSilicoDigestConfig      mDigestConfig       = null;
    ProteotypicPredictor      mPredictor          = null;
    ProteotypicPredictorConfig
                                mPredictorConfig    = null;
    
    /**
     * Null means no pI filter; processExperiment sets an inclusive range only for iTraq samples.
     */
    double[]                  mPhRange            = null;
    
    /**
     * Passed unchanged to isSignificant, and only when a positive candidate is being checked.
     */
    int						  mPeptideFilterMethod   = 6;
    double					  mPeptideFilterThreshold = 0.01;

    /**
     * A protein hit needs at least this many peptides and this coverage percent; a value of zero
     * turns either check off.
     */
    int                       mProteinMinPeptides   = 2;
    double                    mProteinMinCoverage   = 5.0;
    
    /**
     * Runs the whole pipeline from the constructor; reading errors are caught here and printed, so
     * nothing is written for that input.
     */
    public ProteotypicPeptidesTest(String fileName)
    {
        Experiment 
                peptides;
        
        HashMap<String,MsMsPeptideHit> 
                posPeptidesHash,
                negPeptidesHash;
        String 
                outFileName;
        
        peptides = null;
        posPeptidesHash = null;
        negPeptidesHash = null;
        
        try
        {
            MassTools.initMaps();
            
            peptides = readExperiment(fileName);
            
            if (peptides != null)
            {
                posPeptidesHash = new HashMap<String, MsMsPeptideHit>();
                negPeptidesHash = new HashMap<String, MsMsPeptideHit>();
                
                processExperiment(peptides, posPeptidesHash, negPeptidesHash);
                
                // The output name is the input name with its extension replaced by "features."
                // plus the chosen format name.
                outFileName = MScanSystemTools.replaceExtension(fileName, "features."+FORMAT_STR[mOutFormat]);
                // mPredictor stays null if building the predictor failed inside processExperiment,
                // and in that case no file is written.
                if (mPredictor != null)
                    writeFeatures(outFileName, posPeptidesHash, negPeptidesHash);
            }
        }
        catch (MScanException mse)
        {
            System.out.println("ERROR: "+mse.toString());
        }
    }
    
    
    /**
     * Fills the two maps passed in, keyed by sequence key: positives from identified peptides,
     * then negatives from digesting the same proteins. It also sets mDigestConfig, mPhRange,
     * mPredictorConfig and mPredictor for the later steps.
     */
    private void processExperiment(Experiment peptides, HashMap<String,MsMsPeptideHit> posPeptidesHash, HashMap<String,MsMsPeptideHit> negPeptidesHash)
    {
        Sample                 sample;
        Vector<MsMsProteinHit> proteinHitsList;
        Vector<MsMsPeptideHit> peptideHitsList;
        HashMap<String,MsMsProteinHit> 
                               posProteinsHash;
        Protein                protein;
        MsMsProteinHit         proteinHit;
        MsMsPeptideHit         peptideHit;
        boolean                added;
        Iterator<Map.Entry<String,MsMsPeptideHit>>
                               it;
        
        sample = null;
        proteinHitsList = null;
        peptideHitsList = null;
        posProteinsHash = null;
        protein = null;
        proteinHit = null;
        peptideHit = null;
        added = false;
        it = null;
        
        // merge samples or get first sample
        if (peptides.getSamplesCount()>1)
        {
            // With several samples, all of them are merged into one, so proteins and peptides are
            // pooled across samples.
            sample = SampleTools.mergeSamples("merged sample", peptides.getSamples(), null, 0,0);
        }
        else
        {
            sample = peptides.getSample(0);
        }
        
        // estimate digestion parameters from peptides set
        mDigestConfig = new InSilicoDigestConfig();
        // Fixed bounds: peptide length 6 to 60, no mass limit, charges 2 and 3. The m/z range,
        // enzyme, missed cleavages and fixed PTMs come from the sample itself.
        mDigestConfig.mLengthRange = new int[]     { 6, 60};
        mDigestConfig.mMassRange = new double[]    { 0, Double.POSITIVE_INFINITY };
        mDigestConfig.mCharges = new int[]         { 2, 3 };
        mDigestConfig.mMzRange = sample.getExpMzRange(true);
        mDigestConfig.setEnzyme(EnzymeMap.getEnzyme(sample.getEnzymeName()));
        mDigestConfig.mMissedCleavages = sample.getMissedCleavages();
        mDigestConfig.mFixedPTMs = sample.getFixedPtms();
        
        if (sample.isITraq())
        {
            // An iTraq sample turns on the pI window that checkPeptide applies to both positives
            // and negatives.
            mPhRange = new double[] { 3.5, 4.5 };
        }
        
        try
        {
            mPredictorConfig = new ProteotypicPredictorConfig(mModelName);
            MassCalc mt = new MassCalc();
            mt.setFixedMods(mDigestConfig.mFixedPTMs);
            // The mass feature gets a calculator carrying the sample's fixed PTMs. This must happen
            // before the predictor is built from this config.
            mPredictorConfig.getFeatures().setFeatureValue(AminoAcidFeatures.MASS_MONO, mt);
            mPredictor = new ProteotypicPredictor(mPredictorConfig);
        }
        catch (MScanException mse)
        {
            System.out.println("ERROR: "+mse.toString());
            // Returning here leaves mPredictor null, which stops the constructor from writing any
            // features.
            return;
        }
        
        // get identified proteins from peptides set
        proteinHitsList = sample.getProteinsList();
        // Keyed by protein id; it holds only proteins that passed checkProtein and contributed at
        // least one positive peptide.
        posProteinsHash = new HashMap<String, MsMsProteinHit>();
        
        for (int i=0; i<proteinHitsList.size(); i++)
        {
            proteinHit = proteinHitsList.get(i);
            added = false;
            
            // getProteinInfo may give null, and checkProtein rejects that case.
            protein = peptides.getProteinInfo(proteinHit.getId());
            if (checkProtein(proteinHit, protein))
            {
                it = proteinHit.getPeptidesIterator();
                while (it.hasNext())
                {
                    peptideHit = it.next().getValue();
                    
                    if (checkPeptide(peptideHit,protein,true))
                    {
                        // use only plain peptides
                        if (peptideHit.isModified())
                        {
                            // remove any modification
                            peptideHit = new MsMsPeptideHit(peptideHit.getSequence(true));
                        }
                        
                        // add peptide
                        posPeptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
                        // A sequence key seen in several proteins is stored once; the last
                        // protein's hit replaces earlier ones.
                        added = true;
                    }
                }
                
                if (added)
                {
                    posProteinsHash.put(proteinHit.getId(), proteinHit);
                }
            }
        }
        
        // Prints the number of identified protein hits, then how many of them yielded positives.
        System.out.println(proteinHitsList.size()+" "+posProteinsHash.size());
        
        // digest proteins that have positive peptides
        for (int i=0; i<proteinHitsList.size(); i++)
        {
            proteinHit = proteinHitsList.get(i);
            
            protein = peptides.getProteinInfo(proteinHit.getId());
            if (checkProtein(proteinHit, protein))
            {            
                if (posProteinsHash.get(proteinHit.getId())!=null)
                {
                    // Each qualifying protein is digested with mDigestConfig, so negatives share
                    // the positives' enzyme, missed cleavage, length and m/z limits.
                    peptideHitsList = digetsProtein(protein);
                    
                    for (int j=0; j<peptideHitsList.size(); j++)
                    {
                        peptideHit = peptideHitsList.get(j);
                        
                        // Passing false skips the significance, specificity and missed cleavage
                        // tests; digest products only face the pI window, if there is one.
                        if (checkPeptide(peptideHit,protein,false))
                        {
                            if (posPeptidesHash.get(peptideHit.getSequenceKey())==null)
                            {
                                // Negatives are also keyed by sequence key, so a peptide produced
                                // by several proteins appears once.
                                negPeptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns whether a peptide may be used. With checkSpecificity set, it must be significant,
     * enzyme-specific within the protein sequence, and have no more missed cleavages than
     * mDigestConfig allows. In every case its pI must lie in mPhRange when that is set.
     */
    private boolean checkPeptide(MsMsPeptideHit peptideHit, Protein protein, boolean checkSpecificity)
    {
        if (checkSpecificity)
        {
            // peptide need to pass some threshold to be used as positive
            if (!peptideHit.isSignificant(mPeptideFilterMethod, mPeptideFilterThreshold))
            {
                return false; // no
            }

            if (!peptideHit.isSpecific(mDigestConfig.getEnzyme(), protein.getSequence()))
            {
                return false; // no
            }

            // reject peptides with too many missed cleavages
            if (peptideHit.getMissedCleavagesCount(mDigestConfig.getEnzyme())>mDigestConfig.mMissedCleavages)
            {
                return false; // no
            }
        }
        
        // for iTraq, pI must be within 3.5-4.5
        if (mPhRange!=null)
        {
            // The pI is taken from the sequence without modifications, with null passed as the
            // second argument.
            double pI = AminoAcidFeatures.getPi(peptideHit.getSequence(), null);
            
            // Both bounds are inclusive: with the iTraq range, a pI of 3.5 or 4.5 passes and 4.6
            // is rejected.
            if (pI<mPhRange[0] || pI>mPhRange[1])
            {
                return false; // no
            }
        }

        return true;
    }
    
    /**
     * Accepts a protein hit only if it is annotated, has sequence information, and meets the
     * minimum peptide count and coverage. For example, with the defaults, a hit with 2 peptides
     * covering 4 percent of its sequence is rejected.
     */
    private boolean checkProtein(MsMsProteinHit proteinHit, Protein protein)
    {
        // ignore non-annotated proteins
        if (proteinHit.isNA())
        {
            return false;
        }

        // check if we have a protein and a sequence
        if (protein==null || !protein.hasSequence())
        {
            return false;
        }
        
        // check minimum peptides per protein in experiment
        if (mProteinMinPeptides!=0 && proteinHit.getPeptidesCount()<mProteinMinPeptides)
        {
            return false;
        }
        
        // check minimum coverage per protein in experiment
        if (mProteinMinCoverage!=0 && AminoAcidSequenceTools.getCoveragePercent(protein.getSequence(),proteinHit.getPeptides())<mProteinMinCoverage)
        {
            return false;
        }        

        return true;
    }    
    
    /**
     * Wraps the protein's id and sequence in a new protein hit for InSilicoDigest. It returns the
     * digest products as a vector, or null if the digest returned no map.
     */
    private Vector<MsMsPeptideHit> digetsProtein(Protein protein)
    {
        MsMsProteinHit         proteinHit;
        HashMap<String,MsMsPeptideHit>
                               peptidesHash;
        
        proteinHit = null;
        peptidesHash = null;
        
        proteinHit = new MsMsProteinHit(protein.getId());
        proteinHit.setSequence(protein.getSequence());
        
        peptidesHash = InSilicoDigest.digestProtein(proteinHit, mDigestConfig);
        if (peptidesHash!=null)
        {
            return new Vector<MsMsPeptideHit>(peptidesHash.values());
        }
        
        return null;
    }
    
    /**
     * Writes the header, then one row per positive and per negative, then prints the positive
     * rate, the negative rate and the overall accuracy computed from the counters.
     */
    private void writeFeatures(String outFileName, HashMap<String,MsMsPeptideHit> posPeptidesHash, HashMap<String,MsMsPeptideHit> negPeptidesHash)
    {
        BufferedWriter                  bw;
        Iterator<Map.Entry<String,MsMsPeptideHit>>
                                        it;
        MsMsPeptideHit                  peptideHit;
        String[]                        headers;
        double[]                        values;
        double                          predValue;
        
        bw = null;
        it = null;
        peptideHit = null;
        headers = null;
        values = null;
        predValue = 0;
        
        System.out.println("Writing out file: "+outFileName+" ("+posPeptidesHash.size()+" positive peptides, "+negPeptidesHash.size()+" negative peptides)");
        
        try
        {
            bw = new BufferedWriter(new FileWriter(outFileName));
            
            // Both header styles take the feature names from the predictor config, so every row's
            // value array must follow the same order.
            headers = mPredictorConfig.getFeatures().getFeatureNames();
            if (mOutFormat!=FORMAT_ARFF)
                writeTextHeader(bw, headers, mOutFormat);
            else
                writeArffHeader(bw, headers);
            
            it = posPeptidesHash.entrySet().iterator();
            while (it.hasNext())
            {
                peptideHit = it.next().getValue();

                // Feature values are computed from the plain sequence, and the array given to
                // normalizeValues is the one that gets written.
                values = AminoAcidFeatures.getProperties(peptideHit.getSequence(), mPredictorConfig.getFeatures());
                
                mPredictor.normalizeValues(values);
                
                // The probability is asked for with the sequence from getSequence(true), using
                // mode 2 in test mode and mode 0 otherwise.
                if (mTestProbabilities)
                    predValue = mPredictor.getProbability(peptideHit.getSequence(true), 2);
                else
                {
                    predValue = mPredictor.getProbability(peptideHit.getSequence(true), 0);
                    mPosCounter+=predValue;
                }
                
                if (mOutFormat!=FORMAT_ARFF)
                    writeTextData(bw, peptideHit.getSequence(), values, predValue, true, mOutFormat);
                else
                    writeArffData(bw, peptideHit.getSequence(), values, true);
            }

            it = negPeptidesHash.entrySet().iterator();
            while (it.hasNext())
            {
                peptideHit = it.next().getValue();

                values = AminoAcidFeatures.getProperties(peptideHit.getSequence(), mPredictorConfig.getFeatures());
                
                mPredictor.normalizeValues(values);
                
                if (mTestProbabilities)
                    predValue = mPredictor.getProbability(peptideHit.getSequence(true), 2);
                else
                {
                    predValue = mPredictor.getProbability(peptideHit.getSequence(true), 0);
                    // Subtracting predValue minus one adds one minus the prediction, so a negative
                    // predicted at 0 counts as fully correct.
                    mNegCounter-=(predValue-1);
                }
                
                if (mOutFormat!=FORMAT_ARFF)
                    writeTextData(bw, peptideHit.getSequence(), values, predValue, false, mOutFormat);
                else
                    writeArffData(bw, peptideHit.getSequence(), values, false);
            }

            // The cast makes this a double division; an empty positive set gives 0.0/0, i.e. NaN,
            // rather than an exception.
            double posCorrectProb = ((double)mPosCounter/posPeptidesHash.size());
            
System.out.println(posCorrectProb);
            
            double negCorrectProb = ((double)mNegCounter/negPeptidesHash.size());
            
System.out.println(negCorrectProb);
            
            // Overall accuracy is the sum of both counters over all rows written. For example, 8
            // from 10 positives plus 15 from 20 negatives gives 23/30.
            double accuracy = ((double)(mPosCounter+mNegCounter)/(posPeptidesHash.size()+negPeptidesHash.size()));
            
System.out.println(accuracy);

            bw.close();
        }
        catch (IOException ioe)
        {
            System.out.println("Error while writing file.");
        }
        
        System.out.println("Done.");
    }
    
    /**
     * Declares a Proteotypic relation, one quoted NUMERIC attribute per feature name, and a final
     * nominal class attribute with values POS and NEG.
     */
    private void writeArffHeader(BufferedWriter bw, String[] headers) throws IOException
    {
        StringBuffer                    lineBuffer;
        
        lineBuffer = null;
        
        lineBuffer = new StringBuffer("@RELATION Proteotypic");
        bw.write(lineBuffer.toString());
        bw.newLine();        
        bw.newLine();
        
        for (int i=0; i<headers.length; i++)
        {
            lineBuffer = new StringBuffer("@ATTRIBUTE \"");
            lineBuffer.append(headers[i]);
            lineBuffer.append("\" NUMERIC");
            
            bw.write(lineBuffer.toString());
            bw.newLine();            
        }
        
        lineBuffer = new StringBuffer("@ATTRIBUTE \"class\" {'POS','NEG'}");
        bw.write(lineBuffer.toString());
        bw.newLine();        
        bw.newLine();
    }
    
    /**
     * A row holds only the feature values, each passed through MathFun.toPrecision with 5,
     * followed by the quoted class label. This matches the attribute order of writeArffHeader.
     */
    private void writeArffData(BufferedWriter bw, String sequence, double[] values, boolean isPositive) throws IOException
    {
        StringBuffer                    lineBuffer;        
        
        lineBuffer = null;
        
		lineBuffer = new StringBuffer("");
		for (int i=0; i<values.length; i++)
        {
			if (i!=0)
                lineBuffer.append(",");
			
			lineBuffer.append(MathFun.toPrecision(values[i],5));
        }
		
        lineBuffer.append(",");
        lineBuffer.append(isPositive?"'POS'":"'NEG'");
		
		bw.write(lineBuffer.toString());
		bw.newLine();
    }

    /**
     * Column order is Sequence, POS_NEG, the feature names, then RESULT. CSV uses a comma and any
     * other format a tab.
     */
    private void writeTextHeader(BufferedWriter bw, String[] headers, int format) throws IOException
    {
        StringBuffer                    lineBuffer;
        char                            separator;
        
        lineBuffer = null;
        // Any format other than FORMAT_CSV falls back to tab separation.
        separator = (format==FORMAT_CSV)?',':'\t';
        
        lineBuffer = new StringBuffer("Sequence");
        lineBuffer.append(separator);
        lineBuffer.append("POS_NEG");

        for (int i=0; i<headers.length; i++)
        {
            lineBuffer.append(separator);
            lineBuffer.append(headers[i]);
        }

        lineBuffer.append(separator);
        lineBuffer.append("RESULT");
        
        bw.write(lineBuffer.toString());
        bw.newLine();
    }
    
    /**
     * Writes the sequence, 1 or 0 for the label, and the feature values via MathFun.toPrecision
     * with 5, matching writeTextHeader's column order.
     */
    private void writeTextData(BufferedWriter bw, String sequence, double[] values, double predValue, boolean isPositive, int format) throws IOException
    {
        StringBuffer                    lineBuffer;
        char                            separator;
        
        lineBuffer = null;
        separator = (format==FORMAT_CSV)?',':'\t';
        
        lineBuffer = new StringBuffer(sequence);
        lineBuffer.append(separator);
        lineBuffer.append(isPositive?"1":"0");

        for (int i=0; i<values.length; i++)
        {
            lineBuffer.append(separator);
            lineBuffer.append(MathFun.toPrecision(values[i],5));
        }

        lineBuffer.append(separator);
        // The predicted value is appended as a full double, without the precision call used for
        // the features.
        lineBuffer.append(predValue);

        bw.write(lineBuffer.toString());
        bw.newLine();
    }
    
    /**
     * Any MScanException from the reader propagates to the constructor, which prints it and writes
     * nothing.
     */
    private Experiment readExperiment(String fileName) throws MScanException
    {
        Experiment              peptides;
        ExpV1FileReader         reader;
        
        peptides = null;
        reader = null;
        
        System.out.println("Reading experiment file: "+fileName);
        
        reader = new ExpV1FileReader(fileName);
        reader.readFile();
        peptides = reader.getExperiment();

        return peptides;
    }

    /**
     * Launch application.
     * @param args Command-line arguments
     */
    public static void main(String args[])
    {
        // Only the first argument, the experiment file name, is used; with no arguments the
        // program does nothing.
        if (args!=null && args.length>0)
        {
            new ProteotypicPeptidesTest(args[0]);
        }
    }
    
}
