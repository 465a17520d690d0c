package ixvevo.system;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPInputStream;

import ixvevo.MScanException;
import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

/**
 * This class defines useful utilities.
 *
 */
public final class MScanSystemTools
{
    /**
     * All OS checks lowercase os.name and test these as prefixes, so they must stay lowercase.
     * Every 9x name also starts with WINDOWS_STR.
     */
    public static final String WINDOWS_STR = "windows";
    public static final String WINDOWS_95_STR = "windows 9";
    public static final String MACOS_STR = "mac";
    public static final String SUNOS_STR = "sunos";
    public static final String LINUX_STR = "linux";
    public static final String UNIX_STR = "unix";

    public static final int MULTI_DISPLAY_MIN_X = 0;
    public static final int MULTI_DISPLAY_MAX_X = 1;

    public static final int MEMORY_TOTAL = 0;
    public static final int MEMORY_MAX = 1;
    public static final int MEMORY_FREE = 2;

    public static int getCpuCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long[] getMemoryInfo()
    {
        long[] memoryInfo = new long[3];
        // Values are whole megabytes, truncated: 1,572,863 bytes gives 1. Read them through the
        // MEMORY_* constants.
        memoryInfo[MEMORY_TOTAL] = Runtime.getRuntime().totalMemory() / (1024*1024);
        memoryInfo[MEMORY_MAX] = Runtime.getRuntime().maxMemory() / (1024*1024);
        memoryInfo[MEMORY_FREE] = Runtime.getRuntime().freeMemory() / (1024*1024);

        return memoryInfo;
    }

    public static void printMemoryInfo()
    {
        long[] memoryInfo = getMemoryInfo();
        System.out.println("Total "+memoryInfo[MEMORY_TOTAL]+", max "+memoryInfo[MEMORY_MAX]+", free "+memoryInfo[MEMORY_FREE]);
    }

    /**
     * Check if the user is working on a multi-display system
     * @return true if the user is working on a multi-display system
     */
    public static boolean isMultiDisplay()
    {
        if (getDisplayCount() > 1) return true;
        else return false;
    }

