package ixvevo.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;

/**
 *  Abstract class for handling configurations.
 */
public abstract class MScanConfig {
  /** The configuration file comment char. */
  public static final char COMMENT = '#';

  /** The default look and feel. */
  public static final String LOOK_AND_FEEL = "javax.swing.plaf.metal.MetalLookAndFeel";

  /** The default browser. */
  public static final String BROWSER = "";

  /** The default editor. */
  public static final String EDITOR = "";

  /** The default text table directory. */
  public static final String TEXT_DIR = ".";

  /** The default image directory. */
  public static final String IMAGE_DIR = ".";

  /* ***********************************************************************
   *
   *        Program settings.
   *
   * **********************************************************************/
  /** The command line to use for launching a browser. */
  public String mBrowser = BROWSER;

  /** The command line to use for launching a text editor. */
  public String mEditor = EDITOR;

  /** Processor count. */
  public int mCpuCount = 1;

  /** If <TT>true</TT> use multi threading; <TT>false</TT> otherwise (default). */
  public boolean mUseMultiThreading = false;

  /** Count of GPUs/Displays in the system. */
  public int mDisplayCount = 1;

  /** See {@link ixvevo.system.MScanSystemTools} for supported modes. */
  public int mMultiDisplayMode = 0;

  /** The host IP address. */
  public String mIpAddress = null;

  /** The default Java look and feel. */
  public String mLookAndFeel = LOOK_AND_FEEL;

  /** If <TT>true</TT> show the toolbar (default). */
  public boolean mShowToolbar = true;

  /** If <TT>true</TT> ask before exiting (default). */
  public boolean mAskOnExit = true;

  /* ***********************************************************************
   *
   *        I/O settings.
   *
   * **********************************************************************/
  /** The working directory for text file operations. */
  public String mTxtDir = TEXT_DIR;

  /** The table format. */
  public int mTableFileFormat = 0;

  /** The working directory for image operations. */
  public String mImageDir = IMAGE_DIR;

  /* ***********************************************************************
   *
   *        General settings.
   *
   * **********************************************************************/
  /** If <TT>true</TT> enable undo. */
  public boolean mEnableUndo = true;

  /** Max number of recent files. */
  public int mMaxRecentFiles = 20;

  /** The vector keeping recent file names. */
  public Vector<String> mRecentFiles = new Vector<String>();

  /** The default locale. */
  public Locale mLocale = Locale.US;

  /* ***********************************************************************
   *
   *        Public methods.
   *
   * **********************************************************************/
  /**
   * Creates an empty configuration instance.
   */
  public MScanConfig() {
    // These probes replace the field defaults of 1, 1 and null when the instance is built.
    mCpuCount = MScanSystemTools.getCpuCount();
    mDisplayCount = MScanSystemTools.getDisplayCount();
    mIpAddress = MScanNetTools.getIpAddress();
  }

  /**
   * Extract configuration and ini settings from an ini file.
   *
   * @param filename  The file to be loaded.
   * @throws MScanException      In case of error while opening or reading the
   *                             configuration.
   */
  public abstract void readConfig(String filename) throws MScanException;

  /**
   * Saves the current configuration and ini settings to a file.
   *
   * @param filename  The file to save the configuration to.
   * @throws MScanException      In case of error while writing the file.
   */
  public abstract void saveConfig(String filename) throws MScanException;

  /**
   * Retrieves a recent file.
   *
   * @param i         The index of the file name to retrieve.
   * @return          The file name at the index (<TT>null</TT> if the
   *                  <I>i</I> is invalid).
   */
  public String getRecentFile(int i) {
    String filename = null;

    // Any index outside 0 to size-1, negative ones included, yields null instead of an exception.
    if ((i >= 0) && (i < mRecentFiles.size())) {
      filename = mRecentFiles.get(i);
    }
    return filename;
  }

  /**
   * Adds a recent file.
   *
   * @param filename  The file name to be added.
   */
  public void addRecentFile(String filename) {
    // Avoid duplicates.
    mRecentFiles.remove(filename);

    // Add file name.
    mRecentFiles.add(0, filename);

    // Maintain at most 'mMaxRecentFiles' names.
    if (mRecentFiles.size() > mMaxRecentFiles) {
      // The newest name sits at index 0, so trimming the last entry drops the oldest. Only one
      // entry goes per call, so lowering mMaxRecentFiles shrinks the list gradually.
      mRecentFiles.remove(mRecentFiles.size() - 1);
    }
  }

  /**
   * Clear the recent file list.
   */
  public void clearRecentFiles() {
    mRecentFiles.clear();
  }

  /**
   * Gets the file name of the application initialisation.
   *
   * @param appname   The string used as application name.
   * @return          The name of the file.
   */
  public String getInitFile(String appname) {
    // Ini file in the user home directory.
    return (MScanSystemTools.getUserHome() + File.separatorChar + appname +
        ".ini");
  }

  /**
   * Read ini file and update last accessed file list.
   *
   * @param filename   The file name (absolute path).
   * @throws MScanException   If it is unable to read the init file.
   */
  public void readInitFile(String filename) throws MScanException {
    // File reader.
    File file = null;

    // File buffer.
    BufferedReader buffer = null;

    // Line read from the buffer.
    String line = null;

    // If we must read recent files.
    boolean recent = false;

    try {
      buffer = new BufferedReader(new FileReader(filename));

      // For each line in ini file.
      while ((line = buffer.readLine()) != null) {
        // Trimming lets the header and the paths carry surrounding blanks. Blank lines are
        // skipped.
        line = line.trim();
        if (line.length() > 0) {
          // Lines before this exact, case-sensitive header are ignored. Every later non-blank
          // line, even another bracketed header, is taken as a file name.
          if (line.equals("[RECENT FILES]")) {
            recent = true;
            continue;
          }

          // Read file name.
          if (recent) {
            // Paths that no longer exist, cannot be read or are directories are dropped without
            // notice.
            file = new File(line);
            if (file.exists() && file.canRead() && !file.isDirectory()) {
              addRecentFile(line);
            }
          }
        }
      }
      buffer.close();
    } catch (IOException ioe) {
      // A missing file also lands here, since FileNotFoundException is an IOException. The message
      // names only the file.
      throw new MScanException("Error while opening ini file: " + filename);
    } finally {
      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignored) {
          // Nothing more can be done here.
        }
      }
    }
  }

  /**
   * Writes the init file.
   *
   * @param filename  The name of the file to write.
   * @throws MScanException  If it is unable to write the init file.
   */
  public void writeInitFile(String filename) throws MScanException {
    // File buffer.
    BufferedWriter buffer = null;

    try {
      // FileWriter truncates an existing file, so the ini ends up holding only the recent files
      // section.
      buffer = new BufferedWriter(new FileWriter(filename));
      buffer.write("[RECENT FILES]");
      buffer.newLine();

      // Write out recent files (from older to newer).
      for (int i = (mRecentFiles.size() - 1); i >= 0; i--) {
        // Entries are written oldest first because readInitFile pushes each line to the front.
        // Example: the list [c, b, a] with c newest is written as a, b, c and read back as [c, b,
        // a].
        buffer.write(mRecentFiles.get(i));
        buffer.newLine();
      }
      buffer.close();
    } catch (IOException ioe) {
      throw new MScanException("Error while writing ini file: " + filename);
    } finally {
      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignored) {
          // Nothing more can be done here.
        }
      }
    }
  }
}
