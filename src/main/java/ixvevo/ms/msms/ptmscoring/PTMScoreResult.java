package ixvevo.ms.msms.ptmscoring;

import ixvevo.ms.mass.AminoAcidSequence;

/** Classe modèle structurant les données représentant un score de localisation des PTM.<br>
 * Chaque score est composé par une séquence et ces caractéristiques associées.
 */
public class PTMScoreResult implements Comparable<PTMScoreResult>
{
   /************/
   /* Attributs*/
   /************/
   
   private AminoAcidSequence mSequence           = null ;
   
   /**
    * Some results keep P at 0 because only a score is known, as in the Mascot path.
    */
   private double            mP                  = 0 ;
   private double            mScore              = 0 ;
   private int               mMatchedPeaksCount  = 0 ;
   
   
   /****************/
   /* Constructeur */
   /****************/
   
   /** Créé un score de localisation des PTM.<br>
    * Les valeurs des paramètres doivent être comprises dans l'ordre <code>score</code>, <code>P</code>,
    * <code>matchedPeaksCount</code>.
    * @param score             Score associé à la localisation des PTM de cette suite peptidique
    * @param P                 P-Score (valeur de probabilité appliquée à ce score)
    * @param matchedPeaksCount Nombre de pics du spectre correspondants à ce score
    * @param sequence          Réprésentation de la suite peptidique avec sa localisation des PTM associée à ce score
    */
   public PTMScoreResult (double score, double P, int  matchedPeaksCount, AminoAcidSequence sequence)
   {
      mScore             = score ;
      mP                 = P ;
      mMatchedPeaksCount = matchedPeaksCount ;
      mSequence          = sequence ;
   }
   
   
   /** Créé un score de localisation des PTM.<br>
    * Les valeurs des paramètres doivent être comprises dans l'ordre <code>P</code>,
    * <code>matchedPeaksCount</code>.
    * @param P P-Score (valeur de probabilité appliquée à ce score)
    * @param matchedPeaksCount Nombre de pics du spectre correspondants à ce score
    * @param sequence Réprésentation de la suite peptidique avec sa localisation des PTM associée à ce score
    */
   // Le score est obtenu en appliquant la formule $-10 * Log_{10}(p)$ au paramètre P
   public PTMScoreResult (double P, int  matchedPeaksCount, AminoAcidSequence sequence)
   {
      // Score = -10·log10(P). For example P = 0.01 gives 20 and P = 1e-10 gives 100. P = 0 gives
      // +Infinity and a negative P gives NaN.
      this (-10 * Math.log10 (P), P, matchedPeaksCount, sequence) ;
   }
   
   /** Constructeur de copie.<br>
    * Créé une copie d'un objet {@link PTMScoreResult} (la séquence est partagée).
    * @param result objet {@link PTMScoreResult} à copier
    */
   public PTMScoreResult (PTMScoreResult result)
   {
      mScore             = result.mScore ;
      mP                 = result.mP ;
      mMatchedPeaksCount = result.mMatchedPeaksCount ;
      mSequence          = result.mSequence ;
   }
   
   
   /*************/
   /* Accesseur */
   /*************/
   
   /** Retourne l'objet {@link AminoAcidSequence} associé à ce résultat.
    * @return La séquence correspondant à ce résultat  
    */
   public AminoAcidSequence getSequence ()
   {
      return mSequence ;
   }
   
   /**
    * Retourne le score associé à cette séquence.
    * @return Le score associé à cette séquence
    */
   public double getScore ()
   {
      return mScore ;
   }
   
   /** Retourne le nombre de pics correspondant à cette séquence.
    * @return Le nombre de pics correspondant à cette séquence
    */
   public int getMatchedPeaksCount ()
   {
      return mMatchedPeaksCount ;
   }
   
   /**
    * Retourne la valeur du P-Score associée à cette séquence.
    * @return La valeur de probabilité appliquée au score
    */
   public double getP ()
   {
      return mP ;
   }
   
   
   /************/
   /* Modifier */
   /************/
   
   /** Met à jour le score de ce résultat.
    * @param score Nouvelle valeur du score
    */
   public void setScore (double score)
   {
      // Changing a score after a list has been sorted does not re-sort it. Sort again before using
      // get(0) as the best result.
      mScore = score ;
   }
   
   
   /*********/
   /* Outils*/
   /*********/
   
   /**
    * Comparaison de deux objets {@link PTMScoreResult}.<br>
    * Le score est la valeur comparative ainsi le résultat d'un objet avec le score le plus haut se trouvera avant l'autre.
    * @param obj Objet {@link PTMScoreResult} à comparer
    * @return 0 si égaux, 1 si <code>mScore</code> < <code>obj.mScore</code> et -1 si <code>mScore</code> > <code>obj.mScore</code>
    */
   @Override
   public int compareTo (PTMScoreResult obj)
   {
      // The order is descending, so Collections.sort puts the highest score at index 0. A NaN
      // score compares as equal to every score.
      if (mScore<obj.mScore)
         return 1 ;
      
      else if (mScore>obj.mScore)
         return -1 ;
      
      else
         return 0 ;
   }
   
   /**
    * Comparaison de la séquence peptidique associées.<br>
    * @param obj Objet à comparer
    * @return Test si égalité
    */
   @Override
   public boolean equals (Object obj)
   {
      if (this == obj)
         return true ;
      
      if (obj == null)
         return false ;
      
      if (getClass() != obj.getClass())
         return false ;
      
      PTMScoreResult other = (PTMScoreResult) obj ;
      
      // Equality depends only on the sequence; scores, P and peak counts are ignored. The
      // duplicate check in PTMScorePhosphoRs relies on this.
      if (mSequence == null)
      {
         if (other.mSequence != null)
            return false ;
      }
      
      else if (!mSequence.equals (other.mSequence))
         return false ;
      
      return true ;
   }
   
   @Override
   public int hashCode ()
   {
      return (mSequence == null) ? 0 : mSequence.hashCode () ;
   }
   
   @Override
   public String toString ()
   {
      return mSequence + ": p=" + mP + ", score=" + mScore + ", peaks=" + mMatchedPeaksCount ;
   }
}
