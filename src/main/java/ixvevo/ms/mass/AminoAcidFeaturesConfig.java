package ixvevo.ms.mass;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered map of AA feature IDs to optional values associated to each
 * feature. For the available features, see AminoAcidFeatures
 * 
 */
public class AminoAcidFeaturesConfig
{
	/* Internal map from integer feature ID to feature value (null for no value) */
	private LinkedHashMap<Integer, Object> mFeaturesMap = null;
	
	
	/**
	 * Constructor of the class. Only the initialization of the internal main map
	 * is done
	 * 
	 * @see #addFeature(int)
	 * 
	 */
	public AminoAcidFeaturesConfig() 
	{
		/* Initializing */
		mFeaturesMap = new LinkedHashMap<Integer, Object>();
	}
	
	
	/**
	 * Set a new feature for the set, specifying in the same call an optional
	 * value associated to the feature. A joined feature adds each of its
	 * features with the same value; unknown features are ignored
	 * 
	 * @param feature	feature ID
	 * 
	 * @param value		feature value (null for no value)
	 * 
	 */
	public void addFeature(int feature, Object value)
	{
		int index[] = null;
		
		/* Trying with joined feature or simple feature */
		if( AminoAcidFeatures.isJoinedFeature(feature) ) 
		{
			// A joined feature with no member list adds nothing.
			if( (index = AminoAcidFeatures.getJoinedFeature(feature))!= null )
			{
				for(int i=0; i<index.length; i++) {
					// Re-adding a key replaces its value but keeps its original position in the
					// order.
					mFeaturesMap.put(new Integer(index[i]), value);
				}
			} // if
		} 
		else if( AminoAcidFeatures.isFeature(feature) ) {
			mFeaturesMap.put(new Integer(feature), value);
		}
		
	} // addFeature(.,.)
	
	public void addFeature(String feature, Object value) 
	{
		int intKey = -1;
		if( (intKey = AminoAcidFeatures.getFeatureIndex(feature)) != -1 ) {
			addFeature(intKey, value);
		} else {
			// Unknown names are only reported on standard output; nothing is thrown and nothing is
			// added.
			System.out.println("Unknown feature: " + feature);
		}
	}
	public void addFeature(int feature) {
		addFeature(feature, null);
	}
	public void addFeature(String feature) {
		addFeature(feature, null);
	}

	
	/**
	 * Set the value of an existent feature, keeping the order of the features
	 * 
	 * @param feature		feature ID (leave unmodified if not present)
	 * 
	 * @param value			feature value
	 * 
	 */
	public void setFeatureValue(int feature, Object value) 
	{
		Iterator<Map.Entry<Integer, Object>> it = null;
		Map.Entry<Integer, Object> entry = null;
		LinkedHashMap<Integer, Object> map = null;
		
		// Features not yet present are not added.
		if( hasFeature(feature) ) 
		{
			map = new LinkedHashMap<Integer, Object>();
			it = iterator();
			while( it.hasNext() )
			{
				entry = it.next();
				// The int argument is boxed, so an Integer key comparison works here.
				if( entry.getKey().equals(feature) ) {
					map.put(feature, value);
				} else {
					map.put(entry.getKey(), entry.getValue());
				}
			} // while
			mFeaturesMap = map;
		} // if
		
	} // setFeatureValue(.,.)
	
	
	/** True if the map has the requested feature */
	public boolean hasFeature(int feature) {
		return mFeaturesMap.containsKey(new Integer(feature));
	}
	
	/** 
	 * Generic container for the value of the feature
	 * 
	 * @param feature		feature ID
	 * 
	 * @return the generic object stored for the specified feature, or null if 
	 *         the feature does not exist
	 * 
	 */
	public Object getFeatureValue(int feature) {
		return mFeaturesMap.get(new Integer(feature));
	}
	
	/* Utility to extract all features names from the map (null if empty) */
	public String[] getFeatureNames() 
	{
		String names[] = null;
		Integer keys[] = null;
		
		// Names come out in insertion order, and the result is null when no feature is set.
		keys = mFeaturesMap.keySet().toArray( new Integer[mFeaturesMap.size()] );
		if( keys.length>0 ) 
		{
			names = new String[keys.length];
			for(int i=0; i<keys.length; i++) 
			{
				// Keys must be valid indices into FEATURE_NAMES. Joined IDs are never stored,
				// because addFeature expands them into their members.
				names[i] = AminoAcidFeatures.FEATURE_NAMES[keys[i].intValue()];
			}
		} // if
		return names;
	} // getFeatureNames()
	
	/** Return an iterator of the entries available for the feature configuration */
	public Iterator<Map.Entry<Integer, Object>> iterator() {
		// The iterator works directly on the internal map, so removing through it changes this
		// configuration.
		return mFeaturesMap.entrySet().iterator();
	}
	
	/** Return the size of the internal map */
	public int size() {
		return mFeaturesMap.size();
	}

} // AminoAcidFeaturesConfig
