package ixvevo.ui.plots;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.MScanException;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotBitmapFileWriter;
import ixvevo.plots.io.MScanPlotEPSFileWriter;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.io.MScanPlotPDFFileWriter;
import ixvevo.plots.io.MScanPlotSVGFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.interfaces.MScanPanelListener;

import org.graphstream.ui.graphicGraph.GraphicEdge;
import org.graphstream.ui.graphicGraph.GraphicNode;
import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.Viewer;

/**
 * A graph view panel.
 *
 */
public class MScanGraphPlotPanel extends DefaultView implements ActionListener {

	//-------------------- Class variables -----------------------
	
	/**
	* The popup menu for the graph view. This can be set to a user-defined menu, or a default menu
	* where the actions can be carried out directly by this panel.
	*/
	protected JPopupMenu mPopupMenu=null;
	
	/**
	* Is the menu the default menu?
	*/
	protected boolean mIsDefaultPopupMenu=true;

	/**
	* A flag which indicates whether this panel should send notification during popup actions.
	*/
	protected boolean mNotifyPopupMenuActions=false;

	/**
	 * The mouse manager handling selection, dragging and zooming.
	 */
	protected MScanGraphMouseManager mMouseManger=null;
	
	/**
	* The default directory to store plots.
	*/
	protected String mImageDir="."; // Current directory
	
	/**
	* The default image file name for saving plots to.
	*/	
	protected String mImageFile=null;
		
	/**
	* An application supplied list of panel listeners. These receive notifications
	* from the panel such as menu actions, selection changes and errors.
	*/
	protected Vector<MScanPanelListener> mListeners=null;
	
		
	//---------------------- Constructors ----------------------
	
	/**
	* Creates a new graph plot panel.
	*
	* @param graphViewer The graph viewer.
	*/
	public MScanGraphPlotPanel(Viewer graphViewer) {
		
		super(graphViewer, "graphView", Viewer.newGraphRenderer());

        // Register as a view of the viewer and keep it embedded in this panel rather than in a
        // separate frame.
        viewer.addView(this);
        openInAFrame(false);

		mListeners=new Vector<>();

		setPopupMenu();

        // getSelectedNodes() depends on this field, so it is kept alongside the manager installed
        // here.
        setMouseManager(mMouseManger = new MScanGraphMouseManager());
	}
		
	

	//---------------------- Overridden methods ----------------------
	
	/**
	* Called when an action is performed by the user, such as clicking on 
	* menu items.
	*
	* @param e The event.
	*/	
	public void actionPerformed(ActionEvent e) {
	
		// Commands from the default menu are carried out here. With a user-defined menu they are
		// only forwarded, and only when notification is on. Both can happen if notification is
		// turned on for the default menu.
		if (mIsDefaultPopupMenu) {

			if (e.getActionCommand().equals("plot_save")) {
				saveImage();
			} else if (e.getActionCommand().equals("plot_zoom_in")) {
				zoomIn();
			} else if (e.getActionCommand().equals("plot_zoom_out")) {
				zoomOut(false);
			} else if (e.getActionCommand().equals("plot_zoom_reset")) {
				zoomOut(true);
			}

        }
			
		if (mNotifyPopupMenuActions) {
			notifyAction(e);
		}		
	}

	
	/**
	 * Called when a window is activated; repaints the panel.
	 *
	 * @param e event.
	 */
	public void windowActivated(WindowEvent e)  {
		
		repaint();
	}
	
    /**
     * Zoom out.
     */
    public void zoomOut(boolean fullRange) {
	    if (fullRange){
            getCamera().resetView();
        } else {
	        // Doubling or halving the view percent, so 1.0 becomes 2.0 on zoom out and 0.5 on zoom
	        // in.
	        getCamera().setViewPercent(getCamera().getViewPercent() * 2);
        }
    }

