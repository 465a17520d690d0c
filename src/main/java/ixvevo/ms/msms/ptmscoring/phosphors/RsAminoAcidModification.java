package ixvevo.ms.msms.ptmscoring.phosphors;

import javams.AminoAcidModification;

/** Modèle de PTM intergrable dans la librairie de javams.<br>
 * S'implémente à partir d'un objet {@link AminoAcidModification}.<br>
 * Le hashCode est calculé à partir de la représentation textuelle de la modification.
 */
class RsAminoAcidModification extends AminoAcidModification
{
	  public RsAminoAcidModification (AminoAcidModification mod)
	  {
	     super (  mod.getID (), mod.getName (), mod.getAbbreviation (), mod.getNeutralLossAbbr (),
	              mod.getMassDelta (), mod.getNeutralLoss (), mod.getTargetAminoAcids ()
	     ) ;
	  }
	  
	  @Override
	  public int hashCode()
	  {
	     final int prime = 31 ;
	     int result = 1 ;
	     // The hash is 31 plus the hash of the text form. Modifications built from the same text
	     // therefore hash alike as map keys.
	     result = prime * result + super.toString().hashCode();
	     
	     return result ;
	  }
}
