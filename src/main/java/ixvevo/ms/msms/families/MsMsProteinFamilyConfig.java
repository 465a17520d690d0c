/*
 * Holds the options for building protein families: how families are created and added, what
 * happens to singletons, how families are renamed, whether to sort, and a clustering
 * configuration. Each label array lists its entries at the positions of the matching int
 * constants, so a constant can index its label. The copy constructor copies every option and
 * builds a separate clustering configuration from the source.
 */
package ixvevo.ms.msms.families;

public final class MsMsProteinFamilyConfig
{

	//--------------------------------------------------------------------
	// Public fields
	//--------------------------------------------------------------------

	public static final String[] METHOD_STR =
	{
		"Peptide subsets",
		"Sequence identity",
		"Gene",
		"Peptide subsets (BF)",
		"Peptide subsets (PEP)"
	};

	public static final int 		METHOD_SUBSETS										= 0;
	public static final int 		METHOD_IDENTITY										= 1;
	public static final int 		METHOD_GENE												= 2;
	public static final int 		METHOD_SUBSETS_BF									= 3;
	public static final int 		METHOD_SUBSETS_PEP								= 4;
	
	public static final String[] SINGLETONES_STR =
	{
		"Remove",
		"Join",
		"Separate"
	};

	/**
	 * These values index SINGLETONES_STR, so SINGLETONES_DELETE is shown as "Remove".
	 */
	public static final int 		SINGLETONES_DELETE								= 0;
	public static final int 		SINGLETONES_JOIN									= 1;
	public static final int 		SINGLETONES_SEPARATE							= 2;
	
	public static final String[] RENAME_STR =
	{
		"Auto",
		"From first protein",
		"From all proteins",
	};

	/**
	 * RENAME_NONE sits at position 0 of RENAME_STR and is therefore shown as "Auto".
	 */
	public static final int 		RENAME_NONE												= 0;
	public static final int 		RENAME_FIRST											= 1;
	public static final int 		RENAME_ALL												= 2;
	
	/**
	 * The add modes have no matching label array.
	 */
	public static final int			ADD_MODE_REMOVE										= 0;
	public static final int			ADD_MODE_REPLACE									= 1;
	public static final int			ADD_MODE_ADD_FAMILIES							= 2;
	public static final int			ADD_MODE_ADD_PROTEINS							= 3;
	public static final int			ADD_MODE_SHIFT_INDENTIFIERS				= 4;
	
	/**
	 * Defaults are subsets creation, add mode 0, separate singletons (2) and renaming from all
	 * proteins (2).
	 */
	public int 									mCreateMethod									= 0;
	public int									mAddMethod										= 0;
	public int 									mSingletones									= 2;
	public int 									mRename 											= 2;
	public boolean 							mSort 												= true;
	public ProteinsClusteringConfig				
															mClusteringConfig 								= null;
	
	public MsMsProteinFamilyConfig()
	{
		mClusteringConfig = new ProteinsClusteringConfig();
	}
	
	public MsMsProteinFamilyConfig(MsMsProteinFamilyConfig familiesConfig)
	{
		mCreateMethod = familiesConfig.mCreateMethod;
		mAddMethod = familiesConfig.mAddMethod;
		mSingletones = familiesConfig.mSingletones;
		mRename = familiesConfig.mRename;
		mSort = familiesConfig.mSort;
		// A new clustering configuration is built so the copy does not share it with the source.
		mClusteringConfig = new ProteinsClusteringConfig(familiesConfig.mClusteringConfig);
	}
}
