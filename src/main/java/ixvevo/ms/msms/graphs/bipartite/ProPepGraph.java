/*
 * An adjacency-list graph whose node factory makes every node a ProPepNode, so nodes created by
 * this graph can be cast to that type. The shorter constructors pass through to the full one with
 * the default capacities, and the id-only form turns strict checking on and auto-creation off.
 */
package ixvevo.ms.msms.graphs.bipartite;

import org.graphstream.graph.Graph;
import org.graphstream.graph.NodeFactory;
import org.graphstream.graph.implementations.AbstractGraph;
import org.graphstream.graph.implementations.AdjacencyListGraph;

public class ProPepGraph extends AdjacencyListGraph {	
	
	public ProPepGraph(String id, boolean strictChecking, boolean autoCreate , int initialNodeCapacity, int initialEdgeCapacity) {
		super(id, strictChecking, autoCreate, initialNodeCapacity, initialEdgeCapacity);
		super.setNodeFactory(new NodeFactory<ProPepNode>() {
		    public ProPepNode newInstance(String id, Graph graph) {
		        return new ProPepNode((AbstractGraph) graph, id);
		    }
		});
	}

	public ProPepGraph(String id, boolean strictChecking, boolean autoCreate){
		this(id, strictChecking, autoCreate, DEFAULT_NODE_CAPACITY, DEFAULT_EDGE_CAPACITY);
	}
	
	public ProPepGraph(String id) {
		this(id, true, false);
	}
}
