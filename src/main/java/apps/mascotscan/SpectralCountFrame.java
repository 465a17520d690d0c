/*
 * Internal dialog that collects spectral count quantitation settings, runs a SpectralCountWorker
 * on the selected experiment samples, and stores the settings the worker ends with back into the
 * application config. The constructor reads the current group and sample selection, builds the
 * two-tab GUI, and fills it from the saved config through setConfig; getConfig later reads the
 * controls back into a fresh algorithm-specific config. On OK, the enzymes of the selected samples
 * are checked, the dialog is hidden and the worker is started with this frame as its listener.
 * workerFinished or workerError then unlocks the GUI and closes the dialog. updateGui keeps panel
 * visibility and control enabling in step with the method combo and the score checkbox.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.apex.ui.ApexPanel;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.ui.EmPaiPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
* Dialog for spectral count quantitation.
*/

public final class SpectralCountFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener 
{
    /**
     * Application-wide config shared with the parent; its mSpectralCountConfig seeds the dialog
     * and receives the worker's final config.
     */
    private MascotScanConfig mConfig = null;
    protected Experiment mExperiment = null;
    /**
     * Group and sample indexes of the experiment-frame selection, -1 until updateIndex runs in the
     * constructor; every getSamples call here uses this pair.
     */
    protected int mGroup = -1;
    protected int mSample = -1;

    private JComboBox mScoreCombo = null;
    private MScanNumberEdit mScoreEdit = null;
    private JCheckBox mScoreCheck = null;
    private JLabel mScoreLabel = null;
    private JCheckBox mExcludeSharedCheck = null;
    private JCheckBox mExcludeModifiedCheck = null;
    private JCheckBox mExcludeSubsetsCheck = null;
    private JComboBox mDoCountCombo = null;
    private JComboBox mMethodCombo = null;
    private JCheckBox mSeparateSamplesCheck = null;
    private MScanNumberEdit mNormConstEdit = null;
    private JCheckBox mNormCheck = null;
    /**
     * Both algorithm panels sit in the Quantitation tab at once, and updateGui shows at most one
     * of them.
     */
    private EmPaiPanel mEmPaiPanel = null;
    private ApexPanel mApexPanel = null;
    
    
    public SpectralCountFrame(MScanDesktop desktop) 
    {
        super(desktop,"SC quantitation",false,true,false,false,false,true);    
        
        // mParent must be the MascotScan application, since both fields are read through this
        // cast.
        mExperiment = ((MascotScan) mParent).mExperiment;
        mConfig = ((MascotScan) mParent).mConfig;
        
        //update frame title
        updateIndex();

        // Must precede setConfig, which writes into the controls created here.
        doGui();
   
        //set icon
        setFrameIcon(MScanGuiTools.getImageIcon("quant_sc"));
        
        // A null saved config is replaced by emPAI defaults inside setConfig.
        setConfig(mConfig.mSpectralCountConfig);
        
        //set help string
        mHelpString = "empai";
    } 

