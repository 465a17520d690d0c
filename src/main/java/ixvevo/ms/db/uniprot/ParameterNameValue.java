package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Name and value of a URL query parameter, both URL encoded (UTF-8) so they can be appended to the
 * query as given. For example the value "AT1G28060 AT3G48890" becomes "AT1G28060+AT3G48890".
 */
public class ParameterNameValue {

	/**
	 * Encoded parameter name.
	 */
	private String mName = null;

	/**
	 * Encoded parameter value.
	 */
	private String mValue = null;

	/**
	 * Creates the parameter.
	 * 
	 * @param name  parameter name
	 * @param value parameter value
	 * @throws UnsupportedEncodingException if UTF-8 encoding is not available
	 */
	public ParameterNameValue(String name, String value) throws UnsupportedEncodingException {
		mName = URLEncoder.encode(name, "UTF-8");
		mValue = URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * @return the encoded name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return the encoded value
	 */
	public String getValue() {
		return mValue;
	}
}