    /**
     * Zoom in.
     */
    public void zoomIn() {
            getCamera().setViewPercent(getCamera().getViewPercent() * 0.5);
    }

    public void selectionChanged() {
        // Selection changes always reach listeners, whatever the popup notification flag is set
        // to.
        notifyAction(new ActionEvent(this, 0,"selection_changed"));
    }

    public Set<GraphicNode> getSelectedNodes() {
        return mMouseManger.getSelectedNodes();
    }
    
    /**
	* Retrieves a bitmap image of the graph.
	*
	* @return The image.
	*/
	public BufferedImage getImage() {

		// The image has the panel's current size. A panel that has not been laid out yet (width or
		// height 0) makes the BufferedImage constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		this.paintComponent(g2d);

		return image;
	}

		
	//--------------------------- Class methods ----------------------------

	/**
	* Retrieves the popup menu.
	*
	* @return The popup menu.
	*/
	public JPopupMenu getPopupMenu() {
		return mPopupMenu;
	}


	/**
	* Sets the popup menu for the panel. This user-defined menu will replace the default popup menu.
	* All actions on the popup menu will be delivered to this panel.
	*
	* @param popupMenu The user-defined popup menu.
	*/	
	public void setPopupMenu(JPopupMenu popupMenu) {
		
		mPopupMenu=popupMenu;
		mIsDefaultPopupMenu=false;
		mNotifyPopupMenuActions=true;
		setComponentPopupMenu(mPopupMenu);
	}


	/**
	* Sets the default popup menu for the panel.
	*/		
	public void setPopupMenu() {

		// The default menu reports its own actions to this panel, so notification is off and the
		// menu is also installed as the component's Swing popup.
		mPopupMenu=getDefaultPopupMenu();
		mIsDefaultPopupMenu=true;
		mNotifyPopupMenuActions=false;
        setComponentPopupMenu(mPopupMenu);
	}


	//------------------------ Private methods -----------------------------
	
	/**
	* Creates a default popup menu for the graph plot panel.
	*
	* @return The popup menu.
	*/
	private JPopupMenu getDefaultPopupMenu() {
								 
		JPopupMenu popupMenu=null;
		JMenuItem menuItem=null;
		JMenu menu=null;
	
		popupMenu=new JPopupMenu();

		menu=new JMenu("Zoom...");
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

		popupMenu.addSeparator();
		
		// Graph
		menuItem=new JMenuItem("Save plot", ImageTools.getImageIcon("save"));
		menuItem.setActionCommand("plot_save");
		menuItem.addActionListener(this);
		popupMenu.add(menuItem);			

		return popupMenu;							 					
	}


	/**
	* Sets a flag which indicates whether this panel should send notification
	* during popup menu actions.
	*
	* @param notify Whether or not to notify of popup menu actions.
	*/
	public void setNotifyPopupActions(boolean notify) {
		mNotifyPopupMenuActions=notify;
	}

	/**
	* Retrieves whether or not this panel will send notification
	* during popup menu actions.
	*
	* @return Whether or not to notify of popup menu actions.
	*/
	public boolean getNotifyPopupActions() {
		return mNotifyPopupMenuActions;
	}
	
