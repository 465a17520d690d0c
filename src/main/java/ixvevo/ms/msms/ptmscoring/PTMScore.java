package ixvevo.ms.msms.ptmscoring;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Classe modèle pour l'implémentation d'algorithme de localisation des PTM à partir des données de spectrométrie de masse en tandem.<br>
 * <br>
 * <b>Exemple d'implémentation :</b><br>
 * <pre>
 * public class PTMScoreMascot extends PTMScore
 * {
 *    [...]
 *    
 *    {@literal @}Override
 *    public void computeScores();
 *    {
 *       double localScore = Double.NaN ;
 *       mResults = new Vector<PTMScoreResult>() ;
 *       
 *       [...]
 *       
 *       // Création d'un résultat
 *       // On peut ajouter autant de résultats que l'on souhaite
 *       // Chaque résultat contient une {@link AminoAcidSequence}, un score local et un nombre de pics correspondants
 *       mResults.add
 *       (
 *          new PTMScoreResult ()
 *       );
 *       
 *       [...]
 *       
 *       // Tri des résultats du meilleur au moins bon
 *       Collections.sort (mResults) ;
 *    }
 *    
 *    [...]
 * }
 * </pre>
 */
public abstract class PTMScore
{
   /************/
   /* Attributs */
   /************/
   
   protected String                       mName          = "" ;
   /**
    * Shared with the caller and with every copy made by the copy constructor.
    */
   protected PTMScoreConfig               mConfig        = null ;
   
   protected AminoAcidSequence            mSequence      = null ;
   protected HashMap<PTM,Integer>         mPtmCounts     = null ;
   protected MsMsQuery                    mQuery         = null ;
   protected MsMsSpectrum                 mSpectrum      = null ;
   /**
    * Stays null until computeScores runs; the accessors below return null, NaN or 0 in that case
    * instead of throwing.
    */
   protected Vector<PTMScoreResult>       mResults       = null ;
   
   
   /****************/
   /* Constructeur */
   /****************/
   
   /**
    * Créé un calculateur de score de localisation des PTM pour différent nombre de PTM.<br>
    * Si l'objet <code>ptmCounts</code> vaut null alors les modifications de type <i>Variable Modifications</i> seront automatiquement identifiées et utilisées.
    * @param sequence Séquence peptidique à tester
    * @param ptmCounts Ensemble de PTM avec pour chaque PTM son nombre d'occurence 
    * @param query Requête MS/MS auquel est associée la séquence à tester
    * @param config Configuration des algorithmes d'analyse du spectre ainsi que de la fragmentation des peptides
    */
   public PTMScore (AminoAcidSequence sequence, HashMap<PTM,Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config)
   {
      mSequence  = sequence ;
      mPtmCounts = ptmCounts ;
      
      // When no counts are given, mSequence must be non-null, because the counts are read from it.
      if (ptmCounts==null)
         mPtmCounts = mSequence.getPTMTypesCount (true) ;

      mQuery    = query ;
      // query must be non-null. The spectrum is read once here, and the computeScores
      // implementations work from this field.
      mSpectrum = mQuery.getSpectrum () ;
      mConfig   = config ;
   }
   
   /**
    * Créé un calculateur de score de localisation des PTM.<br>
    * Les modifications de type <i>Variable Modifications</i> seront automatiquement identifiées et utilisées.
    * @param sequence Séquence peptidique à tester
    * @param query Requête MS/MS auquel est associée la séquence à tester
    * @param config Configuration des algorithmes d'analyse du spectre ainsi que de la fragmentation des peptides
    */
   public PTMScore (AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config)
   {
      this (sequence, null, query, config);
   }
   
   /** Constructeur de copie.<br>
    * Créé une copie d'un objet {@link PTMScore} avec sa propre liste de résultats.
    * @param ptmScore objet {@link PTMScore} à copier
    */
   public PTMScore (PTMScore ptmScore)
   {
      mName = ptmScore.mName ;
      mConfig = ptmScore.mConfig ;
      mQuery = ptmScore.mQuery ;
      mSpectrum = ptmScore.mSpectrum ;
      mSequence = ptmScore.mSequence ;
      // The counts map gets its own copy, so a copy can change its counts without touching the
      // source. Config, query, spectrum and sequence stay shared.
      mPtmCounts = new HashMap<> (ptmScore.mPtmCounts) ;
      
      // If the source has not been computed yet, the copy also keeps mResults null.
      if (ptmScore.mResults != null)
      {
         mResults = new Vector<PTMScoreResult> (ptmScore.mResults.size ()) ;
         for (PTMScoreResult result : ptmScore.mResults)
         {
            // Each result is copied, so setScore on the copy leaves the source unchanged. The
            // sequences inside the results are still shared.
            mResults.add (new PTMScoreResult (result)) ;
         }
      }
   }
   
   
   /*************/
   /* Accesseur */
   /*************/
   