    /**
     * Get the number of displays used by the user
     * @return the number of displays used by the user
     */
    public static int getDisplayCount()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
    }

    /**
     * Autodetect the leftmost display on a multi-display system
     * @return the coordinates (X,Y) of the leftmost display
     */
    public static Point getMultiDisplayLocation()
    {
        return getMultiDisplayLocation(MULTI_DISPLAY_MIN_X);
    }

    /**
     * Autodetect the leftmost or rightmost display on a multi-display system
     * @param mode  the mode of detection (the monitor with the minimal 'X' or maximal 'X')
     * @return the coordinates (X,Y) of the selected display
     */
    public static Point getMultiDisplayLocation(int mode)
    {
        GraphicsEnvironment gfxEnv = null;
        GraphicsDevice[] screenDevices = null;
        Rectangle selectedBounds = null;
        Rectangle bounds = null;

        gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        screenDevices = gfxEnv.getScreenDevices();

        for (int i = 0;i < screenDevices.length;i++)
        {
            bounds = screenDevices[i].getDefaultConfiguration().getBounds();

            // The first device always seeds the choice. Later ones replace it only on a strictly
            // smaller or larger x, so ties keep the earlier device, and an unknown mode keeps the
            // first one.
            if ((selectedBounds == null) ||
                ((mode == MULTI_DISPLAY_MIN_X) && (bounds.x < selectedBounds.x))||
                ((mode == MULTI_DISPLAY_MAX_X) && (bounds.x > selectedBounds.x)))
                selectedBounds = bounds;
        }

        // This is the top-left corner of the chosen display in virtual-desktop coordinates, so a
        // display left of the primary has a negative x.
        return new Point((int)selectedBounds.getX(),(int)selectedBounds.getY());
    }

    /**
     * Get the operating system name
     * @return the operating system name
     */
    public static String getOsName(boolean lower)
    {
        String os = null;

        // Returns null when os.name is unset. Lowercasing happens only on request, and every is*
        // check asks for it.
        if (((os=System.getProperty("os.name")) != null) && (lower == true)) os = os.toLowerCase();

        return os;
    }

    /**
     * Get the operating system name
     * @return the operating system name
     */
    public static String getOsName()
    {
        return getOsName(false);
    }

    /**
     * Check if the user sits on a Unix machine
     * @return true if the user sits on a Unix machine
     */
    public static boolean isUnix()
    {
        String os = null;

        if (((os=getOsName(true)) != null) &&
            (os.startsWith(UNIX_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a Linux machine
     * @return true if the user sits on a Linux machine
     */
    public static boolean isLinux()
    {
        String os = null;

        if (((os=getOsName(true)) != null) &&
            (os.startsWith(LINUX_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a SunOS machine
     * @return true if the user sits on a SunOS machine
     */
    public static boolean isSunOS()
    {
        String os = null;

        if (((os=getOsName(true)) != null) &&
            (os.startsWith(SUNOS_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a Mac OS machine
     * @return true if the user sits on a Mac OS machine
     */
    public static boolean isMacOS()
    {
        String os = null;

        if (((os=getOsName(true)) != null) &&
            (os.startsWith(MACOS_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a Mac OS machine whose minor version number is 10 or higher
     * @return true if the user sits on such a Mac OS machine
     */
    public static boolean isMacOSYosemite()
    {
        String[] version = null;

        if (isMacOS() == true)
        {
            // The dot is escaped because split takes a regex. "10.15.7" gives minor 15, so true;
            // "10.9.5" gives 9, so false. Only the second number is read, and a non-numeric one
            // makes parseInt throw NumberFormatException.
            version = System.getProperty("os.version").split("\\.");

            if ((version != null) && (version.length >= 2) &&
                (Integer.parseInt(version[1]) >= 10)) return true;
        }

        return false;
    }

    /**
     * Check if the user sits on a Windows machine
     * @return true if the user sits on a Windows machine
     */
    public static boolean isWindows()
    {
        String os = null;

        if (((os=getOsName(true)) != null) &&
            (os.startsWith(WINDOWS_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a Windows95 machine
     * @return true if the user sits on a Windows95 machine
     */
    public static boolean isWindows95()
    {
        String os = null;

        // "windows 9" matches both "Windows 95" and "Windows 98" once lowercased.
        if (((os=getOsName(true)) != null) &&
            (os.startsWith(WINDOWS_95_STR))) return true;
        else return false;
    }

    /**
     * Check if the user sits on a WindowsNt machine
     * @return true if the user sits on a WindowsNt machine
     */
    public static boolean isWindowsNt()
    {
        // Any Windows name outside the 9x prefix counts as NT, such as "Windows 10" or "Windows
        // XP".
        if ((isWindows() == true) &&
            (isWindows95() == false)) return true;
        else return false;
    }

    /**
     * Get the operating system architecture
     * @return the operating system architecture
     */
    public static String getArch()
    {
        return System.getProperty("os.arch");
    }

    /**
     * Get the java version
     * @return the java version
     */
    public static String getJavaVersion()
    {
        return System.getProperty("java.version");
    }

    /**
     * Get the java home directory
     * @return the java home directory
     */
    public static String getJavaHome()
    {
        return System.getProperty("java.home");
    }

    /**
     * Get the java class path
     * @return the java class path
     */
    public static String getJavaClassPath()
    {
        return System.getProperty("java.class.path");
    }

    /**
     * Get the user home
     * @return the user home
     */
    public static String getUserHome()
    {
        return System.getProperty("user.home");
    }

    /**
     * Get the user current directory
     * @return the user current directory
     */
    public static String getUserDir()
    {
        return System.getProperty("user.dir");
    }

    /**
     * Get the user name
     * @return the user name
     */
    public static String getUserName()
    {
        return System.getProperty("user.name");
    }

    /**
     * Get the filename of a filepath
     * @param filepath  the filepath
     * @param withExt   flag to specify if the filename must contain the extension of the file
     * @return the filename of the filepath
     */
    public static String getFileName(String filepath,boolean withExt)
    {
        String filename = null;
        File file = null;
        int index = -1;

        // Null or empty input returns null.
        if ((filepath != null) && (filepath.length() > 0))
        {
            file = new File(filepath);
            filename = file.getName();

            // Only the last dot is cut: "a.tar.gz" becomes "a.tar", and ".profile" becomes "".
            if ((withExt == false) && ((index=filename.lastIndexOf(".")) != -1))
                filename = filename.substring(0,index);
        }

        return filename;
    }

    /**
     * Get the full parent directory path of a filepath
     * @param filepath  the filepath
     * @return the full parent directory path of the filepath
     */
    public static String getFileParent(String filepath)
    {
        String path = null;
        File file = null;

        if ((filepath != null) && (filepath.length() > 0))
        {
            file = new File(filepath);

            // A path that does not exist gives null. A directory gives its parent, or the
            // directory itself when it has none, as for a root.
            if (file.exists() == true)
            {
                if (file.isDirectory() == true)
                {
                    if (file.getParent() != null)
                        path = file.getParentFile().getPath();
                    else
                        path = file.getPath();
                }
                else
                    path = ((file.getParentFile() != null)?file.getParentFile():file.getAbsoluteFile().getParentFile()).getPath();
            }
        }

        return path;
    }

    /**
     * Return the path of a file
     * @param dir       the directory containing the file
     * @param filename  the filename of the file
     * @return the path of the file
     */
    public static String getFilePath(String dir,String filename)
    {
        return getFilePath(dir,filename,false);
    }

    /**
     * Return the path of a file
     * @param dir       the directory containing the file
     * @param filename  the filename of the file
     * @param jarPath   flag to specify if the directory containing the file is in a jar
     * @return the path of the file
     */
    public static String getFilePath(String dir,String filename,boolean jarPath)
    {
        String filepath = null;
        File file = null;

        if (jarPath == true)
        {
            if ((dir != null) && (dir.length() > 0))
            {
                filepath = dir;
                // Joins with '/' on every platform and turns every backslash into '/': "a\\b" and
                // "c.txt" give "a/b/c.txt". An empty or null dir yields the filename alone.
                if ((filepath.charAt(filepath.length()-1) != '/') && (filepath.charAt(filepath.length()-1) != '\\'))
                    filepath += "/";
                filepath += filename;
            }
            else filepath = filename;

            filepath = filepath.replace('\\','/');
        }
        else
        {
            // Uses the platform separator. A null dir leaves filename as given.
            file = new File(dir,filename);
            filepath = file.getPath();
        }

        return filepath;
    }

    /**
     * Get the absolute path of a filepath
     * @param filepath  the filepath
     * @return the absolute path of the filepath
     */
    public static String getAbsolutePath(String filepath)
    {
        String path = null;
        File relativePath = null;

        relativePath = new File(filepath);
        path = relativePath.getAbsolutePath();

        return path;
    }

    /**
     * Get the extension of a filepath
     * @param filepath  the filepath
     * @return the extension of the filepath
     */
    public static String getExtension(String filepath)
    {
        String ext = null;
        int index = -1;

        // The result keeps the dot: "a.txt" gives ".txt", and a name with no dot gives null.
        if ((index=filepath.lastIndexOf(".")) != -1)
            ext = filepath.substring(index);
        
        return ext;
    }

    /**
     * Replace the extension of a filepath
     * @param filepath  the filepath
     * @param ext       the extension
     * @return the filepath with the new extension
     */
    public static String replaceExtension(String filepath, String ext)
    {
        String newFilepath = null;
        int index = -1;

        // Unlike getExtension, ext is given without the dot: ("a.txt","csv") and ("a","csv") both
        // give "a.csv".
        if ((index=filepath.lastIndexOf(".")) != -1)
            newFilepath = filepath.substring(0,index+1)+ext;
        else
            newFilepath = filepath+"."+ext;

        return newFilepath;
    }

    /**
     * Get the URL from a file path
     * @param path  the file path
     * @return the URL of the file
     */
    public static URL getFileUrl(String path)
    {
        URL fileUrl = null;
        
        try
        {
            // path is appended as is, with no encoding. A rejected URL yields null instead of an
            // exception.
            fileUrl = new URL("file:///"+path);
        }
        catch (MalformedURLException mue){}

        return fileUrl;
    }

    /**
     * Get the InputStream of a file
     * @param filepath  the file path
     * @param fromJar   boolean to specify if we are looking in a jar file
     * @return the InputStream of the file
     */
    public static InputStream getInputStream(String filepath,boolean fromJar) throws MScanException
    {
        InputStream inputStream = null;

        // Resource names are resolved from the class-path root with no leading '/'. A missing
        // resource returns null, while disk errors become MScanException.
        if (fromJar == true)
            inputStream = MScanSystemTools.class.getClassLoader().getResourceAsStream(filepath);
        else
        {
            try
            {
                inputStream = new FileInputStream(filepath);
            }
            catch (Exception e)
            {
                throw new MScanException("Error while opening input stream: "+e.getMessage());
            }
        }

        return inputStream;
    }

    /**
     * Reorder a list of files according to their name
     * @param filesList the list of files
     * @return the list of files reordered
     */
    public static File[] reorderFileList(File[] filesList)
    {
        File[] newFilesList = null;
        String[] namesList = null;
        int[] index = null;

        // Null or empty input gives an empty array, never null.
        if ((filesList == null) || (filesList.length == 0))
            newFilesList = new File[0];
        else
        {
            namesList = new String[filesList.length];
            newFilesList = new File[filesList.length];
            index = MathFun.setRange(0,filesList.length);

            // Names are lowercased so the order ignores case.
            for (int i = 0;i < filesList.length;i++) namesList[i] = filesList[i].getName().toLowerCase();
            
            // index is sorted together with the names, so it then lists the original positions in
            // name order.
            IndexedHSort.sort(namesList,index,0,namesList.length-1);

            for (int i = 0;i < filesList.length;i++) newFilesList[i] = filesList[index[i]];
        }

        return newFilesList;
    }

    /**
     * Validate a directory. The validiy test ensures that the directory exists and can be accessed.
     * @param dirpath   the directory path
     * @return true if the directory is valid
     */
    public static boolean checkDirectory(String dirpath)
    {
        boolean isValidDir = false;
        File dir = null;

        if ((dirpath != null) && (dirpath.length() > 0))
        {
            dir = new File(dirpath);

            // Readability is part of validity, so an existing directory without read permission
            // fails.
            if ((dir.exists() == true) && (dir.isDirectory() == true) && (dir.canRead() == true))
                isValidDir = true;
        }

        return isValidDir;
    }

    /**
     * Validate a directory. The validiy test ensures that the directory exists and can be accessed.
     * @param dirpath   the directory
     * @return true if the directory is valid
     */
    public static boolean checkDirectory(File dirpath)
    {
        return checkDirectory(dirpath.getPath());
    }

    /**
     * Create a directory. All parent directories are also created.
     * @param dirpath   the directory
     * @return true if the directory has been created
     */
    public static boolean createDirectory(File dirpath)
    {
        // mkdirs also returns false when the directory already exists.
        return dirpath.mkdirs();
    }

    /**
     * Create a directory. All parent directories are also created.
     * @param dirpath   the directory path
     * @return true if the directory has been created
     */
    public static boolean createDirectory(String dirpath)
    {
        File dir = null;

        dir = new File(dirpath);
        
        return createDirectory(dir);
    }

    /**
     * List the filenames of a directory.
     * @param filepath  the directory path
     * @return the filenames list of this directory
     */
    public static Vector<String> listDirectory(String filepath) throws MScanException
    {
        return listDirectory(filepath,null,false);
    }

    /**
     * List the filenames of a directory.
     * @param filepath  the directory path
     * @param ext       the extension of the files
     * @return the filenames list of this directory
     */
    public static Vector<String> listDirectory(String filepath,String ext) throws MScanException
    {
        return listDirectory(filepath,ext,false);
    }

    /**
     * List the filenames of a directory, either on the classpath (possibly in a jar) or on disk.
     * @param filepath  the directory path
     * @param ext       the extension of the files
     * @param removeExt flag specifying if the extension should be removed from the filenames
     * @return the filenames list of this directory
     */
    public static Vector<String> listDirectory(String filepath,String ext,boolean removeExt) throws MScanException
    {
        Vector<String> filesList = null;
        URL url = null;
        JarFile jarFile = null;
        Enumeration<JarEntry> jarEntries = null;
        JarEntry jarEntry = null;
        String jarEntryName = null;
        String dirname = null;
        String[] filenames = null;
        File dir = null;
        File file = null;

        filesList = new Vector<String>();
        // The class loader is asked first, so a classpath resource with this name wins over a disk
        // directory of the same name.
        url = MScanSystemTools.class.getClassLoader().getResource(filepath);
        
        // A resource inside a jar has a URL whose file part holds "!" before the entry path, as in
        // "file:/x/lib.jar!/res/". Such a directory cannot be read with File, so every jar entry
        // is scanned instead.
        if ((url != null) && (url.getFile().toString().indexOf("!") != -1))
        {
            try
            {
                jarFile = ((JarURLConnection)url.openConnection()).getJarFile();
            }
            catch (Exception e)
            {
                throw new MScanException("Error while opening connection to jar: "+e.getMessage());
            }

            jarEntries = jarFile.entries();

            while (jarEntries.hasMoreElements() == true)
            {
                jarEntry = jarEntries.nextElement();

                if (jarEntry.isDirectory() == false)
                {
                    jarEntryName = jarEntry.getName();

                    // Matching is a plain prefix test, so entries in nested folders are listed
                    // too, with their relative path: filepath "res/" turns "res/a/b.txt" into
                    // "a/b.txt". Without the trailing slash the name keeps it, as "/a/b.txt".
                    if (jarEntryName.startsWith(filepath))
                    {
                        jarEntryName = jarEntryName.substring(filepath.length());
                        // ext is matched as a plain suffix with no dot added, so pass ".txt"
                        // rather than "txt". A null ext lists every entry.
                        if ((ext == null) || ((ext != null) && (jarEntryName.endsWith(ext))))
                            filesList.add((removeExt == false)?jarEntryName:getFileName(jarEntryName,false));
                    }
                }
            }
        }
        else
        {
            // A classpath hit on disk is opened through its URL file part. With no hit, filepath
            // is read as a disk path, relative to the working directory.
            dirname = ((url != null)?urlToPath(url):filepath);
            dir = new File(dirname);

            if ((dir.exists() == true) && (dir.canRead() == true) && (dir.isDirectory() == true))
            {
                filenames = dir.list();

                for (int i = 0;i < filenames.length;i++)
                {
                    if ((ext == null) || ((ext != null) && (filenames[i].endsWith(ext))))
                    {
                        file = new File(getFilePath(dirname,filenames[i]));

                        // Subdirectories and unreadable files are left out of the result.
                        if ((file.isFile() == true) && (file.canRead() == true))
                            filesList.add((removeExt == false)?file.getName():getFileName(file.getName(),false));
                    }
                }
            }
        }

        return filesList;
    }

    /**
     * Return the application path. The application path refers to the path of the jar file,
     * app file, exe file or excecutable containing the application class.
     * @param app   the class defining the application
     * @return the application path
     */
    public static String getAppPath(Class app)
    {
        URL urlLocation = null;
        File fileLocation = null;

        urlLocation = app.getProtectionDomain().getCodeSource().getLocation();
        fileLocation = new File(urlLocation.getPath());

        return fileLocation.getPath();
    }

    /**
     * Return the application directory
     * @param app   the class defining the application
     * @return the application directory
     */
    public static String getAppDir(Class app)
    {
        URL urlLocation = null;
        File fileLocation = null;
        String appDir = null;

        urlLocation = app.getProtectionDomain().getCodeSource().getLocation();
        fileLocation = new File(urlToPath(urlLocation));
        // Code loaded from an archive or bundle yields the directory that contains it, and classes
        // loaded from a directory yield that directory. For example, "/opt/tool/tool.jar" gives
        // "/opt/tool", while "/opt/tool/classes" is returned unchanged.
        appDir = ((fileLocation.getPath().indexOf(".jar") == -1) &&
                  (fileLocation.getPath().indexOf(".exe") == -1) &&
                  (fileLocation.getPath().indexOf(".app") == -1))?fileLocation.getPath():fileLocation.getParentFile().getPath();

        return appDir;
    }

    /**
     * Return the application directory
     * @return the application directory
     */
    public static String getAppDir()
    {
        return getAppDir(MScanSystemTools.class);
    }

    /**
     * Convert a URL to a decoded file path
     * @param url   the URL
     * @return the file path of the URL
     */
    private static String urlToPath(URL url)
    {
        try
        {
            return new File(url.toURI()).getPath();
        }
        catch (Exception e)
        {
            return url.getPath();
        }
    }

    /**
     * Get the environmental variables passed to the operating system
     * @return the environmental variables passed to the operating system
     */
    public static Properties getEnvVars()
    {
        Properties envVars = null;
        Process process = null;
        BufferedReader buffer = null;
        String line = null;
        String key = null;
        String value = null;
        int index = -1;

        try
        {
            // 9x is tested before NT because isWindowsNt means any Windows name that is not 9x.
            // Each family needs its own shell command.
            if (isWindows95() == true)
                process = Runtime.getRuntime().exec("command.com /c set");
            else if (isWindowsNt() == true)
                process = Runtime.getRuntime().exec("cmd.exe /c set");
            else if ((isLinux() == true) || (isMacOS() == true) || (isSunOS() == true) || (isUnix() == true) || (isLinux() == true))
                process = Runtime.getRuntime().exec("env");

            buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
            envVars = new Properties();

            while ((line = buffer.readLine()) != null)
            {
                // Lines without '=' are skipped. The split is at the first '=', so "A=b=c" gives
                // key "A" and value "b=c".
                if ((index=line.indexOf('=')) < 0) continue;
                envVars.setProperty(line.substring(0,index),line.substring(index+1));
            }
        }
        catch (IOException ioe)
        {
            // On an I/O error this returns null, or the variables read so far if reading failed
            // midway.
            ioe.printStackTrace();
        }
        finally
        {
            if (buffer != null)
            {
                try { buffer.close(); } catch (IOException ioe) {}
            }
            if (process != null)
            {
                try
                {
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                    process.waitFor();
                }
                catch (IOException ioe) {}
                catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            }
        }

        return envVars;
    }

    /**
     * Get the environmental variable passed to the operating system
     * @return the environmental variable passed to the operating system
     */
    public static String getEnvVar(String key)
    {
        String value = null;
        Properties envVars = null;

        // Every call starts a new shell process. A null result means the variables could not be
        // read or the key is absent.
        if ((envVars = getEnvVars()) != null) value = envVars.getProperty(key);

        return value;
    }

    /**
     * Unzip a ".gz" file
     * @param compFilename  the compressed filename
     * @param decompFilename   the decompressed filename
     * @param delete    flag to specify if the compressed file should be deleted
     * @return the decompressed file, or null if the decompression failed
     */
    public static File unGzip(String compFilename,String decompFilename,boolean delete) throws IOException
    {
        File compFile = null;
        File decompFile = null;

        GZIPInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buffer = null;
        int len = 0;

        try
        {
            compFile = new File(compFilename);
            in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(compFile)));
        }
        catch (IOException ioe)
        {
            throw new IOException("Error while opening file"+compFile);
        }

        try
        {
            decompFile = new File(decompFilename);
            out = new BufferedOutputStream(new FileOutputStream(decompFile));
        }
        catch (IOException ioe)
        {
            // The input stream is closed before rethrowing, so a failed output file does not leave
            // the compressed file open.
            in.close();

            decompFile = null;

            throw new IOException("Error while creating file"+decompFilename);
        }

        // a decompression error is swallowed; the method then returns null
        try
        {
            try
            {
                buffer = new byte[1024]; // read 1024 bytes at a time

                while ((len=in.read(buffer,0,buffer.length)) != -1) out.write(buffer,0,len);
            }
            catch (IOException ioe)
            {
                // Clearing decompFile marks the failure: the method then returns null and the
                // compressed file is kept. A partly written output file stays on disk.
                decompFile = null;

                throw new IOException("Error while decompressing file"+compFile);
            }
        }
        catch (Throwable e)
        {
        }

        // Closing out also flushes its buffer; until then the output file may be incomplete.
        in.close();
        out.close();

        // The source is deleted only after the copy reached end of stream, and only when delete is
        // set.
        if ((decompFile != null) && (delete == true)) compFile.delete();

        return decompFile;
    }
}
