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
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;

/** Proteotypic application. Takes the experiment file name as the
  * first argument.
  */
public class ProteotypicPeptides {

    /** Supported file formats for output. */
    public static final String[] FORMAT_STR = new String[] {"tsv","csv","arff"};

    /** Tabulation separated values, records followed by parameters. */
    public static final int FORMAT_TSV = 0;

    /** Comma separated values, records followed by parameters. */
    public static final int FORMAT_CSV = 1;

    /** Attribute-Relation File Format (ARFF). */
    public static final int FORMAT_ARFF = 2;

    /** Output format. */
    int mOutFormat = FORMAT_TSV;

    /** Array with identifiers of features of interest. */
    int[] mFeatures = new int[] {31, 30, 33, 34, 35, 32, 27, 29, 36, 44, 43, 26, 39, 41, 42, 201};

    /** Digestion configuration. */
    InSilicoDigestConfig mDigestConfig = null;

    /** pH range. */
    double[] mPhRange = null;

    /** Method used for peptide filtering. */
    int mPeptideFilterMethod = 6;

    /** Peptide filtering threshold. */
    double mPeptideFilterThreshold = 0.01;

    /** Protein filtering, minimum number of peptides. */
    int mProteinMinPeptides = 2;

    /** Protein filtering, minimum coverage. */
    double mProteinMinCoverage = 5.0;

    public
    ProteotypicPeptides (final String filename) {
	Experiment experiment = null;
	HashMap<String, MsMsPeptideHit> positive = null, negative = null;
	
	try {
	    // Mass tables are initialised before the experiment is read or any protein is digested.
	    MassTools.initMaps();

	    // read experiment
	    if ((experiment = readExperiment(filename)) != null) {

		positive = new HashMap<String, MsMsPeptideHit>();
		negative = new HashMap<String, MsMsPeptideHit>();

		processExperiment(experiment, positive, negative);

		// The output name is derived from the input file name with "features." plus the format
		// suffix, e.g. "features.tsv" for the default TSV format. This runs only when an
		// experiment was read.
		writeFeatures (MScanSystemTools.replaceExtension 
					(filename, "features." + FORMAT_STR[mOutFormat]),
				   positive, negative);
		    
	    } // if
	} catch (MScanException mse) {
	    // Errors are only printed, and no feature file is written after a failure.
	    System.out.println("ERROR: " + mse.toString());
	} // catch
    }

