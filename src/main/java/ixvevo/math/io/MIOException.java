package ixvevo.math.io;

/**
 * The class <code>ixvevo.math.io.MIOException</code> reports I/O errors of <code>MathIO</code>.
 */
public final class MIOException extends Exception {

		public MIOException(String info) {
			super(info);
		}


		/**
		 * Returns the message without the leading class name.
		 */
		public String toString() {
			String info = super.toString();
			// Cuts at the first colon, so "x.MIOException: bad" gives " bad" with its leading
			// space kept.
			return info.substring(info.indexOf(":") + 1);
		}

}
