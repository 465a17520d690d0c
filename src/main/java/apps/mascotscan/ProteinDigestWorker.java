package apps.mascotscan;

import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Background task of the proteins in silico digestion. With a list of protein IDs it retrieves
 * the sequences (from the experiment proteins info, else from the database) and digests them;
 * with neither a configuration nor an ID list it only builds the digestion configuration from
 * the scanned samples of the experiment.
 */
public final class ProteinDigestWorker extends MScanWorker
{
    private InSilicoDigestConfig mDigestConfig = null;
    private Experiment mExperiment = null;
    private Vector<String> mIdList = null;
    private int mURLRetry = 0;
    private boolean mConfigOnly = false;

    /**
     * Digested peptides by sequence key, and the digested proteins by ID.
     */
    private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null;
    private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;


    /**
     * @param parent The main frame.
     * @param digestConfig The digestion settings; with auto-config set they are taken from the
     *        samples. Null together with a null ID list to build the configuration only.
     * @param experiment The experiment holding the proteins info and the samples.
     * @param idList The IDs of the proteins to digest.
     * @param urlRetry Attempts of each database request.
     */
    public ProteinDigestWorker(MScanFrame parent, InSilicoDigestConfig digestConfig, Experiment experiment,
            Vector<String> idList, int urlRetry)
    {
        super(parent);

        mDigestConfig = digestConfig;
        mExperiment = experiment;
        mIdList = idList;
        mURLRetry = urlRetry;
        mConfigOnly = (digestConfig == null && idList == null);
    }

    @Override
    public Object construct()
    {
        if (mConfigOnly || mDigestConfig.mAutoConfig)
        {
            // The settings of the samples: enzymes, missed cleavages, charges, ranges and PTMs
            mDigestConfig = getSamplesConfig();
            if (mConfigOnly)
            {
                updateProgress("Done...", 100.0);
                return "Done";
            }
        }
        if (mDigestConfig == null || mDigestConfig.mEnzymes == null)
        {
            showInternalMessageDialog(((MascotScan)mParent).mDesktop, "No digestion settings available.",
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
            return "Done";
        }

        if ((mProteinsHash = getProteins()) != null && mProteinsHash.size() > 0)
        {
            updateProgress("Digesting proteins...", 50.0);
            mPeptidesHash = InSilicoDigest.digestProteins(mProteinsHash, mDigestConfig, this, 50.0, 100.0);
        }

        updateProgress("Done...", 100.0);
        return "Done";
    }

    @Override
    public void finished()
    {
        notifyFinished();
    }

    /**
     * True when the worker only built the digestion configuration.
     */
    public boolean isConfigOnly()
    {
        return mConfigOnly;
    }

    public InSilicoDigestConfig getDigestConfig()
    {
        return mDigestConfig;
    }

    /**
     * The digested peptides by sequence key; null if nothing was digested.
     */
    public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash()
    {
        return mPeptidesHash;
    }

    /**
     * The digested proteins (with their sequences) by ID.
     */
    public LinkedHashMap<String, MsMsProteinHit> getProteinsHash()
    {
        return mProteinsHash;
    }

    /**
     * Digestion settings covering all the scanned samples of the experiment, or null without
     * samples. The configuration is marked as auto-config.
     */
    private InSilicoDigestConfig getSamplesConfig()
    {
        InSilicoDigestConfig config = null;

        updateProgress("Creating config...", 10.0);
        if (mExperiment.isScanned() && (config = InSilicoDigest.getConfig(mExperiment.getSamples())) != null)
            config.setAutoConfig(true);
        return config;
    }

    /**
     * Proteins of the ID list with their sequences, by ID. A protein whose sequence cannot be
     * retrieved is skipped after the user chose so; Cancel stops the retrieval.
     */
    private LinkedHashMap<String, MsMsProteinHit> getProteins()
    {
        LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
        MsMsProteinHit protein = null, experimentProtein = null;
        Protein proteinInfo = null;
        String id = null;
        int selectedOption = 0;
        boolean skipAll = false;

        proteinsHash = new LinkedHashMap<String, MsMsProteinHit>(mIdList.size());
        updateProgress("Retrieving sequences...", 0.0);
        for (int i = 0; i < mIdList.size(); i++)
        {
            id = mIdList.get(i).trim();
            if (id.length() != 0 && !proteinsHash.containsKey(id))
            {
                protein = new MsMsProteinHit(id);
                if ((experimentProtein = mExperiment.getProtein(id)) != null)
                    protein.setName(experimentProtein.getName());
                proteinInfo = null;
                selectedOption = 0;
                // 0 Retry, 1 Skip, 2 Skip all, 3 Cancel
                while (selectedOption == 0)
                {
                    try
                    {
                        proteinInfo = DBTools.retrieveProteinInfo(protein, mExperiment.getProteinsInfo(), mExperiment.getDb(),
                                mURLRetry);
                        break;
                    }
                    catch (MScanException mse)
                    {
                        proteinInfo = null;
                        if (skipAll)
                            break;
                        selectedOption = showInternalOptionDialog(((MascotScan)mParent).mDesktop, mse.toString(),
                                mParent.getAppName() + " error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
                                null, new String[] {"Retry", "Skip", "Skip all", "Cancel"}, "Cancel");
                        if (selectedOption == 3)
                            return proteinsHash;
                        if (selectedOption == 2)
                            skipAll = true;
                    }
                }
                if (proteinInfo != null && proteinInfo.hasSequence())
                {
                    protein.setSequence(proteinInfo.getSequence());
                    if (proteinInfo.getName() != null && proteinInfo.getName().length() != 0)
                        protein.setName(proteinInfo.getName());
                    proteinsHash.put(id, protein);
                }
            }
            updateProgress(50.0 * (i + 1) / mIdList.size());
        }
        return proteinsHash;
    }
}
