package ixvevo.ms.msms.ptmscoring.phosphors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javaex.Pair;

import javams.AminoAcidModification;
import javams.Peak;
import javams.Spectrum;
import javams.analysis.PTMSequenceProbability;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Scores every placement of each PTM type on the sequence with PhosphoRS and maps the results back
 * to AminoAcidSequence objects.
 */
public final class PTMScorePhosphoRs extends PTMScore
{
   /************/
   /* Attributs*/
   /************/
   
   private LinkedHashMap<RsAminoAcidModification,PTM>  mPTMsMap          = null ;
   /**
    * Both maps are filled in the constructor. The PTM map is built from the symbol map, so it must
    * be built second.
    */
   private PTMSymbolsMap                               mPTMSymbolsMap    = null ;
   
   
   /****************/
   /* Constructeur */
   /****************/
   
   /**
    * Créé un calculateur de score de localisation des PTM pour différent nombre de PTM.
    * @param sequence Séquence peptidique à tester
    * @param ptmCounts Ensemble de PTM avec pour chaque PTM son nombre d'occurence 
    * @param query Requête MS/MS auquel est associée la séquence à tester
    * @param config Configuration des algorithmes d'analyse du spectre ainsi que de la fragmentation des peptides
    */
   public PTMScorePhosphoRs (AminoAcidSequence sequence, HashMap<PTM,Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config, PTMSymbolsMap ptmSymbolsMap)
   {
      super (sequence, ptmCounts, query, config) ;
      
      mPTMSymbolsMap = (ptmSymbolsMap==null) ? new PTMSymbolsMap (mPtmCounts.keySet()) : ptmSymbolsMap ;
      // Keys follow the order of the symbols; that order becomes the modification list given to
      // PhosphoRS.
      mPTMsMap       = createPTMsMap (mPTMSymbolsMap) ;
      mName          = "PhosphoRS" ;
   }
   
   /**
    * Créé un calculateur de score de localisation des PTM pour un seul type de PTM.
    * @param sequence Séquence peptidique à tester
    * @param query Requête MS/MS auquel est associée la séquence à tester
    * @param config Configuration des algorithmes d'analyse du spectre ainsi que de la fragmentation des peptides
    */
   public PTMScorePhosphoRs (AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config, PTMSymbolsMap ptmSymbolsMap)
   {
      this (sequence, null, query, config, ptmSymbolsMap) ;
   }
   
   /** Constructeur de copie.<br>
    * Créé une copie d'un objet {@link PTMScorePhosphoRs}.
    * @param score objet {@link PTMScorePhosphoRs} à copier
    */
   public PTMScorePhosphoRs (PTMScorePhosphoRs score)
   {
      super (score) ;
      
      // Both maps are shared with the source, not rebuilt.
      mPTMSymbolsMap = score.mPTMSymbolsMap ;
      mPTMsMap       = score.mPTMsMap ;
   }
   
   
   /************************/
   /* Implémentation methode*/
   /************************/
   