    private void
    processExperiment (final Experiment experiment,
		       HashMap<String, MsMsPeptideHit> positive,
		       HashMap<String, MsMsPeptideHit> negative) {
	
	Sample sample = null;
	Vector<MsMsProteinHit> proteinHits = null;
	Vector<MsMsPeptideHit> peptideHits = null;
	HashMap<String, MsMsProteinHit> positiveProteins = null;
	Protein protein = null;
	MsMsProteinHit proteinHit = null;
	MsMsPeptideHit peptideHit = null;
	boolean ok = false;
	Iterator<Map.Entry<String, MsMsPeptideHit>>
	    peptidesIter = null;

	// merge samples if many
	sample = (experiment.getSamplesCount() > 1) ?
	    SampleTools.mergeSamples ("merged sample", 
				      experiment.getSamples(), null, 0.0, 0.0)
	    : experiment.getSample(0);

	// build configuration for digestion
	mDigestConfig = new InSilicoDigestConfig();

	// Candidates are 6 to 60 residues long with no mass limit, at charges 2 and 3. The m/z range,
	// enzyme, missed cleavages and fixed PTMs come from the sample, so candidates follow the same
	// search settings.
	mDigestConfig.mLengthRange = new int[] {6, 60};
	mDigestConfig.mMassRange = new double[] {0, Double.POSITIVE_INFINITY};
	mDigestConfig.mCharges = new int[] {2, 3};
	mDigestConfig.mMzRange = sample.getExpMzRange(true);
	mDigestConfig.setEnzyme(EnzymeMap.
				getEnzyme(sample.getEnzymeName()));
	mDigestConfig.mMissedCleavages = sample.getMissedCleavages();
	mDigestConfig.mFixedPTMs = sample.getFixedPtms();

	// check if iTRAQ
	if (sample.isITraq())
	    mPhRange = new double[] {3.5, 4.5};

	// get sample's proteins
	proteinHits = sample.getProteinsList();

	// first, find positive proteins
	positiveProteins = new HashMap<String, MsMsProteinHit>();
	for (int i = 0; i < proteinHits.size(); i++) {
	    proteinHit = proteinHits.get(i);
	    // Reset for each protein: a protein counts as positive only if at least one of its own
	    // peptides passes.
	    ok = false;

	    // check if protein hit fulfills criteria
	    protein = experiment.getProteinInfo(proteinHit.getId());
	    if (checkProtein(proteinHit, protein)) {

		// loop over peptides
		peptidesIter = proteinHit.getPeptidesIterator();
		while (peptidesIter.hasNext()) {
		    peptideHit = peptidesIter.next().getValue();

		    // check if peptide hit fulfills criteria
		    if (checkPeptide(peptideHit, protein,
				     true)) {

			// add to positive hits
			if (peptideHit.isModified()) 
			    peptideHit = new MsMsPeptideHit (peptideHit.
							     getSequence(true));
			// The map is keyed by sequence key, so a peptide found in several proteins is stored
			// once and the last hit wins. Modified hits are replaced by a new hit built from the
			// sequence.
			positive.put (peptideHit.getSequenceKey(), peptideHit);
			ok = true;
		    } // if
		} // while

		// add protein if any peptides were added
		if (ok)
		    positiveProteins.put(proteinHit.getId(), proteinHit);
	    } // if
	} // for i
	// Prints the total number of protein hits and the number of positive proteins.
	System.out.println (String.valueOf(proteinHits.size()) + " " + 
			    positiveProteins.size());

	// digest proteins and filter candidates
	for (int i = 0; i < proteinHits.size(); i++) {
	    proteinHit = proteinHits.get(i);

	    // process protein only if included in positive list
	    protein = experiment.getProteinInfo(proteinHit.getId());
	    // Only proteins with at least one positive peptide are digested. This loop must run after
	    // the first one, because it reads both positiveProteins and the complete positive map.
	    if (checkProtein(proteinHit, protein) &&
		(positiveProteins.get(proteinHit.getId()) != null)) {
		
		// digest
		peptideHits = digetsProtein(protein);
		
		// loop
		for (int j = 0; j < peptideHits.size(); j++) {
		    peptideHit = peptideHits.get(j);
		    
		    // check if peptide hit fulfills criteria
		    if (checkPeptide(peptideHit, protein,
				     false)) {
			
			// add to negative hits only if not included in
			// positive list
			if (positive.get(peptideHit.getSequenceKey()) == null)
			    negative.put (peptideHit.getSequenceKey(), 
					  peptideHit);
		    } // if
		} // for j
	    } // if
	} // for i
    }
    
    private boolean
    checkPeptide (final MsMsPeptideHit peptideHit, final Protein protein,
		  final boolean experimental) {

	double pI;

	// Only experimental hits must be significant, enzyme-specific and within the missed-cleavage
	// limit. In-silico candidates get only the pI check.
	if (experimental) {
	    if (!peptideHit.isSignificant(mPeptideFilterMethod, 
					  mPeptideFilterThreshold)) 
		return false;
	    
	    // also check if specific and if missed cleavages
	    if (!peptideHit.isSpecific(mDigestConfig.getEnzyme(), 
				       protein.getSequence()))
		return false;
	    // Rejected only when the count exceeds the sample's allowed missed cleavages; equal counts
	    // pass.
	    if (peptideHit.getMissedCleavagesCount(mDigestConfig.getEnzyme()) >
		mDigestConfig.mMissedCleavages)
		return false;
	} // if

	// now check pI if necessary
	if (mPhRange != null) {
	    pI = AminoAcidFeatures.getPi(peptideHit.getSequence(), null);
	    // Both bounds are inclusive. mPhRange is set only for iTRAQ samples; otherwise it is null
	    // and no pI filter applies.
	    if ((pI < mPhRange[0]) || (pI > mPhRange[1]))
		return false;
	} // if
	    
	return true;
    }

