package ixvevo.ms.msms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsFragmentationConfig;

/**
 * The fragmentation settings of the PTM scoring panel, shown from a config and read back.
 */
class MsMsFragmentationPanelTest
{
    @Test
    void aConfigShownInThePanelIsReadBackUnchanged()
    {
        MsMsFragmentationPanel panel = new MsMsFragmentationPanel(450);
        MsMsFragmentationConfig config = new MsMsFragmentationConfig();

        config.addIonType(1);
        config.addIonType(4);
        config.addCharge(1);
        config.setPrecursorNLPeaks(true);
        panel.setConfig(config);
        assertEquals(config, panel.getConfig());
    }
}
