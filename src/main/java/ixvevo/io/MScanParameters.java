/*
 * Stores string parameters in insertion order and parses them on read into numbers, booleans,
 * "a-b" ranges and comma lists. Missing keys yield a default or a sentinel (null,
 * Integer.MIN_VALUE, NaN), which the isValidValue overloads test. Keys and values are trimmed on
 * write, but getters look keys up exactly as given. Unparseable numbers raise
 * NumberFormatException to the caller.
 */
package ixvevo.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class MScanParameters implements java.io.Serializable {

	/**
	 * Shared by every instance; reassigning it changes range parsing everywhere.
	 */
	public static String RANGE_STR = "-";

	public static String LIST_STR = ",";

	LinkedHashMap<String, String> mParametresMap = null;

	public MScanParameters() {
		mParametresMap = new LinkedHashMap<String, String>();
	}

	public MScanParameters(MScanParameters parametrs) {
		// Copies the entries into a new map, so later puts on either object do not show in the
		// other.
		mParametresMap = new LinkedHashMap<String, String>(parametrs.mParametresMap);
	}

	public void setValue(String key, String value) {
		// A null key or value throws NullPointerException from trim.
		mParametresMap.put(key.trim(), value.trim());
	}

	public LinkedHashMap<String, String> getMap() {
		// Returns the live map; entries put through it are not trimmed.
		return mParametresMap;
	}

	public String getValue(String key, String defValue) {
		String value = null;

		if ((value = mParametresMap.get(key)) == null) {
			value = defValue;
		}
		return value;
	}

	public String getValue(String key) {
		return getValue(key, null);
	}

	public double getDoubleValue(String key, double defValue) {
		double value = Double.NaN;
		String str = null;

		if ((str = mParametresMap.get(key)) != null) {
			value = Double.parseDouble(str);
		} else {
			value = defValue;
		}
		return value;
	}

	public int getIntValue(String key, int defValue) {
		int value = Integer.MIN_VALUE;
		String str = null;

		if ((str = mParametresMap.get(key)) != null) {
			value = Integer.parseInt(str);
		} else {
			value = defValue;
		}

		return value;
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		boolean value = false;
		String str = null;

		if ((str = mParametresMap.get(key)) != null) {
			// Any stored text other than "true" in any case gives false, not the default.
			value = Boolean.parseBoolean(str);
		} else {
			value = defValue;
		}
		return value;
	}

	/**
	 * Pairs with the Integer.MIN_VALUE placeholders left by parseIntRange.
	 */
	public static boolean isValidValue(int value) {
		if (value != Integer.MIN_VALUE) {
			return true;
		}
		return false;
	}

	public static boolean isValidValue(double value) {
		if (!Double.isNaN(value)) {
			return true;
		}
		return false;
	}

	public static boolean isValidValue(String value) {
		if (value != null) {
			return true;
		}
		return false;
	}

	public String[] getRange(String key) {
		return parseRange(getValue(key));
	}

	/**
	 * Splits at the first "-": "3-7" gives ["3","7"], "-7" gives [null,"7"], "3-" gives
	 * ["3",null], "5" gives ["5",null], and null gives [null,null]. A leading minus sign is read
	 * as the separator, so "-3-5" gives [null,"3-5"].
	 */
	private String[] parseRange(String value) {
		String[] range = new String[2];
		int index = 0;

		if (value != null) {
			if ((index = value.indexOf(RANGE_STR)) != -1) {
				if (index != 0) {
					range[0] = value.substring(0, index);
				}

				if (index < value.length() - 1) {
					range[1] = value.substring(index + 1);
				}
			} else {
				range[0] = value;
			}
		}
		return range;
	}

	public int[] getIntRange(String key) {
		return parseIntRange(getValue(key));
	}

	private int[] parseIntRange(String value) {
		// A bound absent from the text stays Integer.MIN_VALUE.
		int[] range = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
		String[] strRange = parseRange(value);

		if (strRange[0] != null) {
			range[0] = Integer.parseInt(strRange[0]);
		}
		if (strRange[1] != null) {
			range[1] = Integer.parseInt(strRange[1]);
		}

		return range;
	}

	public double[] getDoubleRange(String key) {
		return parseDoubleRange(getValue(key));
	}

	private double[] parseDoubleRange(String value) {
		double[] range = new double[] { Double.NaN, Double.NaN };
		String[] strRange = parseRange(value);

		if (strRange[0] != null) {
			range[0] = Double.parseDouble(strRange[0]);
		}
		if (strRange[1] != null) {
			range[1] = Double.parseDouble(strRange[1]);
		}

		return range;
	}

	public ArrayList<String> getList(String key) {
		return parseList(getValue(key));
	}

	private ArrayList<String> parseList(String value) {
		ArrayList<String> list = new ArrayList<String>();
		StringTokenizer tokenizer = null;

		if (value != null) {
			// StringTokenizer skips empty tokens, so "1,,2" gives ["1","2"]; tokens are not
			// trimmed, so "1, 2" yields " 2", which getIntList cannot parse.
			tokenizer = new StringTokenizer(value, LIST_STR);

			while (tokenizer.hasMoreTokens()) {
				list.add(tokenizer.nextToken());
			}
		}
		return list;
	}

	public ArrayList<Integer> getIntList(String key) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		ArrayList<String> strList = null;

		strList = getList(key);
		for (String str : strList) {
			list.add(Integer.parseInt(str));
		}
		return list;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("");

		for (Map.Entry<String, String> entry : mParametresMap.entrySet()) {
			// Each entry is printed as "key=value", one per line.
			str.append(entry.toString());
			str.append("\n");
		}
		return str.toString();
	}

}
