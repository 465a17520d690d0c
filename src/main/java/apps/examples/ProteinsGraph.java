/*
 * Reads an experiment file named on the command line, builds a protein graph from its samples,
 * shows it in a GraphStream window and prints the protein families found in that graph. The
 * constructor runs the steps in order: mass maps, reading, graph creation, annotation, display,
 * then family grouping and printing. Any exception along the way ends the run with only its
 * message printed.
 */
package apps.examples;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.plots.MScanGraphMouseManager;

import org.graphstream.graph.Graph;
import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.Viewer;

public final class ProteinsGraph
{
	public ProteinsGraph(String filename)
	{
		Experiment experiment = null;
		Graph graph = null;
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
		
		try
		{
			MassTools.initMaps();
			if((experiment = readExperiment(filename)) != null)
			{
				System.out.println("Creating graph...");
				graph = MsMsGraphTools.createProteinsGraph(
						experiment.getSamples(),
						null, 
						0, 
						0);
				
				/* Plot the initial graph */
				MsMsGraphTools.annoteProteinsGraph(graph, false);
				// plotProteinGraph returns once the window is open, so family grouping and
				// printing go on while the graph is shown.
				plotProteinGraph(graph);
				
				/* Create metaproteins */
				System.out.println("Creating metaproteins...\n");
				familiesHash = MsMsProteinFamilyTools.createPeptideFamilies(graph, true);
				
				/* Print metaproteins information */
				for(MsMsProteinFamily family : familiesHash.values())
				{
					System.out.print(family.getId() + ": ");
					proteinsIterator = family.getProteinsIterator();
					while(proteinsIterator.hasNext())
					{
						System.out.print(proteinsIterator.next().getValue().getId());
						// The comma is printed only when another protein follows, so three
						// proteins print as "a, b, c" with no trailing separator.
						if(proteinsIterator.hasNext())
							System.out.print(", ");
					}
					System.out.println("");
				}	
			}
			else
			{
				// Reached when the reader returns no experiment; exceptions thrown while reading
				// go to the catch below instead.
				System.out.println("Error reading experiment file " + filename);
			}
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Sets the renderer property before display() creates the viewer so the J2D renderer is used,
	 * then sizes the frame and installs MScanGraphMouseManager for mouse handling.
	 */
	private void plotProteinGraph(Graph graph)
	{
		/* Sets the graphstream rendering engine. */
	    System.setProperty("org.graphstream.ui.renderer","org.graphstream.ui.j2dviewer.J2DGraphRenderer");
	    
	    /* Sets the graph's quality and antialiasing. */
	    graph.addAttribute("ui.quality");               
	    graph.addAttribute("ui.antialias");
	    
	    /* Sets the skin. */
	    graph.addAttribute("ui.stylesheet", "url(config/proteins.graph.css)");
	    
	    /* Gets the viewer from the graph and attaches the mouse manager. */
	    Viewer viewer = graph.display();
	    DefaultView viewPanel = (DefaultView) viewer.getDefaultView();
	    viewPanel.resizeFrame(800, 600);
	    viewPanel.setMouseManager(new MScanGraphMouseManager());
	}
	
	private Experiment readExperiment(String filename) throws MScanException
	{
		Experiment experiment = null;
		ExpFileReader reader = null;
		int fileFormat = -1;
		
		/* Reads the experiment */
		fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(filename)); 
		// The reader is chosen from the file extension alone, so a file whose extension does not
		// match its content gets the wrong reader.
		reader = ExpFile.getFileReader(filename, fileFormat);
		reader.readFile();
		experiment = reader.getExperiment();
		return experiment;
	}
	
	public static void main(String[] args)
	{
		// Without an argument the program ends without output.
		if(args != null && args.length > 0)
			new ProteinsGraph(args[0]);
	}
}
