package ixvevo.ms.msms.dbengines.xtandem.io;

import de.proteinms.xtandemparser.interfaces.Modification;
import de.proteinms.xtandemparser.xtandem.Domain;
import de.proteinms.xtandemparser.xtandem.InputParams;
import de.proteinms.xtandemparser.xtandem.ModificationMap;
import de.proteinms.xtandemparser.xtandem.Peptide;
import de.proteinms.xtandemparser.xtandem.PeptideMap;
import de.proteinms.xtandemparser.xtandem.Protein;
import de.proteinms.xtandemparser.xtandem.ProteinMap;
import de.proteinms.xtandemparser.xtandem.Spectrum;
import de.proteinms.xtandemparser.xtandem.SupportData;
import de.proteinms.xtandemparser.xtandem.XTandemFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.xml.sax.SAXException;

/**
 * Reads X!Tandem output through XTandemFile, which parses the whole file at once. It then maps
 * spectra, domains and proteins onto MScan queries, assignments and protein hits.
 */
public class XTandemFileReader extends MsMsFileReader {
    /**
     * These terminal-PTM masses are compared with == against the parsed modification mass, so a
     * rename happens only when the two doubles are exactly equal.
     */
    private static final double WATER_LOSS_MASS = -18.01056;
    private static final double AMMONIA_LOSS_MASS = -17.02655;
    private static final double ACETYL_MASS = 42.01057;
    /**
     * Used by PTMTools.translatePTMs when matching fixed and variable PTMs by mass.
     */
    private static final double PTM_MASS_TOLLERANCE = 0.001;
    
    private XTandemFile mXTandemFile = null;
    private ArrayList<Spectrum> mXSpectraList = null;
    private PeptideMap mXPeptideMap = null;
    private ProteinMap mXProteinMap = null;
    private ModificationMap mXPTMsMap = null;
    private PTMSymbolsMap mVariablePTMsMap = null;

    public XTandemFileReader(String filename, MsMsScanConfig scanConfig)
                                                    throws MScanException {
        //instantiate super constructor (format 4: X!Tandem)
        super(MsMsFile.getFileFormat(4), filename,
                                                        scanConfig);
        //set up variable PTMs map
        mVariablePTMsMap = new PTMSymbolsMap();
    }

    @Override
    public String readLine() throws IOException {
        // This reader does not read line by line; readFile gets all data from XTandemFile.
        return null;
    }
    
    @Override
    public void readFile() throws MScanException {
        
        //declare local variables
        MsMsQuery query = null;
        
        //update worker progress info
        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading X!Tandem file...", (int)mWorker.mProgress);
        }
        
