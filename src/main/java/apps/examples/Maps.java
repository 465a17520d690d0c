package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidMap;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/**
 * Queries the default maps of IxveVo
 */

public class Maps
{
  /**
   * Looks up one amino acid, one PTM and one enzyme by key and prints their properties.
   */
  public Maps()
  {
    try
    {
      // Debemos asegurarnos de que hemos asignado el mapas.
      // La función de las clases de cálculo de masas y métodos auxiliares no 
      // se puede garantizar si los mapas no se han inicializado previamente.
      MassTools.initMaps();
    }
    catch (MScanException mse)
    {
      // A failure is only printed; the lookups below still run, and a lookup that finds nothing is
      // reported by its else branch.
      System.out.println ("Error while initalizing maps");
    }
    
    AminoAcid aa = null;
    
    // IxveVo contiene un mapa de aminoácidos que proporciona algunas 
    // propiedades de estos aminoácidos
    System.out.println ("Amino acids map example\n");
    // Primero recuperamos el aminoácido con símbolo de 1 carácter "A".
    aa = AminoAcidMap.getAminoAcid ("A");
    // The key is the one-letter symbol; a symbol not in the map yields null and the message below.
    if (aa != null)
    {
      // El objeto AminoAcid encapsula los datos de un aminoácido, con métodos 
      // auxiliares para mostrar algunos datos
      // Si el toString no ha sido sobrecargado debe describir la clase y hash
      // para identificar al objeto
      System.out.println ("Amino acid: " + aa);
      // Visualizamos (getXX) algunos datos del objeto
      System.out.println ("Symbol: " + aa.getSymbol());
      System.out.println ("Short name: " + aa.getShortName());
      System.out.println ("Name: " + aa.getName());
      System.out.println ("Monoisotopic mass: " + aa.getMonoMass());
      System.out.println ("Average mass: " + aa.getAvgMass());
      System.out.println ("Composition: " + aa.getComposition());
    }
    else
      System.out.println ("Amino acid not present in the map");
    
    // Blank line separating the three examples.
    System.out.println ("");
    
    // Las PTMs (y otras modificaciones como etiquetas de marcaje) también se 
    // encuentran en un mapa
    PTM ptm = null;
    System.out.println ("PTMs map example\n");
    // Primero recuperamos la fosforilación
    ptm = PTMMap.getPTM ("Phospho (ST)");
    // The key must match the map entry name exactly, sites in parentheses included; Fragmentation
    // uses the same key.
    if (ptm != null)
    {
      // El objeto PTM encapsula los datos de una modificación, con métodos 
      // auxiliares para mostrar algunos datos
      System.out.println ("PTM: " + ptm);
      // Visualizamos (getXX) algunos datos del objeto
      System.out.println ("Name: " + ptm.getName());
      System.out.println ("Full name: " + ptm.getFullName());
      System.out.println ("Symbol: " + ptm.getSymbol());
      System.out.println ("Sites: " + ptm.getSites());
      System.out.println ("Monoisotopic mass: " + ptm.getMonoMass());
      System.out.println ("Average mass: " + ptm.getAvgMass());
      System.out.println ("Composition: " + ptm.getComposition());
    }
    else
      System.out.println ("PTM not present in the map");

    System.out.println ("");
    
    // IxveVo contiene un mapa de enzimas que proporciona las características
    // principales de algunas enzimas comunes
    Enzyme enzyme = null;
    System.out.println ("Enzymes map example\n");
    // Primero recuperamos la Tripsina
    enzyme = EnzymeMap.getEnzyme ("Trypsin");
    // Looked up by full name, not by symbol.
    if (enzyme != null)
    {
      // El objeto Enzyme encapsula los datos de una enzima
      System.out.println ("Enzyme: " + enzyme);
      // Visualizamos (getXX) algunos datos del objeto
      System.out.println ("Name: " + enzyme.getName());
      // isSemispecific is a boolean; the four cleavage and restriction rules print through their
      // toString.
      System.out.println ("Semispecific: " + enzyme.isSemispecific());
      System.out.println ("Cleavage after: " + enzyme.getCleavageAfter());
      System.out.println ("Cleavage before: " + enzyme.getCleavageBefore());
      System.out.println ("Restriction after: " + enzyme.getRestrictionAfter());
      System.out.println ("Restriction before: " + enzyme.getRestrictionBefore());
    }
    else
      System.out.println ("Enzyme not present in the map");
    
    System.out.println ("");
  }
  
  public static void main(String[] args)
  {
    // All work happens in the constructor.
    new Maps();
  }
}