   /**
    * Détermine tous les scores pour les différentes versions d'un peptide en fonction des dinstributions de PTM.
    * Les différents scores correspondent aux différentes variantes d'un peptide en fonction des dinstributions de PTM
    * Pour cela on utilise l'algorithme de PhosphoRS.<br>
    * On ajoute ces différents scores dans l'objet Vector {@link mResults} triés dans l'ordre décroissant.<br>
    * Si on n'a aucune séquence identifiée comme homologue à la séquence étudiée on renvoit cette dernière avec un score forcément très bas.
    */
   @Override
   public void computeScores ()
   {
      Spectrum                      rsSpectrum  = null ;
      RsPeptideScoring              rsScoring   = null ;
      PTM                           studiedPtm  = null ;
      Vector<AminoAcidSequence>     isoforms    = null ;
      HashMap<PTM,Integer>          ptmCounts   = null ;
      
      PTMScoreResult                result      = null ;
      
      mResults = new Vector<PTMScoreResult>() ;
      
      // Needs both a sequence and a spectrum. Otherwise mResults stays empty, not null.
      if (mSequence != null && mSpectrum != null)
      {
         // Création de toutes les variantes peptidiques par rapport à l'ensemble des PTM concernant cette séquence
         if (mPtmCounts != null)
         {
            // Each PTM type is studied in turn, while the other types are held at their counts.
            for (Map.Entry<PTM, Integer> entry : mPtmCounts.entrySet())
            {
               studiedPtm = entry.getKey () ;
               
               // La PTM n'est étudiée que si elle possède plus de sites possibles que d'occurrences
               // On identifie alors les formes ne possédant pas la PTM que l'on teste
               if (mSequence.getPTMSitesCount (studiedPtm)>entry.getValue ())
               {
                  // Works on a copy so mPtmCounts keeps the studied PTM. Only the other PTMs are
                  // spread over the variants.
                  ptmCounts = new HashMap<> (mPtmCounts) ;
                  ptmCounts.remove (studiedPtm) ;
                  isoforms  = PTMTools.createModifiedVariants (mSequence, ptmCounts) ;
                  
                  // When no variant is produced, a single copy of the sequence is used so the
                  // studied PTM is still scored.
                  if (isoforms.size () == 0)
                  {
                     isoforms = new Vector<AminoAcidSequence> () ;
                     isoforms.add (new AminoAcidSequence (mSequence, true)) ;
                  }
                  
                  for (AminoAcidSequence isoform : isoforms)
                  {
                     // Adds the studied PTM, with its full occurrence count, to each variant.
                     isoform = PTMTools.createModifiedVariant (isoform, studiedPtm, entry.getValue ()) ;
                     
                     // Création du spectre, de la séquence de PhosphoRS et leurs bornes associées
                     // PhosphoRS nécessite de travailler sur une séquence contenant toutes les variantes (même les non modifiées)
                     rsSpectrum = createPhosphoRsSpectrum (mSpectrum, mQuery.getCharge (), createPhosphoRsSequence (isoform, mPtmCounts)) ;
                     // Only the studied PTM is localised. The fragment tolerance comes from the
                     // processing config.
                     rsScoring  = new RsPeptideScoring (rsSpectrum, mConfig.getProcessingConfig ().getFragmentMMD (), createPhosphoRsPtm (studiedPtm, mPTMSymbolsMap.getSymbol (studiedPtm))) ;
                     
                     for (PTMSequenceProbability rsResult : rsScoring.getPTMSequenceProbabilities ())
                     {
                        result = new PTMScoreResult (rsResult.getScore (), rsResult.getProbability (), rsResult.getMatchedPeaksCount (), createAminoAcidSequence (rsResult.getSequence ()));
                        
                        // contains compares sequences only, so the first result for a given
                        // placement is kept. The same placement from another variant is dropped.
                        if (!mResults.contains (result))
                           mResults.add (result) ;
                     }
                  }
               }
            }
         }
      
         // Si aucune interprétation n'a été identifiée comme possédant la même séquence alors on donne un score négligeable à la séquence 
         if (mResults.size () == 0)
            mResults.add (new PTMScoreResult (100, 1e-10, 1, mSequence)) ;

         // Sorts by descending score, so getBestResult returns the top placement.
         Collections.sort (mResults);
      }
   }
   
   // Création d'un table de correspondance entre une {@link RsAminoAcidModification} et une {@link PTM}
   private LinkedHashMap<RsAminoAcidModification,PTM> createPTMsMap (PTMSymbolsMap ptmSymbolsMap)
   {
      LinkedHashMap<RsAminoAcidModification,PTM> ptmsMap = null ;
      
      PTM         ptm    = null ;
      RsAminoAcidModification rsPtm = null ;
      Character   symbol = null ;
      
      ptmsMap = new LinkedHashMap<RsAminoAcidModification,PTM> () ;
      
      // On crée les objets RsAminoAcidModification le symbole se nomme en fonction du nombre de la PTM
      for (int i = 0 ; i<ptmSymbolsMap.size () ; i++)
      {
         symbol = new Character (String.valueOf (i+1).charAt (0)) ;
         ptm    = ptmSymbolsMap.getPTM (symbol) ;
         rsPtm  = createPhosphoRsPtm (ptm, symbol) ;
         
         ptmsMap.put (rsPtm, ptm) ;
      }
      
      return ptmsMap ;
   }
   
