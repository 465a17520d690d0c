package ixvevo.ms.msms.ptmscoring.mascot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;

/** Classe spécifique à l'algorithme de localisation des PTM codé dans Mascot.
 */
public class PTMScoreMascot extends PTMScore
{
   /************/
   /* Attributs*/
   /************/
   
   private PTMSymbolsMap      mPTMSymbolsMap = null ;
   /**
    * Default value, passed unchanged as the second argument of the query's getScore.
    */
   private int                mScoring       = 3 ;
   
   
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
   public PTMScoreMascot (AminoAcidSequence sequence, HashMap<PTM,Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config, PTMSymbolsMap ptmSymbolsMap)
   {
      super (sequence, ptmCounts, query, config) ;
      
      // With no symbol map given, one is built from the PTM types in the counts. These counts were
      // filled by the superclass when ptmCounts was null.
      mPTMSymbolsMap = (ptmSymbolsMap==null) ? new PTMSymbolsMap (mPtmCounts.keySet()) : ptmSymbolsMap ;
      mName = "MascotPTM" ;
   }
   
   /**
    * Créé un calculateur de score de localisation des PTM pour un seul type de PTM.
    * @param sequence Séquence peptidique à tester
    * @param query Requête MS/MS auquel est associée la séquence à tester
    * @param config Configuration des algorithmes d'analyse du spectre ainsi que de la fragmentation des peptides
    */
   public PTMScoreMascot (AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config, PTMSymbolsMap ptmSymbolsMap)
   {
      this (sequence, null, query, config, ptmSymbolsMap) ;
   }
   
   /** Constructeur de copie.<br>
    * Créé une copie d'un objet {@link PTMScoreMascot}.
    * @param score objet {@link PTMScoreMascot} à copier
    */
   public PTMScoreMascot (PTMScoreMascot score)
   {
      super (score) ;
      
      // The symbol map is shared with the source, not copied.
      mPTMSymbolsMap = (score.mPTMSymbolsMap == null) ? new PTMSymbolsMap (mPtmCounts.keySet()) : score.mPTMSymbolsMap ;
   }
   
   
   /************************/
   /* Implémentation methode*/
   /************************/
   
   /**
    * Détermine tous les scores pour les différentes versions d'un peptide en fonction des dinstributions de PTM contenues dans toutes les interprétations de la query donnée en paramètre.
    * Pour cela on utilise le score de l'interprétation MOWSE/MASCOT.<br>
    * On ajoute ces différents scores dans l'objet Vector {@link mResults} triés dans l'ordre décroissant.<br>
    * Si on n'a aucune séquence identifiée comme homologue à la séquence étudiée on renvoit cette dernière avec un score forcément très bas.
    */
   @Override
   public void computeScores ()
   {
      AminoAcidSequence    sequence       = null ;
      int                  counter        = 0 ;
      // Each call replaces any earlier results.
      mResults = new Vector<PTMScoreResult>() ;
      
      if (mSequence != null && mQuery != null)
      {
         // On recherche, parmi les interprétations possèdant la même séquence, les scores des variable modifications
         for (MsMsAssignment assignment : mQuery.getAssignmentsList())
         {
            // Only assignments with the same sequence as the studied one add a result.
            if (assignment.getSequence (true).equals (mSequence.getSequence ()))
            {
               // Each matching assignment becomes a sequence carrying its own PTM placement,
               // decoded with this symbol map.
               sequence = new AminoAcidSequence (assignment.getSequence (true), assignment.getPTMsString (), mPTMSymbolsMap, null) ;
               // Only the Mascot score is known, so P and the matched peak count are left at 0.
               mResults.add (new PTMScoreResult (mQuery.getScore (counter, mScoring), 0, 0, sequence)) ;
            }

            // The counter advances for every assignment, matching or not, so it stays the
            // assignment's index for getScore.
            counter ++ ;
         }
         
         // Si aucune interprétation n'a été identifiée comme possédant la même séquence alors on donne un score négligeable à la séquence 
         if (mResults.size () == 0)
            mResults.add (new PTMScoreResult (100, 1e-10, 1, mSequence)) ;

         // Trie dans l'ordre décroissant des scores
         Collections.sort (mResults);
      }
   }
   
   /**
    * Modifie l'analyse Mascot choisie pour déterminer la localisation des PTM.
    * @param scoring Nouvelle analyse Mascot utilisée
    */
   public void setScoring (int scoring)
   {
      mScoring = scoring ;
   }
}
