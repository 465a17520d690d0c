package ixvevo.ui.plots;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalFrame;

public abstract class MScanExtPlotFrame extends MScanExternalFrame implements MScanPlotListener {
	
	//-------------------- Class variables -----------------------
	
	/**
	* Configuration settings. This makes settings, such as directory to save images in
	* available throughout the application.
	*/
	protected MScanConfig mConfig=null;
	
	
	//-------------------- Abstract methods ----------------------
	
	public abstract MScanPlotArea getPlot();
	protected abstract void saveValues();
		
	//---------------------- Constructors ------------------------	
	
	public MScanExtPlotFrame(MScanFrame parent, String title) {
		super(parent,title);	
		setIconImage(MScanGuiTools.getImageIcon("chart").getImage());
		// mParent is set by the superclass constructor, so this must follow super().
		mConfig=mParent.getConfig();		
	}


	//--------------------------- Overridden methods ----------------


	/**
	* Called when an action is performed by the user, such as clicking on 
	* menu items.
	*
	* @param evt The event that caused this method to be called.
	*/	
	public void actionPerformed(ActionEvent evt)  {
			
		// This test is not part of the else-if chain below, so a save-image command is still
		// checked against the commands that follow.
		if (evt.getActionCommand().equals("plot_save_image")) {
		
			if (getPlot()!=null) {
				saveImage();
			}				
		}
		
		if (evt.getActionCommand().equals("plot_save_values")) {
			saveValues();
		} else if (evt.getActionCommand().equals("plot_zoom_in")) {
				// Zoom commands are ignored when there is no plot or it cannot zoom. The menu
				// disables them too, but the commands can still come from elsewhere.
				if (getPlot() != null && getPlot().isZoomable())
					getPlot().zoomIn(null);
		} else if (evt.getActionCommand().equals("plot_zoom_out")) {
				if (getPlot() != null && getPlot().isZoomable())
					getPlot().zoomOut(false);
		} else if (evt.getActionCommand().equals("plot_zoom_reset")) {
				if (getPlot() != null && getPlot().isZoomable())
					getPlot().zoomOut(true);			
		} else {
			// The "Close" item in the default menu has no action command set, so Swing reports its
			// text "Close" as the command and it is handled here.
			super.actionPerformed(evt);
		}	
	}
	
	
	//------------------ MScanPlotListener interface methods -----------
	
	public void plotZoomed(MScanPlotArea plotArea) {}
	
	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable) {}
	
	public void plotResized(MScanPlotArea plotArea) {
		// Pack again so the frame fits the plot's new size.
		pack();
	}
	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent  evt) {}
	
	public void plotError(MScanPlotArea plotArea, MScanPlotException mpe) {
		JOptionPane.showMessageDialog(this, mpe.getMessage(), 
				mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * This is the LAF changed listener, subclasses should override this
	 * method to update component specific LAF
	 */
	public void updateLookAndFeel() {}
	//--------------------------- Class methods ------------------------
	
	/**
	* Saves the current plot image to a file.
	*/
	protected void saveImage() {

		MScanPlotFileChooser fileChooser=null;
		
		if (getPlot()!=null) {
				
			// The chooser opens in the last directory an image was saved to.
			fileChooser=MScanPlotFileWriter.getFileChooser(mConfig.mImageDir, JFileChooser.FILES_ONLY);
							
			if (fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {		
				
				try {	
					MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(),
										    			fileChooser.getFileFormat(), getPlot());
					// The directory is remembered only after a successful save. On
					// MScanPlotException the previous mImageDir is kept.
					mConfig.mImageDir=fileChooser.getSelectedFileWithExt().getParent();			    			
				} catch (MScanPlotException mse) {					
					JOptionPane.showMessageDialog(this, mse.getMessage(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);					
				}					
			}
		}		
	}	
	
			
	/**
	* Sets the popup menu for the plot. This user-defined menu will replace the default popup menu.
	* All actions on the popup menu will be delivered to this dialog.
	*
	* @param popupMenu The user-defined popup menu.
	*/	
	public void setPopupMenu(JPopupMenu popupMenu) {
		
		if (getPlot()!=null) {
			getPlot().setPopupMenu(popupMenu);
			// The default menu items send their actions straight to this frame, so popup
			// notification from the plot is turned off after the menu is installed.
			getPlot().setNotifyPopupActions(false);
		}
	}


	/**
	* Sets the default popup menu for the panel.
	*/		
	public void setPopupMenu() {
		
		if (getPlot()!=null) {		
			setPopupMenu(getDefaultPopupMenu());
		}
	}	


	/**
	* Creates an appropriate popup menu for the plot view panel.
	*
	* @return The popup menu.
	*/
	protected JPopupMenu getDefaultPopupMenu() {
								 
		JPopupMenu popupMenu=null;
		JMenuItem menuItem=null;
		JMenu menu=null;
	
		popupMenu=new JPopupMenu();

		menu=new JMenu("Zoom...");
		menu.setIcon(ImageTools.getImageIcon("zoom"));
		// getPlot() must not be null here; setPopupMenu() checks this before calling.
		menu.setEnabled(getPlot().isZoomable());
		popupMenu.add(menu);
		
				
		// In
		menuItem=new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
		menuItem.setActionCommand("plot_zoom_in");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// Out
		menuItem=new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
		menuItem.setActionCommand("plot_zoom_out");
		menuItem.addActionListener(this);
		menu.add(menuItem);				
		
		menu.addSeparator();		
		
		// Reset
		menuItem=new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
		menuItem.setActionCommand("plot_zoom_reset");
		menuItem.addActionListener(this);
		menu.add(menuItem);		
		
		// Save
		menu=new JMenu("Save...");
		menu.setIcon(ImageTools.getImageIcon("save"));
		popupMenu.add(menu);	

		// Save data values
		menuItem=new JMenuItem("Save values");
		menuItem.setActionCommand("plot_save_values");
		menuItem.addActionListener(this);
		menu.add(menuItem);					
		
		menu.addSeparator();		
		
		// Save image
		menuItem=new JMenuItem("Save image");
		menuItem.setActionCommand("plot_save_image");
		menuItem.addActionListener(this);
		menu.add(menuItem);		
		
		popupMenu.addSeparator();				

		menuItem=new JMenuItem("Close", ImageTools.getImageIcon("close"));
		menuItem.addActionListener(this);
		popupMenu.add(menuItem);
		
		return popupMenu;							 					
	}
	
}
