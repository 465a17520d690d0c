package ixvevo.ms.msms.graphs.bipartite;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Node;

/**
 * Works on a protein-peptide bipartite graph ({@link ProPepGraph}). On creation it reports the
 * make-up of the graph: the protein and peptide nodes, the protein-peptide edges and the connected
 * components (groups of proteins linked through shared peptides).
 */
public class GraphEngine {

	/**
	 * The graph worked on.
	 */
	private ProPepGraph mGraph = null;

	/**
	 * Engine of a protein-peptide graph.
	 * @param graph the graph (nodes with "ui.class" protein or peptide)
	 */
	public GraphEngine(ProPepGraph graph) {

		int proteinsCount = 0;
		int peptidesCount = 0;
		ConnectedComponents components = null;

		if (graph == null)
			throw new IllegalArgumentException("GraphEngine: missing graph");
		mGraph = graph;

		for (Node node : mGraph.getEachNode()) {
			if ("protein".equals(node.getAttribute("ui.class")))
				proteinsCount++;
			else if ("peptide".equals(node.getAttribute("ui.class")))
				peptidesCount++;
		}

		components = new ConnectedComponents(mGraph);
		components.compute();

		System.out.println("Graph engine: " + proteinsCount + " proteins, " + peptidesCount + " peptides, "
			+ mGraph.getEdgeCount() + " edges, " + components.getConnectedComponentsCount() + " connected components");
		components.terminate();
	}
}