   /**
    * Retourne la configuration associée au calculateur de score.
    * @return La configuration du calculateur de score
    */
   public PTMScoreConfig getConfig ()
   {
      return mConfig ;
   }
   
   /**
    * Retourne le nom de l'implémentation.
    * @return Le nom de l'agorithme d'analyse du spectre 
    */
   public String getName ()
   {
      return mName ;
   }
   
   /**
    * Retourne tous les résultats triés du meilleur au moins bon.
    * @return Tous les résultats associés à la séquence peptidique triés du meilleur au moins bon
    */
   public Vector<PTMScoreResult> getResults ()
   {
      return mResults ;
   }
   
   /** Retourne le ième résultat de score.<br>
    * La liste des résultats doit être structurée du meilleur au moins bon afin que l'appel à get(0) renvoie toujours le meilleur résultat.<br>
    * La première vérification consite à s'assurer que le tableault n'est pas vide et que l'index numérique n'est pas en dehors des bornes.
    * @param index Numéro du résultat à récupérer 
    * @return Le score associé au iême résultat de la liste
    */
   public PTMScoreResult getResult (int index)
   {
      PTMScoreResult result = null ;
      
      // An index that is negative or too large gives null rather than an exception.
      if (mResults != null && mResults.size ()>0 && index>=0 && index<mResults.size ())
         result = mResults.get (index) ;
      
      return result ;
   }
   
   /**
    * Récupère le meilleur résultat parmis tous les résultats. Cette méthode intègre le test pour savoir si le tableau est vide.<br>
    * La liste des résultats doit être structurée du meilleur au moins bon afin que l'appel à get(0) renvoie toujours le meilleur résultat.
    * @return Le meilleur résultat associé à la séquence peptidique
    */
   public PTMScoreResult getBestResult ()
   {
      return getResult (0) ;
   }
   
   /** Récupère le meilleur score parmis tous les résultats.<br>
    * Cette méthode intègre le test pour savoir si le tableau est vide.
    * La liste des résultats doit être structurée du meilleur au moins bon afin que l'appel à get(0) renvoie toujours le meilleur résultat.
    * @return Le meilleur score associé à la séquence peptidique
    */
   public double getBestScore ()
   {
      // NaN means there are no results, or computeScores has not run yet.
      double score = Double.NaN ;
      
      if (mResults != null && mResults.size ()>0)
         score = mResults.get (0).getScore () ;
      
      return score ;
   }
   
   /** Calcul la différence entre le meilleur score et celui qui le suit.<br>
    * S'il y a moins de deux scores alors la différence est de 0.
    * @return La différence entre le meilleur score et celui qui le suit
    */
   public double getScoreDelta ()
   {
      double diffScore = Double.NaN ;
      
      // Example: sorted scores 45.2 and 30.0 give a delta of 15.2. With one result or none the
      // delta is 0, never NaN.
      if (mResults != null && mResults.size ()>1)
         diffScore = mResults.get(0).getScore () - mResults.get(1).getScore () ;
      
      else
         diffScore = 0 ;
      
      return diffScore ;
   }
   
   /** Récupére la meilleure séquence sous la forme d'un objet {@link AminoAcidSequence}.<br>
    * Cette méthode intègre le test pour savoir si le tableau est vide.
    * @return La séquence possèdant le meilleur score
    */
   public AminoAcidSequence getBestSequence ()
   {
      AminoAcidSequence sequence = null ;
      
      // Returns null when there are no results.
      if (mResults != null && mResults.size ()>0)
         sequence = mResults.get (0).getSequence () ;
      
      return sequence ;
   }
   
   
   /************************/
   /* Définition du contrat */
   /************************/
   
   /**
    * Détermine tous les scores pour les différentes versions d'un peptide en fonction des dinstributions de PTM.<br>
    * Les résultats de scores doivent être stockées dans l'attribut <code>mResults</code> et trié du meilleur au moins bon.
    */
   public abstract void computeScores () ;
}