	/**
	* Checks whether a popup menu should be displayed and if so displays it.
	*
	* @param e The mouse event that caused this method to be called.
	*/
	protected void maybeShowPopup(MouseEvent e) {
	
		if (mPopupMenu != null) {
			// The menu appears only on the platform's popup trigger. A null menu shows nothing.
			if (e.isPopupTrigger()) {
				mPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}


	//-------------------- Panel listener methods ---------------------

	/**
	* Retrieves the application supplied list of panel listeners.
	*
	* @return The listener list.
	*/
	public Vector<MScanPanelListener> getPanelListeners() {
		return mListeners;
	}	
		
	/**
	* Registers an application supplied list of panel listeners.
	*
	* @param listeners The listener list.
	*/
	public void addPanelListeners(Vector<MScanPanelListener> listeners) {

		if (listeners != null) {
			for (int i=0; i < listeners.size(); i++) {
				mListeners.add(listeners.get(i));
			}
		}
	}
	
	/**
	* Registers a panel listener to receive notification of panel actions.
	*
	* @param listener The panel listener
	*/
	public void addPanelListener(MScanPanelListener listener) {

		if (listener != null) {
			mListeners.add(listener);
		}
	}

	
	/**
	* Removes a panel listener from the list of listeners registered to
	* receive panel action notifications.
	*
	* @param listener The panel listener.
	*/
	public void removePanelListener(MScanPanelListener listener) {
		
		// add() does not check for duplicates, and each call removes only the first occurrence.
		if (mListeners.indexOf(listener) != -1) {
			mListeners.remove(listener);
		}
	}
	
	
	/**
	* Notifies listeners of an action event.
	*
	* @param evt The action event.
	*/
	protected void notifyAction(ActionEvent evt) {
		
		// Listeners are called in registration order on the calling thread.
		for (int i=0; i < mListeners.size(); i++) {
			mListeners.get(i).panelAction(this, evt);
		}
	}
	
	
	/**
	* Notifies listeners of an error.
	*
	* @param mse The exception error.
	*/
	protected void notifyError(MScanException mse) {
	
		for (int i=0; i < mListeners.size(); i++) {
			mListeners.get(i).panelError(this, mse);
		}
	}


	//--------------------- Saving methods --------------------------------

	/**
	* Returns the directory in which new images should be saved in.
	*
	* @return The image directory
	*/	
	public String getImageDir() {
		return mImageDir;
	}

	/**
	* Sets the directory in which new images should be saved in.
	*
	* @param imageDir The image directory.
	*/
	public void setImageDir(String imageDir) {
		mImageDir=imageDir; 
	}

	/**
	* Returns the image file name for this plot.
	*
	* @return The image file name.
	*/	
	public String getImageFile() {
		return mImageFile;
	}

	/**
	* Sets the image file name for this plot.
	*
	* @param imageFile The image file name.
	*/
	public void setImageFile(String imageFile) {
		mImageFile=imageFile; 
	}
	
	
	
	/**
	* Saves an image of the plot to file.
	*/
	public void saveImage() {

		MScanPlotFileChooser fileChooser;
		String filename=null;
		int fileFormat=0;
		MScanPlotFileWriter writer=null;

		// When an image file name has been set, the chooser is pre-filled with it.
		if (mImageFile==null)
			fileChooser=MScanPlotFileWriter.getFileChooser(mImageDir, JFileChooser.FILES_ONLY);
		else
			fileChooser=MScanPlotFileWriter.getFileChooser(mImageDir, mImageFile, JFileChooser.FILES_ONLY);
						
		if (fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {		

			try {					
				filename=fileChooser.getSelectedFileWithExt().getPath();
				fileFormat=fileChooser.getFileFormat();
					
				// 5: EPS, 4: SVG, 3: PDF, otherwise bitmap
				if (fileFormat==5) {						
					writer=new MScanPlotEPSFileWriter(filename);
				
				} else if (fileFormat==4) {						
					writer=new MScanPlotSVGFileWriter(filename);
								
				} else if (fileFormat==3) {						
					writer=new MScanPlotPDFFileWriter(filename);
								
				} else {
					writer=new MScanPlotBitmapFileWriter(filename);				
				}
				
				// Every format is given the same bitmap from getImage().
				writer.saveImage(getImage());
				
				// The directory is remembered only after the write succeeds.
				mImageDir=fileChooser.getSelectedFileWithExt().getParent();
				
			} catch (MScanPlotException mse) {
				// Errors go only to panel listeners. With none registered, a failed save is
				// reported nowhere. mImageDir is left unchanged.
				notifyError(new MScanException(mse.getMessage()));
			}					
		}
	}
}
