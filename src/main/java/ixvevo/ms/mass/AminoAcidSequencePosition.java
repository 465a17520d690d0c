/*
 * Holds a pair of sequence positions and a pair of terminal characters, with index 0 for the
 * N-terminal side and index 1 for the C-terminal side. parsePosition reads the same four-token
 * text that toString writes, so the two round-trip. Equality, hashing and ordering look only at
 * the positions, so two objects that differ only in their terminal characters are equal.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

public class AminoAcidSequencePosition implements Comparable<AminoAcidSequencePosition>, Serializable {

	private static final long serialVersionUID = -3209679546343493996L;

	private char mTerms[] = null;
	private int mPosition[] = null;

	/**
	 * Keeps the given arrays without copying, so later changes the caller makes to them show
	 * through here; the same arrays are handed back by the getters.
	 */
	public AminoAcidSequencePosition(char terminals[], int position[]) {

		mTerms = terminals;
		mPosition = position;

	}

	public char[] getTerms() {
		return mTerms;
	}

	/**
	 * Returns char 0 when no terminals are set; a set array shorter than two entries throws
	 * ArrayIndexOutOfBoundsException here or in getCTerm.
	 */
	public char getNTerm() {
		return (mTerms == null) ? (char) 0 : mTerms[0];
	}

	public char getCTerm() {
		return (mTerms == null) ? (char) 0 : mTerms[1];
	}

	public int[] getPosition() {
		return mPosition;
	}

	public int getNTermPosition() {
		return (mPosition == null) ? -1 : mPosition[0];
	}

	public int getCTermPosition() {
		return (mPosition == null) ? -1 : mPosition[1];
	}

	public void setTerms(char terminals[]) {
		mTerms = terminals;
	}

	public void setPosition(int position[]) {
		mPosition = position;
	}

	/**
	 * Throws NoSuchElementException when fewer than four tokens are present and
	 * NumberFormatException for non-integer positions; tokens after the fourth are ignored. Only
	 * the first character of each terminal token is kept, so "5 12 Kx R" gives terminals 'K' and
	 * 'R'.
	 */
	public static AminoAcidSequencePosition parsePosition(String position) {

		char terminals[] = null;
		int positions[] = null;
		StringTokenizer tokenizer = null;

		terminals = new char[2];
		positions = new int[2];

		// expected format: "<nTermPosition> <cTermPosition> <nTerm> <cTerm>"
		tokenizer = new StringTokenizer(position);

		positions[0] = Integer.parseInt(tokenizer.nextToken());
		positions[1] = Integer.parseInt(tokenizer.nextToken());
		terminals[0] = tokenizer.nextToken().charAt(0);
		terminals[1] = tokenizer.nextToken().charAt(0);

		return (new AminoAcidSequencePosition(terminals, positions));

	}

	@Override
	public String toString() {

		StringBuffer str = null;

		str = new StringBuffer("");

		// Yields an empty string unless both arrays are set.
		if (mPosition != null && mTerms != null) {
			str.append(mPosition[0]);
			str.append(" ");
			str.append(mPosition[1]);
			str.append(" ");
			str.append(mTerms[0]);
			str.append(" ");
			str.append(mTerms[1]);
		}

		return (str.toString());

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mPosition);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AminoAcidSequencePosition other = (AminoAcidSequencePosition) obj;
		if (!Arrays.equals(mPosition, other.mPosition))
			return false;
		return true;
	}

	/**
	 * Null positions sort before non-null ones. Otherwise the order is ascending by N-terminal
	 * position, but descending by C-terminal position when the N-terminal positions tie: for
	 * (5,10) against (5,12), 10 < 12 gives 1, so (5,10) sorts after (5,12).
	 */
	@Override
	public int compareTo(AminoAcidSequencePosition o) {
		int result = -1;
		if (mPosition == null) {
			if (o.mPosition == null) {
				result = 0;
			}
		} else {
			if (o.mPosition == null) {
				result = 1;
			}
			else if (mPosition[0] == o.mPosition[0]) {
				if (mPosition[1] == o.mPosition[1]) {
					result = 0;
				} else if (mPosition[1] < o.mPosition[1]) {
					result = 1;
				}
			} else if (mPosition[0] > o.mPosition[0]) {
				result = 1;
			}
		}
		return result;
	}

}