    private boolean
    checkProtein (final MsMsProteinHit proteinHit, final Protein protein) {

	// check NA hits
	if (proteinHit.isNA())
	    return false;

	// check sequence
	if ((protein == null) || (!protein.hasSequence())) 
	    return false;

	// check minimum number of peptides
	if ((mProteinMinPeptides != 0) &&
	    (proteinHit.getPeptidesCount() < mProteinMinPeptides))
	    return false;

	// Coverage is in percent, default 5.0. A value of 0 disables the check.
	if ((mProteinMinCoverage != 0) &&
	    (AminoAcidSequenceTools.getCoveragePercent 
					(protein.getSequence(), 
					 proteinHit.getPeptides()) <
	     mProteinMinCoverage))
	    return false;
	return true;
    }

    private Vector<MsMsPeptideHit>
    digetsProtein (final Protein protein) {

	MsMsProteinHit proteinHit = null;
	HashMap<String, MsMsPeptideHit> peptidesHash = null;

	proteinHit = new MsMsProteinHit(protein.getId());
	proteinHit.setSequence(protein.getSequence());
	    
	peptidesHash = InSilicoDigest.digestProtein (proteinHit, mDigestConfig);
	if (peptidesHash != null) 
	    return new Vector<MsMsPeptideHit>(peptidesHash.values());
	else return null;
    }

    private void
    writeFeatures (final String filename, 
		   final HashMap<String, MsMsPeptideHit> positive,
		   final HashMap<String, MsMsPeptideHit> negative) {

	BufferedWriter writer = null;
	Iterator<Map.Entry<String, MsMsPeptideHit>>
	    peptidesIter = null;
	MsMsPeptideHit peptideHit = null;
	AminoAcidFeaturesConfig config = null;
	MassCalc mt = null;
	RTPredictor rtPred = null;;
	String[] names = null;
	double[] values = null;

	System.out.println ("Writing out file: " + filename + " (" + 
			    positive.size() + " positive peptides, " + 
			    negative.size() + " negative peptides)");

	// set up configuration for features
	config = new AminoAcidFeaturesConfig();
	for (int i = 0; i < mFeatures.length; i++) {
	    // The mass and RT features need a helper object. The mass calculator takes its fixed PTMs from
	    // mDigestConfig, so processExperiment must run before this.
	    if (mFeatures[i] == AminoAcidFeatures.MASS_MONO) {

		// add mass calculator
		mt = new MassCalc();
		mt.setFixedMods(mDigestConfig.mFixedPTMs);
		config.addFeature(AminoAcidFeatures.MASS_MONO, mt);

	    } else if (mFeatures[i] == AminoAcidFeatures.RT) {
		
		// add rt predictor
		try {
		    // If construction fails, the error is printed and no feature file is written.
		    rtPred = new RTPredictor (RTPredictor.METHOD_KROKHIN3);
		} catch (MScanException mse2) {
		    System.out.println("ERROR: " + mse2.toString());
		    return;
		} // catch
		config.addFeature(AminoAcidFeatures.RT, rtPred);
	    } else
		config.addFeature(mFeatures[i]);
	} // for i

	try {
	    writer = new BufferedWriter(new FileWriter (filename));

	    // write header
	    names = config.getFeatureNames();
	    // CSV and TSV share one writer and differ only in separator. Any other value is written as
	    // ARFF.
	    if (mOutFormat != FORMAT_ARFF)
		writeTextHeader (writer, names, mOutFormat);
	    else writeArffHeader (writer, names);

	    // loop, first positive hits
	    peptidesIter = positive.entrySet().iterator();
	    // All positive rows are written first, then all negative rows. Row order within each group
	    // follows HashMap iteration.
	    while (peptidesIter.hasNext()) {
		peptideHit = peptidesIter.next().getValue();

		// get list of values
		values = AminoAcidFeatures.getProperties (peptideHit.
							  getSequence(), 
							  config);
		    
		// write line in output format
		if (mOutFormat != FORMAT_ARFF)
		    writeTextData (writer, peptideHit.getSequence(), values, 
				   true, mOutFormat);
		else writeArffData (writer, peptideHit.getSequence(), values, 
				    true);
	    } // while

	    // now, do the same with the negative hits
	    peptidesIter = negative.entrySet().iterator();
	    while (peptidesIter.hasNext()) {
		peptideHit = peptidesIter.next().getValue();

		// get list of values
		values = AminoAcidFeatures.getProperties (peptideHit.
							  getSequence(), 
							  config);
		    
		// write line in output format
		if (mOutFormat != FORMAT_ARFF)
		    writeTextData (writer, peptideHit.getSequence(), values, 
				   false, mOutFormat);
		else writeArffData (writer, peptideHit.getSequence(), values, 
				    false);
	    } // while

	    writer.close();
	} catch (IOException ioe) {
	    System.out.println ("Error while writing file.");
	} // catch

	System.out.println ("Done.");
    }

