/*
 * Gives each PTM a one-character symbol and a display color, keeping a PTM-to-symbol table and a
 * symbol-to-PTM table that put updates together. An automatic symbol comes from the number of
 * symbols already assigned: the first PTM gets '1', the second '2', and after '9' the codes go on
 * past the digits, so the tenth gets ':'. Colors are chosen from an 18-entry palette by the
 * symbol's distance from '1', wrapping with modulo. Both tables are LinkedHashMaps, so PTMs, names
 * and symbols come back in assignment order unless sorted.
 */
package ixvevo.ms.mass;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.arrays.comparators.StringIgnoreCaseComparator;

public class PTMSymbolsMap implements Serializable  {
	
	private static final long serialVersionUID = -1830943575495235827L;

	/**
	 * Forward table, used for duplicate checks, symbol lookups by PTM, equals and the symbol list.
	 */
	private LinkedHashMap <PTM, Character> mPtm2SymbolHash = null;
	/**
	 * Reverse table; its size sets the next automatic symbol.
	 */
	private LinkedHashMap <Character, PTM> mSymbol2PtmHash = null;
	
	/**
	 * Index 0 belongs to symbol '1'. The 19th automatic symbol, '1' + 18 = 'C', wraps to index 0
	 * and shares the first color.
	 */
	private Color[] mColorMap = {
			
		    new Color(0.0f, 0.0f, 1.0f),
		    new Color(1.0f, 0.0f, 0.0f),
		    new Color(0.0f, 1.0f, 0.0f),
		    new Color(1.0f, 0.0f, 1.0f),
		    new Color(0.0f, 1.0f, 1.0f),
		    new Color(0.5f, 0.0f, 0.0f),
		    new Color(0.0f, 0.0f, 0.5f),
		    new Color(0.0f, 0.5f, 0.0f),
		    new Color(0.5f, 0.5f, 0.0f),
		    new Color(0.5f, 0.0f, 0.5f),
		    new Color(0.0f, 0.5f, 0.5f),
		    new Color(0.5f, 0.5f, 0.5f),
		    new Color(1.0f, 0.5f, 0.5f),
		    new Color(0.5f, 0.5f, 1.0f),
		    new Color(0.5f, 1.0f, 0.5f),
		    new Color(1.0f, 1.0f, 0.5f),
		    new Color(1.0f, 0.5f, 1.0f),
		    new Color(0.75f, 0.75f, 0.75f)
			
	} ;

	/**
	 * Starts with both tables empty.
	 */
	public PTMSymbolsMap() {
		this.initMap((PTM []) null);
	}

	public PTMSymbolsMap(PTM [] ptms) {
		this.initMap(ptms);
	}

	public PTMSymbolsMap(Collection<PTM> ptmsList) {
		this.initMap(ptmsList);
	}
	
	// copy constructor
	public PTMSymbolsMap(PTMSymbolsMap map) {
		
		// Copies both tables into new maps, so later puts on either object leave the other alone;
		// the PTM objects inside are shared references.
		if (map != null) { 
		
			this.mPtm2SymbolHash = new LinkedHashMap  <PTM, Character> (map.mPtm2SymbolHash);
			this.mSymbol2PtmHash = new LinkedHashMap  <Character, PTM> (map.mSymbol2PtmHash);
			
		} else {
			this.initMap((PTM []) null);
		}
	}


	/**
	 * Replaces both tables before adding, so numbering starts again at '1'.
	 */
	public void initMap(PTM[] ptms) {

		this.mPtm2SymbolHash = new LinkedHashMap <PTM, Character>();
		this.mSymbol2PtmHash = new LinkedHashMap <Character, PTM>();
		this.updateMap(ptms);

	}

	/**
	 * Same reset as the array version; a null or empty collection leaves both tables empty.
	 */
	public void initMap(Collection<PTM> ptmsList) {

		this.mPtm2SymbolHash = new LinkedHashMap <PTM, Character>();
		this.mSymbol2PtmHash = new LinkedHashMap <Character, PTM>();

		if (ptmsList != null && ptmsList.size() > 0) {
			this.updateMap(ptmsList.toArray(new PTM [ptmsList.size()]));	
		}
	}


