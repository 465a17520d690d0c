package ixvevo.ms.msms.ptmscoring;

import java.io.BufferedWriter;
import java.io.IOException;

import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/** Classe modèle pour les paramètres des algorithmes de localisation des PTM.<br>
 * Cette classe contient divers informations comme les paramètres de fragmentation des peptides ou ceux de l'analye du spectre.
 */
public final class PTMScoreConfig
{
   /***********/
   /* Statics */
   /***********/
   
   public final static int MAX_WINDOW_PEAK_DEPTH   = 20 ;
   /**
    * The two depth limits are not read by any class here.
    */
   public final static int MAX_SPECTRUM_PEAK_DEPTH = 50 ;
   
   
   /************/
   /* Attributs*/
   /************/
   
   private MsMsFragmentationConfig      mFragmentationConfig = null ;
   /**
    * The setters accept null, but toString and writeConfig need both configs to be non-null.
    */
   private MsMsSpectrumProcessingConfig mProcessingConfig    = null ;
   
   
   /****************/
   /* Constructeur */
   /****************/
   
   /** Constructeur par défaut.<br>
    * Créé un objet {@link PTMScoreConfig} à partir d'un objet {@link MsMsFragmentationConfig} par défaut et un objet {@link MsMsSpectrumProcessingConfig} par défaut.
    */
   public PTMScoreConfig ()
   {
      mFragmentationConfig = new MsMsFragmentationConfig () ;
      mProcessingConfig    = new MsMsSpectrumProcessingConfig () ;
   }
   
   
   /*************/
   /* Accesseur */
   /*************/
   
   /**
    * Retourne la configuration de la fragmentation du peptide.
    * @return La configuration de la fragmentation du peptide
    */
   public MsMsFragmentationConfig getFragmentationConfig ()
   {
      return mFragmentationConfig ;
   }
   
   /**
    * Retourne la configuration du prétraitement du spectre.
    * @return La configuration du prétraitement du spectre
    */
   public MsMsSpectrumProcessingConfig getProcessingConfig ()
   {
      return mProcessingConfig ;
   }
   
   /**
    * Modifie la configuration de la fragmentation du peptide.
    * @param config Nouvelle configuration de la fragmentation du peptide  
    */
   public void setFragmentationConfig (MsMsFragmentationConfig config)
   {
      mFragmentationConfig = config ;
   }
   
   /**
    * Modifie la configuration de l'analye du spectre.
    * @param config Nouvelle configuration de l'analye du spectre
    */
   public void setProcessingConfig (MsMsSpectrumProcessingConfig config)
   {
      mProcessingConfig = config ;
   }
   
   /**
    * Retourne la configuration sous forme d'un chaine de caractère.<br>
    * Concatène les informations des paramètres de l'analyse du spectre avec ceux de la fragmentation du peptide.
    * @return La configuration des analyses sous la forme d'une chaine de caractères
    */
   @Override
   public String toString ()
   {
      StringBuffer str = new StringBuffer ("") ;
      
      // Spectrum processing settings are written first, then fragmentation settings.
      str.append (mProcessingConfig.toString()) ;
      str.append (mFragmentationConfig.toString()) ;
      
      return str.toString () ;
   }
   
   /** Écrit la configuration sous forme d'un chaine de caractère dans le flux d'écriture passé en paramètre.
    * Concatène les informations des paramètres de l'analyse du spectre avec ceux de la fragmentation du peptide.
    * @param writer Flux d'écriture
    * @throws java.io.IOException déclenchée lors d'une écriture dans un flux
    */
   public void writeConfig (BufferedWriter writer) throws IOException
   {
       // Nothing is flushed or closed here; the caller owns the writer.
       writer.write (this.toString());
       writer.newLine ();
   }
}
