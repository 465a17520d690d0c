package ixvevo.plots.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ixvevo.ui.io.MScanJFileFilter;

/********************************************************************************************************************//**
**
** Save chooser of the plot image formats. The format numbers are 0 PNG, 1 JPEG, 2 BMP, 3 PDF, 4 SVG and 5 EPS. On
** approval the file gets the extension of the chosen format, unless its name already ends with the extension of
** another plot format, which then becomes the chosen format; an existing file is replaced only after confirmation. The
** format chosen last is offered first by the next chooser.
**
************************************************************************************************************************/

public final class MScanPlotFileChooser extends JFileChooser
{

    /** Extension and description of each format, by format number. */
    private static final String[][] FORMAT_STR={{".png","PNG image (*.png)"},{".jpg","JPEG image (*.jpg)"},
                                                {".bmp","BMP image (*.bmp)"},{".pdf","PDF document (*.pdf)"},
                                                {".svg","SVG image (*.svg)"},{".eps","EPS image (*.eps)"}};

    /** The format chosen last. */
    private static int sFileFormat=0;

    /** The file filters, by format number. */
    private MScanJFileFilter[] mFileFilters=null;

    /** The approved file, with its extension. */
    private File mSelectedFile=null;

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotFileChooser.
    **
    ** @param directory     The directory the chooser starts in.
    ** @param filename      The proposed file name, or null.
    ** @param selectionMode The file selection mode (JFileChooser.FILES_ONLY, ...).
    ********************************************************************************************************************/

    public MScanPlotFileChooser(String directory, String filename, int selectionMode)
    {
        super(directory);

        setFileSelectionMode(selectionMode);
        setAcceptAllFileFilterUsed(false);

        mFileFilters=new MScanJFileFilter[FORMAT_STR.length];

        for(int i=0;i<FORMAT_STR.length;i++)
        {
            mFileFilters[i]=new MScanJFileFilter(FORMAT_STR[i][0],FORMAT_STR[i][1],true);
            addChoosableFileFilter(mFileFilters[i]);
        }

        setFileFilter(mFileFilters[sFileFormat]);

        if(filename!=null) setSelectedFile(new File(getCurrentDirectory(),new File(filename).getName()));
    }

    /****************************************************************************************************************//**
    ** Returns the approved file with the extension of its format.
    **
    ** @return The file, or null if no file has been approved.
    ********************************************************************************************************************/

    public File getSelectedFileWithExt()
    {
        return mSelectedFile;
    }

    /****************************************************************************************************************//**
    ** Returns the chosen format.
    **
    ** @return The format number, or -1 if the active filter is not a plot format.
    ********************************************************************************************************************/

    public int getFileFormat()
    {
        for(int i=0;i<mFileFilters.length;i++) if(getFileFilter()==mFileFilters[i]) return i;

        return -1;
    }

    /****************************************************************************************************************//**
    ** Approves the selection: sets the extension and format, and asks before replacing an existing file.
    ********************************************************************************************************************/

    @Override public void approveSelection()
    {
        File file=null;

        int format=-1;

        file=getSelectedFile();

        if(file!=null && getDialogType()==JFileChooser.SAVE_DIALOG)
        {
            // A name typed with the extension of another plot format selects that format, e.g. "plot.pdf".
            for(int i=0;i<FORMAT_STR.length;i++)
            {
                if(file.getName().toLowerCase().endsWith(FORMAT_STR[i][0])) format=i;
            }

            if(format!=-1) setFileFilter(mFileFilters[format]);
            else if((format=getFileFormat())!=-1) file=new File(file.getPath()+FORMAT_STR[format][0]);

            if(file.exists() && !file.isDirectory())
            {
                if(JOptionPane.showConfirmDialog(this,"The file "+file.getName()+" already exists!\nDo you want to replace it?",
                                                 getDialogTitle(),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE)!=JOptionPane.YES_OPTION)
                {
                    return;
                }
            }

            if(format!=-1) sFileFormat=format;
        }

        mSelectedFile=file;

        super.approveSelection();
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
