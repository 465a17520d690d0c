/*
 * Serializes an Experiment as tag-delimited text in format version 2.0. writeExperiment writes a
 * header block, the optional iTRAQ configuration, the description and the groups, then the
 * optional sequences and protein families, and last stores the writer's filename on the
 * experiment. Groups nest samples, samples nest queries and proteins, and queries nest iTRAQ
 * values, a spectrum and peptide matches; each level is opened and closed with paired tags through
 * writeLine. Missing values become empty text or "-" so tab-separated fields keep their positions.
 * When a worker is set, progress advances once per query.
 */
package ixvevo.ms.exp.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * <code>ExpV2FileWriter</code>
 * 
 * Writes experiments in the version 2.0 file format.
 **/
public final class ExpV2FileWriter
    extends ExpFileWriter {

  /***************************** CONSTRUCTORS *****************************/

  /**
   * Constructor
   * 
   * 
   **/
  public ExpV2FileWriter(String filename, String creator)
      throws MScanException {

    super(filename, 1);

    // Sets up current version and creator name
    mConfig.mFileFormatRev = 2.0;
    // The version is set just above and the creator here, so writeFormatInfo reports both in the
    // format block.
    mConfig.mCreator = creator;

  }

  /***************************** METHODS *****************************/

  @Override
  protected void writeFormatInfo()
      throws MScanException {

    // The block reads only mConfig, so the version and creator set in the constructor, plus the
    // rtinseconds flag, are what gets written.
    try {
      this.writeLine("<format>");
      this.writeLine("version: " + mConfig.mFileFormatRev);
      this.writeLine("creator: " + mConfig.mCreator);
      this.writeLine("rtinseconds: " + mConfig.mRtInSeconds);
      this.writeLine("</format>");
    } catch (IOException ioe) {
      // Only the message is carried into the MScanException; the IOException itself is not
      // attached as a cause.
      throw new MScanException(ioe.getMessage());
    }

  }

  /**
   * Sections are written in a fixed order: header, iTRAQ, description, groups, sequences, then
   * families. Any IOException aborts the rest and is rethrown as MScanException.
   */
  @Override
  protected void writeExperiment(Experiment experiment)
      throws MScanException {

    try {
      this.writeLine("<experiment>");

      // Writes experiment header
      this.writeLine("<header>");
      this.writeLine("Name: " + experiment.getName());
      // The database and search engine are written as names resolved from the experiment's
      // identifiers, not as the raw identifier values.
      this.writeLine("Database: "
          + DBTools.getDbName(experiment.getDb()));
      this.writeLine("Search engine: "
          + DbEngineScoring.getDbEngineName(experiment
              .getDbEngine()));
      this.writeLine("Directory: " + experiment.getExpDirname());
      // Both this count and writeExperimentGroups use getGroupsCount, so the header always matches
      // the number of group blocks written.
      this.writeLine("Groups: " + experiment.getGroupsCount());
      this.writeLine("</header>");

      // Writes experiment iTRAQ configuration data
      this.writeExperimentITraq(experiment);

      // Writes experiment description
      this.writeDescription(experiment.getDescription());

      // Writes experiment groups
      this.writeExperimentGroups(experiment);

      // Writes experiment sequences info if needed
      if (experiment.hasProteinsInfo()) {
        // The sequences block is written only when protein info exists; otherwise the section is
        // left out entirely.
        this.writeProteinsInfo(experiment.getProteinsInfo());
      }

      // Writes the families info, if they exist
      if (experiment.hasFamilies()) {
        // Families are written by a helper that receives this writer, so its lines go into the
        // same output between the sequences and the closing tag.
        MsMsProteinFamilyTools.writeFamilies(this, experiment
            .getFamilies(), 0.0);
      }

      // The filename is set only after the closing tag is written without error, so a failed write
      // leaves the experiment's filename unchanged.
      this.writeLine("</experiment>");

      // The experiment is now written, so sets up its filename
      experiment.setFilename(mFilename);
    } catch (IOException ioe) {
      throw new MScanException(ioe.getMessage());
    }

  }

  /**
   * Groups are written in index order, from 0 to getGroupsCount() - 1.
   */
  private void writeExperimentGroups(Experiment experiment)
      throws IOException {

    this.writeLine("<groups>");
    for (int i = 0; i < experiment.getGroupsCount(); i++)
      this.writeGroup(experiment.getGroup(i));
    this.writeLine("</groups>");

  }

  /**
   * Writes the whole iTRAQ configuration on one line from its toString; experiments that are not
   * iTRAQ get no line at all.
   */
  private void writeExperimentITraq(Experiment experiment)
      throws IOException {

    StringBuffer line = null;

    if (experiment.isITraq()) {

      line = new StringBuffer("<itraq>");
      line.append(experiment.getITraqConfig().toString());
      line.append("</itraq>");

      this.writeLine(line.toString());

    }

  }

  private void writeExperimentPtms(Experiment experiment)
      throws IOException {

    StringBuffer line = null;

    this.writeLine("<ptms>");

    this.writeLine("</ptms>");

  }

  /**
   * Each group writes a header, an optional description, and then its samples in index order.
   */
  private void writeGroup(SamplesGroup group)
      throws IOException {

    this.writeLine("<group>");

    // Writes header samples group data
    this.writeLine("<header>");
    this.writeLine("Name: " + group.getName());
    // The pH range is written as the two bounds at indices 0 and 1, separated by a space.
    this.writeLine("pH range: " + group.getPhRange(0)
        + " " + group.getPhRange(1));
    this.writeLine("pH gradient: " + group.getPhGradient());
    this.writeLine("Samples: " + group.getSamplesCount());
    this.writeLine("</header>");

    // Writes samples group description if exists
    this.writeDescription(group.getDescription());

    // Iterates over samples and writes them
    this.writeLine("<samples>");
    for (int i = 0; i < group.getSamplesCount(); i++)
      this.writeSample(group.getSample(i));
    this.writeLine("</samples>");

    this.writeLine("</group>");

  }

  /**
   * Writes one sample: a fixed header, an optional description, a subsamples list if merged, then
   * all queries and all proteins.
   */
  private void writeSample(Sample sample)
      throws IOException {

    MsMsQuery[] queries = null;
    MsMsFileHeader header = null;

    double sampleProgressStep = 0;
    double progressStep = 0;

    this.writeLine("<sample>");

    header = sample.getHeader();

    // Writes the header
    this.writeLine("<header>");
    // A null value is written as an empty string, so every labelled header line is always present
    // and the line order never changes.
    this.writeLine("Name: "
        + (sample.getName() != null ? sample.getName() : ""));
    this.writeLine("File: "
        + (sample.getFileName() != null ? sample.getFileName() : ""));
    this.writeLine("File format: " + sample.getFileFormatName());
    this.writeLine("Data file: "
        + (header.getMsDataFile() != null ? header.getMsDataFile() : ""));
    this.writeLine("Intermediate file: "
        + (header.getIntermediateFile() != null ? header.getIntermediateFile()
            : ""));
    this.writeLine("Search title: "
        + (header.getSearchTitle() != null ? header.getSearchTitle() : ""));
    // The null check is on getInstrument, but the value written is getInstrumentName.
    this.writeLine("Instrument: "
        + (header.getInstrument() != null ? header.getInstrumentName() : ""));
    this.writeLine("Type of search: "
        + (header.getTypeOfSearch() != null ? header.getTypeOfSearch() : ""));
    this.writeLine("Error tolerant: "
        + (sample.getHeader().isErrorTolerant() ? "1" : "0"));
    this.writeLine("Decoy: "
        + (sample.getHeader().getDbDecoyType()));
    this.writeLine("Percolator: "
        + (sample.getHeader().isPercolated() ? "1" : "0"));
    this.writeLine("Database: "
        + (header.getDb() != null ? header.getDbString() : ""));
    this.writeLine("Taxonomy: "
        + (header.getDbTaxonomy() != null ? header.getDbTaxonomyString() : ""));
    this.writeLine("User: " + (header.getUser() != null ? header.getUser() : ""));
    this.writeLine("User mail: "
        + (header.getUserMail() != null ? header.getUserMail() : ""));
    this.writeLine("Time stamp: "
        + (header.getTimeStamp() != null ? header.getTimeStamp() : ""));
    this.writeLine("Quantitation: "
        + (header.getQuantitation() != null ? header.getQuantitation() : ""));
    this.writeLine("Mass values: "
        + (header.getMassValues() != null ? header.getMassValues() : ""));
    this.writeLine("Protein mass: "
        + (header.getProteinMass() != null ? header.getProteinMass() : ""));
    this.writeLine("Parent MMD: " + header.getParentMMDString());
    this.writeLine("Fragment MMD: " + header.getFragmentMMDString());
    this.writeLine("Enzyme: "
        + (header.getEnzyme() != null ? header.getEnzyme() : ""));
    // A missed-cleavages value of -1 is written as "0"; any other value is written as is.
    this.writeLine("Missed cleavages: "
        + (header.getMissedCleavages() != -1 ? header.getMissedCleavages() : "0"));
    this.writeLine("Charges: "
        + (header.getCharges() != null ? header.getCharges() : ""));
    this.writeLine("Fixed PTMs: " + header.getFixedPTMsString());
    this.writeLine("Variable PTMs: "
        + header.getVariablePTMsString());
    // The variable PTMs map is turned into a single string by PTMTools.createMapString.
    this.writeLine("Variable PTMs map: "
        + PTMTools.createMapString(sample.getHeader()
            .getVariablePTMsMap()));
    this.writeLine("Rt range: " + sample.getRtRange(0) + " "
        + sample.getRtRange(1));
    this.writeLine("pH range: " + sample.getPhRange(0) + " "
        + sample.getPhRange(1));
    this.writeLine("Score threshold: " + header.getThreshold());
    this.writeLine("Significance level: "
        + header.getSignificanceLevel());
    // These counts come from the sample's own getters, not from counting the blocks written below.
    this.writeLine("Subsamples: " + sample.getMergedCount());
    this.writeLine("Queries: " + sample.getQueriesCount());
    this.writeLine("Peptides: " + sample.getPeptidesCount());
    this.writeLine("Proteins: " + sample.getProteinsCount());
    this.writeLine("</header>");

    // Writes sample description
    this.writeDescription(sample.getDescription());

    // Writes the merged sub samples list if the sample is
    // consolidated
    if (sample.isMerged()) {
      // The subsamples block is written only for a merged sample; its list is one line from
      // getMergedListString.
      this.writeLine("<subsamples>");
      this.writeLine(sample.getMergedListString());
      this.writeLine("</subsamples>");
    }

    // Sets up the queries progress parameters
    if (mWorker != null) {
      // The worker's range is split evenly over the experiment's samples, then over this sample's
      // queries. Example: a range of 0 to 100 with 4 samples gives 25 per sample, and 50 queries
      // gives 0.5 per query.
      sampleProgressStep = (double) (mWorker.getMaxProgress() - mWorker.getMinProgress())
          / mExperiment.getSamplesCount();
      progressStep = sampleProgressStep / sample.getQueriesCount();
    }

    // Writes queries
    this.writeLine("<queries>");
    // If the queries array is null, an empty queries block is still written.
    if ((queries = sample.getQueries()) != null)
      for (int i = 0; i < queries.length; i++) {
        this.writeQuery(queries[i]);
        if (mWorker != null)
          mWorker.incrementProgress(progressStep);
      }
    this.writeLine("</queries>");

    // Writes sample proteins
    this.writeLine("<proteins>");
    Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
    // Proteins are written in the order the sample's iterator returns them.
    proteinsIterator = sample.getProteinsIterator();
    while (proteinsIterator.hasNext())
      this.writeProtein(proteinsIterator.next().getValue());
    this.writeLine("</proteins>");

    this.writeLine("</sample>");

  }

  /**
   * Null queries are skipped silently. Otherwise one tab-separated line of 12 fields is written,
   * then the iTRAQ values, the spectrum and each assignment, all inside the query tags.
   */
  private void writeQuery(MsMsQuery query)
      throws IOException {

    StringBuffer line = null;
    double num = -1;

    if (query == null)
      return;

    this.writeLine("<query>");

    // Writes query data
    line = new StringBuffer("");
    line.append(query.getNr());
    line.append("\t");
    line.append(query.getSubSample());
    line.append("\t");
    line.append(query.getMass());
    line.append("\t");
    line.append(query.getMz());
    line.append("\t");
    line.append(query.getCharge());
    line.append("\t");
    line.append(query.getRt());
    line.append("\t");
    line.append(query.getScan());
    line.append("\t");
    line.append(query.getCandidatesCount());
    line.append("\t");
    // MHT and MIT values equal to DbEngineScoring.THR_NA are written as "-".
    line.append((num = query.getMHT()) == DbEngineScoring.THR_NA ? "-" : num);
    line.append("\t");
    line.append((num = query.getMIT()) == DbEngineScoring.THR_NA ? "-" : num);
    line.append("\t");
    // The precursor intensity passes through MathFun.toPrecision with an argument of 5.
    line.append(MathFun.toPrecision(query.getPrecursorIntensity(),
        5));
    line.append("\t");
    // The assignments count is the last field; one psm line per assignment follows later in the
    // block.
    line.append(query.getAssignmentsCount());
    this.writeLine(line.toString());

    // Writes iTRAQ array if needed
    this.writeQueryITraq(query);

    // Writes the spectrum
    this.writeQuerySpectrum(query);

    // Writes assignments
    for (MsMsAssignment asg : query.getAssignmentsList())
      this.writeQueryAssignment(asg);

    this.writeLine("</query>");

  }

  /**
   * Each value is rounded to three decimals, e.g. 1.23456 * 1000 = 1234.56, rint gives 1235, /
   * 1000 gives 1.235. Values are tab-separated, and a null or empty array writes nothing.
   */
  private void writeQueryITraq(MsMsQuery query)
      throws IOException {

    StringBuffer line = null;
    double[] itraq = null;

    if ((itraq = query.getITraq()) != null
        && itraq.length != 0) {
      line = new StringBuffer("<itraq>");
      for (int i = 0; i < itraq.length; i++) {
        line.append(Math.rint(itraq[i] * 1000) / 1000);
        if (i < itraq.length - 1)
          line.append("\t");
      }
      line.append("</itraq>");
      this.writeLine(line.toString());
    } else
      return;

  }

  /**
   * Peaks are written as mz:intensity pairs separated by commas, e.g.
   * "<spectrum>100.1:20.0,200.2:5.0</spectrum>". A null spectrum or one with zero peaks writes no
   * line.
   */
  private void writeQuerySpectrum(MsMsQuery query)
      throws IOException {

    StringBuffer line = null;
    MsMsSpectrum spectrum = null;
    int peaksCount = 0;
    double[] mz = null;
    float[] intensity = null;

    // The loop below reads the first peaksCount entries of both the mz and the intensity arrays.
    if ((spectrum = query.getSpectrum()) != null
        && (peaksCount = spectrum.getPeaksCount()) != 0) {

      mz = spectrum.getMzValues();
      intensity = spectrum.getIntensityValues();

      line = new StringBuffer("<spectrum>");

      for (int i = 0; i < peaksCount; i++) {
        line.append(MathFun.toPrecision(mz[i], 5));
        line.append(":");
        line.append(intensity[i]);
        if (i < peaksCount - 1)
          line.append(",");
      }

      line.append("</spectrum>");
      this.writeLine(line.toString());

    } else
      return;

  }

  /**
   * Writes one psm line: the sequence, a PTM field, the error-tolerant flag, mass, Rt, pI, five
   * score values and the decoy value, then the protein list.
   */
  private void writeQueryAssignment(MsMsAssignment assignment)
      throws IOException {

    StringBuffer line = null;
    int proteinsCount = 0;
    int positionsCount = 0;
    int counter = 0;
    int counter2 = 0;
    double num = 0;
    MsMsProteinHit protein = null;
    Vector<AminoAcidSequencePosition> positions = null;

    // Writes assignment data
    line = new StringBuffer("<psm>");
    line.append(assignment.getSequence());
    line.append("\t");
    // A modified peptide gets "0", the encoded PTM string and "0" again; an unmodified one gets a
    // single "0".
    if (assignment.isModified()) {
      line.append("0");
      line.append(PTMTools.encodePeptidePTMsString(assignment
          .getPTMsString()));
      line.append("0");
    } else
      line.append("0");
    line.append("\t");
    line.append(assignment.isErrorTolerant() ? "1" : "0");
    line.append("\t");
    line.append(assignment.getCalcMass());
    line.append("\t");
    // The calculated Rt and pI use -1 as their missing marker, while the scores below use
    // DbEngineScoring.NA; both are written as "-".
    line.append((num = assignment.getCalcRt()) == -1 ? "-"
        : num);
    line.append("\t");
    line.append((num = assignment.getCalcPi()) == -1 ? "-"
        : num);
    line.append("\t");
    line
        .append((num = assignment.getScore()) == DbEngineScoring.NA ? "-"
            : num);
    line.append("\t");
    line.append((num = assignment.getScoreDelta()) == DbEngineScoring.NA ? "-" : num);
    line.append("\t");
    line.append((num = assignment.getEValue()) == DbEngineScoring.NA ? "-" : num);
    line.append("\t");
    line.append((num = assignment.getQValue()) == DbEngineScoring.NA ? "-" : num);
    line.append("\t");
    line.append((num = assignment.getPEP()) == DbEngineScoring.NA ? "-" : num);
    line.append("\t");
    line.append(assignment.getDecoy());
    line.append("\t");

    // Writes protein assignments
    proteinsCount = assignment.getProteinHitsCount();
    // Each protein is written as its id, followed unless NA by ":" and its positions joined by
    // ":". Proteins are separated by ",". The comma rule counts against getProteinHitsCount rather
    // than the map size: with two entries, counter 0 < 1 adds a comma and counter 1 does not.
    for (Map.Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>> entry : assignment
        .getPositionsMap().entrySet()) {

      protein = entry.getKey();
      positions = entry.getValue();

      line.append(protein.getId());
      if (!protein.isNA()) {
        line.append(":");

        counter2 = 0;
        positionsCount = positions.size();
        for (AminoAcidSequencePosition position : positions) {
          // Each position is written through its string conversion.
          line.append(position);
          if (counter2++ < positionsCount - 1)
            line.append(":");
        }
      }

      if (counter++ < proteinsCount - 1)
        line.append(",");

    }

    line.append("</psm>");
    this.writeLine(line.toString());

  }

  /**
   * Writes the protein's tab-separated line of id, name, organism, gene, mass and coverage, then
   * optional spectral-count and iTRAQ lines.
   */
  private void writeProtein(MsMsProteinHit protein)
      throws IOException {

    StringBuffer line = null;
    String str = null;

    this.writeLine("<protein>");

    // Writes protein data
    line = new StringBuffer("");
    line.append(protein.getId());
    line.append("\t");
    // A null or empty name, organism or gene becomes "-", so no tab field is ever empty.
    line.append((str = protein.getName()) == null
        || str.length() == 0 ? "-" : str);
    line.append("\t");
    line.append((str = protein.getOrganism()) == null
        || str.length() == 0 ? "-" : str);
    line.append("\t");
    line.append((str = protein.getGene()) == null
        || str.length() == 0 ? "-" : str);
    line.append("\t");
    line.append(protein.getMass());
    line.append("\t");
    line.append(protein.getCoverage());
    this.writeLine(line.toString());

    // Writes the spectral count if exists
    if (protein.getSpectralCount() != null) {
      line = new StringBuffer("<sc>");
      line.append(protein.getSpectralCount().toString());
      line.append("</sc>");
      this.writeLine(line.toString());
    }

    // Writes the iTRAQ values if exist
    if (protein.getITraq() != null) {
      line = new StringBuffer("<itraq>");
      line.append(protein.getITraq().toString());
      line.append("</itraq>");
      this.writeLine(line.toString());
    }

    this.writeLine("</protein>");

  }

  /**
   * Each sequence block holds the protein id on one line and the sequence formatted by
   * AminoAcidSequenceTools on the next, in map iteration order.
   */
  private void writeProteinsInfo(HashMap<String, Protein> proteinsInfo)
      throws IOException {

    Protein protein = null;

    this.writeLine("<sequences>");

    for (Iterator<Map.Entry<String, Protein>> it = proteinsInfo
        .entrySet().iterator(); it.hasNext();) {

      this.writeLine("<sequence>");

      protein = it.next().getValue();

      // Writes the protein id
      this.writeLine(protein.getId());

      // Writes the formatted sequence
      this.writeLine(AminoAcidSequenceTools.formatSequence(protein
          .getSequence(), 100, false));

      this.writeLine("</sequence>");

    }

    this.writeLine("</sequences>");

  }

  /**
   * A null or whitespace-only description is skipped. Otherwise the text is written as given,
   * untrimmed, between description tags.
   */
  private void writeDescription(String description)
      throws IOException {

    if (description != null
        && description.trim().length() > 0) {
      this.writeLine("<description>");
      this.writeLine(description);
      this.writeLine("</description>");
    }

  }

}
