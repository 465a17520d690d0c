package ixvevo.system;

/**
 * Class representing configuration parameters for FTP operations
 * 
 * This class is ONLY meant for internal use in IxveVo (class access is "package-private").
 *
 */
final class FTPConfig {

	/**
	 * Fields are package-private and read directly by MScanNetTools. The no-argument constructor
	 * leaves all of them null.
	 */
	String mHost = null;
	String mPath = null;
	String mFilename = null;
	String mUser = null;
	String mPassword = null;
	String mFtpCommands = null;
	
	/**
	 * Default constructor.
	 * All values in class are uninitialized (null)
	 */
	public FTPConfig( ) { }

	/**
	 * Class constructor with params
	 * 
	 * @param host - target host
	 * @param path - remote file path (from root)
	 * @param filename - remote filename
	 * @param user - user name
	 * @param password - password string
	 * @param ftpCommands - filename of commands file (local)
	 */
	public FTPConfig( String host, String path, String filename, 
			String user, String password, String ftpCommands ) {
 
		// Every argument must be non-null; new String(null) throws NullPointerException.
		mHost = new String(host);
		mPath = new String(path);
		mFilename = new String(filename);
		mUser = new String(user);
		mPassword = new String(password);
		mFtpCommands = new String(ftpCommands);

	}

}