	/**
	 * Adds in array order; a PTM already present keeps its symbol and a null array changes
	 * nothing.
	 */
	public void updateMap(PTM[] ptms) {

		if (ptms != null) {

			for (int i = 0; i < ptms.length; i++){
				this.put(ptms[i]);
			}
		}
	}

	public void updateMap(Collection<PTM> ptmsList) {
		if (ptmsList != null && ptmsList.size() > 0) {
			this.updateMap(ptmsList.toArray(new PTM [ptmsList.size()]));	
		}
	}

	public int size(){
		return ((this.mSymbol2PtmHash == null) ? 0 : this.mPtm2SymbolHash.size());
	}

	/**
	 * A symbol with no PTM gives null.
	 */
	public PTM getPTM(char symbol){
		return (this.mSymbol2PtmHash.get(new Character(symbol)));
	}

	public PTM getPTM(Character symbol){
		return (this.mSymbol2PtmHash.get(symbol));
	}

	public Vector <PTM> getPTMsList() {
		return (new Vector <PTM> (this.mSymbol2PtmHash.values()));
	}
	
	/**
	 * Returns null rather than an empty array when no PTMs are held.
	 */
	public PTM[] getPTMs(){

		Vector <PTM> ptmsList = null;
		PTM [] ptms = null;

		if ((ptmsList = this.getPTMsList()) != null && ptmsList.size() > 0) {
			ptms = ptmsList.toArray(new PTM [ptmsList.size()]);	
		}

		return (ptms);
	}

	/**
	 * The result lines up with the input, with null wherever a symbol has no PTM.
	 */
	public PTM[] getPTMs(char[] symbols){

		PTM[] ptms = null;

		if (symbols != null) {

			ptms = new PTM[symbols.length];
			for (int i = 0; i < ptms.length; i++) {
				ptms[i] = this.getPTM(symbols[i]);
			}

			return (ptms);

		} else {
			return (ptms);
		}
	}


	public String getPTMName(char symbol){
		return (this.getPTMName(new Character(symbol)));
	}

	/**
	 * Null when the symbol has no PTM.
	 */
	public String getPTMName(Character symbol){
		
		PTM ptm = null;
		
		if ((ptm = this.mSymbol2PtmHash.get(symbol)) != null){
			return (ptm.getName());
		} else {
			return (null);
		}
	}
	
	public String[] getPTMNames(char[] symbols){

		String [] names = null;

		if (symbols != null) {

			names = new String[symbols.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = this.getPTMName(symbols[i]);
			}

			return (names);

		} else {
			return (names);
		}
		
	}
	
	/**
	 * Names in assignment order, or sorted case-insensitively when sort is true; null when the map
	 * is empty.
	 */
	public String[] getPTMNames(boolean sort){

		String [] ptmNames = null;
		PTM[] ptms = null;
		
		if ((ptms = this.getPTMs()) != null && ptms.length > 0) {

			ptmNames = new String[ptms.length];
			for (int i = 0; i < ptms.length; i++) {
				ptmNames[i] = ptms[i].getName();
			}
			
			if (sort) {
				Arrays.sort(ptmNames, new StringIgnoreCaseComparator());
			}
			
			return (ptmNames);

		} else {
			return (ptmNames);
		}
		
	}

	public String[] getPTMNames(){
		return (this.getPTMNames(false));
	}
	
	public Character getSymbol(PTM ptm) {
		return (this.mPtm2SymbolHash.get(ptm));
	}

	public Character getSymbol(String ptmName) {
		// The lookup key is a new PTM built from the name, so a match depends on PTM's equals and
		// hashCode treating it as the stored PTM.
		return (this.mPtm2SymbolHash.get(new PTM(ptmName)));
	}
	
	/**
	 * The result lines up with the input names.
	 */
	public char[] getSymbols(String []names){

		char[] symbols = null;
		
		if (names != null) {
		
			symbols = new char[names.length];
			for (int i = 0; i < names.length; i++) {
				symbols[i] = this.getSymbol(names[i]);
			}
			
			return (symbols);
	
		} else {
			return (symbols);
		}
	}