    private void
    writeArffHeader (BufferedWriter writer, String[] names) throws IOException {
	StringBuffer line = null;

	line = new StringBuffer("@RELATION Proteotypic");
	writer.write(line.toString());
	writer.newLine();
	writer.newLine();

	// write attribute names
	for (int i = 0; i < names.length; i++) {
	    line = new StringBuffer("@ATTRIBUTE \"");
	    line.append(names[i]);
	    line.append("\" NUMERIC");
	    writer.write(line.toString());
	    writer.newLine();
	} // for i

	// write class names
	line = new StringBuffer("@ATTRIBUTE \"class\" {'POS','NEG'}");
	writer.write(line.toString());
	writer.newLine();
	writer.newLine();
    }

    private void
    writeArffData (BufferedWriter writer, String sequence, 
		   double[] values, boolean positive) throws IOException {
	StringBuffer line = null;

	line = new StringBuffer("");

	// append features
	for (int i = 0; i < values.length; i++) {
	    if (i != 0)
		line.append(",");
	    line.append (MathFun.toPrecision(values[i], 5));
	} // for i
	line.append(",");
	// The label comes after all feature values, as the header's final class attribute requires.
	line.append(positive ? "'POS'" : "'NEG'");
	writer.write(line.toString());
	writer.newLine();
    }

    /**
     * Write the header line to file.
     *
     * @param writer output writer.
     * @param names names of the variables.
     * @param format output format, selects the field separator.
     *
     * @exception IOException thrown if error while writing to the stream.
     */
    private void
    writeTextHeader (BufferedWriter writer, String[] names, int format) 
    throws IOException {
	StringBuffer line = null;
	// Any format other than CSV uses a tab.
	char separator = (format == FORMAT_CSV) ? ',' : '\t';

	line = new StringBuffer("Sequence");
	line.append(separator);
	line.append("POS_NEG");
	for (int i = 0; i < names.length; i++) {
	    line.append(separator);
	    line.append(names[i]);
	} // for i
	writer.write(line.toString());
	writer.newLine();
    }

    private void
    writeTextData (BufferedWriter writer, String sequence, double[] values,
		   boolean positive, int format) throws IOException {
	StringBuffer line = null;
	char separator = (format == FORMAT_CSV) ? ',' : '\t';

	line = new StringBuffer(sequence);
	line.append(separator);
	// The POS_NEG column holds 1 for positive peptides and 0 for negative ones.
	line.append(positive ? "1" : "0");
	for (int i = 0; i < values.length; i++) {
	    line.append(separator);
	    line.append (MathFun.toPrecision(values[i], 5));
	} // for i
	writer.write(line.toString());
	writer.newLine();
    }

    private Experiment
    readExperiment (final String filename) throws MScanException {

	Experiment experiment = null;
	ExpV1FileReader reader = null;

	System.out.println("Reading experiment file: "
			   + filename);

	// read experiment file
	reader = new ExpV1FileReader(filename);
	reader.readFile();
	experiment = reader.getExperiment();

	return experiment;
    }

    public static void
    main (String[] args) {
	// Without an argument the program does nothing.
	if ((args != null) && (args.length > 0)) 
	    new ProteotypicPeptides(args[0]);
    }
}
