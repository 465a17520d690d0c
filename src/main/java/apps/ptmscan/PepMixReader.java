/*
 * Loads a reference list of phosphopeptides from a whitespace separated text file into a map whose
 * keys and values are the same AminoAcidSequence objects. readSequences parses each line, and
 * applyPTM places each phosphorylation, choosing Phospho (Y) for a tyrosine and Phospho (ST) for
 * any other residue.
 */
package apps.ptmscan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/*
 * Class: PepMixReader
 */
final class PepMixReader {

    
    //------------------------------
    // Data members
    //------------------------------
    // File name
    private String mFilename = null;
    
    
    //------------------------------
    // Methods
    //------------------------------
    /*
     * Constructor
     */
    public PepMixReader(String filename)
    {
        // Only stores the path; nothing is opened until readSequences.
        mFilename = filename;
    }

    /*
     * Reads the phosphorylated reference sequences from the file
     */
    public LinkedHashMap<AminoAcidSequence, AminoAcidSequence> readSequences() throws MScanException
    {
        // Local variables
        LinkedHashMap<AminoAcidSequence, AminoAcidSequence> sequencesHash = null;
        BufferedReader reader = null;
        String line = null;
        String token = null;
        StringTokenizer tokenizer = null;
        AminoAcidSequence sequence = null;
        int ptmCount = 0;
        int index = 0;
        
        try
        {
            // Open file
            reader = new BufferedReader(new FileReader(mFilename));
            sequencesHash = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();
            
            // Read file
            while((line=reader.readLine())!=null)
            {
                // Each line needs at least seven tokens: five skipped fields, the peptide and the
                // site count. A shorter line makes nextToken throw and fails the whole read.
                tokenizer = new StringTokenizer(line);
                // Skip fields
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                // Read sequence
                sequence = new AminoAcidSequence(tokenizer.nextToken());
                // Count of ptms
                if((ptmCount=Integer.parseInt(tokenizer.nextToken()))==1)
                {
                    // With one site, the next token is a single 1-based position.
                    applyPTM(sequence, Integer.parseInt(tokenizer.nextToken()));
                }
                else if(ptmCount==2)
                {
                    token = tokenizer.nextToken();
                    // Two sites arrive as one token joined by '&'; for example '12&15' places
                    // phospho at positions 12 and 15. A token without '&' gives index -1, and
                    // substring then throws.
                    index = token.indexOf("&");
                    applyPTM(sequence, Integer.parseInt(token.substring(0, index)));
                    applyPTM(sequence, Integer.parseInt(token.substring(index+1)));
                }
                
                // Counts other than 1 or 2 leave the peptide unmodified. An equal sequence read
                // later replaces the value, keeping a single entry.
                sequencesHash.put(sequence, sequence);
            }

            // Close file
            reader.close();
        }
        catch(Exception e)
        {
            // Any failure, such as a missing file or a malformed number, is rethrown as
            // MScanException with the cause text, so no partial map is returned.
            throw new MScanException(e.toString());
        }
        finally
        {
            // Close file on every path
            if(reader!=null)
            {
                try
                {
                    // Closing again after the normal close has no effect. Errors here are ignored
                    // so they cannot replace the result or the rethrown exception.
                    reader.close();
                }
                catch(Exception e)
                {
                }
            }
        }

        // Return
        return(sequencesHash);
    }
    
    /*
     * Sets a phosphorylation at a 1-based position
     */
    private void applyPTM(AminoAcidSequence sequence, int ptmPosition)
    {
        // Local variables
        PTM ptm = null;
        
        // File positions are 1-based while getAminoAcid and setPTM take 0-based indexes, hence the
        // -1. For example, position 5 reads and modifies index 4.
        if(sequence.getAminoAcid(ptmPosition-1).getSymbol().equals("Y"))
        {
            ptm = PTMMap.getPTM("Phospho (Y)");
        }
        else
        {
            ptm = PTMMap.getPTM("Phospho (ST)");
        }
        sequence.setPTM(ptm, ptmPosition-1);
    }
}
