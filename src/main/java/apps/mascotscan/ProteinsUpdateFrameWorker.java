/*
 * Fills in missing protein data for every protein of the current experiment: construct does the
 * work through updateProteins, and finished then refreshes the desktop, menu, status bar and glass
 * panel and closes the parent frame. updateProteins walks the experiment's protein list and skips
 * placeholder and decoy entries. For each remaining protein it looks up stored protein info, and
 * fetches it through DBTools when the info or its sequence is missing. It then collects that
 * protein's hit from every sample into one array and passes it to the mass, coverage, name and
 * gene updaters chosen by the four constructor flags. Any updater that changes a hit sets
 * mUpdated, which finished reads to decide whether tables are redrawn.
 */
package apps.mascotscan;

import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

final class ProteinsUpdateFrameWorker extends MascotScanWorker {

	// - Private instance attributes ----------------------------------------------------------------------------------

    private ProteinsUpdateFrame							mParentFrame = null;
    private boolean										mUpdateNames = false;
    private boolean										mUpdateCoverage = false;
    private boolean										mUpdateMass = false;
    private boolean										mUpdateGene = false;
    /**
     * Set by the updaters once any hit has been written; finished redraws the desktop tables only
     * when it is true.
     */
    private boolean										mUpdated = false;

	// - Public class constructors ------------------------------------------------------------------------------------

	public ProteinsUpdateFrameWorker(ProteinsUpdateFrame parentFrame, boolean updateNames, boolean updateCoverage,
			boolean updateMass, boolean updateGene) {
		
		// The owning MascotScan is reached by casting the parent of the desktop's root pane, so
		// the desktop must sit directly inside a MascotScan window or this cast throws
		// ClassCastException.
		super((MascotScan)parentFrame.mDesktop.getRootPane().getParent());
		mParentFrame = parentFrame;
        mUpdateNames = updateNames;
        mUpdateCoverage = updateCoverage;
        mUpdateMass = updateMass;
        mUpdateGene = updateGene;
	}
	
	// - Public instance methods --------------------------------------------------------------------------------------

    public Object construct() {
    	
        updateProteins();
        return "Done";
    }
    
	/**
	 * The same cleanup runs whichever path updateProteins took, including an early return on
	 * Cancel, so changes made to proteins before the cancel still trigger a table refresh.
	 */
	public void finished() {

		if (mUpdated) mDesktop.updateTables();
		((MascotScan)mParent).updateMenu();
        mStatusBar.resetStatus();
        mGlassPanel.deactivate(true);
        mParentFrame.close();
	}

	// - Private instance methods -------------------------------------------------------------------------------------
	