        //check format
        if (checkFormat()) {
        
            //open file & read file header
            openFile();
            readHeader();
            // Header parsing takes 20% of the worker range and the spectra loop takes 60%.
            if (mWorker != null)
                mWorker.incrementProgress(0.2 * (mMaxWorkerProgress - mMinWorkerProgress));
        
            //set up queries array
            mQueries = new MsMsQuery[mXSpectraList.isEmpty() ? 0 :
                    mXSpectraList.get(mXSpectraList.size() - 1).getSpectrumId()];
        
            //parse spectra and assignments
            for (int i = 0; i < mXSpectraList.size(); i++) {
                // Each query is stored at its spectrum id minus one, and the array is sized from
                // the last spectrum's id. The largest id must come last, or storing a query goes
                // out of bounds. Ids with no spectrum leave null slots.
                if ((query = parseQuery(mXSpectraList.get(i))) != null)
                    //add query at it's number index in array
                    mQueries[query.getNr() - 1] = query;
                // Each spectrum adds an equal share of the 60%. For a range of 0–100 with 300
                // spectra, each one adds 0.2.
                if (mWorker != null)
                    mWorker.incrementProgress(0.6 *
                        (mMaxWorkerProgress - mMinWorkerProgress) / mXSpectraList.size());
            }
            
            //update header and queries
            updateHeader();
            updateQueries();
            updateMerged();

        } else {
            throw new MScanException("X!Tandem file error " +
                    "(wrong format in file: " + mFilename + ").");
        }
    }

    @Override
    public void openFile() throws MScanException {
        try {
            // The spectra list and the peptide, protein and modification maps are read once here
            // and shared by every parse method.
            mXTandemFile = new XTandemFile(mFilename);
            mXSpectraList = mXTandemFile.getSpectraList();
            mXPeptideMap = mXTandemFile.getPeptideMap();
            mXProteinMap = mXTandemFile.getProteinMap();
            mXPTMsMap = mXTandemFile.getModificationMap();
        } catch (SAXException saxException) {
            super.openFile("X!Tandem file error (open file)");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }
    
    /** Format check is not implemented; every file is accepted.
     **/
    private boolean checkFormat() { return true; }
    
    /**
     * Fills the file header from the X!Tandem input parameters.
     */
    private void readHeader() throws MScanException {
        
        //declare local variables
        InputParams xInputParams = null;
        MsMsFileHeader header = null;
        StringBuffer chargeList = null;
        int num = 0;
        MsMsFragmentationRules fragRules = null;
        MsMsInstrument instrument = null;
        
        //get header
        header = getHeader(); 
        
        //get xtandem file input parameters (header equivalent)
        xInputParams = mXTandemFile.getInputParameters();
        
        //get spectrum file path
        header.setMsDataFile(xInputParams.getSpectrumPath());
        
        //get parent mass error
        header.setParentMMD(Math.max(xInputParams.
                getSpectrumParentMonoIsoMassErrorMinus(),
                xInputParams.getSpectrumParentMonoIsoMassErrorPlus()));
        //check parent mass error unit
        if (xInputParams.getSpectrumParentMonoIsoMassErrorUnits().toLowerCase().equals("daltons"))
            header.setParentMMDUnit("Da");
        else header.setParentMMDUnit("ppm");
        
        //get fragment mass error
        header.setFragmentMMD(xInputParams.getSpectrumMonoIsoMassError());
        //check fragment mass error unit
        if (xInputParams.getSpectrumMonoIsoMassErrorUnits().toLowerCase().equals("daltons"))
            header.setFragmentMMDUnit("Da");
        else header.setFragmentMMDUnit("ppm");
        
        //get PSMs masses type
        if (xInputParams.getSpectrumFragMassType() != null && 
            xInputParams.getSpectrumFragMassType().equals("monoisotopic"))
            header.setMassValues("Monoisotopic");
        else header.setMassValues("Average");
        //get protein mass type
        header.setProteinMass("Unrestricted");
        
        //get cleavage site(s)
        header.setEnzyme(xInputParams.getProteinCleavageSite());
        //get missed cleavages
        header.setMissedCleavages(xInputParams.getScoringMissCleavageSites());
        
        //get query charges
        num = xInputParams.getSpectrumMaxPrecursorCharge();
        // Lists every charge from 1 up to the maximum precursor charge. A maximum of 3 gives "1+,
        // 2+, 3+", and 0 gives an empty string.
        chargeList = new StringBuffer();
        for (int i = 0; i < num; i++) {
            chargeList.append(i + 1);
            chargeList.append("+");
            if (i < num - 1)
                chargeList.append(", ");
        }
        header.setCharges(chargeList.toString());
       
        //get fragmentation rules (a, b, c, x, y, z ions)
        fragRules = new MsMsFragmentationRules(false);
        // Each ion-series rule is set from its own scoring flag in the input parameters.
        fragRules.setRule(4, xInputParams.isScoring_aIons());
        fragRules.setRule(7, xInputParams.isScoring_bIons());
        fragRules.setRule(10, xInputParams.isScoring_cIons());
        fragRules.setRule(11, xInputParams.isScoring_xIons());
        fragRules.setRule(12, xInputParams.isScoring_yIons());
        fragRules.setRule(15, xInputParams.isScoring_zIons());
        //always enabled rules
        fragRules.setRule(0, true);
        fragRules.setRule(1, true);
        //set internal ions min mass
        fragRules.setMinInternalMass(xInputParams.getSpectrumMinFragMz());
        
        //set instrument and rules
        instrument = new MsMsInstrument("X!Tandem");
        instrument.setRules(fragRules);
        header.setInstrument(instrument);
    }
    
    /**
     * Must run after all queries are parsed, because parseSequence fills mVariablePTMsMap while
     * reading domains.
     */
    private void updateHeader() {
        
        //add fixed PTMs
        getHeader().setFixedPTMs(getFixedPTMs());
        
        //add variable PTMs
        getHeader().setVariablePTMs(PTMTools.translatePTMs(
                mVariablePTMsMap.getPTMsList(), PTM_MASS_TOLLERANCE));
    }
    
    /**
     * Builds the fixed PTMs from their names and masses. The text after '@' becomes the site, so
     * "57.02@C" gets site "C". A name without '@' gets no site.
     */
    private Vector<PTM> getFixedPTMs() {
        
        //declare local variables
        ArrayList<Modification> xPTMsList = null;
        Modification xPTM = null;
        PTMSymbolsMap ptmSymbolMap = null;
        PTM ptm = null;
        String ptmName = null;
        int index = -1;
        
        //get fixed modifications
        xPTMsList = mXPTMsMap.getAllFixedModifications();
        
        //parse fixed modifications
        ptmSymbolMap = new PTMSymbolsMap();
        for (int i = 0; i < xPTMsList.size(); i++) {
            //get modification
            xPTM = xPTMsList.get(i);
            //get modification name
            ptmName = xPTM.getName();
            //set up PTM
            ptm = new PTM(ptmName);
            ptm.setMonoMass(xPTM.getMass());
            //get PTM site(s)
            if ((index = ptmName.indexOf("@")) != -1)
                ptm.addSite(ptmName.substring(index + 1), false);
            //put PTM in PTMs map
            ptmSymbolMap.put(ptm);
        }
        
        //return translated fixed PTMs
        return PTMTools.translatePTMs(ptmSymbolMap.getPTMsList(), PTM_MASS_TOLLERANCE);
    }
    
    /**
     * Support data and peptides are looked up by spectrum number, but the query is numbered by
     * spectrum id. A bad number or a bad index in this spectrum is rethrown as MScanException
     * naming the spectrum number.
     */
    private MsMsQuery parseQuery(Spectrum xSpectrum) throws MScanException {
        
        //declare local variables
        MsMsQuery query = null;
        int spectrumNr = -1;
        SupportData xSupportData = null;
        String text = null;
        
        try {
                
            //get spectrum number
            spectrumNr = xSpectrum.getSpectrumNumber();
            //get spectrum support data
            xSupportData = mXTandemFile.getSupportData(spectrumNr);

            //set up query
            query = new MsMsQuery(xSpectrum.getSpectrumId());               //get query number
            // Subtracting one hydrogen atom mass (1.007825) turns MH+ into the neutral mass. For
            // example, 1000.5 gives 999.492175.
            query.setMass(xSpectrum.getPrecursorMh() - 1.007825);           //get query mass
            query.setCharge(xSpectrum.getPrecursorCharge());                /* get query charge */
            query.setMz(MassTools.getMz(query.getMass(), query.getCharge()));   //get query m/z
            // The precursor intensity is taken from the spectrum's summed score.
            query.setPrecursorIntensity(xSpectrum.getSummedScore());        //get query precursor intensity

            //get query RT
            if ((text = xSpectrum.getPrecursorRetentionTime()) != null &&
                text.length() > 0)
                query.setRtInSec(Double.parseDouble(text));
            
            //get assignment(s)
            parseAssignments(query, xSpectrum);

            //get spectrum peak list
            if (mHeader.getScanConfig().mReadSpectra ||
                mHeader.getScanConfig().mGetITraq)
                query.setSpectrum(parseSpectrum(query, xSpectrum, xSupportData));

            //get query title
            if ((text = xSupportData.getFragIonSpectrumDescription()) != null &&
                text.length() > 0) {
                // The fragment ion spectrum description becomes the label and is also parsed as a
                // scan title.
                query.setLabel(text);
                parseScanTitle(query, text, false);
            }

            //check assignemnts count
            if (query.getAssignmentsCount() == 0)
                System.out.println("WARNING: zero assignemnts");

        } catch (NumberFormatException nfe) {
            throw new MScanException("X!Tandem file error " +
                "(parse query). Number format in spectrum " + spectrumNr + ".");
        } catch (IndexOutOfBoundsException ibe) {
            throw new MScanException("X!Tandem file error " +
                "(parse query). Index out of bounds in spectrum " + spectrumNr + ".");
        }

        return query;
    }
    
    /**
     * Returns null unless both value lists exist, are non-empty and have the same length.
     * Intensities are narrowed to float.
     */
    private MsMsSpectrum parseSpectrum(MsMsQuery query, Spectrum xSpectrum,
                                       SupportData supportData) {
        
        //declare local variables
        MsMsSpectrum spectrum = null;
        ArrayList<Double> mzValues = null;
        ArrayList<Double> intensityValues = null;
        int peaksCount = 0;

        //get spectrum m/z values
        mzValues = supportData.getXValuesFragIonMass2Charge();
        //get sepctrum intensity values
        intensityValues = supportData.getYValuesFragIonMass2Charge();
        
        //if m/z & intensity values aren't null
        if (mzValues != null && intensityValues != null &&
            (peaksCount = mzValues.size()) > 0 &&
            intensityValues.size() == peaksCount) {
            
            //set spectrum
            spectrum = new MsMsSpectrum(mzValues.size());

            //iterate peaks
            for (int i = 0; i < peaksCount; i++)
                spectrum.setPeak(i, mzValues.get(i),
                        intensityValues.get(i).floatValue());
            
            //set spectrum m/z & int range
            spectrum.setMzRange();
            spectrum.setIntRange();
        }

        return spectrum;
    }
    
    /**
     * Adds one assignment per domain of every peptide for this spectrum. Equal assignments are
     * added only once.
     */
    private void parseAssignments(MsMsQuery query, Spectrum xSpectrum) {
        
        //declare local variables
        MsMsAssignment assignment = null;
        String[] sequence = null;
        ArrayList<Peptide> xSpectrumPeptidesList = null;
        Peptide xPeptide = null;
        List<Domain> xPeptideDomainsList = null;
        Domain xDomain = null;

        //get spectrum peptide(s)
        xSpectrumPeptidesList = mXPeptideMap.getAllPeptides(xSpectrum.getSpectrumNumber());

        //iterate spectrum peptide(s)
        for (int i = 0; i < xSpectrumPeptidesList.size(); i++) {
            //get peptide
            xPeptide = xSpectrumPeptidesList.get(i);
            
            //get peptide domain(s)
            xPeptideDomainsList = xPeptide.getDomains();
            
            //iterate peptide domains
            for (int j = 0; j < xPeptideDomainsList.size(); j++) {
                //get domain
                xDomain = xPeptideDomainsList.get(j);
                
                //get assignement sequence (plain & PTMs)
                sequence = parseSequence(xDomain);
                
                //set assignement
                assignment = new MsMsAssignment(sequence[0], sequence[1], 1);
                
                //get assignment calculated mass
                assignment.setCalcMass(xDomain.getDomainMh() - 1.007825);

                //get assignment score
                assignment.setScore(xDomain.getDomainHyperScore());
                
                //get assignment score delta
                assignment.setScoreDelta(xDomain.getDomainHyperScore() -
                                        xDomain.getDomainNextScore());

                //get assignment e-value
                assignment.setEValue(xDomain.getDomainExpect());

                //get assignment missed cleavages count
                assignment.setMissedCleavagesCount(xDomain.getMissedCleavages());

                //add assignment protein hit(s)
                assignment.addProteinHit(parseProtein(xDomain),
                        parseTerms(xDomain), parsePositions(xDomain));

                //add new assignment (no duplicates)
                query.addAssignment(assignment, true);
            }
        }
    }
    
    /**
     * Returns the plain sequence and a modification string. The modification string has one
     * character per residue: '0' means unmodified, otherwise it holds the PTM's symbol. If the
     * domain has no variable PTMs, the modification string is empty.
     */
    private String[] parseSequence(Domain xDomain) {
        
        //declare local variables
        StringBuffer seqBuff = null;
        StringBuffer modBuff = null;
        ArrayList<Modification> xPTMsList = null;
        Modification xPTM = null;
        PTM ptm = null;
        String ptmName = null;
        Character ptmSymbol = null;
        int location = -1;
        int index = -1;
        
        //set up sequence & modifications buffers
        seqBuff = new StringBuffer(xDomain.getDomainSequence());
        modBuff = new StringBuffer("");

        //get variable modifications
        xPTMsList = mXPTMsMap.getVariableModifications(xDomain.getDomainKey());
        
        // A PTM location is an absolute residue position, so subtracting the domain start gives
        // the index. With start 120 and location 123, the index is 3. An index outside the
        // sequence throws IndexOutOfBoundsException, and a non-numeric location throws
        // NumberFormatException. parseQuery rethrows both.
        if (xPTMsList.size() > 0) {
            
            //set all locations to zeros (no modification)
            for (int i = 0; i < seqBuff.length(); i++)
                modBuff.append('0');
            
            //iterate variable PTMs
            for (int i = 0; i < xPTMsList.size(); i++) {
                //get variable PTM
                xPTM = xPTMsList.get(i);
                //get PTM name
                ptmName = xPTM.getName();
                //PTM location relative to the domain start
                if ((location = Integer.parseInt(xPTM.getLocation()) -
                     xDomain.getDomainStart()) == 0) {
                    //a variable PTM on the first residue whose mass matches a
                    //known terminal PTM gets that terminal site in its name

                    //N-term E water loss
                    if (seqBuff.charAt(0) == 'E' &&
                        xPTM.getMass() == WATER_LOSS_MASS) {
                        // The new name is built from the mass, for example "-18.01056@Any N-term
                        // E". Its site then comes from the text after '@'.
                        ptmName = new String(xPTM.getMass() + "@" + "Any N-term E");
                    //N-term Q ammonia loss
                    } else if (seqBuff.charAt(0) == 'Q' &&
                        xPTM.getMass() == AMMONIA_LOSS_MASS) {
                        ptmName = new String(xPTM.getMass() + "@" + "Any N-term Q");
                    //N-term C ammonia loss
                    } else if (seqBuff.charAt(0) == 'C' &&
                        xPTM.getMass() == AMMONIA_LOSS_MASS) {
                        ptmName = new String(xPTM.getMass() + "@" + "Any N-term C");
                    //protein N-term acetyl
                    } else if (xPTM.getMass() == ACETYL_MASS) {
                        // The acetyl rename does not check the residue.
                        ptmName = new String(xPTM.getMass() + "@" + "Protein N-term");
                    }
                }
                //create PTM & set mass
                ptm = new PTM(ptmName);
                // mVariablePTMsMap is shared across the whole file, so the same PTM name always
                // gets the same symbol. When two PTMs fall on the same residue, the later one's
                // symbol overwrites the earlier one.
                ptm.setMonoMass(xPTM.getMass());
                //get PTM site(s)
                if ((index = ptmName.indexOf("@")) != -1)
                    ptm.addSite(ptmName.substring(index + 1), false);
                //get variable PTM symbol
                if ((ptmSymbol = mVariablePTMsMap.getSymbol(ptmName)) == null) {
                    //put PTM
                    mVariablePTMsMap.put(ptm);
                    //get PTM symbol
                    ptmSymbol = mVariablePTMsMap.getSymbol(ptm);
                }
                //set PTM symbol in position
                modBuff.setCharAt(location, ptmSymbol);
            }
        }
        
        return(new String[] {seqBuff.toString(), modBuff.toString()});
    }
    
    /**
     * Takes the residue before and the residue after the peptide, and turns the protein-end
     * markers '[' and ']' into '-'. An empty flank throws an out-of-bounds exception.
     */
    private char[] parseTerms(Domain xDomain) {
        char[] terms = null;
        String upFlank = null;
        String downFlank = null;
        
        upFlank = xDomain.getUpFlankSequence();
        downFlank = xDomain.getDownFlankSequence();
        
        terms = new char[] {upFlank.charAt(upFlank.length() - 1), downFlank.charAt(0)};
        if (terms[0] == '[')
            terms[0] = '-';
        if (terms[1] == ']')
            terms[1] = '-';
        
        return terms;
    }
    
    private int[] parsePositions(Domain xDomain) {
        int[] positions = null;
        
        positions = new int[] {xDomain.getDomainStart(), xDomain.getDomainEnd()};
    
        return positions;
    }
    
    /**
     * Builds the protein hit from the label. A name is set only when parseProteinId returns
     * something other than the whole label.
     */
    private MsMsProteinHit parseProtein(Domain xDomain) {
        //declare local variables
        MsMsProteinHit protein = null;
        Protein xProtein = null;
        String xProteinId = null;
        String proteinId = null;
        String proteinName = null;
        int index = -1;
        //get protein
        xProtein = mXProteinMap.getProtein(xDomain.getProteinKey());
        
        //get protein id
        xProteinId = xProtein.getLabel();
        //parse protein id
        if (!(proteinId = parseProteinId(xProteinId)).equals(xProteinId)) {
            //the label holds more than the id; take the name after it
            index = xProteinId.indexOf(proteinId);
            // The name starts one separator character after the id. If it still holds '|' (or else
            // a space), only the text after the first such character is kept. For example, label
            // "X1|Y2 text" with id "X1" gives "Y2 text", and then "text".
            proteinName = xProteinId.substring(index + 
                                        proteinId.length() + 1);
            //skip a further separated part, if present
            if ((index = proteinName.indexOf("|")) != -1 ||
                (index = proteinName.indexOf(" ")) != -1)
                proteinName = proteinName.substring(index + 1);
        }
        //create protein hit
        protein = new MsMsProteinHit(proteinId);
        //get protein score
        protein.setScore(xProtein.getSummedScore());
        //parse protein name
        if (proteinName != null) {
            protein.setName(proteinName);
            parseProteinName(protein);
        }
        return protein;
    }
}
