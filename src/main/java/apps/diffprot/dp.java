/*
 * Turns tab-separated protein result files into reformatted TSV files, writing each input path's
 * output to the same path plus ".out.tsv". A path containing "_IPI_" is parsed in IPI mode, any
 * other in SP mode. Records that span several physical lines are joined with "&" until the line
 * ends with a quote. The first two of five tab fields are split on "&" into id, name and gene
 * lists, which are written as quoted cells with one entry per line, and the last three fields are
 * copied unchanged. An exception is printed and ends processing of the remaining files, and the
 * finally block closes any reader or writer still open.
 */
package apps.diffprot;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.io.MScanTextFileWriter;

public class dp {

	public static final int SP = 0;
	public static final int IPI = 1;
	
	MScanTextFileReader reader = null;
	MScanTextFileWriter writer = null;
	
	public dp(String[] pFiles) {
		
		String inLine = null,
				nextLine = null;
		StringBuffer outLine = null;
		Vector<String> ids = null,
				spIds = null;
		Vector<String> names = null,
				genes = null;
		StringTokenizer tokenizer = null;
		int mode = SP;
		
		try {
			
			// process each file
			for(int i=0; i<pFiles.length; i++) {
				
				// detect type
				if(pFiles[i].indexOf("_IPI_") != -1) {
					mode = IPI;
				} else {
					mode = SP;
				}
				
				// open file
				reader = new MScanTextFileReader(pFiles[i]);
				reader.openFile();
				writer = new MScanTextFileWriter(pFiles[i] + ".out.tsv");
				writer.openFile(false);
		
				// read header inLine
				inLine = reader.readLine();
				writer.writeLine("\"SP ACC\"\t\"NAME\"\t\"GENE\"\t\"FDR\"\t\"FC\"\t\"PEP #\"");
				
				while((inLine = reader.readLine()) != null) {
					inLine = inLine.trim();
					if(inLine.length() > 0) {
						
						// join continued lines until the closing quote
						while(!inLine.endsWith("\"")) {
							nextLine = reader.readLine();
							if(nextLine == null) {
								break;
							}
							inLine = inLine + "&" + nextLine;
						}
						
						// split data
						tokenizer = new StringTokenizer(inLine, "\t");
						// StringTokenizer skips empty fields, so a record with a blank column
						// yields fewer than five tokens and is reported instead of written.
						if(tokenizer.countTokens() == 5) {
							
							// get names
							if(mode == SP) {
								ids = new Vector<String>();
								parseIdsSP(tokenizer.nextToken(), ids);
								names = new Vector<String>();
								genes = new Vector<String>();
								parseNamesSP(tokenizer.nextToken(), names, genes);
								
							} else {
								ids = new Vector<String>();
								spIds = new Vector<String>();
								parseIdsIPI(tokenizer.nextToken(), ids, spIds);
								names = new Vector<String>();
								genes = new Vector<String>();
								parseNamesIPI(tokenizer.nextToken(), names, genes);
							}
							
							// Entries in each list are joined with newlines inside quotes, so
							// several ids or names stay in one cell.
							outLine = new StringBuffer("");
							// ids
							outLine.append("\"");
							for(int j=0; j<ids.size(); j++) {
								outLine.append(ids.get(j));
								if(j < ids.size()-1) {
									outLine.append("\n");
								}
							}
							outLine.append("\"\t\"");
							// names
							for(int j=0; j<names.size(); j++) {
								outLine.append(names.get(j));
								if(j < names.size()-1) {
									outLine.append("\n");
								}
							}
							outLine.append("\"\t\"");
							// genes
							for(int j=0; j<genes.size(); j++) {
								outLine.append(genes.get(j));
								if(j < genes.size()-1) {
									outLine.append("\n");
								}
							}
							outLine.append("\"\t");
							// fdr
							outLine.append(tokenizer.nextToken());
							outLine.append("\t");
							// fc
							outLine.append(tokenizer.nextToken());
							outLine.append("\t");
							// peptides
							outLine.append(tokenizer.nextToken());
							
							writer.writeLine(outLine.toString());
							
						} else {
							System.out.println("Line error (+ " + pFiles[i] + "): " + inLine + " (" + tokenizer.countTokens() + ")");
						}
					}
				}
				reader.closeFile();
				// Clearing the field after closing stops the finally block from closing the same
				// file again.
				reader = null;
				writer.closeFile();
				writer = null;
			}

		} catch(MScanException mse) {
			System.out.println(mse.getMessage());
		} catch(IOException mse) {
			System.out.println(mse.getMessage());
		} finally {
			try {
				if(reader != null) {
					reader.closeFile();
				}
			} catch(Exception e) {
			}
			try {
				if(writer != null) {
					writer.closeFile();
				}
			} catch(Exception e) {
			}
		}
	}
	
