package apps.examples;

import java.util.Collections;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/**
 * Creates the fragment ion list of a peptide
 */

public class Fragmentation
{
  /**
   * Prints a phosphorylated PEPTIDE and two lists of its fragment ions to standard output.
   */
  public Fragmentation()
  {
    AminoAcidSequence aaSequence = null;
    Vector<MsMsIonPeak> ions = null;
    MsMsIonPeak ion = null;
    int parentCharge = 2;
    
    try
    {
      // Debemos asegurarnos de que hemos asignado el mapas.
      // La función de las clases de cálculo de masas y métodos auxiliares no 
      // se puede garantizar si los mapas no se han inicializado previamente.
      MassTools.initMaps();
    }
    catch (MScanException mse)
    {
      // A failure is only printed; the steps below still run on whatever the maps hold.
      System.out.println ("Error while initalizing maps");
    }

    // Creamos el péptido "PEPTIDE" sin modificaciones
    aaSequence = new AminoAcidSequence ("PEPTIDE");
    // Añadimos una fosforilación 
    aaSequence.setPTM (PTMMap.getPTM ("Phospho (ST)"), 3);
    // Y visualizamos algunas propiedades del peptido
    System.out.println ("Peptide: " + aaSequence);
    System.out.println ("Peptide mass: " + aaSequence.getMonoMass() + " Da");
    // The same parentCharge is passed to getIonsList below, so this m/z and Example 2 refer to one
    // precursor charge.
    System.out.println ("Peptide ion m/z (charge state +" + parentCharge + "): " + MassTools.getMz (aaSequence.getMonoMass(), parentCharge));
    
    // Generamos los iones de fragmentación 
    System.out.println ("\nExample 1:");
    // Vamos a generar los iones del peptido usando el método
    // getFragmentIonsList. Otro método de esta clase (getIonsList) permite generar
    // todos los iones de un péptido (tipos de iones, cargas, pérdidas (o adiciones)
    // neutras, etc especificados por el usuario.
    // Generaremos los iones "y" que corresponden al primer ión cargado
    ions = MsMsFragmentationTools.getFragmentIonsList (aaSequence, 
                                                       4, 
                                                       1, null, true);
    // Y mostramos los iones generados
    System.out.println ("\ny ions");
    // This list is printed in the order getFragmentIonsList returns it; only Example 2 is sorted.
    for (int i=0; i<ions.size(); i++)
    {
      ion = ions.get (i);
      System.out.println ("ion: " + ion.getLabel());
      System.out.println ("fragment: " + ion.getFragment());
      System.out.println ("m/z: " + ion.getMz());
      System.out.println ("intensity: " + ion.getIntensity());
    }
    
    System.out.println ("\nExample 2:");
    // En el segundo ejemplo generamos todos los iones del fragmento definidos porlos
    // parámetros de la clase MsMsFragmentationConfig (configuración de fragmentación)
    MsMsFragmentationConfig fragConfig = new MsMsFragmentationConfig();
    // Tipos de iones a generar
    fragConfig.addIonType (4);
    // Each ion type added is combined with each charge added below when the list is built.
    fragConfig.addIonType (1);
    fragConfig.addIonType (0);
    fragConfig.addCharge (1);
    fragConfig.addCharge (2);
    // Pérdidas neutras para cada tipo de ión
    fragConfig.addFragmentNL (0, 4);
    // The second argument walks the same three codes passed to addIonType, once for first argument
    // 0 and once for 1.
    fragConfig.addFragmentNL (0, 1);
    fragConfig.addFragmentNL (0, 0);
    fragConfig.addFragmentNL (1, 4);
    fragConfig.addFragmentNL (1, 1);
    fragConfig.addFragmentNL (1, 0);
    // Indicamos que necesitamos información adicional de los iones
    fragConfig.setFullPeaksInfo (true);
    // Creamos la lista de todos los iones del péptido con esta configuración usando el método getIonsList,
    // que creará todos los iones del péptido y todas sus combinaciones según los parámetros de modificaciones,
    // cargas y mecanismos de fragmentación de la configuración de fragmentación que se le pase
    ions = MsMsFragmentationTools.getIonsList (aaSequence, parentCharge, fragConfig);
    // Ordenamos los picos
    Collections.sort (ions);
    // Y visualizamos algunas propiedades de los picos del péptido
    System.out.println ("\n" + fragConfig.toString());
    // After the sort the peaks appear in the natural order of MsMsIonPeak.
    for (int i=0; i<ions.size(); i++)
    {
      ion = ions.get (i);
      System.out.println ("ion: " + ion.getLabel());
      System.out.println ("fragment: " + ion.getFragment());
      System.out.println ("m/z: " + ion.getMz());
      System.out.println ("intensity: " + ion.getIntensity());
    }
  }
  
  public static void main(String[] args)
  {
    // All work happens in the constructor.
    new Fragmentation();
  }
}
