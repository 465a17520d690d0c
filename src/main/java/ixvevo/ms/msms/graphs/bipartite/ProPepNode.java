package ixvevo.ms.msms.graphs.bipartite;

import org.graphstream.graph.implementations.AbstractGraph;
import org.graphstream.graph.implementations.AdjacencyListNode;

/**
 * Node of a {@link ProPepGraph}: a protein or a peptide of the protein-peptide bipartite graph.
 * The kind of node and its hit are kept in the attributes ("ui.class" is "protein" or "peptide",
 * "proteinHit" or "peptideHit" holds the hit).
 */
public class ProPepNode extends AdjacencyListNode {

	/**
	 * Node of the graph with the given id.
	 * @param graph the graph the node belongs to
	 * @param id node id (protein id or peptide sequence)
	 */
	public ProPepNode(AbstractGraph graph, String id) {
		super(graph, id);
	}
}