    /**
     * Dispatches OK, the score combo (resets the threshold edit to the default of the chosen
     * score), the score checkbox (refreshes enabling) and the method combo; every other command,
     * such as Cancel, goes to the superclass handler.
     */
    public void actionPerformed(ActionEvent evt)
    {	
        if (evt.getActionCommand().equals("OK"))
        {
            SpectralCountConfig config = null;
            SpectralCountWorker worker = null;
            int enzymeFlag = 0;

            //check samples
            if ((enzymeFlag = checkEnzymes())!=1)
            {
                // The dialog is only hidden here; workerFinished or workerError closes it when the
                // worker ends.
                setVisible(false);

                try
                {
                    //get configuration from GUI
                    config = getConfig();

                    //show log frame
                    mDesktop.setLogFrameVisible(true);

                    //print frame title
                    mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SC QUANTITATION: ",mExperiment,mGroup,mSample)+config.toString());

                    //create worker thread           
                    worker = SpectralCountWorker.createWorker(mParent,mExperiment.getSamples(mGroup,mSample),config.mAlgorithm);   
                    worker.setConfig(config);
                    // Registers this frame so that workerFinished or workerError receives the
                    // outcome.
                    worker.addWorkerListener(this);
                    worker.mGlassPanel.activate(true);
                    worker.setProgressArea(mDesktop.getLogArea());
                    // Progress runs over 0 to 100, starting at 0, with the algorithm name in the
                    // status text.
                    worker.mStatusBar.setRange(0,100);
                    worker.mStatusBar.setStatus("Computing "+config.mAlgorithmName+"...",0);

                    //start worker thread
                    worker.start();
                }
                catch (MScanException mse)
                {
                    closeDialog();
                    JOptionPane.showInternalMessageDialog(mDesktop,mse.getMessage(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE,null);
                }
            }

            //undefined enzyme detected, just quit...
            else 
            {
                // Reached only when checkEnzymes returned 1; nothing is computed.
                closeDialog();
                JOptionPane.showInternalMessageDialog(mDesktop,"Undefined enzyme detected!",mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE,null);
            }
        }
        else if (evt.getSource()==mScoreCombo)
            mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreCombo.getSelectedIndex()));
        else if (evt.getSource()==mScoreCheck)
            updateGui();
        else if (evt.getSource()==mMethodCombo)
        {
            // Switching method builds a fresh config for the new algorithm. Only the score filter
            // and exclusion settings carry over. Count mode, separate samples, normalization and
            // algorithm panel values revert to the new config's defaults. If this fails, the error
            // is shown and the GUI keeps its values, with enabling and panels following the combo.
            try
            {
                SpectralCountConfig config = null;
                SpectralCountConfig newConfig = null;

                //get configuration from GUI
                config = getConfig();

                //create new configuration
                newConfig = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());

                //restore common algorithm params
                newConfig.mScoreMethod = config.mScoreMethod;
                newConfig.mScoreThreshold = config.mScoreThreshold;
                newConfig.mExcludeModifiedPeptides = config.mExcludeModifiedPeptides;
                newConfig.mExcludeSharedPeptides = config.mExcludeSharedPeptides;
                newConfig.mExcludeSubsetProteins = config.mExcludeSubsetProteins;

                //set GUI
                setConfig(newConfig);
            }
            catch (MScanException e)
            {
                updateGui();
                JOptionPane.showInternalMessageDialog(mDesktop,e.getMessage(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE,null);
            }
        }
        else
            super.actionPerformed(evt);
    }    

    
    /**
     * The worker's config becomes the new saved config, so the next dialog opens with the settings
     * that were just used.
     */
    public void workerFinished(MScanWorker worker)
    {
        //unlock GUI
        worker.unlockGui();
    
        //update tables 
        mDesktop.updateTables();

        //update configuration
        mConfig.mSpectralCountConfig = ((SpectralCountWorker) worker).getConfig();

        //close frame
        closeDialog();               
    }       
    
    
    /**
     * The GUI lock is released and the dialog closed before the message is shown; the saved config
     * is left unchanged on this path.
     */
    public void workerError(MScanWorker worker, MScanException mse)  
    {
        //unlock GUI
        worker.unlockGui();
        
        //close frame
        closeDialog();     
        
        //display error
        JOptionPane.showInternalMessageDialog(mDesktop,mse.getMessage(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE,null);
    }  
        
    
    /**
     * Builds a new config of the selected algorithm's type and copies every control into it, plus
     * experiment-wide values. An unchecked score filter is encoded as method -1 with threshold
     * -100001.0, and setConfig tests for the same -1. Multi-threading is requested only when more
     * than one CPU is configured, multi-threading is switched on, and the selection holds more
     * than one sample.
     */
    private SpectralCountConfig getConfig() throws MScanException
    {
        SpectralCountConfig config = null;

        //create config for given algorithm
        config = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());

        //algorithm 0 is emPAI, algorithm 5 is APEX
        if (config.mAlgorithm==0)
            mEmPaiPanel.getConfig((EmPaiConfig) config);
        // Only these two algorithms have an extra panel; other indexes use the common fields
        // alone.
        if (config.mAlgorithm==5)
            mApexPanel.getConfig((ApexConfig) config);

        //set algorithm params
        //mAlgorithm is already set
        config.mDoCount = mDoCountCombo.getSelectedIndex();
        config.mSeparateSamples = mSeparateSamplesCheck.isSelected();
        config.mC = mNormConstEdit.getValue();
        config.mNormalizeValues = mNormCheck.isSelected();
        config.mScoreMethod = (mScoreCheck.isSelected()) ? mScoreCombo.getSelectedIndex() : -1;
        config.mScoreThreshold = (mScoreCheck.isSelected()) ? mScoreEdit.getValue() : -100001.0;
        // A disabled checkbox counts as unchecked. For DNSAF, where updateGui disables the shared
        // option, mExcludeSharedPeptides is therefore false whatever its tick state.
        config.mExcludeSharedPeptides = (mExcludeSharedCheck.isEnabled() && mExcludeSharedCheck.isSelected());
        config.mExcludeModifiedPeptides = (mExcludeModifiedCheck.isEnabled() && mExcludeModifiedCheck.isSelected());
        config.mExcludeSubsetProteins = (mExcludeSubsetsCheck.isEnabled() && mExcludeSubsetsCheck.isSelected());

        //set proteins catalog
        config.mProteinsMap = mExperiment.getProteinsInfo();

        //set decoy protein id
        config.mDecoyProteinId = mConfig.mDecoyProteinId;

        //use multi-threading
        config.mMultiThreading = (mConfig.mCpuCount>1 && mConfig.mUseMultiThreading && mExperiment.getSamples(mGroup,mSample).length>1);

        return config;
    }


    /**
     * Loads config into the controls and refreshes enabling through updateGui. Setting the method
     * combo first can fire the method-change handler, which fills the GUI with that algorithm's
     * defaults; the later assignments then overwrite those with this config's values.
     */
    private void setConfig(SpectralCountConfig config)
    {    
        if (config==null)
            config = new EmPaiConfig();

        //update GUI
        mMethodCombo.setSelectedIndex(config.mAlgorithm);
        mDoCountCombo.setSelectedIndex(config.mDoCount);
        mSeparateSamplesCheck.setSelected(config.mSeparateSamples);
        // mScoreMethod -1 means no score filtering: the checkbox is cleared, and the combo and
        // threshold fall back to index 3 and 0.0.
        mScoreCheck.setSelected(config.mScoreMethod!=-1);
        mScoreCombo.setSelectedIndex((config.mScoreMethod!=-1) ? config.mScoreMethod : 3);
        // Must follow the combo line. Selecting a score item fires actionPerformed, which resets
        // mScoreEdit to that score's default threshold, and this line then restores the stored
        // threshold.
        mScoreEdit.setValue((config.mScoreMethod!=-1) ? config.mScoreThreshold : 0.0);
        mExcludeSharedCheck.setSelected(config.mExcludeSharedPeptides);
        mExcludeModifiedCheck.setSelected(config.mExcludeModifiedPeptides);
        mExcludeSubsetsCheck.setSelected(config.mExcludeSubsetProteins);
        mNormConstEdit.setValue(config.mC);
        mNormCheck.setSelected(config.mNormalizeValues);

        if (config.mAlgorithm==0)
            mEmPaiPanel.setConfig((EmPaiConfig) config);
        if (config.mAlgorithm==5)
            mApexPanel.setConfig((ApexConfig) config);

        // Brings panel visibility and enabling in line with the new values and repacks the frame.
        updateGui();
    }
    
    
    /**
     * Returns 1 at the first sample whose enzyme name EnzymeMap does not know. It returns 2 if no
     * unknown enzyme is reached but some sample's enzyme is semispecific, and 0 otherwise,
     * including for an empty selection. Because the loop stops at the first unknown enzyme,
     * [semispecific, unknown] gives 1 and [known, semispecific, known] gives 2.
     */
    private int checkEnzymes()
    {
        int result = 0;
        Sample[] samples = null;
        Enzyme enzyme = null;

        //get samples
        samples = mExperiment.getSamples(mGroup,mSample);

        //check enzymes
        for (int i=0;i<samples.length;i++)
        {
            //get enzyme
            if ((enzyme = EnzymeMap.getEnzyme(samples[i].getEnzymeName()))==null)
            {
                result = 1;
                break;
            }
            else if (enzyme.isSemispecific())
                result = 2;
        }

        return result;
    }
    
    
    /**
     * Creates every control and registers this frame as action listener on the method, count and
     * score combos, the score checkbox, the normalization edit and the OK and Cancel buttons. It
     * then builds the Quantitation and Filtering tabs and sizes the frame with setFrame.
     */
    private void doGui()
    {   
        JPanel subpanel = null;
        JLabel label = null;

        JPanel panel = MScanGuiTools.createBoxLayoutYPanel();
            JPanel p1 = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");
            panel.add(p1);
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
                    label = new JLabel("Quantitation method:");
                    MScanGuiTools.setSize(label,140,20);
                    subpanel.add(label);
                    // Combo positions are algorithm indexes: getConfig passes the selected index
                    // to createConfig, and setConfig selects config.mAlgorithm.
                    mMethodCombo = new JComboBox(SpectralCountConfig.ALGORITHM_STR);
                    MScanGuiTools.setSize(mMethodCombo,140,20);
                    MScanGuiTools.forceHeavyWeight(mMethodCombo);
                    mMethodCombo.addActionListener(this);
                    subpanel.add(mMethodCombo);   
                    
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
                    label = new JLabel("Use for computations:");
                    MScanGuiTools.setSize(label,140,20);
                    subpanel.add(label);
                    // The count choices come from EmPaiConfig.COUNT_STR for every algorithm; the
                    // selected index is stored as mDoCount.
                    mDoCountCombo = new JComboBox(EmPaiConfig.COUNT_STR);
                    MScanGuiTools.setSize(mDoCountCombo,140,20);
                    MScanGuiTools.forceHeavyWeight(mDoCountCombo);
                    mDoCountCombo.addActionListener(this);
                    subpanel.add(mDoCountCombo);
                    
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(2,20)));
                    mSeparateSamplesCheck = new JCheckBox("Process samples separately");
                    MScanGuiTools.setSize(mSeparateSamplesCheck,260,20);
                    subpanel.add(mSeparateSamplesCheck); 
                    
            // Width 290 matches the subpanels; updateGui hides whichever panel does not match the
            // method.
            mEmPaiPanel = new EmPaiPanel(290);
            panel.add(mEmPaiPanel);
            
            mApexPanel = new ApexPanel(290);
            panel.add(mApexPanel);

            p1 = MScanGuiTools.createBoxLayoutYPanel("Normalization:");
            panel.add(p1);
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
                    label = new JLabel("Normalization constant:");
                    MScanGuiTools.setSize(label,220,20);
                    subpanel.add(label);
                    // The normalization constant accepts values from 0 up to positive infinity and
                    // starts at 0.0.
                    mNormConstEdit = new MScanNumberEdit((byte) 0,0.0,0.0,Double.POSITIVE_INFINITY);
                    MScanGuiTools.setSize(mNormConstEdit,60,20);
                    mNormConstEdit.addActionListener(this); 
                    subpanel.add(mNormConstEdit);   
                    
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(2,20)));
                    mNormCheck = new JCheckBox("Normalize by total abundance");
                    MScanGuiTools.setSize(mNormCheck,260,20);
                    subpanel.add(mNormCheck);   
                    
        JPanel panel2 = MScanGuiTools.createBoxLayoutYPanel();
            p1 = MScanGuiTools.createBoxLayoutYPanel("Peptides filtering:");
            panel2.add(p1);
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(2,20)));
                    mScoreCheck = new JCheckBox("Filter peptides by:");
                    MScanGuiTools.setSize(mScoreCheck,143,20);
                    mScoreCheck.addActionListener(this);
                    subpanel.add(mScoreCheck);
                    // The selected index is both the mScoreMethod value and the key used to look
                    // up the default threshold.
                    mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(true));
                    MScanGuiTools.setSize(mScoreCombo,140,20);
                    MScanGuiTools.forceHeavyWeight(mScoreCombo);
                    mScoreCombo.addActionListener(this);
                    subpanel.add(mScoreCombo); 

                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(22,20)));
                    mScoreLabel = new JLabel("Score threshold:");
                    MScanGuiTools.setSize(mScoreLabel,203,20);
                    subpanel.add(mScoreLabel);
                    // The threshold edit is unbounded in both directions and starts at 0.0.
                    mScoreEdit = new MScanNumberEdit((byte) 0,0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
                    MScanGuiTools.setSize(mScoreEdit,60,20);
                    subpanel.add(mScoreEdit);

                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(2,20)));
                    mExcludeSharedCheck = new JCheckBox("Exclude peptides shared between proteins");
                    MScanGuiTools.setSize(mExcludeSharedCheck,260,20);
                    subpanel.add(mExcludeSharedCheck); 
                    
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    subpanel.add(Box.createRigidArea(new Dimension(2,20)));
                    mExcludeModifiedCheck = new JCheckBox("Exclude modified peptides");
                    MScanGuiTools.setSize(mExcludeModifiedCheck,260,20);
                    subpanel.add(mExcludeModifiedCheck); 

            p1 = MScanGuiTools.createBoxLayoutYPanel("Proteins filtering:");
            panel2.add(p1);
                subpanel = MScanGuiTools.createBoxLayoutXPanel(290,25);
                p1.add(subpanel);
                    mExcludeSubsetsCheck = new JCheckBox("Exclude subset proteins");
                    MScanGuiTools.setSize(mExcludeSubsetsCheck,260,20);
                    subpanel.add(mExcludeSubsetsCheck);

        //command panel
        JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("OK"),new JButton("Cancel"),this);
        
        // Two tabs hold the quantitation settings and the peptide and protein filters; the OK and
        // Cancel panel sits below them, with OK as mDefaultButton.
        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.addTab("Quantitation",panel);
        tabPanel.addTab("Filtering",panel2);
                   
        JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(tabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);

        //compute bounds
        setFrame();
    }

    
    /**
     * Derives control state from the method combo and score checkbox only and changes no values.
     * pack() is needed because showing or hiding an algorithm panel changes the frame's preferred
     * size.
     */
    private void updateGui()
    {
        int algorithm = mMethodCombo.getSelectedIndex();

        mEmPaiPanel.setVisible(algorithm==SpectralCountConfig.ALGORITHM_EMPAI);
        mApexPanel.setVisible(algorithm==SpectralCountConfig.ALGORITHM_APEX);
        // The count combo is disabled for NSI, but getConfig still copies its index into mDoCount.
        mDoCountCombo.setEnabled(algorithm!=SpectralCountConfig.ALGORITHM_NSI);
        mExcludeSharedCheck.setEnabled(algorithm!=SpectralCountConfig.ALGORITHM_DNSAF);
        mScoreCombo.setEnabled(mScoreCheck.isSelected());
        mScoreEdit.setEnabled(mScoreCheck.isSelected());
        mScoreLabel.setEnabled(mScoreCheck.isSelected());

        //compute new optimal size
        pack();
    }
    
    
    /**
     * Re-applies the current look and feel to every child component and repacks for the new
     * component sizes.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);  
        pack();
    }  

     
    /**
     * Reads the experiment frame's selection as [group, sample], replacing the -1 initial values,
     * and retitles the dialog to match.
     */
    public void updateIndex()
    {
        int[] index = null;

        //get selection
        index = mDesktop.getExperimentFrame().getSelection();   
        mGroup = index[0];
        mSample = index[1];
        
        //set title
        setTitle(SampleTools.getFrameTitle("SC quantitation: ",mExperiment,mGroup,mSample));       
    }
}
