package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.bipartite.GraphEngine;
import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;
import ixvevo.system.MScanSystemTools;

import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.Viewer;
import org.graphstream.ui.view.ViewerPipe;

/**
 * Example to illustrate the usage of {@link MsMsGraphTools} to generate a
 * peptides graph given an {@link Experiment} and to work with it using a
 * {@link GraphEngine}.
 * 
 *
 */
public class PeptidesGraph
{
	/**
	 * Reads the experiment, builds its peptides graph, shows it and then wraps it in a
	 * GraphEngine. Any exception is only printed.
	 */
	public PeptidesGraph(String filename)
	{
		Experiment experiment = null;

		try
		{
			MassTools.initMaps();
			// A null experiment skips all graph work without any message.
			if((experiment = readExperiment(filename)) != null)
			{
				System.out.println("Creating graph...");
				
				ProPepGraph graph = MsMsGraphTools.createPeptidesGraph(
						experiment.getSamples(),
						null, 
						0, 
						0);
				
				/* Plot the initial graph */
				plotGraph(graph);
				
				/* Check the number of nodes in the proPepGraph */
				System.out.println("Nodes after graph creation: " + graph.getNodeCount());
				
				/* Using it as a GraphEngine */
				new GraphEngine(graph);
			}
		}
		catch (Exception mse)
		{
			System.out.println("ERROR: " + mse.toString());
		}
	}
	
	/**
	 * The file format is chosen only from the file extension.
	 */
	private Experiment readExperiment(String filename) throws MScanException
	{
		Experiment experiment = null;
		ExpFileReader reader = null;
		int fileFormat = -1;
		
		/* Reads the experiment */
		fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(filename)); 
		reader = ExpFile.getFileReader(filename, fileFormat);
		reader.readFile();
		experiment = reader.getExperiment();
		return experiment;
	}
	
	/**
	 * The renderer property is set before display() so the viewer picks it up. The method blocks
	 * until clicker.loop turns false.
	 */
	private void plotGraph(ProPepGraph graph)
	{
		/* Sets the graphstream rendering engine. */
	    System.setProperty("org.graphstream.ui.renderer","org.graphstream.ui.j2dviewer.J2DGraphRenderer");
	    
	    /* Sets the graph's quality and antialiasing. */
	    graph.addAttribute("ui.quality");               
	    // The stylesheet path is relative to the working directory.
	    graph.addAttribute("ui.antialias");
	    
	    /* Sets the skin. */
	    graph.addAttribute("ui.stylesheet", "url(config/peptides.graph.css)");
	    
	    /* Gets the viewer from the graph; we shall listen to events. */
	    Viewer viewer = graph.display();
	    DefaultView viewPanel = (DefaultView) viewer.getDefaultView();
	    viewPanel.resizeFrame(800, 600);
	    
	    /* Creates a viewer pipe and attaches our clicker to it. */
	    ViewerPipe fromViewer = viewer.newViewerPipe();
	    Clicker clicker = new Clicker(graph);
	    fromViewer.addViewerListener(clicker);
	    // Adding the graph as a sink feeds changes made in the viewer back into the graph.
	    fromViewer.addSink(graph);
	    
	    /* Defines what to do when the frame is closed. */
	    viewer.setCloseFramePolicy(Viewer.CloseFramePolicy.HIDE_ONLY);
	    
	    /* Loops waiting for the user to click or whatever. */
	    while(clicker.loop)
	    {
	    	// pump() delivers pending viewer events to the clicker and the graph. The loop spins
	    	// without sleeping.
	    	fromViewer.pump();
	    }
		
	}
	
	public static void main(String[] args) 
	{
		if(args != null && args.length > 0)
			new PeptidesGraph(args[0]);
	}
}
