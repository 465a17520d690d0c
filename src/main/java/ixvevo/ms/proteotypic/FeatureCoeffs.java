/*
 * Holds the min-max rescaling coefficients for one feature: the raw range as a minimum and a width
 * (xmin, xrange) and the target range the same way (ymin, yrange), plus a name and a numeric id.
 * It is a mutable value object, filled through the full constructor or one setter at a time, and
 * toString prints the name with the four coefficients.
 */
package ixvevo.ms.proteotypic;

public final class FeatureCoeffs {

	/**
	 * Defaults to 1 when the no-argument constructor is used; ProteotypicPredictor copies this
	 * value into the svm_node index.
	 */
	private int id = 1;
	private String mName = null;

	private double xmin = 0; /*old features minimum value */
	private double xrange = 0; /*old features maximum range: xmax - xmin */
	private double ymin = 0; /* scaled features minimum value */
	private double yrange = 0; /* scaled features maximum range: ymax - ymin */
	
	public FeatureCoeffs() {
	}
	
	/**
	 * Arguments are stored as given, with no check that either range is non-zero.
	 */
	public FeatureCoeffs(String name, int id, double x_min, double x_range,
			double y_min, double y_range) {
		this.mName = name;
		this.id = id;
		this.xmin = x_min;
		this.xrange = x_range;
		this.ymin = y_min;
		this.yrange = y_range;
	}
	
	public String getName() {
		return mName;
	}

	public int getId() {
		return id;
	}


	public double getXMin() {
		return xmin;
	}


	public double getXRange() {
		return xrange;
	}


	public double getYMin() {
		return ymin;
	}


	public double getYRange() {
		return yrange;
	}


	public void setName(String mName) {
		this.mName = mName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setXMin(double x_min) {
		this.xmin = x_min;
	}


	public void setXRange(double x_range) {
		this.xrange = x_range;
	}


	public void setYMin(double y_min) {
		this.ymin = y_min;
	}


	public void setYRange(double y_range) {
		this.yrange = y_range;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// A null name is appended as the text "null", so toString never fails on an unnamed
		// instance.
		StringBuffer str = null;

		str = new StringBuffer("");
		
		str.append(mName);
		str.append(": ");
		str.append("xmin= ");
		str.append(xmin);
		str.append(", xrange= ");
		str.append(xrange);
		str.append(", ymin= ");
		str.append(ymin);
		str.append(", yrange= ");
		str.append(yrange);
		
		return(str.toString());
		
	}

}
