package ixvevo;

/**
 * This class represents an exception initiated by mScan library
 */
public final class MScanException extends Exception {

	/**
	 * Constructor that creates an exception with the specified description
	 */
	public MScanException(String info) {
		super(info);
	}
	
	/**
	 * Throwable.toString gives "class: message". Cutting at the first colon leaves " message",
	 * with its leading space kept. With a null message there is no colon, so the full class name
	 * is returned.
	 */
	@Override
	public String toString() {
		String info = super.toString();
		return info.substring(info.indexOf(":") + 1);  // cuts off the class name prefix
	}
	
	
}