	public Vector<Character> getSymbolsList() {
		return (new Vector <Character> (this.mPtm2SymbolHash.values()));
	}

	/**
	 * Null when no symbols are held, otherwise the symbols in assignment order.
	 */
	public char[] getSymbols(){

		Vector <Character> ptmsList = null;
		char [] ptms = null;

		if ((ptmsList = this.getSymbolsList()) != null && ptmsList.size() > 0) {

			ptms = new char[ptmsList.size()];
			
			for (int i = 0; i < ptmsList.size(); i++) {
				ptms[i] = ptmsList.get(i).charValue();
			}
			
			return (ptms);
			
		} else {
			return (ptms);
		}
		
	}

	/**
	 * The index is symbol - '1', so '3' gives 2 and picks the third palette entry.
	 */
	public Color getColor(Character symbol){
		return (this.mColorMap[symbol2index(symbol) % this.mColorMap.length]);
	}

	public Color getColor(char symbol){
		return (this.mColorMap[symbol2index(symbol) % this.mColorMap.length]);
	}

	/**
	 * A PTM without a symbol is drawn black.
	 */
	public Color getColor(PTM ptm){
		
		Color color = Color.black;
		Character symbol = null;
		
		if ((symbol = this.getSymbol(ptm)) != null){
			color = this.getColor(symbol);
		}
		
		return (color);
	}


	/**
	 * Writes both directions with the given symbol, replacing whatever each table held under that
	 * key.
	 */
	public void put(PTM ptm, Character symbol){
		this.mSymbol2PtmHash.put(symbol, ptm);
		this.mPtm2SymbolHash.put(ptm, symbol);
	}

	public void put(PTM ptm){
		
		// Only a PTM with no symbol yet gets one; with two symbols held, index 2 gives '3'.
		if (this.mPtm2SymbolHash.get(ptm) == null) {
			this.put(ptm, new Character(index2symbol(this.mSymbol2PtmHash.size())));
		}
	}

	/**
	 * Inverse of index2symbol: '1' maps to 0.
	 */
	private int symbol2index(char symbol) {
		return (symbol - '1');
	}

	private int symbol2index(Character symbol) {
		return (symbol2index(symbol.charValue()));
	}

	private char index2symbol(int index) {
		return (char) (index + '1');
	}

	/**
	 * Compares only the forward tables: same size and every PTM mapped to an equal symbol; order
	 * and palette are ignored.
	 */
	@Override
	public boolean equals(Object obj){

		PTMSymbolsMap other = null;
		Iterator<Map.Entry<PTM, Character>> iterator = null;
		Map.Entry<PTM, Character> entry = null;
		Character otherSymbol = null;

		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		other = (PTMSymbolsMap) obj;

		if (this.mPtm2SymbolHash != null) {

			if (this.mPtm2SymbolHash.size() != other.mPtm2SymbolHash.size()) {
				return false;
			}

			iterator = this.mPtm2SymbolHash.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				otherSymbol = other.mPtm2SymbolHash.get(entry.getKey());
				if (otherSymbol == null || !otherSymbol.equals(entry.getValue())) {
					return false;
				}
			}

		} else {

			if (other.mPtm2SymbolHash != null) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Writes both tables to standard output, first PTM to symbol, then symbol to PTM.
	 */
	public void printMaps(){

		Iterator<Map.Entry<PTM, Character>> iterator1 = null;
		Map.Entry<PTM, Character> entry1 = null;

		Iterator<Map.Entry<Character, PTM>> iterator2 = null;
		Map.Entry<Character, PTM> entry2 = null;


		System.out.println("PTM->symbol:");

		iterator1 = this.mPtm2SymbolHash.entrySet().iterator();
		while (iterator1.hasNext()) {
			entry1 = iterator1.next();
			System.out.println(entry1.getKey().getName() + " -> " + entry1.getValue());
		}


		System.out.println("\nsymbol->PTM:");

		iterator2 = this.mSymbol2PtmHash.entrySet().iterator();
		while (iterator2.hasNext()) {
			entry2 = iterator2.next();
			System.out.println(entry2.getKey() + " -> " + entry2.getValue().getName());
		}

	}

	
}
