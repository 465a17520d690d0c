package ixvevo.ms.msms.spectrum;

import java.util.ArrayList;
import java.util.Collection;

import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.spectrum.MsLabelledPeak;

/**
 *
 * MS/MS spectra ion peak definition:
 * MsMs specific ion peak info are: ion type, ion number, charge, neutral loss
 * state and amino acid fragmentation.
 * By default mIonType = -1, mNr = -1, mCharge = -1, mNeutralLosses = null,
 * mFragment = null.
 * See ixvevo.ms.msms.MsMsFragmentationTools in order to access supported
 * ion/neutral loss state constants
 */
public final class MsMsIonPeak extends MsLabelledPeak{

    /**
     * A value of -1 in the int fields means the ion info is unset.
     */
    private int mIonType;
    private int mNr;
    private String mFragment;
    private int mCharge;
    private ArrayList<NeutralLoss> mNeutralLosses;

    // Constructors:
    /**
     * Constructs a new MsMsIonPeak with default ion info.
     */
    public MsMsIonPeak(double mz, double intensity) {
        super(mz, intensity);
        mIonType = -1;
        mNr = -1;
        mFragment = null;
        mCharge = -1;
        mNeutralLosses = null;
    }

    /**
     * Constructs a new MsMsIonPeak with unidimensional neutral loss state.
     * @param mz m/z
     * @param intensity intensity
     * @param ionType see ixvevo.ms.msms.fragmentation constants e.g. B_ION, Y_ION
     * @param nr nr containing ion number between 1..N-1 for a-b-c-x-y-z ions and 1..N for precursor ion.
     * @param charge ion charge between 1..N
     * @param neutralLoss see ixvevo.ms.mass constants e.g. NL_NULL, NL_NH3_MINUS
     */
    public MsMsIonPeak(double mz, double intensity, int ionType, int nr, int charge, NeutralLoss neutralLoss) {
        // Chaining first resets all ion info to the defaults.
        this(mz, intensity);
        mIonType = ionType;
        mNr = nr;
        mCharge = charge;
        // A null neutral loss leaves the list null, so the peak stays a basic ion type.
        addNeutralLoss(neutralLoss);
    }

    /**
     * Constructs a new MsMsIonPeak with unidimensional neutral loss state and amino acid
     * fragmentation.
     * @param mz m/z
     * @param intensity intensity
     * @param ionType see ixvevo.ms.msms.fragmentation constants e.g. B_ION, Y_ION
     * @param nr nr containing ion number between 1..N-1 for a-b-c-x-y-z ions and 1..N for precursor ion.
     * @param charge ion charge between 1..N
     * @param fragment see ixvevo.ms.msms.fragmentation getAminoAcidSequenceFragment(...)
     * @param neutralLoss see ixvevo.ms.mass constants e.g. NL_NULL, NL_NH3_MINUS
     * @param setLabelAndColor if TRUE automatically set label and color (default label and color)
     */
    public MsMsIonPeak(double mz, double intensity, int ionType, int nr, int charge, String fragment, NeutralLoss neutralLoss, boolean setLabelAndColor) {
        this(mz, intensity);
        mIonType = ionType;
        mNr = nr;
        mCharge = charge;
        setFragment(fragment);
        addNeutralLoss(neutralLoss);
        // Label and color are derived from this peak's ion info, so they must be set only after
        // all fields above are assigned.
        if (setLabelAndColor) {
            setLabel();
            setColor();
        }
    }

    /**
     * Constructs a new MsMsIonPeak with mixed neutral loss state.
     * @param mz m/z
     * @param intensity intensity
     * @param ionType see ixvevo.ms.msms.fragmentation constants e.g. B_ION, Y_ION
     * @param nr nr containing ion number between 1..N-1 for a-b-c-x-y-z ions and 1..N for precursor ion.
     * @param charge ion charge between 1..N
     * @param neutralLosses see ixvevo.ms.mass constants e.g. NL_NULL, NL_NH3_MINUS
     */
    public MsMsIonPeak(double mz, double intensity, int ionType, int nr, int charge, Collection<NeutralLoss> neutralLosses) {
        this(mz, intensity);
        mIonType = ionType;
        mNr = nr;
        mCharge = charge;
        setNeutralLosses(neutralLosses);
    }