    private void updateProteins() {
    	
    	LinkedHashMap<String, MsMsProteinHit>		proteinsHash = null;
    	Vector<MsMsProteinHit>						proteinsList = null;
    	Sample[]									samples = null;
    	MsMsProteinHit								currentProtein = null;
    	MsMsProteinHit[]							proteinsTable = null;
    	Protein										currentProteinInfo = null;
    	MassCalc									MT = null;
		int											selectedOption = 0;
		boolean										skipAll = false;
    	
    	// MassCalc is only built when masses are to be updated; updateMass is called under the
    	// same flag, so it never receives a null MT.
    	if (mUpdateMass) MT = new MassCalc();
    	((MascotScan)mParent).mExperiment.getProteins(proteinsHash = new LinkedHashMap<String, MsMsProteinHit>());
    	proteinsList = new Vector<>(proteinsHash.values());
    	samples = ((MascotScan)mParent).mExperiment.getSamples();
    	// Progress starts at 5 and each protein adds 95 / n, ending at 100; with 19 proteins each
    	// step adds 5. With no proteins the loop body never runs, so no division by zero happens.
    	mProgress = 5d;
    	updateProgress("Updating proteins..", (int)mProgress);
    	// Reused for every protein; each slot is overwritten before the updaters run, so hits from
    	// an earlier protein never carry over.
    	proteinsTable = new MsMsProteinHit[samples.length];
    	for (int i = 0; i < proteinsList.size(); i++) {
    		
        	currentProtein = proteinsList.get(i);
        	// Entries with the "N/A" id and proteins matched as decoys by the configured decoy id
        	// are never updated, but they still advance the progress bar.
        	if (!currentProtein.getId().equals("N/A") &&
        			!FDRTools.checkDecoyProtein(currentProtein, mConfig.mDecoyProteinId)) {
            	
            	currentProteinInfo = ((MascotScan)mParent).mExperiment.getProteinInfo(currentProtein.getId());
            	if (currentProteinInfo == null || currentProteinInfo.getSequence() == null) {
            		
            		// A selectedOption of 0 keeps the retrieval going. Success breaks out with the
            		// info. On failure the dialog index follows the button array: 0 Retry loops
            		// again, 1 Skip and 2 Skip all end the loop with null info (2 also stops later
            		// dialogs), and 3 Cancel abandons the whole update.
            		while (selectedOption == 0) {
            			
						try {
							
							currentProteinInfo = DBTools.retrieveProteinInfo(currentProtein,
									((MascotScan)mParent).mExperiment.getProteinsInfo(),
									((MascotScan)mParent).mExperiment.getDb(), mConfig.mURLRetry);
							try {
								
								// Paces successive retrievals by 200 ms; an interrupt only cuts
								// the pause short and is ignored.
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
							break;
						} catch (MScanException mte) {
							
							currentProteinInfo = null;
							if (!skipAll) {
								
								selectedOption = showInternalOptionDialog(mDesktop, mte.toString(),
										"MScan error", JOptionPane.YES_NO_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Skip", "Skip all", "Cancel"},
										"Cancel");
								if (selectedOption == 3) return;
								if (selectedOption == 2) skipAll = true;
							} else {
								
								// "Skip all" was chosen earlier: skip without asking again
								selectedOption = 2;
							}
						}
            		}
            		// Reset so that the next protein needing retrieval enters the loop again.
            		selectedOption = 0;
            	}
        		// Null here means the protein was skipped, so its hits stay as they are.
        		if (currentProteinInfo != null) {
        			
                	// A sample that lacks this protein yields a null slot, which every updater
                	// checks before writing.
                	for (int j = 0; j < samples.length; j++) proteinsTable[j] = samples[j].getProtein(currentProtein);
                	if (mUpdateMass) updateMass(currentProteinInfo, proteinsTable, MT);
                	if (mUpdateCoverage) updateCoverage(currentProteinInfo, proteinsTable);
                	if (mUpdateNames) updateName(currentProteinInfo, proteinsTable);
                	if (mUpdateGene) updateGene(currentProteinInfo, proteinsTable);
        		}
        	}
    		mProgress += 95d / proteinsList.size();
    		updateProgress();
    	}
    	updateProgress("Done...", 100d);
    }

    /**
     * Computes the sequence mass with MassCalc, rounds it to two decimals and copies it to every
     * sample's hit. When MassCalc reports a non-zero error count, 0 is stored instead. Proteins
     * without a sequence are left untouched.
     */
    private void updateMass(Protein proteinInfo, MsMsProteinHit[] proteinsTable, MassCalc MT) {
    	
    	MsMsProteinHit								currentSampleProtein = null;
    	
    	if (proteinInfo.hasSequence()) {
    		
        	proteinInfo.setMass(MathFun.toPrecision(MT.getSequenceMass(proteinInfo.getSequence(), 0), 2));
        	if (MT.getErrorsCount() != 0) proteinInfo.setMass(0d);
        	for (int i = 0; i < proteinsTable.length; i++) {
        		
        		if (proteinsTable[i] != null) proteinsTable[i].setMass(proteinInfo.getMass());
        	}
        	mUpdated = true;
    	}
	}

    /**
     * Coverage is computed per sample from that sample's own peptides, so the same protein can get
     * a different percentage in each sample.
     */
    private void updateCoverage(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
    	
    	if (proteinInfo.hasSequence()) {
    		
        	for (int i = 0; i < proteinsTable.length; i++) {
        		
        		if (proteinsTable[i] != null) {
        			
            		proteinsTable[i].setCoverage(AminoAcidSequenceTools.getCoveragePercent(
            				proteinInfo.getSequence(), proteinsTable[i].getPeptides()));
            		mUpdated = true;
        		}
        	}
    	}
	}

    /**
     * Acts only if some sample's hit has a null or empty name. It prefers an existing sample name,
     * keeping the last non-empty one found, and otherwise falls back to the protein info name. The
     * chosen name is then written to every non-null hit, including named ones. For example, hits
     * named "Actin", "" and null all become "Actin". If no name is found anywhere, nothing
     * changes.
     */
    private void updateName(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
    	
    	boolean										needUpdate = false;
    	String										proteinName = null;
    	
    	for (int i = 0; i < proteinsTable.length; i++) {
    		
    		if (proteinsTable[i] != null) {
    			
    			if (proteinsTable[i].getName() == null || proteinsTable[i].getName().length() == 0) {
    				
    				needUpdate = true;
    			} else {
    				
    				proteinName = proteinsTable[i].getName();
    			}
    		}
    	}
    	if (needUpdate) {
    		
    		if (proteinName == null && proteinInfo.getName() != null && proteinInfo.getName().length() != 0) {
    			
    			proteinName = proteinInfo.getName();
    		}
        	if (proteinName != null) {
        		
    	    	for (int i = 0; i < proteinsTable.length; i++) {
    	    		
    	    		if (proteinsTable[i] != null) {
    	    			
    	    			proteinsTable[i].setName(proteinName);
    	    			mUpdated = true;
    	    		}
    	    	}
        	}
    	}
    }

    /**
     * Same rule as updateName applied to the gene: a missing gene in any sample causes the last
     * non-empty sample gene, or else the info gene, to be written to every non-null hit.
     */
    private void updateGene(Protein proteinInfo, MsMsProteinHit[] proteinsTable) {
    	
    	boolean										needUpdate = false;
    	String										proteinGene = null;
    	
    	for (int i = 0; i < proteinsTable.length; i++) {
    		
    		if (proteinsTable[i] != null) {
    			
    			if (proteinsTable[i].getGene() == null || proteinsTable[i].getGene().length() == 0) {
    				
    				needUpdate = true;
    			} else {
    				
    				proteinGene = proteinsTable[i].getGene();
    			}
    		}
    	}
    	if (needUpdate) {
    		
    		if (proteinGene == null && proteinInfo.getGene() != null && proteinInfo.getGene().length() != 0) {
    			
    			proteinGene = proteinInfo.getGene();
    		}
        	if (proteinGene != null) {
        		
    	    	for (int i = 0; i < proteinsTable.length; i++) {
    	    		
    	    		if (proteinsTable[i] != null) {
    	    			
    	    			proteinsTable[i].setGene(proteinGene);
    	    			mUpdated = true;
    	    		}
    	    	}
        	}
    	}
    }
}
