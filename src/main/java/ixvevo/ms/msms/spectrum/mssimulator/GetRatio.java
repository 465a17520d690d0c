/*
 * Computes two intensity ratios for one cleavage position from the log-linear tables in the static
 * wr. get_ln_ratio runs once on the YY tables and once on the BY tables, and both sums are
 * exponentiated. initParameter must run before any ratio is requested.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.InputStream;

public class GetRatio {
	String pep_string;

	static Read_Weca_Result wr;

	public GetRatio(String pep_string) {
		this.pep_string = pep_string;
	}

	public static void initParameter(String weca_file) {

		try {
			wr = new Read_Weca_Result(weca_file);
		} catch (Exception e) {
			// Only a failure to open the file reaches here, because parse errors are caught and
			// printed inside Read_Weca_Result.
			throw new RuntimeException("Cannot read parameter file: " + weca_file, e);
		}

	}

	public static void initParameter(InputStream inputStream) {

		wr = new Read_Weca_Result(inputStream);

	}

	public double[] getRatio_insite(int pos) {
		double[] ratioA = new double[2];

		int index = pos;
		// Positions beyond 7 reuse the tables for 7, so pos 9 reads index 7.
		if (pos > 7) {
			index = 7;
		}

		ratioA[0] = get_ln_ratio(pep_string, pos, wr.adjust_factor_YY[index],
				wr.factors_AA_YY[index], wr.factor_b_YY[index],
				wr.factor_Nterm_YY[index], wr.factor_K_Cterm_YY[index],
				wr.factor_R_Cterm_YY[index]);
		ratioA[1] = get_ln_ratio(pep_string, pos, wr.adjust_factor_BY[index],
				wr.factors_AA_BY[index], wr.factor_b_BY[index],
				wr.factor_Nterm_BY[index], wr.factor_K_Cterm_BY[index],
				wr.factor_R_Cterm_BY[index]);

		ratioA[0] = Math.exp(ratioA[0]);
		ratioA[1] = Math.exp(ratioA[1]);

		return ratioA;
	}

	private double get_ln_ratio(String pep_string, int pos, double[] factor,
			double[][] factors_AA, double factor_b, double factor_Nterm,
			double[] c_K, double[] c_R) {
		String pep = pep_string;
		double ratio = factor_b;
		int y, x;

		char[] AA_array = pep_string.toCharArray();

		for (int i = 0; i < AA_array.length - 1; i++) {
			y = Character.getNumericValue(AA_array[i]);

			// The column is the residue's offset from the cleavage site plus zero_pos. For
			// example, pos 3 and i 0 give 97, and offsets below -100 clamp to 0. Letters map to
			// rows 10–35 through getNumericValue.
			x = i - pos + Paras.zero_pos;
			if (x < 0) {
				x = 0;
			}

			ratio += factors_AA[y][x];
			if ((AA_array[i] == 'K' || AA_array[i] == 'R')
					&& factors_AA[y][x] == 0.0) {
				// A K or R with a zero weight turns the whole sum into NaN.
				ratio = Double.NaN;
			}
		}

		x = AA_array.length - 1 - pos + Paras.zero_pos;
		if (AA_array[pep_string.length() - 1] == 'R') {
			ratio += c_R[x];
		} else if (AA_array[pep_string.length() - 1] == 'K') {

			ratio += c_K[x];
		} else {

			y = Character.getNumericValue(AA_array[AA_array.length - 1]);
			ratio += factors_AA[y][x];
		}

		ratio += factor_Nterm * CountIonvalue.getIonvalue(pep.substring(0, pos), 'b');
		return ratio;
	}

	public static void main(String[] args) {
		initParameter("c:/pa/weca.result");
		new GetRatio("PAAAKPAAASK");

	}
}