    /**
     * Constructs a new MsMsIonPeak with mixed neutral loss state and amino acid
     * fragmentation.
     * @param mz m/z
     * @param intensity intensity
     * @param ionType see ixvevo.ms.msms.fragmentation constants e.g. B_ION, Y_ION
     * @param nr nr containing ion number between 1..N-1 for a-b-c-x-y-z ions and 1..N for precursor ion.
     * @param charge ion charge between 1..N
     * @param fragment see ixvevo.ms.msms.fragmentation getAminoAcidSequenceFragment(...)
     * @param neutralLosses see ixvevo.ms.mass constants e.g. NL_NULL, NL_NH3_MINUS
     * @param setLabelAndColor if TRUE automatically set label and color (default label and color)
     */
    public MsMsIonPeak(double mz, double intensity, int ionType, int nr, int charge, String fragment, Collection<NeutralLoss> neutralLosses, boolean setLabelAndColor) {
        this(mz, intensity);
        mIonType = ionType;
        mNr = nr;
        mCharge = charge;
        setFragment(fragment);
        setNeutralLosses(neutralLosses);
        if (setLabelAndColor) {
            setLabel();
            setColor();
        }
    }

    /**
     * Constructs a new MsMsIonPeak object by copying all values of another
     * MsMsIonPeak one
     */
    public MsMsIonPeak(MsMsIonPeak peak) {
        // Label and color come only from what the base copy carries; they are not recomputed here.
        super(peak);
        this.mIonType = peak.mIonType;
        this.mNr = peak.mNr;
        this.mCharge = peak.mCharge;
        setFragment(peak.mFragment);
        // The neutral loss list is copied into a new list, so the two peaks do not share it,
        // though they do share the NeutralLoss elements.
        setNeutralLosses(peak.mNeutralLosses);
    }

    // Setters:
    public void setIonType(int ionType) {
        this.mIonType = ionType;
    }

    public void setNr(int nr) {
        this.mNr = nr;
    }

    public void setCharge(int charge) {
        this.mCharge = charge;
    }

    /**
     * Null leaves the field null rather than empty; an empty collection gives an empty list, which
     * isBasicIonType() reports as not basic.
     */
    public void setNeutralLosses(Collection<NeutralLoss> nlList) {
        ArrayList nl = null;
        if(nlList != null)
            nl = new ArrayList(nlList);
        this.mNeutralLosses = nl;
    }

    /**
     * Null is ignored; the list is created on the first non-null loss.
     */
    public void addNeutralLoss(NeutralLoss nl) {
        if (nl != null) {
            if (this.mNeutralLosses == null) {
                this.mNeutralLosses = new ArrayList();
            }
            this.mNeutralLosses.add(nl);
        }
    }

    public void setFragment(String fragment) {
        this.mFragment = fragment;
    }

    /**
     * Set the specified label; when null, a default label made of the ion label
     * followed by the ion number (omitted for precursor ions) is set.
     */
    @Override
    public void setLabel(String label) {
        // The default label depends on mIonType, mNr and whatever getIonLabel reads, so set those
        // before calling this with null.
        StringBuffer str = null;

        // Use passed label:
        if (label != null) {
            // Use specified label:
            super.setLabel(label);
        } else {

            // Set a label based on fragmentation class values:
            str = new StringBuffer("");
            str.append(MsMsFragmentationTools.getIonLabel(this));
            // ion type 8: precursor ion, no number appended
            if (mIonType != 8) {
                str.append(this.mNr);
            }
            super.setLabel(str.toString());
        }
    }

    /**
     * Builds the default label from the current ion info.
     */
    public void setLabel() {
        setLabel(null);
    }

    public void setColor() {
        setColor(MsMsFragmentationTools.getIonColor(this));
    }

    /**
     * Copy peak info and ion info from the specified MsMsIonPeak
     */
    public void setInfo(MsMsIonPeak ionPeak) {
        // Overwrites both the base peak info and all ion info; the neutral loss list is copied,
        // not shared.
        super.setInfo(ionPeak);

        // Overwrite peak info:
        this.mIonType = ionPeak.mIonType;
        this.mNr = ionPeak.mNr;
        this.mCharge = ionPeak.mCharge;
        setFragment(ionPeak.mFragment);
        setNeutralLosses(ionPeak.mNeutralLosses);
    }

    // Getters:
    public int getIonType() {
        return this.mIonType;
    }
    
    /**
     * True only while the neutral loss list is null; an empty list counts as not basic.
     */
    public boolean isBasicIonType(){
        boolean result = true;
        // Get neutral loss:
        if (this.mNeutralLosses != null) {
                result = false;
        }
        return result;
    }

    public int getNr() {
        return this.mNr;
    }

    public int getCharge() {
        return this.mCharge;
    }

    /**
     * Returns the internal list, so changes to it change this peak.
     */
    public ArrayList<NeutralLoss> getNeutralLosses() {
        return this.mNeutralLosses;
    }

    public String getFragment() {
        return this.mFragment;
    }

}
