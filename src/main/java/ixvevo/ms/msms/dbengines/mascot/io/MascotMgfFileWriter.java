package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqTools;

/**
 * Writes queries in Mascot MGF format: optional KEY=value header lines ending in an empty line,
 * then one BEGIN IONS ... END IONS block per query, each followed by an empty line.
 */
public class MascotMgfFileWriter extends QueriesFileWriter
{
  public MascotMgfFileWriter(String filename,QueriesFileWriterConfig config) throws MScanException
  {
    super(filename,config);
  }

  @Override
  public void writeHeader(MsMsSample sample) throws MScanException
  { writeHeader(sample.getHeader()); }

  @Override
  public void writeHeader(MsMsSample[] samples) throws MScanException
  {
    // Several samples share one merged header. Otherwise the first sample's header is used, so at
    // least one sample is required.
    if (samples.length > 1) writeHeader(MsMsFileHeader.getMergedHeader(samples));
    else writeHeader(samples[0].getHeader());
  }

  /**
   * Each line is written only when its value is set and its config flag is on. The trailing empty
   * line ends the header. An IOException becomes an MScanException naming the file.
   */
  public void writeHeader(MsMsFileHeader header) throws MScanException
  {
    // declare variables
    StringBuffer line=null;
    // Reused for the fixed list and then the variable list. Each is a new Vector built from the
    // header's list.
    Vector<PTM> ptms=null;
    // save lines
    try
    {
      // save line only if is has not null or empty value
      if (header.getTypeOfSearch()!=null && header.getTypeOfSearch().length()>0 && mConfig.mMgfTypeOfSearch)
      { line=new StringBuffer("SEARCH="); line.append(header.getTypeOfSearch()); writeLine(line.toString()); }
      // Non-empty values only. By contrast, INSTRUMENT is written for any non-null name, including
      // an empty one.
      if (header.getUser()!=null && header.getUser().length()>0 && mConfig.mMgfUser)
      { line=new StringBuffer("USERNAME="); line.append(header.getUser()); writeLine(line.toString()); }
      if (header.getUserMail()!=null && header.getUserMail().length()>0 && mConfig.mMgfUserMail)
      { line=new StringBuffer("USEREMAIL="); line.append(header.getUserMail()); writeLine(line.toString()); }
      if (header.getSearchTitle()!=null && header.getSearchTitle().length()>0 && mConfig.mMgfSearchTitle)
      { line=new StringBuffer("COM="); line.append(header.getSearchTitle()); writeLine(line.toString()); }
      // save line if instrument name is set
      if (header.getInstrumentName()!=null && mConfig.mMgfInstrument)
      { line=new StringBuffer("INSTRUMENT="); line.append(header.getInstrumentName()); writeLine(line.toString()); }
      if (header.getEnzyme()!=null && header.getEnzyme().length()>0 && mConfig.mMgfEnzyme)
      { line=new StringBuffer("CLE="); line.append(header.getEnzyme()); writeLine(line.toString()); }
      // save line if missed cleavages are set (save 0 for 0 missed cleavages)
      if (header.getMissedCleavages()!=-1 && mConfig.mMgfMissedCleavages)
      { line=new StringBuffer("PFA="); line.append(String.valueOf(header.getMissedCleavages())); writeLine(line.toString()); }
      // save line only if there are fixed PTMs
      if (header.getFixedPTMsCount()>0 && mConfig.mMgfFixedMods)
      {
        // get list of fixed PTM
        ptms=new Vector<PTM>(header.getFixedPTMsList());
        // if it is iTRAQ data and iTRAQ correction active, correct fixed PTM
        if (header.isITraq() && mConfig.mMgfCorrectITraqFixed)
        { iTraqTools.correctITraqPTMs(ptms,header.getITraqType(),0,true); }
        // if it is iTRAQ data and iTRAQ correction active, correct cystein fixed PTM
        if (header.isITraq() && mConfig.mMgfCorrectITraqC)
        { iTraqTools.correctITraqPTMs(ptms,header.getITraqType(),2,false); }
        // write line
        line=new StringBuffer("MODS=");
        // Comma-separated PTM names, taken after any iTRAQ corrections chosen in the config.
        line.append(PTMTools.createPTMNamesString(ptms,",",false));
        writeLine(line.toString());
      }
      // save line only if there are variable PTMs
      if (header.getVariablePTMsCount()>0 && mConfig.mMgfVariableMods)
      {
        // get list of variable PTM
        ptms=new Vector<PTM>(header.getVariablePTMsList());
        // if it is iTRAQ data and iTRAQ correction active, correct variable PTM
        if (header.isITraq() && mConfig.mMgfCorrectITraqVariable)
        { iTraqTools.correctITraqPTMs(ptms,header.getITraqType(),1,true); }
        // write line
        line=new StringBuffer("IT_MODS=");
        // Same format as MODS, but only the variable-PTM correction applies here.
        line.append(PTMTools.createPTMNamesString(ptms,",",false));
        writeLine(line.toString());
      }
      // save line only if mass type is set
      if (header.getMassValues()!=null && header.getMassValues().length()>0 && mConfig.mMgfMass)
      { line=new StringBuffer("MASS="); line.append(header.getMassValues()); writeLine(line.toString()); }
      // save line only if parent ion tolerance was specified
      if (header.getParentMMD()!=-1 && mConfig.mMgfParentMMD)
      { line=new StringBuffer("TOL="); line.append(header.getParentMMD()); writeLine(line.toString()); line=new StringBuffer("TOLU="); line.append(header.getParentMMDUnit()); writeLine(line.toString()); }
      // save line only if fragment ion tolerance was specified
      if (header.getFragmentMMD()!=-1 && mConfig.mMgfFragmentMMD)
      { line=new StringBuffer("ITOL="); line.append(header.getFragmentMMD()); writeLine(line.toString()); line=new StringBuffer("ITOLU="); line.append(header.getFragmentMMDUnit()); writeLine(line.toString()); }
      // save line only if charges are used
      if (header.getCharges()!=null && header.getCharges().length()>0 && mConfig.mMgfCharge)
      { line=new StringBuffer("CHARGE="); line.append(header.getCharges()); writeLine(line.toString()); }
      // write quantitation data
      if (header.getQuantitation()!=null && header.getQuantitation().length()>0 && mConfig.mMgfQuantitation)
      { line=new StringBuffer("QUANTITATION="); line.append(header.getQuantitation()); writeLine(line.toString()); }
      // write report type
      if (header.getTypeOfSearch()!=null && header.getTypeOfSearch().length()>0 && mConfig.mMgfReport)
      { line=new StringBuffer("REPTYPE=peptide"); writeLine(line.toString()); }
      // write empty line
      mBuffer.newLine();
    }
    // file error
    catch (IOException ioe)
    { throw new MScanException("Error while writing header of file:\n"+mFilename); }
  }