   // Création d'un objet RsAminoAcidModification associé à la PTM donnée en paramètre
   private RsAminoAcidModification createPhosphoRsPtm (PTM ptm, Character symbol)
   {
      StringBuffer              ptmsLine    = null ;
      RsAminoAcidModification   rsPtm       = null ;
      
      // With no symbol, null is returned and no modification is created.
      if (symbol != null)
      {
         // On crée le motif de la PTM respectant le format PhosphoRS "Symbole:Abbreviation:Nom:Masse:AbreviationLoss:MasseLoss:AminoAcidList"
         ptmsLine = new StringBuffer (symbol.toString()) ;
         ptmsLine.append (":") ;
         ptmsLine.append (ptm.getShortName ()) ;
         ptmsLine.append (":") ;
         ptmsLine.append (ptm.getName ()) ;
         ptmsLine.append (":") ;
         ptmsLine.append (ptm.getMonoMass ()) ;
         ptmsLine.append (":") ;
         
         // On ajoute si besoin une perte de masse autre que l'eau associée à l'ajout de la PTM
         if (ptm.getName ().startsWith ("Phospho"))
            ptmsLine.append ("PhosphoLoss:97.976896:") ;
         
         else
            ptmsLine.append ("null:0:") ;
         
         // Sites are written one after another with no separator, ending the line.
         for (String site : ptm.getSites ())
         {
            ptmsLine.append (site) ;
         }
         
         // On crée une instance de RsAminoAcidModification, dont le hashCode repose sur sa représentation textuelle
         rsPtm = new RsAminoAcidModification (AminoAcidModification.parseAAMods (ptmsLine.toString ()).get (0)) ;
      }
      
      return rsPtm ;
   }
   
   // On crée un objet Spectrum de la librairie javams à partir d'un spectre de MsMsSpectrum avec comme peptide une séquence PhosphoRS
   private Spectrum createPhosphoRsSpectrum (MsMsSpectrum spectrum, int charge, javams.AminoAcidSequence rsSequence)
   {
      Spectrum             rsSpectrum   = null ;
      ArrayList<Peak>      rsPeaks      = null ;
      StringBuffer         spectrumLine = null ;
      
      Vector<MsPeak>       peaksList    = null ;
      
      // Récupération de la liste des pics du spectre et tri dans l'ordre croissant
      peaksList = spectrum.getPeaks () ;
      // Sorts the list returned by getPeaks in place before the peaks are written.
      Collections.sort (peaksList) ;

      spectrumLine = new StringBuffer ("") ;
      
      // Création d'une chaine au format "Masse/charge:Intensité" entre chaque pic
      for (int i=0 ; i<peaksList.size () ; i++)
      {
         // Pairs are written as "mz:intensity" joined by ':'. For example, peaks (100.1, 5.5) and
         // (200.2, 8.25) give "100.1:5.5:200.2:8.25". No peaks give an empty string.
         spectrumLine.append (peaksList.get (i).getMz ()) ;
         spectrumLine.append (":") ;
         spectrumLine.append (peaksList.get (i).getIntensity ()) ;
         
         if (i<peaksList.size ()-1)
            spectrumLine.append (":") ;
      }
      
      rsPeaks    = Peak.parsePeaks (spectrumLine.toString ()) ;
      // The spectrum id "1" and the "HCD" activation are fixed. The tolerance matches the one
      // given to RsPeptideScoring.
      rsSpectrum = new Spectrum ("1", "HCD", charge, mConfig.getProcessingConfig ().getFragmentMMD (), rsPeaks, rsSequence) ;
      
      return rsSpectrum ;
   }
   
   private javams.AminoAcidSequence createPhosphoRsSequence (AminoAcidSequence aaSequence, HashMap<PTM,Integer> ptmCounts)
   {
      // Every mapped modification is offered to PhosphoRS. The PTM string is framed by "0." and
      // ".0", so "010" becomes "0.010.0".
      return javams.AminoAcidSequence.create (aaSequence.getSequence (), new ArrayList<AminoAcidModification> (mPTMsMap.keySet ()), "0."+aaSequence.getPTMsString (mPTMSymbolsMap)+".0") ;
   }
   
   private AminoAcidSequence createAminoAcidSequence (javams.AminoAcidSequence rsSequence)
   {
      // Starts from a copy of the studied sequence, then places each modification PhosphoRS
      // reports at its position.
      AminoAcidSequence aaSequence = new AminoAcidSequence (mSequence, true) ;
      
      for (Pair<AminoAcidModification,Integer> pair : rsSequence.getModificationAASeqPosPairs ())
      {
         // On retrouve l'objet PTM correspondant à partir de l'objet RsAminoAcidModification
         aaSequence.setPTM (mPTMsMap.get (new RsAminoAcidModification (pair.first)), pair.second) ;
      }
      
      return aaSequence ;
   }
}
