package ixvevo.plots.io;

import java.net.URL;

import javax.swing.ImageIcon;

/********************************************************************************************************************//**
**
** Image helpers of the plots package.
**
************************************************************************************************************************/

public final class ImageTools
{

    /** The classpath folder of the icons. */
    private static final String ICONS_PATH="ixvevo/ui/icons/";

    /****************************************************************************************************************//**
    ** Loads an icon from the classpath: ixvevo/ui/icons/name.png.
    **
    ** @param name The icon name, without folder or extension, e.g. "zoomin".
    **
    ** @return The icon, or null if there is no such icon.
    ********************************************************************************************************************/

    public static ImageIcon getImageIcon(String name)
    {
        URL url=null;

        url=ImageTools.class.getClassLoader().getResource(ICONS_PATH+name+".png");

        return (url!=null) ? new ImageIcon(url) : null;
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