  /**
   * Returns 1 when a block was written and 0 for a null query, a missing spectrum or a spectrum
   * with no peaks, so callers can sum the results to count written queries.
   */
  @Override
  public int writeQuery(MsMsQuery query) throws MScanException
  {
    // declare veriables
    int saved=0;
    StringBuffer line=null;
    MsMsSpectrum spectrum=null;
    double rt=0;
    int scan=0;
    // save only queries with a non-empty spectrum
    if (query!=null && (spectrum=query.getSpectrum())!=null && spectrum.getPeaksCount()!=0)
    {
      // save query
      try
      {
        // save begin line
        line=new StringBuffer("BEGIN IONS"); writeLine(line.toString());
        // save title line
        line=new StringBuffer("TITLE=");
        if (mConfig.mMgfWriteFullLabel) line.append(query.getLabel());
        else
        {
          line=new StringBuffer("TITLE=Scan ");
          line.append(query.getScan());
          line.append(" (rt="); line.append(MathFun.toPrecision(query.getRt(),1)); line.append(") [");
          // The subsample index selects the source file name. "-" is written when there is no file
          // list or the index is past its end.
          if (mFiles!=null && query.getSubSample()<mFiles.length) line.append(mFiles[query.getSubSample()]);
          else line.append("-");
          line.append("]");
        }
        writeLine(line.toString());
        // save parent mass and charge
        line=new StringBuffer("PEPMASS=");
        line.append(MathFun.toPrecision(query.getMz(),mConfig.mMassPrecision));
        line.append(" ");
        // The precursor intensity is held as a log10 value and raised back here, e.g. 6.0 is
        // written as 1000000.
        line.append(MathFun.toPrecision(Math.pow(10,query.getPrecursorIntensity()),2));
        writeLine(line.toString());
        // Always prefixed with "+", e.g. CHARGE=+2.
        line=new StringBuffer("CHARGE="); line.append("+"); line.append(query.getCharge());
        writeLine(line.toString());
        // save retention time in seconds
        if ((rt=query.getRtInSec())>=0)
        { line=new StringBuffer("RTINSECONDS="); line.append(MathFun.toPrecision(rt,1)); writeLine(line.toString()); }
        // save scan number
        if ((scan=query.getScan())>=0)
        { line=new StringBuffer("SCANS="); line.append(scan); writeLine(line.toString()); }
        // save peaks
        for (int i=0;i<spectrum.getPeaksCount();i++)
        {
          // One "mz intensity" line per peak. The m/z uses the configured precision and the
          // intensity is written unformatted.
          line=new StringBuffer("");
          line.append(MathFun.toPrecision(spectrum.getPeakMz(i),mConfig.mMassPrecision));
          line.append(" ");
          line.append(spectrum.getPeakIntensity(i));
          writeLine(line.toString());
        }
        line=new StringBuffer("END IONS"); writeLine(line.toString());
        // The empty line separates this block from the next query.
        mBuffer.newLine();
        // no error - return 1 (new query was saved)
        saved=1;
      }
      // file error
      catch (IOException ioe)
      { throw new MScanException("Error while writing queries to file:\n"+mFilename); }
    }
    // return save value
    return saved;
  }

}
