/*
 * SAX handler that reads a Unimod XML file into element definitions and modifications.
 * startElement and endElement share a section marker and a set of "current" objects. Each
 * umod:elem is stored by symbol, and element references inside modifications are looked up in that
 * map, so the elements section must come before the modifications section. Each umod:mod becomes a
 * UnimodPTM with its sites, neutral losses and composition, and getPTMsMap later expands these
 * into one PTM per site group. Bad nesting or missing required values abort the parse with
 * SAXException.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UnimodParser extends MScanXMLFileReader
{
	/**
	 * Only the ELEMENTS and MODIFICATIONS sections trigger parsing. The amino-acid and mod-brick
	 * sections are tracked only so that tags nested in them are ignored.
	 */
	private static final int SECTION_NONE = -1; 
	private static final int SECTION_ELEMENTS = 0;
	private static final int SECTION_MODIFICATIONS = 1;
	private static final int SECTION_AMINO_ACIDS = 2;
	private static final int SECTION_MOD_BRICKS = 3;
	
	/**
	 * Keyed by modification title, so a later umod:mod with the same title replaces the earlier
	 * one.
	 */
	private HashMap<String, UnimodPTM> mUnimodPTMsMap = null;
	private HashMap<String, Element> mUnimodElementsMap = null;
	
	private int mSection = SECTION_NONE;

	/**
	 * Parse state that lives between a start tag and its end tag. Each object is cleared to null
	 * once its end tag has stored it.
	 */
	private UnimodPTM mCurrentPtm = null;
	private UnimodPTMSite mCurrentSite = null;
	private Element mCurrentElement = null;
	private double mCurrentElementCount = 0.0;
	private NeutralLoss mCurrentNeutralLoss = null;
	
	/**
	 * UniMod XML file parser
	 * @param filename filename of the file to be read
	 * @param fromJar true if the file is read from the jar
	 */
	public UnimodParser(String filename, boolean fromJar)
	{
		mFilename = filename;
		mFromJar = fromJar;
		
		mUnimodPTMsMap = new HashMap<String, UnimodPTM>();
		mUnimodElementsMap = new HashMap<String, Element>();
	}
	
	public HashMap<String, UnimodPTM> getUnimodPTMsMap()
	{
		return mUnimodPTMsMap;
	}
	
	public HashMap<String, Element> getUnimodElementsMap()
	{
		return mUnimodElementsMap;
	}
	
	/**
	 * Returns null when no modification was parsed. Keys are the group-specific names such as
	 * "Phospho (ST)", so each group becomes a separate entry. Entries are inserted in the HashMap
	 * iteration order of mUnimodPTMsMap.
	 */
	public LinkedHashMap<String, PTM> getPTMsMap()
	{
		LinkedHashMap<String, PTM> ptmMap = null;
		Iterator<Map.Entry<String, UnimodPTM>> iterator = null;
		UnimodPTM unimodPTM = null;
		Vector<PTM> ptmList = null;
		
		if(mUnimodPTMsMap != null && mUnimodPTMsMap.size() > 0)
		{
			ptmMap = new LinkedHashMap<String, PTM>(mUnimodPTMsMap.size());
			iterator = mUnimodPTMsMap.entrySet().iterator();
			
			while(iterator.hasNext())
			{
				unimodPTM = iterator.next().getValue();
				
				ptmList = unimodPTM.getPTMs();
				for(int i=0; i<ptmList.size(); i++)
					ptmMap.put(ptmList.get(i).getName(), ptmList.get(i));
			}
			
			return ptmMap;
		}
		
		return ptmMap;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String value = null;
		
		mCurrentValue = "";
		
		// Tag names are compared case-insensitively on the qualified name, prefix included. Tags
		// with a prefix other than umod: match no branch.
		if(qName.equalsIgnoreCase("umod:elements"))
			mSection = SECTION_ELEMENTS;
		else if(qName.equalsIgnoreCase("umod:modifications"))
			mSection = SECTION_MODIFICATIONS;
		else if(qName.equalsIgnoreCase("umod:amino_acids"))
			mSection = SECTION_AMINO_ACIDS;
		else if(qName.equalsIgnoreCase("umod:mod_bricks"))
			mSection = SECTION_MOD_BRICKS;
		else if(mSection == SECTION_MODIFICATIONS)
		{
			if(qName.equalsIgnoreCase("umod:mod"))
			{
				mCurrentPtm = new UnimodPTM();
				mCurrentPtm.setName(attributes.getValue("title"));
				mCurrentPtm.setFullName(attributes.getValue("full_name"));
				
				// A missing record_id leaves the accession unset, while a non-numeric one throws
				// NumberFormatException out of the handler.
				if((value = attributes.getValue("record_id")) != null)
					mCurrentPtm.setUnimodAcc(Integer.parseInt(value));
			}
			else if(qName.equalsIgnoreCase("umod:delta"))
			{
				//delta masses are ignored
			}
			else if(qName.equalsIgnoreCase("umod:specificity"))
			{
				mCurrentSite = new UnimodPTMSite();
				mCurrentSite.setResidue(attributes.getValue("site"));
				mCurrentSite.setPosition(attributes.getValue("position"));
				mCurrentSite.setType(attributes.getValue("classification"));
				
				if((value = attributes.getValue("spec_group")) != null)
					mCurrentSite.setSitesGroup(Integer.parseInt(value));
				
				// Only the value 1 marks a site hidden; 0 or any other integer gives false.
				if((value = attributes.getValue("hidden")) != null)
					mCurrentSite.setHidden(Integer.parseInt(value) == 1);
			}
			else if(qName.equalsIgnoreCase("umod:NeutralLoss"))
				mCurrentNeutralLoss = new NeutralLoss();
			else if(qName.equalsIgnoreCase("umod:element"))
			{
				// The symbol must name an element already read from the elements section. An
				// unknown symbol sets mCurrentElement to null, and the matching end tag then
				// throws. A missing number attribute leaves mCurrentElementCount unchanged.
				if((value = attributes.getValue("symbol")) != null && (mCurrentElement = mUnimodElementsMap.get(value)) != null)
				{
					if((value = attributes.getValue("number")) != null)
						mCurrentElementCount = Double.parseDouble(value);
				}
			}
		}
		else if(mSection == SECTION_ELEMENTS && qName.equalsIgnoreCase("umod:elem"))
		{
			mCurrentElement = new Element();
			mCurrentElement.setName(attributes.getValue("full_name"));
			mCurrentElement.setSymbol(attributes.getValue("title"));
			
			// A missing mass stays at its default, and the end-tag check then rejects the element
			// unless both masses are positive.
			if((value = attributes.getValue("mono_mass")) != null)
				mCurrentElement.setMonoMass(Double.parseDouble(value));
			
			if((value = attributes.getValue("avge_mass")) != null)
				mCurrentElement.setAvgMass(Double.parseDouble(value));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Closing any of the four section tags resets to SECTION_NONE, so tags between sections
		// are ignored.
		if(qName.equalsIgnoreCase("umod:elements") || qName.equalsIgnoreCase("umod:modifications") || qName.equalsIgnoreCase("umod:amino_acids") || qName.equalsIgnoreCase("umod:mod_bricks"))
			mSection = SECTION_NONE;
		else if(mSection == SECTION_MODIFICATIONS)
		{
			if(qName.equalsIgnoreCase("umod:mod"))
			{
				if(mCurrentPtm != null)
				{
					// umod:delta sets no masses here. If a mass is still zero when the mod closes,
					// the no-argument setter runs before the PTM is stored.
					if(mCurrentPtm.getMonoMass() == 0)
						mCurrentPtm.setMonoMass();
					
					if(mCurrentPtm.getAvgMass() == 0)
						mCurrentPtm.setAvgMass();
						
					mUnimodPTMsMap.put(mCurrentPtm.getName(), mCurrentPtm);
					mCurrentPtm = null;
				}
				else
					throw new SAXException("inproper modification definition");
			}
			else if(qName.equalsIgnoreCase("umod:specificity"))
			{
				// A site needs an open mod and a residue, and addSite files it under its spec
				// group.
				if(mCurrentPtm != null && mCurrentSite != null && mCurrentSite.getResidue() != null)
				{
					mCurrentPtm.addSite(mCurrentSite);
					mCurrentSite = null;
				}
				else
					throw new SAXException("inproper site definition");
			}
			else if(qName.equalsIgnoreCase("umod:NeutralLoss"))
			{
				// Losses attach to the open site, so umod:NeutralLoss must close before its
				// enclosing umod:specificity clears mCurrentSite.
				if(mCurrentSite != null)
				{
					mCurrentSite.addNeutralLoss(mCurrentNeutralLoss);
					mCurrentNeutralLoss = null;
				}
				else
					throw new SAXException("inproper neutral loss definition");
			}
			else if(qName.equalsIgnoreCase("umod:element"))
			{
				if(mCurrentElement != null && mCurrentPtm != null)
				{
					// An element inside an open neutral loss is added to that loss, otherwise to
					// the PTM composition. A zero count skips both the addition and the reset, so
					// mCurrentElement stays set.
					if(mCurrentElementCount != 0.0)
					{
						if(mCurrentNeutralLoss != null)
							mCurrentNeutralLoss.addToMap(mCurrentElement, mCurrentElementCount);
						else
							mCurrentPtm.addToComposition(mCurrentElement, mCurrentElementCount);
						
						mCurrentElement = null;
						mCurrentElementCount = 0;
					}
				}
				else
					throw new SAXException("inproper composition definition");
			}
		}
		else if(mSection == SECTION_ELEMENTS && qName.equalsIgnoreCase("umod:elem"))
		{
			// Each element needs a symbol and positive mono and average masses; otherwise the
			// whole parse aborts.
			if(mCurrentElement != null && mCurrentElement.getSymbol() != null && mCurrentElement.getMonoMass() > 0 && mCurrentElement.getAvgMass() > 0)
			{
				mUnimodElementsMap.put(mCurrentElement.getSymbol(), mCurrentElement);
				mCurrentElement = null;
			}
			else
				throw new SAXException("inproper element definition");
		}
	}
}
