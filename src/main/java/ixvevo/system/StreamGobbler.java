/*
 * Reads an input stream line by line on its own thread until end of stream, printing each line as
 * type, then ">", then the line, only when verbose is set; start() runs this loop.
 */
package ixvevo.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Consumes an input stream in its own thread, optionally echoing each line prefixed with its type.
 *
 */
public class StreamGobbler extends Thread
{
    InputStream mInputStream = null;
    String mType = null;
    boolean mVerbose = false;

    public StreamGobbler(InputStream is, String type, boolean verbose)
    {
        this.mInputStream = is;
        this.mType = type;
        this.mVerbose = verbose;
    }

    @Override
    public void run()
    {
        BufferedReader buffer = null;
        String line = null;

        try
        {
            buffer = new BufferedReader(new InputStreamReader(mInputStream));
            
            // Lines are still read when verbose is false, so the stream keeps draining; an
            // IOException ends the loop after its stack trace is printed.
            while((line = buffer.readLine()) != null)
                if (mVerbose == true) System.out.println(mType+">"+line);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}
