package apps.examples;

import java.nio.file.Path;
import java.util.ArrayList;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.io.ExpV2FileWriter;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Builds an experiment file the way MascotScan does: an experiment from the Mascot .dat files of
 * a folder (one group, one sample per file), each sample scanned with the default scan settings,
 * then written by ExpV2FileWriter.
 */
final class ExpFromDat
{
    private ExpFromDat()
    {
    }

    /**
     * Writes the experiment "tiny" made of the .dat files in dir to exp2 and returns its path.
     */
    static Path write(Path dir, Path exp2) throws Exception
    {
        ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
        Experiment experiment = null;

        MassTools.initMaps();
        formats.add(MsMsFile.getFileFormat(MsMsFile.FORMAT_MASCOT_DAT));
        experiment = Experiment.createFromDir("tiny", dir.toFile(), formats, Experiment.CREATE_MODE_FILES_ONLY);
        for (Sample sample : experiment.getSamples())
            sample.scan(new MsMsScanConfig(), null, 0, 100);
        new ExpV2FileWriter(exp2.toString(), "test").writeFile(experiment);
        return exp2;
    }
}
