/*
 * Reads the bundled Unimod file at the default path with UnimodParser, then writes its
 * modification map to modifications.xml in the working directory via PTMWriter; any MScanException
 * is printed and the program ends.
 */
package apps.unimod2xml;

import ixvevo.MScanException;
import ixvevo.ms.mass.io.PTMWriter;
import ixvevo.ms.mass.io.unimod.UnimodParser;

public class unimod2xml {
     
   public static final String DEFAULT_UNIMOD_HOME = "ixvevo/ms/mass/"; 
   public static final String DEFAULT_UNIMOD_FILE = "unimod.xml"; 
	
	public static void main(String[] args) {
		UnimodParser unimodFile = null;
		PTMWriter xmlWriter = null;
		
		try {
			unimodFile = new UnimodParser(DEFAULT_UNIMOD_HOME + DEFAULT_UNIMOD_FILE, true);
			unimodFile.readFile("modifications ");
		
			xmlWriter = new PTMWriter("modifications.xml");
			
			xmlWriter.writeMap(unimodFile.getPTMsMap());
		} 
		catch (MScanException mse) { 
			System.out.println(mse.getMessage());
		}
	}
	
}