	/**
	 * Strips all quotes and adds each "&"-separated entry as one id.
	 */
	private void parseIdsSP(String pField, Vector<String> pIds) {
		
		StringTokenizer tokenizer = null;
		
		pField = pField.replace("\"", "");
		tokenizer = new StringTokenizer(pField, "&");
		while(tokenizer.hasMoreTokens()) {
			pIds.add(tokenizer.nextToken());
		}
	}
	

	/**
	 * "Actin OS=Homo sapiens GN=ACTB" gives gene "ACTB" and name "Actin". GN= is cut first and
	 * takes everything after it, then OS= and what follows are cut from the name. With no GN= the
	 * gene is "-".
	 */
	private void parseNamesSP(String pField, Vector<String> pNames, Vector<String> pGenes) {
		
		StringTokenizer tokenizer = null;
		String name = null;
		String gene = null;
		int index = -1;
		
		pField = pField.replace("\"", "");
		tokenizer = new StringTokenizer(pField, "&");
		while(tokenizer.hasMoreTokens()) {
			name = tokenizer.nextToken();
			gene = "-";
			if((index = name.indexOf("GN=")) != -1) {
				gene = name.substring(index+3).trim();
				name = name.substring(0, index).trim();
			}
			if((index = name.indexOf("OS=")) != -1) {
				name = name.substring(0, index).trim();
			}
			pNames.add(name);
			pGenes.add(gene);
		}
	}

	
	
	/**
	 * Strips quotes and adds each "&"-separated entry to pIpiIds.
	 */
	private void parseIdsIPI(String pField, Vector<String> pIpiIds, Vector<String> pSpIds) {
		
		StringTokenizer tokenizer = null;
		String ipiId = "",
			   spId = "";
		Vector<String> spIdsList = null;
		
		pField = pField.replace("\"", "");
		tokenizer = new StringTokenizer(pField, "&");
		while(tokenizer.hasMoreTokens()) {
			ipiId = tokenizer.nextToken();
			
			// add iPi id
			pIpiIds.add(ipiId);
		}
	}
	

	
	/**
	 * "Tax_Id=1 Gene_Symbol=ACTB Actin" loses everything up to the space after the tax id, then
	 * the text from index 12 to the next space becomes gene "ACTB" and the rest becomes name
	 * "Actin". A Tax_Id= with no following space empties the name, and the gene defaults to "".
	 */
	private void parseNamesIPI(String pField, Vector<String> pNames, Vector<String> pGenes) {
		
		StringTokenizer tokenizer = null;
		String name = null;
		String gene = null;
		int index = -1;
		int end = -1;
		
		pField = pField.replace("\"", "");
		tokenizer = new StringTokenizer(pField, "&");
		while(tokenizer.hasMoreTokens()) {
			name = tokenizer.nextToken();
			gene = "";
			if((index = name.indexOf("Tax_Id=")) != -1) {
				end = name.indexOf(" ", index);
				name = end != -1 ? name.substring(end).trim() : "";
			}
			if((index = name.indexOf("Gene_Symbol=")) != -1) {
				end = name.indexOf(" ", index);
				if(end == -1) {
					end = name.length();
				}
				gene = name.substring(index+12, end).trim();
				name = name.substring(end).trim();
			}
			pNames.add(name);
			pGenes.add(gene);
		}
	}
	
	
	
	/**
	 * Each command-line argument is one input file path.
	 */
	public static void main(String[] pArgs) {
		
		new dp(pArgs);
	}
}
