package apps.examples;

import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;
import org.graphstream.ui.view.ViewerListener;

/**
 * Listens to the viewer of the peptides graph (see {@link PeptidesGraph}). A click on a node
 * selects it with its edges and neighbours (a second click clears the selection) and prints the
 * node with its neighbours: the peptides of a protein, or the proteins of a peptide. Closing the
 * viewer ends the wait loop of the example.
 */
public class Clicker implements ViewerListener
{
	/**
	 * True while the viewer is open; the example pumps the viewer events until it turns false.
	 */
	public boolean loop = true;

	/**
	 * The graph shown.
	 */
	private ProPepGraph mGraph = null;

	/**
	 * The id of the node clicked last to select it, or null when nothing is selected.
	 */
	private String mSelectedId = null;

	/**
	 * @param graph the graph shown by the viewer
	 */
	public Clicker(ProPepGraph graph)
	{
		mGraph = graph;
	}

	public void viewClosed(String viewName)
	{
		loop = false;
	}

	/**
	 * Toggles the selection of the node clicked and prints it.
	 */
	public void buttonPushed(String id)
	{
		Node node = null;
		boolean select = false;

		if ((node = mGraph.getNode(id)) == null)
			return;
		select = !id.equals(mSelectedId) || !node.hasAttribute("ui.selected");
		mSelectedId = select ? id : null;
		// only one node and its neighbourhood is selected at a time
		for (Node other : mGraph.getEachNode())
			other.removeAttribute("ui.selected");
		for (Edge edge : mGraph.getEachEdge())
			edge.removeAttribute("ui.selected");
		if (select)
		{
			node.addAttribute("ui.selected");
			for (Edge edge : node.getEachEdge())
			{
				edge.addAttribute("ui.selected");
				edge.getOpposite(node).addAttribute("ui.selected");
			}
		}
		System.out.println(describe(node));
	}

	public void buttonReleased(String id)
	{
	}

	/**
	 * For example "Protein P02769: 3 peptides (LVNELTEFAK, AEFVEVTK, YLYEIAR)".
	 */
	private String describe(Node node)
	{
		StringBuilder text = new StringBuilder();
		boolean isPeptide = "peptide".equals(node.getAttribute("ui.class"));
		int count = node.getDegree();
		int i = 0;

		text.append(isPeptide ? "Peptide " : "Protein ");
		text.append(node.getId());
		text.append(": ");
		text.append(count);
		text.append(isPeptide ? (count == 1 ? " protein" : " proteins") : (count == 1 ? " peptide" : " peptides"));
		if (count > 0)
		{
			text.append(" (");
			for (Edge edge : node.getEachEdge())
			{
				if (i++ > 0)
					text.append(", ");
				text.append(edge.getOpposite(node).getId());
			}
			text.append(")");
		}
		return text.toString();
	}
}
