/*
 * Pairs an instrument name with the fragmentation rules used for it. The named constructor looks
 * the rules up in MsMsFragmentationRulesMap and falls back to a new default rule set when none is
 * found. The copy constructor builds a new rules object from the source's rules. toString and
 * toHtmlString need non-null rules, so setRules(null) would make both fail.
 */
package ixvevo.ms.msms;

public final class MsMsInstrument
{
	private String mName;
	private MsMsFragmentationRules mFragmentationRules;
	
	public MsMsInstrument ()
	{
		mName = null;
		mFragmentationRules = null;
		mName = "Default";
		mFragmentationRules = new MsMsFragmentationRules(true);
	}
	
	public MsMsInstrument (String name)
	{
		MsMsFragmentationRules rules = null;
		
		mName = null;
		mFragmentationRules = null;
		mName = new String(name);
		
		// The rules returned by the map are stored as they are, not copied.
		if ((rules=MsMsFragmentationRulesMap.getRules(name)) != null)
			mFragmentationRules = rules;
		else
			mFragmentationRules = new MsMsFragmentationRules(true);
	}
	
	
	public MsMsInstrument(MsMsInstrument instrument)
	{
		mName = new String(instrument.mName);
		mFragmentationRules = new MsMsFragmentationRules(instrument.mFragmentationRules);
	}
	
	public String getName()
	{
		return mName;
	}
	
	public MsMsFragmentationRules getFragmentationRules()
	{
		return mFragmentationRules;
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	
	public void setRules(MsMsFragmentationRules rules)
	{
		mFragmentationRules = rules;
	}
	
	@Override
	public String toString()
	{
		StringBuffer strBuff = null;
		
		strBuff = new StringBuffer(mName);
		strBuff.append(":");
		strBuff.append(mFragmentationRules.toString());
		
		return strBuff.toString();
	}

	public String toHtmlString()
	{
		return mFragmentationRules.toHtmlString(mName);
	}
}
