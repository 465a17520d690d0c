/*
 * Turns a Mascot peptide summary HTML report into the header, protein hits, peptide hits and query
 * array kept by the base reader. readFile opens the file, and readContent flattens the HTML into
 * mHtmlContent, one string per table row or tooltip block, dropping head and script content.
 * readHeader then scans that list for the search settings. createHashes must run after readFile:
 * it walks the same list, turning protein lines into MsMsProteinHit entries and peptide lines into
 * MsMsQuery and MsMsPeptideHit objects, linked through the caller's maps and through mQueries,
 * which is indexed by query number minus one. After the walk it adds the "N/A" protein, fixes
 * merge counts, and can recompute masses and copy retention times into seconds.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;

public final class MascotHtmlFileReader extends MsMsFileReader
{
	/**
	 * Normalized report lines, built by readContent and read by readHeader, createHashes,
	 * parseProteinHit and writeContent; null until readContent runs.
	 */
	public Vector<String> mHtmlContent = null;

	public MascotHtmlFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException
	{
		super(MsMsFile.getFileFormat(2), filename, scanConfig);
	}

	public String readLine() throws IOException
	{
		// Every readLine call in readContent goes through this override, so all physical reads use
		// the same base-reader arguments.
		return super.readLine(true, 0.5);
	}
	
	public void readFile() throws MScanException
	{
		// openFile is outside the try, so closeFile in the finally block only runs once the open
		// has succeeded.
		openFile();
		
		try
		{
			// Tooltip blocks are kept only when identity or merge data is requested. readHeader
			// must come second because it parses mHtmlContent, not the file.
			readContent(mHeader.getScanConfig().mGetIdentity || mHeader.getScanConfig().mGetMerge);
			readHeader();
		}
		catch (MScanException mte)
		{
			// The exception is passed on unchanged; the catch only pairs with the finally that
			// closes the file.
			throw mte;
		}
		finally
		{
			closeFile();
		}
	}

	/**
	 * Each line is either dropped, copied, or joined with the lines that follow into one entry, so
	 * later parsers can match a whole table row or tooltip with indexOf. An unterminated construct
	 * raises IOException and a bad substring raises IndexOutOfBoundsException; both become
	 * MScanException carrying the counted line number.
	 */
	private void readContent(boolean getTooltips) throws MScanException
	{
		String line = null;
		StringBuffer fullLine = null;
		int index = -1;
		boolean isPepSummary = false;
		
		if(mWorker != null)
		{
			mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading HTML file...", (int)mWorker.mProgress);
		}
				
		// Starts with room for 2000 entries and grows by 500 at a time.
		mHtmlContent = new Vector<String>(2000, 500);

		try
		{
			while ((line = readLine()) != null)
			{
				// mCurrentLine counts every physical line, including the ones consumed by the
				// inner loops, so error messages point at the line where reading stopped.
				mCurrentLine++;
				
				line = line.trim();
				
				// A line starting with "<!" is skipped unless it also holds a head tag, so a
				// doctype line joined with <head still reaches the head branch below.
				if (line.length() == 0 || (line.startsWith("<!") && line.indexOf("<head") == -1 && line.indexOf("<HEAD") == -1))
					continue; //rare and unknown HTML tags and empty lines
			
				// The opening line is included and each piece gets a leading space, e.g. "<tr>",
				// "<td>a</td>", "</tr>" become " <tr> <td>a</td> </tr>". A line holding both "<tr"
				// and "</tr>" skips the loop and is stored alone.
				if (line.indexOf("<tr") != -1 || line.indexOf("<TR") != -1) //collapse table rows in one line
				{
					fullLine = new StringBuffer("");
					
					while (line.indexOf("</tr>") == -1 && line.indexOf("</TR>") == -1)
					{
						fullLine.append(" ");
						fullLine.append(line.trim());
						
						if ((line = readLine()) == null)
							throw new IOException("Tag </tr> not found");
						else
							mCurrentLine++;
					}
					
					fullLine.append(" ");
					fullLine.append(line.trim());
					mHtmlContent.add(fullLine.toString());
				}
				else //discard <head> content
				if (line.indexOf("<head") != -1 || line.indexOf("<HEAD") != -1)
				{
					// The head body is thrown away and replaced by a fixed head, so writeContent's
					// output still starts as valid HTML. If </head> is on the opening line, the
					// loop does not run.
					while (line.indexOf("</head>") == -1 && line.indexOf("</HEAD>") == -1)
					{
						if ((line = readLine()) == null)
							throw new IOException("Tag </head> not found");
						else
							mCurrentLine++;
					}
					
					mHtmlContent.add(new String("<html><head><title>Mascot Search Results</title></head>"));
				}
				else
				//fix title and collapse in one line
				if (line.indexOf("Probability Based Mowse Score") != -1 || line.indexOf("Mascot Score Histogram") != -1)
				{
					fullLine = new StringBuffer("");
				
					// Lines are joined up to the report heading line. That heading line itself is
					// not appended; a fixed H3 heading is added after the joined block instead.
					while (line.indexOf("Peptide Summary Report") == -1 && line.indexOf("Archive Report of Selected Matches") == -1)
					{
						fullLine.append(" ");
						fullLine.append(line.trim());
						
						if ((line = readLine()) == null)
							throw new IOException("Peptide Summary Report not found");
						else
							mCurrentLine++;
					}

					// Only the "Peptide Summary Report" heading sets the flag; ending on the
					// archive heading leaves it false and triggers the warning at the end.
					if (line.indexOf("Peptide Summary Report") != -1)
						isPepSummary = true;
					
					line = fullLine.toString();
				
					// Example: "... &gt; 34 indicate identity or extensive homology" gives the
					// text " 34 ", and the threshold becomes 34.0.
					if ((index = line.indexOf("&gt;")) != -1) //html
						mHeader.setThreshold(Double.parseDouble(line.substring(index + 4, line.indexOf("indicate identity or extensive homology"))));
					
					mHtmlContent.add(line);
					mHtmlContent.add(new String("<H3>Peptide Summary Report</H3>"));
				}
				//fix title
				else
				if (line.indexOf("Peptide Summary Report") != -1)
				{
					// A standalone heading line is not stored; it only marks the file as a peptide
					// summary.
					isPepSummary = true;
				}
				else
				if (line.indexOf("Search Parameters") == -1) //at this point header done
				{
					// Tooltip blocks are joined up to </div> so that createHashes sees the query
					// number and the tooltip text on one line.
					if (line.indexOf("class=tooltip") != -1)
					{
						fullLine = new StringBuffer("");
					
						while (line.indexOf("</div>") == -1 && line.indexOf("</DIV>") == -1)
						{
							fullLine.append(" ");
							fullLine.append(line.trim());
							
							if ((line = readLine()) == null)
								throw new IOException("Tag </div> not found");
							else
								mCurrentLine++;
						}
						
						fullLine.append(" ");
						fullLine.append(line.trim());
						mHtmlContent.add(fullLine.toString());
					}
					else
					{
							mHtmlContent.add(new String(line.trim()));
					}
				}
				else
				{	
					//keep lines up to the script and skip the script body
					while (line.indexOf("<script") == -1 && line.indexOf("<SCRIPT") == -1)
					{
						mHtmlContent.add(new String(line));
						
						if ((line = readLine()) == null)
							throw new IOException("Tag <script> not found");
						else
							mCurrentLine++;
					}
			
					while (line.indexOf("</script>") == -1 && line.indexOf("</SCRIPT>") == -1)
					{
						if ((line = readLine()) == null)
							throw new IOException("Tag </script> not found");
						else
							mCurrentLine++;
					}

					if (!getTooltips)
						break;
				}
			}
			
			// The closing tags are appended whether or not reading stopped early, so the list
			// always ends the document.
			mHtmlContent.add(new String("</BODY></HTML>"));
			
			mHtmlContent.trimToSize();
			
			// A report of another kind is still loaded; it only produces a warning.
			if (!isPepSummary)
				mWarnings.add("WARNING: the file is not a Peptide Summay Report");
		}
		catch (IOException ioe)
		{
			throw new MScanException("Mascot HTML file error (read content). I/O in line " + mCurrentLine + ".");
		}
		catch (IndexOutOfBoundsException ibe)
		{
			throw new MScanException("Mascot HTML file error (read content). Index out of bounds in line " + mCurrentLine + ":\n" + line);
		}
	}
	
	/**
	 * Writes mHtmlContent to the input file name plus ".trim.html", one entry per line. Any
	 * IOException is caught and dropped, so the caller gets no signal of a failed write.
	 */
	private void writeContent()
	{
		BufferedWriter writer = null;
		
		try
		{
			writer = new BufferedWriter(new FileWriter(mFilename + ".trim.html"));
			
			for (int i = 0 ; i < mHtmlContent.size() ; i++)
			{
				writer.write(mHtmlContent.get(i));
				writer.newLine();
			}
			
			writer.close();
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * Makes three passes over mHtmlContent. The first goes top down to the Timestamp line for the
	 * user, title, data file, database, taxonomy and quantitation. The second joins lines up to
	 * the first protein line to find the INTERMEDIATE input. The third goes bottom up to the
	 * "Search Parameters" line for the search settings. Most values are the text between the first
	 * ":" and the last "<", trimmed: "Enzyme : Trypsin</td>" gives "Trypsin".
	 */
	private void readHeader() throws MScanException
	{
		String line = null;
		String token = null;
		StringBuffer strBuff = null;
		StringTokenizer strTok = null;
		String ptmName = null;
		int ptmsCount = 0;
		int index = 0;
		int i = 0;
		
		try
		{
			// If no entry holds "Timestamp", get eventually runs past the end and the
			// IndexOutOfBoundsException is reported as a header error. The first keyword that
			// matches wins, so a line holding both "User" and "Database" sets only the user.
			while ((line = mHtmlContent.get(i++)).indexOf("Timestamp") == -1) //from line zero
			{
				if (line.indexOf("User") != -1) //skip start spaces and tabs
					mHeader.setUser(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Search title") != -1)	//html
					mHeader.setSearchTitle(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("MS data file") != -1)	//html
					mHeader.setMsDataFile(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Database") != -1)	//html
					mHeader.setDb(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Taxonomy") != -1)	//html
					mHeader.setDbTaxonomy(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Error tolerant") != -1)	//html
				{
					mHeader.setErrorTolerant(true);
				}
				else
				if (line.indexOf("Quantitation") != -1)	//html
				{
					mHeader.setQuantitation(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
					
					if ((index = mHeader.getQuantitation().indexOf("&nbsp")) != -1)
						mHeader.setQuantitation(mHeader.getQuantitation().substring(0, index));
			
					// The next entry is peeked without advancing i. When it is not the timestamp
					// and holds a colon, the text from the colon on (colon included) is appended;
					// the loop still visits that entry on its next pass.
					if ((line = mHtmlContent.get(i)).indexOf("Timestamp") == -1)
					{
						if ((index = line.indexOf(":")) != -1) //iTRAQ quantitation uses several tag lines
						{
							mHeader.setQuantitation(mHeader.getQuantitation() + line.substring(index));
							
							// Drops a closing bold tag, which is four characters, from the end of
							// the joined value.
							if (mHeader.getQuantitation().endsWith("</b>") || mHeader.getQuantitation().endsWith("</B>"))
								mHeader.setQuantitation(mHeader.getQuantitation().substring(0, mHeader.getQuantitation().length() - 4));
						}
					}
				}
			}
	
			if (line.indexOf("Timestamp") != -1)
				mHeader.setTimeStamp(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
	
			//get the INTERMEDIATE data field
			//html <INPUT TYPE="HIDDEN" NAME="INTERMEDIATE" VALUE="../data/20070314/F056115.dat" TYPE="FILE">
			strBuff = new StringBuffer("");
			
			//collect lines until the first protein hit
			while (i < mHtmlContent.size() && (line = mHtmlContent.get(i++)) != null && 
					!isProteinLine(line) && line.toLowerCase().indexOf("not assigned to protein hits:") == -1)
			{
				strBuff.append(line); //multi line
				strBuff.append(" ");
			}
	
			// Lines are joined with spaces so that an input tag split across lines can be found in
			// one string.
			line = strBuff.toString();
			
			// Each pass consumes one "<input" occurrence, skipping 12 characters from its start
			// ("<INPUT TYPE=" in the sample tag above), and reads the tag up to the next ">". For
			// the INTERMEDIATE tag, the text after "value=" up to "type=" is taken, with quotes
			// turned into spaces and trimmed. If several match, the last one wins. An "<input"
			// within the last 12 characters makes substring throw, which is reported as a header
			// error.
			while ((index = line.toLowerCase().indexOf("<input")) != -1)
			{
				line = line.substring(index + 12);
				
				if ((index = line.indexOf(">")) != -1)
				{
					token = line.substring(0, index);
					
					if (token.indexOf("INTERMEDIATE") != -1)
					{
						if ((index = token.toLowerCase().indexOf("value=")) != -1)
						{
							token = token.substring(index + 6); //length("value=")
							
							if ((index = token.toLowerCase().indexOf("type=")) != -1)
								token = token.substring(0, index);
							
							mHeader.setIntermediateFile(token.replace('"', ' ').trim());
						}
					}
				}
			}
	
			//get the header data fields
			for (i = mHtmlContent.size() - 1 ; i > 0 ; i--) //read From bottom!
			{
				// The parameters sit near the end of the report, so the scan goes from the last
				// entry backwards and stops at the parameters title. Entry 0 is never checked
				// because the loop runs while i > 0.
				line = mHtmlContent.get(i);
				
				if (line.indexOf("Number of queries") != -1)
				{
					mHeader.setQueriesCount(Integer.parseInt(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim()));
	
					// A zero or negative count is turned into NumberFormatException, which is
					// reported as a header error. The count later sizes mQueries in createHashes.
					if (mHeader.getQueriesCount() <= 0)
						throw (new NumberFormatException("Error: number of queries not found"));
				}
				else
				if (line.indexOf("Instrument type") != -1)
					mHeader.setInstrument(new MsMsInstrument(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim()));
				else
				if (line.indexOf("Max Missed Cleavages") != -1)
					mHeader.setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim()));
				else
				if (line.indexOf("Fragment Mass Tolerance") != -1)
					mHeader.setFragmentMMD(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Peptide Mass Tolerance") != -1)
					mHeader.setParentMMD(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Protein Mass") != -1)
					mHeader.setProteinMass(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Mass values") != -1)
					mHeader.setMassValues(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Variable modifications") != -1)
				{
					if ((index = line.indexOf(":")) != -1)
					{
						if (line.length() > index)
						{
							// The text after the colon is uppercased and split on commas. Each
							// name loses a trailing closing bold tag and, when wrapped in a link,
							// the anchor tags: "<A HREF=X>OXIDATION (M)</A>" gives "OXIDATION
							// (M)".
							strTok = new StringTokenizer(line.substring(index + 1).toUpperCase(), ","); // before ":" is the tag
							ptmsCount = strTok.countTokens();
							
							for (int j = 0; j < ptmsCount; j++)
							{
								ptmName = strTok.nextToken().trim();
								
								if ((index = ptmName.indexOf("</B>")) != -1)
									ptmName = ptmName.substring(0, index);
								
								if ((index = ptmName.indexOf("</A>")) != -1)
								{
									ptmName = ptmName.substring(0, index);
									
									if ((index = ptmName.indexOf(">")) != -1)
										ptmName = ptmName.substring(index + 1);
								}
	
								mHeader.addVariablePTM(ptmName);
							}
						}
					}
				}
				else
				if (line.indexOf("Fixed modifications") != -1)
				{
					if ((index = line.indexOf(":")) != -1)
					{
						if (line.length() > index)
						{
							// Same stripping as for the variable modifications, but the names go
							// into the fixed list.
							strTok = new StringTokenizer(line.substring(index + 1).toUpperCase(), ","); // before ":" is the tag
							ptmsCount = strTok.countTokens();
							
							for (int j = 0; j < ptmsCount; j++)
							{
								ptmName = strTok.nextToken().trim();
								
								if ((index = ptmName.indexOf("</B>")) != -1)
									ptmName = ptmName.substring(0, index);
								
								if ((index = ptmName.indexOf("</A>")) != -1)
								{
									ptmName = ptmName.substring(0, index);
									
									if ((index = ptmName.indexOf(">")) != -1)
										ptmName = ptmName.substring(index + 1);
								}
								
								mHeader.addFixedPtm(ptmName);
							}
						}
					}
				}
				else
				if (line.indexOf("Enzyme") != -1)
					mHeader.setEnzyme(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
				else
				if (line.indexOf("Type of search") != -1)
				{
					mHeader.setTypeOfSearch(line.substring(line.indexOf(":") + 1, line.lastIndexOf("<")).trim());
					
					//exit from for loop if the parameters title is in the same line
					if (line.indexOf("Search Parameters") != -1)
						break;
				}
				else //exit from for loop at the parameters title
				if (line.indexOf("Search Parameters") != -1)
					break;
			}
		}
		catch (IndexOutOfBoundsException ibe)
		{
			// Missing markers and unparsable numbers both end up with the same message.
			throw new MScanException("Mascot HTML file: error while reading header.");
		}
		catch (NumberFormatException nfe)
		{
			throw new MScanException("Mascot HTML file: error while reading header.");
		}
	}

	/**
	 * Fills the caller's maps: proteins keyed by id, and peptides keyed by the sequence key built
	 * from residues and modification flags. currentProtein is the protein whose peptide lines are
	 * being read. A protein line replaces it, and the "not assigned" heading switches it to
	 * naProtein or null. Nothing happens when either map is null. It needs readFile first, for
	 * mHtmlContent and the query count.
	 */
	public void createHashes(LinkedHashMap<String,MsMsProteinHit> proteinsHash,  LinkedHashMap<String,MsMsPeptideHit> peptidesHash) throws MScanException
	{
		MsMsQuery currentQuery = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsProteinHit currentProtein = null;
		MsMsProteinHit naProtein = null;
		MsMsProteinHit samePeptidesSetProtein = null;
		LinkedHashMap<String,MsMsPeptideHit> naProteinHash = null;
		String line = null;
		String sequence = null;
		String modsString = null;
		String sequenceKey = null;
		String[] parsedSequence = null;
		int index = -1;
		
		if(mWorker != null)
		{
			// Progress starts at the midpoint of the worker range, and each entry adds an equal
			// share of the other half, so the loop ends at mMaxWorkerProgress.
			mWorker.mProgress = mMinWorkerProgress + (0.5*(mMaxWorkerProgress - mMinWorkerProgress));
            mWorker.updateProgress();
		}

		if (proteinsHash != null && peptidesHash != null)
		{
			// A query number above the header count makes an array index throw, which is reported
			// with the offending line.
			mQueries = new MsMsQuery[mHeader.getQueriesCount()];
		
			// A threshold of -1.0 is replaced by the score threshold read from the report title in
			// readContent.
			if (mHeader.getScanConfig().mProteinScoreThreshold == -1.0)
				mHeader.getScanConfig().mProteinScoreThreshold = mHeader.getThreshold();

			// The N/A protein and its peptide map are built up front only when unassigned or
			// below-threshold peptides are wanted; otherwise a bare placeholder is made after the
			// loop.
			if (mHeader.getScanConfig().mNotAssignedPeptides || mHeader.getScanConfig().mBelowThreshPeptides)
			{
				naProtein = new MsMsProteinHit("N/A");
				naProteinHash = new LinkedHashMap<String,MsMsPeptideHit>();
			}
		
			try
			{
				for (int i = 0; i < mHtmlContent.size(); i++)
				{
					line = mHtmlContent.get(i);
					
					if(mWorker != null)
					{
						mWorker.mProgress += (0.5*(mMaxWorkerProgress - mMinWorkerProgress) * (1.0/mHtmlContent.size()));
                        mWorker.updateProgress();
					}
					
					//next protein in proteins list
					if (isProteinLine(line))
					{
						// Only lines holding "Hit" start a new protein; other protein lines are
						// treated as candidates for sharing the current peptide set. Before the
						// switch, a protein that collected no accepted peptides is removed from
						// proteinsHash.
						if (line.indexOf("Hit") != -1) //skip proteins without hits and smallers (at this point same peptides sets)
						{
							if (currentProtein != null && currentProtein.getPeptidesCount() == 0) //protein score < threshold (they haven't peptides)
								proteinsHash.remove(currentProtein.getId()); // remove protein from hashtable (in some cases has been inserted)
							
							// The name is read from the following entry, and this increment makes
							// the for loop skip that entry.
							i++;	//next line to take score (averallScores instead of queries scores)
							
							if ((currentProtein = parseProteinHit(line, i, mHeader.getScanConfig().mProteinScoreThreshold, mHeader.getScanConfig().mGetITraq)) != null)
								proteinsHash.put(currentProtein.getId(), currentProtein);
						}
						else
						if (mHeader.getScanConfig().mSamePeptidesSet && currentProtein != null && currentProtein.getPeptidesCount() != 0)
						{
							i++;	//next line to take score (averallScores instead of queries scores)
							
							//check if is same frame and same peptides set
							if ((samePeptidesSetProtein = parseProteinHit(line, i, mHeader.getScanConfig().mProteinScoreThreshold, false)) != null
									&& samePeptidesSetProtein.getScore() == currentProtein.getScore())
							{
								Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
							
								peptidesIterator = currentProtein.getPeptidesIterator();

								while (peptidesIterator.hasNext())
									samePeptidesSetProtein.addPeptide(peptidesHash.get(peptidesIterator.next().getValue().getSequenceKey()));
								
								if (mHeader.getScanConfig().mGetITraq && isITraq())
								{	
									if(currentProtein.getITraq() != null)
										samePeptidesSetProtein.setITraq(new iTraqResult(currentProtein.getITraq()));
								}
								
								samePeptidesSetProtein.setSpectralCount(currentProtein.getSpectralCount());
								
								proteinsHash.put(samePeptidesSetProtein.getId(), samePeptidesSetProtein); //repeated peptides are not reinserted
							}
						}
					}
					else
					if (line.indexOf("not assigned to protein hits:") != -1)
					{
						if (currentProtein != null && currentProtein.getPeptidesCount() == 0) //protein score < threshold (they haven't peptides)
							proteinsHash.remove(currentProtein.getId()); // remove protein from hashtable (in some cases has been inserted)
						
						// After this heading, peptide lines go to naProtein when unassigned
						// peptides are wanted, or are handled only through the below-threshold
						// rule when currentProtein is null.
						currentProtein = mHeader.getScanConfig().mNotAssignedPeptides ? naProtein : null;
					}
					else
					if ((currentProtein != null || (naProtein != null && mHeader.getScanConfig().mBelowThreshPeptides)) && isPeptideLine(line))
					{
						// The returned array holds the residues in [0] and the modification flags
						// in [1]. Both go into the key, so the same residues with a different
						// modification pattern become separate peptides.
						parsedSequence = parsePeptideQuery(line, (currentQuery = new MsMsQuery()), mHeader.getScanConfig().mGetIntensity, mHeader.getScanConfig().mGetITraq, mHeader.getScanConfig().mGetPTMsPos);

						sequence = parsedSequence[0];
						modsString = parsedSequence[1];
						sequenceKey = AminoAcidSequenceTools.sequence2key(sequence, modsString);
						currentQuery.addAssignment(new MsMsAssignment(sequence, modsString, mHeader.getFileFormat().getDbEngine()), false);
						
						// A line is kept only with a positive charge and query number, and with a
						// score at or above the peptide threshold, or the NA score when unassigned
						// masses are wanted. Rejected lines leave no trace in any map.
						if (currentQuery.getCharge() > 0 && currentQuery.getNr() > 0 && 
								(currentQuery.getScore() >= mHeader.getScanConfig().mPeptideScoreThreshold || (currentQuery.getScore() == DbEngineScoring.NA && mHeader.getScanConfig().mNotAssignedMasses)))
						{
							if ((currentPeptide = peptidesHash.get(sequenceKey)) == null) //== peptide not already inserted
							{
								// parsePeptideQuery carries a mass in the query's spectrum-quality
								// field. For a new peptide it becomes the peptide's calculated
								// mass and is cleared on the query.
								currentPeptide = new MsMsPeptideHit(sequence, modsString);
								currentPeptide.setCalcMass(currentQuery.getSpectrumQuality());
								currentQuery.setSpectrumQuality(0.0);		//delete from query this info
								
								peptidesHash.put(sequenceKey, currentPeptide);
							}
							
							// A real protein gets the peptide once, and the query's assignment is
							// linked to it. Otherwise naProtein is non-null here because of the
							// branch condition. The peptide joins the N/A set only if it has no
							// protein yet, so one already under a real protein is not also listed
							// as unassigned.
							if (currentProtein != null && currentProtein != naProtein) //peptide belongs to a protein
							{
								if (currentProtein.getPeptide(currentPeptide) == null)
									currentProtein.addPeptide(currentPeptide);
								currentQuery.getAssignment().addProteinHit(currentProtein, (char[])null, null);
							}
							else //is a not assigned to proteins (below threshold or N/A)
								if (currentPeptide.getProteinsCount() == 0)
								{
									addPeptide(naProteinHash, currentPeptide, sequenceKey);
									
									if(currentPeptide.getProtein(naProtein.getId()) == null)
										currentPeptide.addProtein(naProtein);
								}
							
							// Query numbers start at 1, so query n lives at index n-1. The first
							// line for a number stores its query. Later lines reuse the stored
							// object, add the peptide only if it is not yet listed, and merge in
							// the new assignment.
							if (mQueries[currentQuery.getNr() - 1] == null) //==> currentQuery number not already inserted
							{
								mQueries[currentQuery.getNr() - 1] = currentQuery;
								currentPeptide.addQuery(mQueries[currentQuery.getNr() - 1]);
							}
							else
							if ((index = currentPeptide.getQueriesList().indexOf(mQueries[currentQuery.getNr() - 1])) == -1)
								currentPeptide.addQuery(mQueries[currentQuery.getNr() - 1]);
							mQueries[currentQuery.getNr() - 1].addAssignment(currentQuery.getAssignment(), true);

							// A stored query without m/z is replaced in the array by the new one
							// when the new one has m/z.
							if (mQueries[currentQuery.getNr() - 1].getMz() == 0 && currentQuery.getMz() != 0) //(mz,charge) from table is known
								mQueries[currentQuery.getNr() - 1] = currentQuery;
						}
					}
					else
					if ((mHeader.getScanConfig().mGetIdentity || mHeader.getScanConfig().mGetMerge) && line.indexOf("tooltip") != -1 && (index = line.indexOf("query")) != -1)
					{
						// The text after "query" up to the first "<" is the query number: "
						// 12</b>..." selects mQueries[11]. That slot is null if no peptide line
						// for query 12 was accepted, and parseTooltipLine then does nothing.
						line = line.substring(index + 5);
						parseTooltipLine(line, mQueries[Integer.parseInt(line.substring(0, line.indexOf("<")).trim()) - 1], mHeader.getScanConfig().mGetIdentity, mHeader.getScanConfig().mGetMerge);
					}
				}
			}
			catch (NumberFormatException mfe)
			{
				throw (new MScanException("Mascot HTML file error (getting proteins list). Number format in line: " + line));
			}
			catch (IndexOutOfBoundsException ibe)
			{
				throw (new MScanException("Mascot HTML file error (getting proteins list). Index out of bounds in line: " + line));
			}

			if (naProtein == null)
			{
				naProtein = new MsMsProteinHit("N/A"); //"Not assigned"
				naProtein.setName("Not assigned");
				naProtein.setScore(0);
			}
			else
			{
				naProtein.setPeptides(naProteinHash);
			}
			
			// The "N/A" protein is always present in proteinsHash: either the one that collected
			// unassigned peptides, or a placeholder named "Not assigned" with score 0.
			proteinsHash.put(naProtein.getId(), naProtein); //allways maintain not assigned protein
			
			updateMerged(mQueries);
			
			if (mHeader.getScanConfig().mUpdateMass)
				updateMasses(peptidesHash);
			
			// The flag is set while parsing when any retention time is above 1000. Each stored
			// query then copies its value into its seconds field.
			if (mHeader.getRtInSeconds())
			{
				if (mQueries != null)
				{
					for (int i = 0 ; i < mQueries.length ; i++)
					{
						if (mQueries[i] != null)
							mQueries[i].setRtInSec(mQueries[i].getRt());
					}
				}
			}
		}
	}
	
	/**
	 * Returns the entry already stored under the key, or stores and returns the given peptide. A
	 * null key falls back to the peptide's own key.
	 */
	private MsMsPeptideHit addPeptide(LinkedHashMap<String,MsMsPeptideHit> peptidesHash, MsMsPeptideHit peptide, String sequenceKey)
	{
		MsMsPeptideHit currentPeptide = null;
		
		if (sequenceKey == null)
			sequenceKey = peptide.getSequenceKey();
		
		if ((currentPeptide = peptidesHash.get(sequenceKey)) == null) //==> peptide not already inserted
		{
			peptidesHash.put(sequenceKey, peptide);
			
			currentPeptide = peptide;
		}
		
		return currentPeptide;
	}

	/**
	 * Any of the three markers makes a line a protein line. readHeader also uses this test to end
	 * its INTERMEDIATE search.
	 */
	private boolean isProteinLine(String line)
	{
		if (line.indexOf("Matches:") != -1
				|| line.indexOf("Queries matched:") != -1
				|| line.indexOf("protscore=") != -1)
			return true;
		else
			return false;
	}

	/**
	 * The id is the text between the ">" after "hit=" and the next "</a>": "hit=3">P1</a>" gives
	 * "P1". Below the threshold the method returns null, and a missing Score field counts as 0.
	 * The name comes from the <tt> cell of the next entry, with everything up to and including
	 * "(id)" removed: "<tt>(P1) Some protein</tt>" gives "Some protein".
	 */
	private MsMsProteinHit parseProteinHit(String line, int currentLine, double threshold, boolean scanItraq) throws NumberFormatException, IndexOutOfBoundsException
	{
		MsMsProteinHit protein = null;
		double proteinScore = 0;
		double value = 0;
		String proteinId = null;
		String proteinName = null;
		int index = -1;

		line = line.substring(line.indexOf(">", line.indexOf("hit=")) + 1);
		
		proteinId = line.substring(0, line.toLowerCase().indexOf("</a>"));
		
		if ((proteinScore = getProteinHitField(line, "Score")) >= threshold)
		{
			protein = new MsMsProteinHit(proteinId);
			protein.setName("");			//default
			protein.setScore(proteinScore);
			protein.setMass(getProteinHitField(line, "Mass"));

			// getProteinHitField keeps only digits and dots, so the value is never negative. A
			// missing emPAI field gives 0, which also passes this test.
			if ((value = getProteinHitField(line, "emPAI")) >= 0)
				protein.setSpectralCount(new EmPaiResult(0,0,value));
			
			line = mHtmlContent.get(currentLine);
			
			if ((index = line.toLowerCase().indexOf("<tt>")) != -1)
			{
				proteinName = line.substring(index + 4, line.toLowerCase().indexOf("</tt>"));

				if (proteinName.indexOf("(" + proteinId + ")") != -1)
					proteinName = proteinName.substring(proteinName.indexOf("(" + proteinId + ")") + proteinId.length() + 2).trim();
				
				protein.setName(proteinName);
				parseProteinName(protein);
			}
			
			if (scanItraq && isITraq())
				parseProteinITraq(protein);
		}
	
		return protein;
	}
	
	//takes the digits of the cell following the field name
	private double getProteinHitField(String line, String field)
	{
		double fieldValue = 0;
		String token = null;
		StringBuffer strBuff = null;
		int index = -1;
		char c = 0;

		if ((index = line.indexOf(field)) != -1)
		{
			token = line.substring(line.indexOf(">", index) + 1);
		
			index = token.indexOf("<");
	
			strBuff = new StringBuffer("");
			
			for (int i = 0; i < index; i++)
			{
				if (Character.isDigit(c = token.charAt(i)) || c == '.')
					strBuff.append(c);
			} 

			fieldValue = Double.parseDouble(strBuff.toString());
		}
			
		return fieldValue;
	}

	private void parseProteinITraq(MsMsProteinHit protein)
	{
	}

	/**
	 * A line with both an "h" and "_q", or with "query=", counts as a peptide line. createHashes
	 * checks for protein and unassigned-heading lines first.
	 */
	private boolean isPeptideLine(String line)
	{
		if ((line.indexOf("h") != -1 && line.indexOf("_q") != -1) || line.indexOf("query=") != -1) //in peptides h is the tag(q = query, h=hit)
			return true;
		else
			return false;
	}

	/**
	 * Reads one lowercased peptide line in one of two layouts. The script layout "query(" gives
	 * mass, m/z, charge, intensity, retention time and query number. The table layout "query="
	 * gives only the number. The red cells (#ff0000) are then walked in order to get m/z and mass
	 * (table layout only), the carried mass, the score and the sequence. Without red cells the
	 * line is an unassigned query.
	 */
	private String[] parsePeptideQuery(String line, MsMsQuery query, boolean scanIntensity, boolean scanItraq, boolean scanMods) throws NumberFormatException, IndexOutOfBoundsException
	{
		String[] sequence = null;
		String numString = null;
		double mass = -1;
		int index = -1;
		boolean expMzFromTable = false;
		
		//q1_p2 q14_p1 #ff0000">TT<b>TTL(+57.021)LLK</b></td>...
		//q14_p1">1.73084<acronym title="1.73084">
		
		line = line.toLowerCase();

		if (line.indexOf("query(") != -1)
		{
			// Skips "value=" plus its opening quote. For example "value="1234.5 from(617.26,2+)"
			// gives mass 1234.5, m/z 617.26 and charge 2. A charge cell not starting with a digit
			// gives 0, which createHashes rejects.
			line = line.substring(line.indexOf("value=") + 7);

			query.setMass(Double.parseDouble(line.substring(0, line.indexOf(" from("))));
			line = line.substring(line.indexOf("(") + 1);
			
			query.setMz(Double.parseDouble(line.substring(0, line.indexOf(","))));
			line = line.substring(line.indexOf(",") + 1);
			
			query.setCharge(Character.isDigit(line.charAt(0)) ? Byte.parseByte(line.substring(0, line.indexOf("+"))) : 0);
			
			if (scanIntensity && (index = line.indexOf("intensity(")) != -1)
			{
				line = line.substring(index + 10);
				query.setPrecursorIntensity(Character.isDigit(line.charAt(0)) ? Double.parseDouble(line.substring(0, line.indexOf(")"))) : 0);
	
				// Intensity is stored as a base-10 logarithm with 5 digits: 10000 becomes 4.0, and
				// 0 stays 0.
				if (query.getPrecursorIntensity() != 0)
					query.setPrecursorIntensity(MathFun.toPrecision(Math.log(query.getPrecursorIntensity())/Math.log(10.0), 5));
			}
			
 //title(q=0.1961@en@t=0.2480@msl=16%2c5%2c2%2c8@xl=0%2c0@rt%3d19%2e88%2c21%2e63%2c24%2e08%2c26%2e13@spectrum_p%3dPXD000056@spectrum_f%3d27260@spectrum_i%3d"
			if (line.indexOf("title(") != -1)
			{
				if ((index = line.indexOf("rt%3d")) != -1 && line.indexOf("%29", index + 5) != -1)
				{
					// Takes the first value of the rt list, decodes "%2e" to a dot and rounds to
					// two decimals. With the sample title above, "19%2e88" becomes 19.88. It needs
					// a "%29" somewhere after "rt%3d".
					numString = line.substring(index + 5, line.indexOf("%29", index + 5));
					
					if ((index = numString.indexOf("%2c")) != -1)
					numString = numString.substring(0, index);
					
					numString = numString.replace("%2e", ".");
					query.setRt(((double)Math.round(100.0*Double.parseDouble(numString))) / 100.0);
					
					if (query.getRt() > 1000)
						mHeader.setRtInSeconds(true);
				}
			}
			
			line = line.substring(line.indexOf("query(") + 6);
			
			// "query(12)" gives query number 12.
			query.setNr(Integer.parseInt(line.substring(0, line.indexOf(")"))));
		}
		else //table
		if ((index = line.indexOf("query=")) != -1)
		{
			expMzFromTable = true;
			
			line = line.substring(index + 6);
			
			if ((index = line.indexOf("&")) != -1)
				query.setNr(Integer.parseInt(line.substring(0, index)));
		}
		
		if (line.indexOf("#ff0000") != -1) //present in multiline files (exp. mz for multi charged)
		{
			line = skipTableElement(line);
	
			if (expMzFromTable)
			{
				query.setMz(Double.parseDouble(line.substring(0, line.indexOf("&"))));
	        	line = skipTableElement(line);
			
		        query.setMass(Double.parseDouble(line.substring(0, line.indexOf("&"))));
	
		        // In the table layout, the charge is derived from the mass and m/z that were just
		        // read.
		        query.setCharge(MassTools.getCharge(query.getMass(), query.getMz()));
			}
			else
			{
				line = skipTableElement(line);
			}

        	line = skipTableElement(line);
	        mass = Double.parseDouble(line.substring(0, line.indexOf("&")));
	        query.setSpectrumQuality(mass);
	        	
        	// After three more cells, the score is a leading number up to "&", or a value in
        	// parentheses: "(12.3)" gives 12.3. Anything else gives 0.
        	for (int i = 0 ; i < 3 ; i++)
            	line = skipTableElement(line);
	        
	        if (Character.isDigit(line.charAt(0)))
	        	query.setScore(Double.parseDouble(line.substring(0, line.indexOf("&"))));
	        else
	        if (line.charAt(0) == '(')
	        	query.setScore(Double.parseDouble(line.substring(line.indexOf("(") + 1, line.indexOf(")"))));
	        else
	        	query.setScore(0);
	        
			if (scanItraq && isITraq() && line.indexOf("#ffff99") != -1)
				parsePeptideITraq(line, query);

			sequence = parsePeptideSequence(line, scanMods);
			
			// Modification flags without a " + " text in the sequence get the " + PTMs" marker.
			if (sequence[1] != null)
				if (sequence[0].indexOf(" + ") == -1)
					parsePeptideMods(sequence);
		}
		else //"not assigned" in mascot peptide summary
		{
			// Unassigned queries get the NA score so that a real score of 0 still counts as an
			// identification. With a known mass the label reads like "Not assigned: 617.26 +2" and
			// the mass is carried in the spectrum-quality field. Without one, the number is set to
			// 0, so createHashes drops the line.
			sequence = new String[4];

			query.setScore(DbEngineScoring.NA); //!!! 0 is a good identification
			
			if (query.getMass() != 0)
			{
				sequence[0] = new String("Not assigned: " + String.valueOf(query.getMz()) + " +" + String.valueOf(query.getCharge()));
				query.setSpectrumQuality(query.getMass()); //initial mass != genuine molecular mass
			}
			else
			{
				sequence[0] = new String("N/A");
				query.setNr(0);
			}
		}
		
		return sequence;
	}
	
	private String skipTableElement(String line) throws IndexOutOfBoundsException
	{
		// Moves to the content of the next red cell: past the marker, past the ">" that closes its
		// tag, and past an optional "<b>".
		line = line.substring(line.indexOf("#ff0000") + 7);

		line = line.substring(line.indexOf(">") + 1);
		
		if (line.startsWith("<b>"))
			line = line.substring(3);
		
		return line;
	}


	/**
	 * Returns the uppercased residues in [0], one flag per residue in [1] (null when there are no
	 * modifications or scanMods is off), and the lowercased flanking residues in [2] and [3]. For
	 * example "k.llmk.a" gives "LLMK", "k" and "a". When " + " modification text follows, only the
	 * closing dot and the residue after it are removed, so that text stays in [0].
	 */
	private String[] parsePeptideSequence(String line, boolean scanMods)
	{
		String[] sequence = new String[4];
		StringBuffer modsStrBuff = null;
		char c = 0;
		int index = -1;

		line = line.substring(line.lastIndexOf("#ff0000") + 7);

		line = line.substring(line.indexOf(">") + 1);
		
		if (line.startsWith("<b>"))
			line = line.substring(3);
		
		if (line.startsWith("&nbsp;"))
			line = line.substring(6);
		
		if ((index = line.indexOf(".")) != -1) // -2 -> K-.M.T- (non-tryptic), K.L.HHH.S.T.V.C.Q.V.D.R (mascot C/C ladder) 
		{
			//K.S1D1P1Q2D2E2I2A2R.*/L.Q.T.R.T0.*
			sequence[2] = index > 0 ? String.valueOf(line.charAt(index - 1)) : "";
			
			line = line.substring(index + 1);
			
			if ((index = line.indexOf(".")) != -1)
			{
				sequence[3] = index < line.length() - 1 ? String.valueOf(line.charAt(index + 1)) : "";
	
				if (line.indexOf(" + ") != -1)
					line = line.substring(0, index) + line.substring(index + 2); //del only flanking dot for modifications
				else
					line = line.substring(0, index);
			}
		}
		if (line.indexOf(" + ") != -1 || line.indexOf("</u>") != -1)
		{
			if (scanMods)
			{
				line = line.replace("</u>", ""); //se presumen solo 1-n mods por peptido, o mejor un
				// An underlined residue becomes "!" plus the residue. Each "!" writes a 1, and its
				// residue is skipped, so "ll<u>m</u>k" gives "ll!mk" and the flags "0010". Flag
				// building stops at the first space, before the " + " text.
				line = line.replace("<u>", "!");

				modsStrBuff = new StringBuffer("");
				
				for (int i = 0 ; i < line.length() ; i++)
				{
					if ((c = line.charAt(i)) == '!')
					{
						modsStrBuff.append('1'); //mutilmodified "G!!S"
						i++;
					}
					else
					{
						if (c == ' ') //" + " away!
							break;
						
						modsStrBuff.append('0');
					}
				}
				
				// Terminal modifications are marked on the first or last flag.
				if (line.indexOf("n-term") != -1)
					modsStrBuff.setCharAt(0, '1');
				
				if (line.indexOf("c-term") != -1)
					modsStrBuff.setCharAt(modsStrBuff.length() - 1, '1');
			
				sequence[1] = modsStrBuff.toString(); //interpret PTMs in sequence
				
				line = line.replace("!", "");
			}
			else
			{
				line = line.replace("<u>", ""); //se presumen solo 1-n mods por peptido, o mejor una
				line = line.replace("</u>", ""); //se presumen solo 1-n mods por peptido, o mejor una
			}
		}
		
		sequence[0] = removeHTML(line).toUpperCase();
		
		return sequence;
	}
	
	//marks sequences whose PTMs are not described in the sequence text
	private void parsePeptideMods(String[] sequence)
	{
		sequence[0] = sequence[0] + " + PTMs";
	}

	private void parsePeptideITraq(String line, MsMsQuery query)
	{
	}
	
	/**
	 * Does nothing for a null query. The retention time is taken from "(rt=...)" only when the
	 * query has none yet (-1). With two "than" phrases, the number after the first goes to MHT and
	 * the one after the second to MIT; with one phrase it goes to MIT. Each number runs from five
	 * characters after "than" up to "indicates".
	 */
	private void parseTooltipLine(String line, MsMsQuery query, boolean scanIdentity, boolean scanMerge) throws NumberFormatException, IndexOutOfBoundsException
	{
		int index1 = -1;
		int index2 = -1;
		String token = null;
		
		if (query != null)
		{
			if (query.getRt() == -1) //match with title=...rt=...
			{
				//line: ">1780.97031<acronym title="(rt=0.59)<br>from sc=1" ></acronym>  <acronym
				//line: ">1780.97031<acronym title="(rt=0.59) <br>from sc=1...
				if ((index1 = line.indexOf("(rt=")) != -1 && (index2 = line.indexOf(")", index1)) != -1)
				{
					token = line.substring(index1 + 4, index2); //skip rt
					
					query.setRt(Double.parseDouble(token));
					
					if (query.getRt() > 1000)
						mHeader.setRtInSeconds(true);
				}
			}
			
			if (scanIdentity && (index1 = line.indexOf("than")) != -1)
			{
				index1 += 5; //skip "than "
				
				if ((index2 = line.indexOf("than", index1)) != -1)
				{
					index2 += 5; //skip "than "
					query.setMHT(Double.parseDouble(line.substring(index1, line.indexOf("indicates", index1)).trim()));
					query.setMIT(Double.parseDouble(line.substring(index2, line.indexOf("indicates", index2)).trim()));
				}
				else
					query.setMIT(Double.parseDouble(line.substring(index1, line.indexOf("indicates", index1)).trim()));
			}
			if (scanMerge)
			query.setSubSample(parseMergedSample(line));
		}
	}

	/**
	 * Called in this class only on the sequence cell, e.g. "<b>llmk</b>" gives "llmk".
	 */
	public String removeHTML(String htmlStr) //only tags not nested
	{
		StringBuffer str = new StringBuffer("");
		boolean inBracket = false;
		char c = 0;
		
		// Tags are dropped character by character, and "&nbsp;" becomes a space. A stray ">"
		// outside a tag is also dropped.
		htmlStr = htmlStr.replace("&nbsp;", " ");
		
		//e.g. keratine div-span <span class="keycolor">Swiss-Prot</span><b>
		for (int i = 0 ; i < htmlStr.length() ; i++)
		{
			c = htmlStr.charAt(i);
			
			if (c == '<')
				inBracket = true;
			else
			if (c == '>')
				inBracket = false;
			else
			if (!inBracket)
				str.append(c);
		}
		
	    return str.toString();
	}
	
	//sets the sub-sample of the queries and counts the queries of each merged sample
	protected void updateMerged(MsMsQuery[] queries)
	{
		int counter = 0;
		Sample mergedSample = null;
		boolean mergeError = false;

		if (queries != null)
		{
			// With at most one merged entry, every stored query gets sub-sample 0 and the header
			// is marked as not merged. With exactly one entry, that entry's name also replaces the
			// MS data file name.
			if (mHeader.getMergedCount() <= 1) //just one file or one input
			{
				if (mHeader.getMergedCount() == 1)
				{
					mHeader.reorderMergedList();
					mHeader.setMsDataFile(mHeader.getMergedList().get(0).getName());
				}
				
				mHeader.setMerged(false, -1);
				
				for (int j = 0 ; j < queries.length ; j++)
					if (queries[j] != null)
						queries[j].setSubSample(0);
			}
			else
			{
				// A single query without merge information (-1) stops the counting and adds one
				// warning.
				for (int i = 0 ; i < queries.length ; i++)
					if (queries[i] != null && queries[i].getSubSample() == -1)
					{
						mergeError = true;
						mWarnings.add("queries without merge information detected!!!");
						break;
					}

				if (!mergeError)
				{
					mHeader.reorderMergedList();
					
					// For each merged sample index, counts the stored queries whose sub-sample
					// equals that index.
					for (int i = 0 ; i < getMergedCount() ; i++)
					{
						mergedSample = mHeader.getMergedSample(i);
						counter = 0;
						
						for (int j = 0 ; j < queries.length ; j++)
							if (queries[j] != null && queries[j].getSubSample() == i)
								counter++;
						
						mergedSample.setQueriesCount(counter);
					}
				}
			}
		}
	}
	
	/**
	 * Recomputes each peptide's calculated mass with the header's fixed and variable modification
	 * names. N/A peptides take their first query's mass rounded to 5 decimals. Other peptides get
	 * the sequence mass, or 0 when MassCalc reports errors for the sequence.
	 */
	private void updateMasses(LinkedHashMap<String,MsMsPeptideHit> peptidesHash)
	{
		MsMsPeptideHit currentPeptide = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MassCalc MT = null;

		MT = new MassCalc();
		MT.setFixedMods(mHeader.getFixedPTMNames());
		MT.setVariableMods(mHeader.getVariablePTMNames());
		
		iterator = peptidesHash.entrySet().iterator();

		while (iterator.hasNext())
		{
			if ((currentPeptide = iterator.next().getValue()).isNA())
				currentPeptide.setCalcMass(MathFun.toPrecision(currentPeptide.getQuery(0).getMass(),5));
			else
			{
				MT.setAminoacidsSequence(currentPeptide.getSequence());
				
				if (MT.getErrorsCount() != 0)
					currentPeptide.setCalcMass(0.0);
				else
					currentPeptide.setCalcMass(MathFun.toPrecision(MT.getSequenceMass(0), 5));
			}
		}
	}
}
