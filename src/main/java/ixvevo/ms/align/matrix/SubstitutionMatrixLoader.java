package ixvevo.ms.align.matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Loads the substitution matrices shipped with the program.
 * <p>
 * The matrices are classpath resources next to this class (ixvevo/ms/align/matrix/NAME), in the
 * NCBI text layout: lines starting with '#' are comments, the first other line holds the column
 * symbols and every following line a row symbol and one score per column. The resource
 * "matrices.txt" lists the names of the shipped matrices, one a line.
 */
public final class SubstitutionMatrixLoader
{
    /** Folder of the matrix resources */
    private static final String sMatrixPath = "/ixvevo/ms/align/matrix/";
    /** Resource listing the shipped matrices */
    private static final String sIndexName = "matrices.txt";
    /** IUPAC nucleotide codes: a matrix using only these symbols is a nucleic one */
    private static final String sNucleotides = "ACGTURYSWKMBDHVN";
    /**
     * Size of both dimensions of the score array. SubstitutionMatrix.getScore indexes the array
     * by character code, so it covers every ASCII character.
     */
    private static final int sScoresSize = 128;


    /**
     * Cannot be constructed
     */
    private SubstitutionMatrixLoader()
    {
    }


    /**
     * Loads a shipped substitution matrix.
     * <p>
     * The score array is indexed by character code. Each symbol's scores are also set for its
     * lower case letter, and characters the matrix has no symbol for score 0. The matrix type is
     * 0 (nucleic) when every symbol is an IUPAC nucleotide code, 1 (amino acid) otherwise, and
     * the description holds the comment lines.
     *
     * @param name matrix name, e.g. BLOSUM62
     * @return substitution matrix
     * @throws SubstitutionMatrixLoaderException if the matrix is not shipped or cannot be read
     */
    public static SubstitutionMatrix load(String name) throws SubstitutionMatrixLoaderException
    {
        SubstitutionMatrix matrix = null;
        StringBuilder description = new StringBuilder();
        float[][] scores = null;
        char[] symbols = null;
        String line = null;
        String[] fields = null;
        char symbol = 0;
        float score = 0;
        boolean nucleic = true;

        // Only plain names inside the matrix folder are accepted
        if ((name == null) || (name.trim().length() == 0) || (name.indexOf('/') != -1) || (name.indexOf('\\') != -1))
        {
            throw new SubstitutionMatrixLoaderException("Invalid substitution matrix name: " + name);
        }
        name = name.trim();

        try (BufferedReader reader = openResource(name))
        {
            scores = new float[sScoresSize][sScoresSize];
            while ((line = reader.readLine()) != null)
            {
                // Comments make up the description
                if (line.startsWith("#"))
                {
                    if (description.length() > 0)
                    {
                        description.append('\n');
                    }
                    description.append(line.substring(1).trim());
                    continue;
                }
                line = line.trim();
                if (line.length() == 0)
                {
                    continue;
                }
                fields = line.split("\\s+");

                // Column symbols
                if (symbols == null)
                {
                    symbols = new char[fields.length];
                    for (int i = 0; i < fields.length; i++)
                    {
                        symbols[i] = toSymbol(fields[i], name);
                        nucleic &= (sNucleotides.indexOf(symbols[i]) != -1);
                    }
                    continue;
                }

                // Row symbol followed by one score per column
                if (fields.length != symbols.length + 1)
                {
                    throw new SubstitutionMatrixLoaderException("Invalid row in substitution matrix " + name + ": " + line);
                }
                symbol = toSymbol(fields[0], name);
                for (int i = 0; i < symbols.length; i++)
                {
                    try
                    {
                        score = Float.parseFloat(fields[i + 1]);
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new SubstitutionMatrixLoaderException("Invalid score in substitution matrix " + name + ": " + fields[i + 1]);
                    }
                    scores[symbol][symbols[i]] = score;
                    scores[Character.toLowerCase(symbol)][symbols[i]] = score;
                    scores[symbol][Character.toLowerCase(symbols[i])] = score;
                    scores[Character.toLowerCase(symbol)][Character.toLowerCase(symbols[i])] = score;
                }
            }
        }
        catch (IOException ioe)
        {
            throw new SubstitutionMatrixLoaderException("Failed to read substitution matrix " + name + ": " + ioe.getMessage());
        }

        if (symbols == null)
        {
            throw new SubstitutionMatrixLoaderException("Empty substitution matrix " + name);
        }

        matrix = new SubstitutionMatrix(name, scores, symbols);
        matrix.setType(nucleic ? 0 : 1);
        matrix.setDescription(description.toString());

        return matrix;
    }


    /**
     * Lists the names of the shipped matrices of one kind.
     *
     * @param sort true to sort the names alphabetically, false to keep the shipped order
     * @param nucleic true for the nucleic acid matrices, false for the amino acid ones
     * @return matrix names
     * @throws SubstitutionMatrixLoaderException if the list or one of its matrices cannot be read
     */
    public static Collection<String> list(boolean sort, boolean nucleic) throws SubstitutionMatrixLoaderException
    {
        ArrayList<String> names = new ArrayList<String>();
        String line = null;

        try (BufferedReader reader = openResource(sIndexName))
        {
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if ((line.length() == 0) || line.startsWith("#"))
                {
                    continue;
                }
                // The type comes from the matrix itself
                if ((load(line).getType() == 0) == nucleic)
                {
                    names.add(line);
                }
            }
        }
        catch (IOException ioe)
        {
            throw new SubstitutionMatrixLoaderException("Failed to read the substitution matrices list: " + ioe.getMessage());
        }

        if (sort)
        {
            Collections.sort(names);
        }

        return names;
    }


    /**
     * Opens a resource of the matrix folder.
     *
     * @param name resource name
     * @return reader
     * @throws SubstitutionMatrixLoaderException if there is no such resource
     */
    private static BufferedReader openResource(String name) throws SubstitutionMatrixLoaderException
    {
        InputStream stream = SubstitutionMatrixLoader.class.getResourceAsStream(sMatrixPath + name);

        if (stream == null)
        {
            throw new SubstitutionMatrixLoaderException("Substitution matrix not found: " + name);
        }

        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.US_ASCII));
    }


    /**
     * Reads a one-character matrix symbol.
     *
     * @param field text field
     * @param name matrix name, for the message
     * @return symbol
     * @throws SubstitutionMatrixLoaderException if the field is not one ASCII character
     */
    private static char toSymbol(String field, String name) throws SubstitutionMatrixLoaderException
    {
        if ((field.length() != 1) || (field.charAt(0) >= sScoresSize))
        {
            throw new SubstitutionMatrixLoaderException("Invalid symbol in substitution matrix " + name + ": " + field);
        }

        return Character.toUpperCase(field.charAt(0));
    }
}
