package apps.mascotscan;

import java.util.Vector;

import ixvevo.jython.MScanJythonSession;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;

/**
 * A jython interpreter used to control the class MascotScan via command line.
 */

//------------------------------------------------------------------------------

public class MascotScanJythonSession extends MScanJythonSession {
	
	//==========================================================================
	//		Costruttori	
	//==========================================================================
	
	/**
	 * Crea una nuova istanza.
	 * 
	 * @param parent L'applicazione da controllare
	 */
	
	public MascotScanJythonSession (final MascotScan parent) {
		
		// Every command below casts mParent to MascotScan; the parameter type of this constructor
		// is what keeps those casts valid.
		super (parent);
		
	}	// MascotScanJythonSession
	
	//==========================================================================
	//		Comandi
	//==========================================================================
		
	/**
	 * Restituisce il riferimento all'esperimento correntemente attivo.
	 * 
	 * @return L'esperimento corrente
	 */
	
	public Experiment getExperiment () {
		
		// Reads the parent's field on each call, so the result follows whichever experiment is
		// active when the script asks.
		return ((MascotScan) mParent).mExperiment;
		
	}	// getExperiment
	
	//--------------------------------------------------------------------------
	
	/**
	 * Restituisce il riferimento all'esperimento di indice <code>i</code>.
	 * 
	 * @param i L'indice dell'esperimento di interesse
	 * @return L'esperimento richiesto, oppure <code>null</code> se l'indice
	 * 	non è valido
	 */
	
	public Experiment getExperiment (final int i) {
		
		Experiment experiment = null;	// valore da restituire
		final Vector<Experiment> experiments;	// elenco esperimenti
		
		experiments = ((MascotScan) mParent).mExperiments;
		// Out-of-range indices, negative ones included, give null rather than an exception. For
		// example, with 3 experiments both getExperiment (3) and getExperiment (-1) return null.
		if (i >= 0 && i < experiments.size ())
			experiment = experiments.get (i);
		
		return experiment;
		
	}	// getExperiment
	
	//--------------------------------------------------------------------------
	
	/**
	 * Restituisce l'elenco degli esperimenti attualmente aperti.
	 * 
	 * @return L'elenco degli esperimenti correntemente attivi
	 */
	
	public Vector<Experiment> getExperiments () {
		
		// Returns the application's own Vector, not a copy, so a script that adds or removes
		// entries changes the open experiment list directly.
		return ((MascotScan) mParent).mExperiments;
		
	}	// getExperiments
	
	//--------------------------------------------------------------------------
	
	/**
	 * Restituisce gli indici degli esperimenti correntemente selezionati nel
	 * gestore esperimenti.
	 * 
	 * @return Un array di interi <code>{ i1, i2, ..., in }</code> se gli
	 * 	esperimenti con indice <code>i1, i2, ..., in</code> sono attualmente
	 * 	selezionati
	 */
	
	public int[] getSelectedIndex () {
		
		// Indices come from the experiment frame's current selection and are positions in the list
		// returned by getExperiments ().
		return ((MascotScan) mParent).mDesktop.getExperimentFrame ().getSelection ();
		
	}	// getSelectedIndex
	
	//--------------------------------------------------------------------------

	/**
	 * Restituisce l'elenco delle proteine selezionate sull'interfaccia grafica.
	 * 
	 * @return Un oggetto {@link Vector} contenente l'elenco delle proteine
	 * 	selezionate sull'interfaccia grafica
	 */
	
	public Vector<MsMsProteinHit> getSelectedProteinsList () {
		
		return ((MascotScan) mParent).getSelectedProteins (true);
		
	}	// getSelectedProteinsList
	
	//--------------------------------------------------------------------------

	/**
	 * Restituisce l'elenco dei peptidi selezionati sull'interfaccia grafica.
	 * 
	 * @return Un oggetto {@link Vector} contenente l'elenco dei peptidi
	 * 	selezionati sull'interfaccia grafica
	 */
	
	public Vector<MsMsPeptideHit> getSelectedPeptidesList () {
		
		return ((MascotScan) mParent).getSelectedPeptides ();
		
	}	// getSelectedPeptidesList
	
	//--------------------------------------------------------------------------

	/**
	 * Restituisce l'elenco delle famiglie selezionate sull'interfaccia grafica.
	 * 
	 * @return Un oggetto {@link Vector} contenente l'elenco delle famiglie
	 * 	selezionate sull'interfaccia grafica
	 */
	
	public Vector<MsMsProteinFamily> getSelectedFamiliesList () {
		
		return ((MascotScan) mParent).getSelectedFamilies ();
		
	}	// getSelectedFamiliesList
	
}	// class MascotScanJythonSession

//------------------------------------------------------------------------------
