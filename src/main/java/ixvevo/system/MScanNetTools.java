package ixvevo.system;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import ixvevo.MScanException;

/**
 * Class containing all network-related operations needed for ixvevo modules
 * 
 * Class includes:
 * 	- HTTP operations (open URL, get data, get images)
 * 	- FTP operations (download files)
 * 	- IP operations (get external and local IPs)
 * 
 */
public final class MScanNetTools {

	private final static boolean LOG = false;
	private final static Logger LOGGER = Logger.getAnonymousLogger();
	
	/**
	 * Function for HTTP retrieval
	 * 
	 * Returns HTML code including URL request and forced redirection. 
	 * If the return code is different from 200 (OK) the function will return an error.
	 * @param urlString - target URL
	 * @return retrieved content, one line per read line
	 * @throws MScanException
	 */
	public static String httpRetrive(String urlString) throws MScanException {

		String retString = "";
		URL url = null;
		HttpURLConnection conn = null;

		try {

			// Checking address
			if (urlString == null) {
				throw new MScanException("Empty URL string");
			}

			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// This is a JVM-wide static setting. It applies to connections created after this
			// call, such as the retry connections below, not to the one already opened.
			HttpURLConnection.setFollowRedirects(true);
			conn.setDoInput(true);
			conn.connect();
			int status = conn.getResponseCode();

			while (true) {

				int wait = 0;
				String header = conn.getHeaderField("Retry-After");

				// Only a whole number of seconds is parsed; any other Retry-After form throws
				// NumberFormatException, which is reported as an MScanException.
				if (header != null) 
					wait = Integer.valueOf(header);
				else 
					wait = 0;

				// The loop repeats for as long as the server keeps sending a nonzero Retry-After.
				if (wait == 0) { 
					break;
				}
				
				conn.disconnect();

				// For example, Retry-After: 5 sleeps 5000 ms before a fresh connection to the same
				// URL.
				Thread.sleep(wait * 1000);
				conn = (HttpURLConnection) new URL(urlString).openConnection();
				conn.setDoInput(true);
				conn.connect();
				status = conn.getResponseCode();

			}

			if (status == HttpURLConnection.HTTP_OK) {

				InputStream iStream = conn.getInputStream();
				URLConnection.guessContentTypeFromStream(iStream);     
				BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));

				// using StringBuilder class instead of String
				// for agility purposes
				StringBuilder builder = new StringBuilder();
				String line = null;
				// readLine strips line terminators and each line gets "\n", so CRLF content comes
				// back with LF endings and always ends with a newline.
				while ( (line = reader.readLine()) != null) {
					builder.append(line);
					builder.append("\n");
				}

				// getting final string
				retString = builder.toString();

			} else 
				throw new MScanException("Failed, got " + conn.getResponseMessage() + " for "+urlString);


		} catch (MalformedURLException mue) {
			// MalformedURLException and SocketTimeoutException are IOException subclasses, so
			// their clauses must stay ahead of the IOException clause.
			throw new MScanException("Bad URL adress: "+urlString);
		} catch (NumberFormatException nfe) {
			throw new MScanException("Bad Retry-After header for "+urlString);
		} catch (MScanException mse) {
			throw new MScanException(mse.getMessage());
		} catch (SocketTimeoutException ste) {
			throw new MScanException("Timeout error while connecting");
		} catch (IOException ioe) {
			throw new MScanException("I/O error while connecting");
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new MScanException("Interrupt exception");
		} finally {
			// Runs on success and on every exception; conn is still null when URL parsing failed.
			if( conn!=null ) conn.disconnect();
		}

		return retString;

	}

	/**
	 * Function for HTTP image retrieval
	 * 
	 * Returns the image at the given URL, following redirection.
	 * The image is also written to "aa.png".
	 * If the return code is different from 200 (OK) or an error occurs, null is returned.
	 * @param urlString - target URL
	 * @return retrieved image, or null
	 */
	public static BufferedImage httpRetriveImage(String urlString) {

		BufferedImage retImage = null;
		URL url = null;
		HttpURLConnection conn = null;

		try {

			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			conn.setDoInput(true);
			conn.connect();
			int status = conn.getResponseCode();

			while (true) {

				int wait = 0;
				String header = conn.getHeaderField("Retry-After");

				if (header != null) 
					wait = Integer.valueOf(header);
				else 
					wait = 0;

				if (wait == 0) { 
					break;
				}
				conn.disconnect();

				Thread.sleep(wait * 1000);
				conn = (HttpURLConnection) new URL(urlString).openConnection();
				conn.setDoInput(true);
				conn.connect();
				status = conn.getResponseCode();

			}

			// Any status other than 200, and every caught exception, leaves the result null.
			if (status == HttpURLConnection.HTTP_OK) {

				InputStream iStream = conn.getInputStream();
				retImage = ImageIO.read(iStream);
				
				if( retImage != null ) ImageIO.write( retImage, "png", new File("aa.png"));
				
			}

		} catch (MalformedURLException mue) {
		} catch (NumberFormatException nfe) {
		} catch (SocketTimeoutException ste) {
		} catch (IOException ioe) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if( conn!=null ) conn.disconnect();
		}

		return retImage;

	}

	/**
	 * Function for retrieving external IP using 3rd party address.
	 * @return external IP, or null on failure
	 */
	public static String getExternalIp() {

		URL whatismyip = null;
		String ip = null;
		BufferedReader in = null;

		try {
			whatismyip = new URL("http://automation.whatismyip.com/n09230945.asp");
			in = new BufferedReader(new InputStreamReader(
					whatismyip.openStream()));

			// Only the first line of the response is returned; null if the request fails.
			ip = in.readLine(); //you get the IP as a String

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return ip;

	}

	/**
	 * Function for retrieving local IP
	 * @return local IP, or null on failure
	 */
	public static String getIpAddress() {

		InetAddress thisIp;
		String thisIpAddress = null;
		try {
			// Returns the address the local host name resolves to, which may be a loopback
			// address.
			thisIp =InetAddress.getLocalHost();
			thisIpAddress= thisIp.getHostAddress().toString();
		} catch (Exception e) {}

		return thisIpAddress;
	}

	/**
	 * Opens given URL with the given browser, falling back to the default browser.
	 * 
	 * @param url - targer URL
	 * @param browser - browser command
	 * @throws Exception
	 */
	public static void openURL( String url, String browser ) throws Exception {

		try {
			// Any failure, including an empty browser command, falls back to the default browser.
			// Exceptions from that fallback propagate.
			Runtime.getRuntime().exec( commandWithArgument( browser, url ) );
		} catch (Exception e) {
			openURL( url );
		} 

	}

	/**
	 * Splits a command string into its words and appends the given argument as a single word.
	 * 
	 * @param command - command string
	 * @param argument - argument to append
	 * @return command array
	 */
	private static String[] commandWithArgument( String command, String argument ) {

		// Splits on whitespace only, so quoted arguments are not kept together.
		StringTokenizer tokenizer = new StringTokenizer( command );
		if( tokenizer.countTokens() == 0 ) {
			throw new IllegalArgumentException("Empty command");
		}
		String[] cmd = new String[tokenizer.countTokens() + 1];
		for( int i = 0; tokenizer.hasMoreTokens(); i++ ) {
			cmd[i] = tokenizer.nextToken();
		}
		// The URL is passed as a single array element and exec uses no shell, so spaces or shell
		// characters in it are not split or interpreted. For example, "firefox -new-tab" gives
		// {"firefox", "-new-tab", url}.
		cmd[cmd.length - 1] = argument;
		return cmd;

	}

	/**
	 * Opens given URL with the default browser.
	 * Works with Windows, MacOS, and Linux
	 * 
	 * @param url - targer URL
	 * @throws Exception
	 */
	public static void openURL( String url ) throws Exception {

		Method openURL = null;
		Class fileMgr = null;

		String[] browsers = {
				"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
		String browser = null;

		if( ( MScanSystemTools.isMacOS() ) ) {

			try {

				// Loaded by reflection so the class compiles and loads on platforms without this
				// Apple class.
				fileMgr = Class.forName("com.apple.eio.FileManager");
				openURL = fileMgr.getDeclaredMethod("openURL", 
						new Class[] {String.class} );
				openURL.invoke(null, new Object[] {url});

			} catch (Exception e) {
				throw e;
			}

		}
		else if( MScanSystemTools.isWindows() ) {

			try {
				Runtime.getRuntime().exec( new String[] {
						"rundll32", "url.dll,FileProtocolHandler", url } );
			} catch (Exception e) {
				throw e;
			}

		}
		else {

			// checking which browser is available on Linux
			for (int count = 0; count < browsers.length && browser == null; count++) {
				// Browsers are tried in list order and the first one that "which" finds wins. This
				// throws IOException if "which" itself cannot be run.
				if( (Runtime.getRuntime().exec(new String[]{"which", browsers[count]}).waitFor()) == 0 ) {
					browser = browsers[count];
				}
			}

			if (browser == null) {
				throw new Exception("Error while running external browser");
			}
			else {
				// call to the browser
				Runtime.getRuntime().exec(new String[]{browser, url});
			}

		}

	}

	/**
	 * Downloads a file given its configuration.
	 * 
	 * @param host - host name to conntect
	 * @param path - FTP server path for file
	 * @param filename - requested filename (without path)
	 * @param user - user name
	 * @param password - password
	 * @param commandsFilename - filename with FTP commands
	 * @param verbose - debugging flag
	 * @return true - is successful, false otherwise
	 * @throws IOException
	 */
	public static boolean downloadFile( String host, String path, String filename, 
			String user, String password, String commandsFilename, boolean verbose ) throws IOException {

		FTPConfig ftpConfig = null;
		File ftpCommandsFile = null;
		Process process = null;
		StreamGobbler stderrGobbler = null;
		StreamGobbler stdoutGobbler = null;
		
		boolean result = false;

		// setting input parameters
		ftpConfig = new FTPConfig( host, path, filename, user, password, commandsFilename );

		if( ( ftpCommandsFile = createFTPCommandsFile(ftpConfig.mFtpCommands, ftpConfig ) ) != null ) {

			try {

				// "-s:" names a script file, a Windows ftp client option. The script holds the
				// credentials and the transfer commands.
				process = Runtime.getRuntime().exec(new String[]{"ftp", "-v", "-s:"+ftpConfig.mFtpCommands});

				// for debugging purposes
				stderrGobbler = new StreamGobbler(process.getErrorStream(), "ERROR", verbose );
				stdoutGobbler = new StreamGobbler( process.getInputStream(), "FTP", verbose );
				// Both gobblers start before waitFor because the child's output pipes must be
				// drained while it runs; a full pipe buffer can block ftp so waitFor never
				// returns.
				stderrGobbler.start();
				stdoutGobbler.start();

				// Success is judged by the exit code alone.
				if( process.waitFor() == 0 ) {
					result = true;
				}

			} catch( SecurityException se ) {
				throw new IOException("Error while downloading file");
			} catch( InterruptedException ie ) {
				throw new IOException("Error while downloading file");
			} finally {
				// removing tmp file
				ftpCommandsFile.delete();
			}

		}

		return result;

	}

	/**
	 * Creates a commands file for FTP download
	 * 
	 * @param ftpCommandsFilename - file for writing FTP commands
	 * @param ftpConfig - FTP configuration variable with all relevant parameters
	 * @return File descriptor (of created file)
	 * @throws IOException
	 */
	public static File createFTPCommandsFile( String ftpCommandsFilename,
			FTPConfig ftpConfig ) throws IOException {

		File ftpCommandsFile = null;
		BufferedWriter buffer  = null;

		try {

			ftpCommandsFile = new File( ftpCommandsFilename );
			// FileWriter replaces any existing file with this name.
			buffer = new BufferedWriter( new FileWriter(ftpCommandsFile) );

		} catch( IOException ioe ) {
			ftpCommandsFile = null;
			throw new IOException("Error while creating file "+ftpCommandsFilename);
		}

		try {

			// writting to file
			buffer.write("verbose");
			buffer.newLine();
			buffer.write("open "+ftpConfig.mHost);
			buffer.newLine();
			// User and password go on separate lines right after "open", answering the login
			// prompts in that order.
			buffer.write(ftpConfig.mUser);
			buffer.newLine();
			buffer.write(ftpConfig.mPassword);
			buffer.newLine();
			buffer.write("cd "+ftpConfig.mPath);
			buffer.newLine();
			// Binary mode must precede "get" so the file is transferred byte for byte without
			// line-ending conversion.
			buffer.write("binary");
			buffer.newLine();
			buffer.write("get "+ftpConfig.mFilename);
			buffer.newLine();
			buffer.write("close");
			buffer.newLine();
			buffer.write("quit");
			buffer.newLine();

		} catch( IOException ioe ) {
			ftpCommandsFile = null;
			throw new IOException("Error while writing file "+ftpCommandsFilename);
		} finally {
			// Closing flushes the buffered commands; the ftp process reads the file only after
			// this.
			buffer.close();
		}

		return ftpCommandsFile;

	}

}
