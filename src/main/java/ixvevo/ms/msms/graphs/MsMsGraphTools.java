/*
 * Builds GraphStream graphs from MS/MS protein and peptide hits, then annotates, prunes and splits
 * them into protein families. In the protein-protein graph, each protein that is not NA becomes a
 * node whose "weight" is its peptide count, and each edge's "weight" counts the peptides its two
 * proteins share. Later steps compare edge weight with node weight to tell equal sets, subsets and
 * other links apart. graph2families needs the "unique" markers that removeNotSubsetEdges sets, so
 * that call must come first. The Sample[] overloads merge samples when there is more than one,
 * spend the first tenth of the progress range on the merge, and hand the rest to the map-based
 * overloads.
 */
package ixvevo.ms.msms.graphs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.Graphs;
import org.graphstream.graph.implementations.SingleGraph;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class MsMsGraphTools {
	/**
	 * Display names indexed by GRAPH_PROT and GRAPH_PEP; GRAPH_CSS holds the matching stylesheet
	 * file names at the same indices.
	 */
	public static final String[] GRAPH_STR = {"Protein-protein", "Protein-peptides"};
	public static final String[] GRAPH_CSS = {"proteins.graph.css", "peptides.graph.css"};
	
	public static final int GRAPH_PROT = 0;
	public static final int GRAPH_PEP = 1;
	
	
	private MsMsGraphTools() {}

	/**
	 * With min 0 and max 1, the merge reports progress up to 0.1 and graph building covers 0.1 to
	 * 1. An empty samples array throws ArrayIndexOutOfBoundsException at samples[0].
	 */
	public static Graph createProteinsGraph(Sample[] samples, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		Sample mergedSample = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;
		
		mergedSample = (samples.length > 1) ? SampleTools.mergeSamples("Merged sample", samples, worker, minWorkerProgress, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress)) : samples[0];
		proteinHash = mergedSample.getProteins();
		peptidesHash = mergedSample.getPeptides();
		
		return createProteinsGraph(proteinHash, peptidesHash, worker, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress), maxWorkerProgress);
	}

	/**
	 * Progress is split 10% over the protein loop and 90% over the peptide loop. For each peptide,
	 * every pair of its proteins that are both in the graph gets an edge or has it incremented.
	 * For example, a peptide listing A, B and C touches A_B, A_C and B_C once each.
	 */
	public static Graph createProteinsGraph(LinkedHashMap<String, MsMsProteinHit> proteinHash, LinkedHashMap<String, MsMsPeptideHit> peptidesHash, 
											MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		SingleGraph graph = null;
		Node node = null;
		Edge edge = null;
		String edgeId = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptideIterator = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinIterator = null;
		MsMsPeptideHit peptideHit = null;
		Vector<MsMsProteinHit> peptideProteinsList = null;
		MsMsProteinHit proteinHit1 = null;
		MsMsProteinHit proteinHit2 = null;
		int weight = -1;

		graph = new SingleGraph("Proteins graph");
		graph.setAttribute("graph.type", "protein");
		proteinIterator = proteinHash.entrySet().iterator();
		while (proteinIterator.hasNext()) {
			// NA proteins get no node, so the pair loop below skips any pair that involves them.
			if (!(proteinHit1 = proteinIterator.next().getValue()).isNA()) {
				node = graph.addNode(proteinHit1.getId());
				node.setAttribute("protein", proteinHit1);
				node.setAttribute("weight", proteinHit1.getPeptidesCount());
			}
			// Each protein adds 0.1·range/size, so the whole loop adds exactly 0.1·range.
			if (worker != null) worker.incrementProgress(0.1 * (maxWorkerProgress - minWorkerProgress) * (1. / proteinHash.size()));
		}
		peptideIterator = peptidesHash.entrySet().iterator();
		while (peptideIterator.hasNext()) {
			peptideHit = peptideIterator.next().getValue();
			peptideProteinsList = peptideHit.getProteinsList();
			for (int i = 0; i < peptideProteinsList.size(); i++) {
				proteinHit1 = peptideProteinsList.get(i);
				if (graph.getNode(proteinHit1.getId()) == null) continue;
				for (int j = i + 1; j < peptideProteinsList.size(); j++) {
					proteinHit2 = peptideProteinsList.get(j);
					if (graph.getNode(proteinHit2.getId()) == null) continue;
					
					edgeId = createEdgeId(proteinHit1.getId(), proteinHit2.getId());
					// The id depends on pair order, so the reverse id is also checked. Otherwise a
					// pair seen as B,A after A,B would try to add a second edge between the same
					// nodes, which SingleGraph rejects.
					if ((edge = graph.getEdge(edgeId)) != null) {
						// Weights are stored as boxed Integer attributes, hence the casts.
						weight = (Integer)edge.getAttribute("weight");
						edge.setAttribute("weight", weight + 1);
					} else if ((edge = graph.getEdge(createEdgeId(proteinHit2.getId(), proteinHit1.getId()))) != null) {
						weight = (Integer)edge.getAttribute("weight");
						edge.setAttribute("weight", weight + 1);
					} else {
						edge = graph.addEdge(edgeId, proteinHit1.getId(), proteinHit2.getId());
						edge.setAttribute("weight", 1);
					}
				}
			}
			if (worker != null) worker.incrementProgress(0.9 * (maxWorkerProgress - minWorkerProgress) * (1. / peptidesHash.size()));
		}
		
		return graph;
	}
	
	public static Graph createProteinsGraph(Sample[] samples, List<MsMsProteinHit> selectedProteins, boolean full,
											MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		Sample mergedSample = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;

		mergedSample = (samples.length > 1) ? SampleTools.mergeSamples("Merged sample", samples, worker, minWorkerProgress, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress)) : samples[0];
		proteinHash = mergedSample.getProteins();
		return createProteinsGraph(proteinHash, selectedProteins, full, worker, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress), maxWorkerProgress);
	}
	
	/**
	 * Grows the selection to closure. Example: selection {A}, where A has p1 and p2, gives 2
	 * peptides. Proteins carrying them are {A, B}, whose peptides p1, p2, p3 make 3. Proteins {A,
	 * B, C} still give 3 peptides, so the count matches and the graph is built from {A, B, C}.
	 * Hits are always looked up again in fullProteinHash by id, so the graph holds that map's
	 * instances and every id reached must be in it.
	 */
	public static Graph createProteinsGraph(LinkedHashMap<String, MsMsProteinHit> fullProteinHash, List<MsMsProteinHit> selectedProteinsList, boolean full, 
											MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;
		int prevPepSize = 0;
		List<MsMsProteinHit> currentSelected = new Vector<MsMsProteinHit>(selectedProteinsList);
		Graph graph = null;

		// Expand the selection by shared peptides until the peptide set stops growing
		while (true) {
			// From the second pass on, the proteins gathered in the previous pass become the
			// selection and the previous peptide count becomes the baseline.
			if (proteinHash != null) {
				prevPepSize = peptidesHash.size();
				currentSelected = new Vector<MsMsProteinHit>(proteinHash.values());
			}
			peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			for (MsMsProteinHit proteinHit : currentSelected) {
				proteinHit = fullProteinHash.get(proteinHit.getId());
				for (MsMsPeptideHit peptideHit : proteinHit.getPeptides().values()) {
					peptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
				}
			}
			// Stops once a pass adds no new peptide key.
			if (peptidesHash.size() == prevPepSize) {
				graph = createProteinsGraph(proteinHash, peptidesHash, worker, minWorkerProgress, maxWorkerProgress);
				// Unless full, removes proteins that are neither selected nor directly linked to a
				// selected one. HashSet membership relies on MsMsProteinHit's equals and hashCode.
				if (!full) removeNotLinkedNodes(graph, new HashSet<MsMsProteinHit>(selectedProteinsList), false);
				break;
			}
			proteinHash = new LinkedHashMap<String, MsMsProteinHit>();
			for (MsMsPeptideHit peptideHit : peptidesHash.values()) {
				for (MsMsProteinHit pepProteinHit : peptideHit.getProteinsList()) {
					pepProteinHit = fullProteinHash.get(pepProteinHit.getId());
					proteinHash.put(pepProteinHit.getId(), pepProteinHit);
				}
			}
		}

		return graph;
	}
	
	/**
	 * Node size runs from 3 to 23 in proportion to weight/maxWeight; for example, maxWeight 10 and
	 * weight 5 give 13. Edges are then classed by comparing their shared-peptide count with each
	 * endpoint's peptide count.
	 */
	public static void annoteProteinsGraph(Graph proteinsGraph, boolean hideGrayEdges) {
		int weight = -1;
		int maxWeight = -1;
		
		for (Node node : proteinsGraph.getEachNode()) {
			node.setAttribute("ui.label", node.getId());
			// The first pass only finds maxWeight, which the size formula in the second pass
			// needs.
			if ((weight = (Integer)node.getAttribute("weight")) > maxWeight) maxWeight = weight;
		}
		
		for (Node node : proteinsGraph.getEachNode()) 
			node.setAttribute("ui.size", 3 + 20.0 * (double)((Integer)node.getAttribute("weight")).intValue() / maxWeight);
		
		double w1 = -1.0;
		double w2 = -1.0;
		Node node1 = null;
		Node node2 = null;
		for (Edge e : proteinsGraph.getEachEdge()) {
			node1 = e.getNode0();
			node2 = e.getNode1();
			
		    // Objects.equals compares the boxed Integer values, where == would compare references.
		    // An edge whose weight equals both endpoint weights is "equalset". If it equals one
		    // endpoint's weight it is "subset", and that endpoint is marked too.
		    if (Objects.equals(node1.getAttribute("weight"), e.getAttribute("weight")) && Objects.equals(node2.getAttribute("weight"), e.getAttribute("weight"))) e.setAttribute("ui.class", "equalset");
		    else if (Objects.equals(node1.getAttribute("weight"), e.getAttribute("weight"))) {
		    	e.setAttribute("ui.class", "subset");
		    	node1.setAttribute("ui.class", "subset");
		    }
		    else if (Objects.equals(node2.getAttribute("weight"), e.getAttribute("weight"))) {
		    	e.setAttribute("ui.class", "subset");
		    	node2.setAttribute("ui.class", "subset");
		    } else {
		    	// Other edges are hidden, or coloured and sized by the larger shared fraction.
		    	// Example: edge weight 2 with nodes of 4 and 8 gives w1 0.5 and w2 0.25, so colour
		    	// 0.5 and size 1.5.
		    	if (hideGrayEdges) e.setAttribute("ui.hide");
		    	else {
		    		w1 = (double)((Integer)e.getAttribute("weight")).intValue() / ((Integer)node1.getAttribute("weight")).intValue();
		    		w2 = (double)((Integer)e.getAttribute("weight")).intValue() / ((Integer)node2.getAttribute("weight")).intValue();
		    		e.setAttribute("ui.color", Math.max(w1, w2));
		    		e.setAttribute("ui.size", 1 + Math.max(w1, w2));
		    	}
		    }
		}
		
		// Hides each node whose edges are all hidden; a node with no edges keeps hidden true and
		// is hidden as well.
		if (hideGrayEdges) {
			for (Node node : proteinsGraph.getEachNode()) {
				boolean hidden = true;
				for (Edge e : node.getEachEdge()) {
					if (!e.hasAttribute("ui.hide")) {
						hidden = false;
						break;
					}
				}	
				if (hidden) node.setAttribute("ui.hide");
			}
		}
	}

	/**
	 * A null list does nothing, and proteins with no node in the graph are skipped.
	 */
	public static void markSelectedProteins(Graph proteinsGraph, List<MsMsProteinHit> selectedProteins, boolean selectEdges) {
		Node node = null;
		
		if (selectedProteins != null) {
			for (int i = 0; i < selectedProteins.size(); i++) {
				if ((node = proteinsGraph.getNode(selectedProteins.get(i).getId())) != null) {
					node.setAttribute("ui.selected");
					if (selectEdges) {
						for (Edge edge : node.getEachEdge())
							edge.setAttribute("ui.selected");
					}
				}
			}
		}
	}
	
	/**
	 * Keeps selected proteins and their direct neighbours, then removes or hides the rest. Nodes
	 * are first collected and only changed after the graph iteration ends.
	 */
	public static void removeNotLinkedNodes(Graph proteinsGraph, HashSet<MsMsProteinHit> selectedProteins, boolean hide) {
		Vector<Node> nodesList = new Vector<Node>();
		boolean remove = true;
		
		for (Node node : proteinsGraph) {
			if (!selectedProteins.contains((MsMsProteinHit)node.getAttribute("protein"))) {
				remove = true;
				for (Edge edge : node.getEachEdge()) {
					if (selectedProteins.contains((MsMsProteinHit)edge.getOpposite(node).getAttribute("protein"))) {
						remove = false;
						break;
					}
				}
				if (remove) nodesList.add(node);
			}
		}
		
		for (int i = 0; i < nodesList.size(); i++) {
			if (hide) {
				Node n = proteinsGraph.getNode(nodesList.get(i).getId());
				n.setAttribute("ui.hide");
				// Hiding also hides the node's edges so no edge is left drawn to an invisible
				// node.
				for (Edge edge : n.getEachEdge()) edge.setAttribute("ui.hide");
			} else {
				proteinsGraph.removeNode(nodesList.get(i));
			}
		}
	}
	
	/**
	 * Every node starts as "unique". A node loses that mark when some edge's weight equals its
	 * own, that is, when all its peptides are shared with one neighbour. Equal-set edges leave
	 * both ends unique. Every other edge is collected and removed after the loop, so the edge
	 * iteration is not disturbed.
	 */
	public static void removeNotSubsetEdges(Graph proteinsGraph, boolean removeZeroDegree) {
		ArrayList<Edge> edgesList = new ArrayList<Edge>();
		Node node1 = null;
		Node node2 = null;
		
		for (Node node : proteinsGraph.getNodeSet())
			node.setAttribute("unique");
		
	    for (Edge e : proteinsGraph.getEachEdge()) {
	    	node1 = e.getNode0();
			node2 = e.getNode1();
			
			if (Objects.equals(node1.getAttribute("weight"), e.getAttribute("weight")) && Objects.equals(node2.getAttribute("weight"), e.getAttribute("weight"))) {
				e.setAttribute("equalset");
				} else if (Objects.equals(node1.getAttribute("weight"), e.getAttribute("weight"))) {
			    	e.setAttribute("subset");
					node1.removeAttribute("unique");
					node1.setAttribute("subset");
				} else if (Objects.equals(node2.getAttribute("weight"), e.getAttribute("weight"))) {
					e.setAttribute("subset");
					node2.removeAttribute("unique");
					node2.setAttribute("subset");
				} else edgesList.add(e);
	    }
	    
	    for (int i = 0; i < edgesList.size(); i++) proteinsGraph.removeEdge(edgesList.get(i));
	    // Removing edges can leave isolated nodes, which are dropped when asked.
	    if (removeZeroDegree) removeZeroDegreeNodes(proteinsGraph);
	}
	
	/**
	 * Consumes the graph. On each round it takes the first node still marked "unique" and builds a
	 * family from it and all its neighbours. Those nodes are then removed and the scan restarts.
	 * Family numbers come from the map's current size. The loop only ends when no nodes are left,
	 * so it depends on the markers set by removeNotSubsetEdges.
	 */
	public static void graph2families(Graph proteinsSubgraph, LinkedHashMap<String, MsMsProteinFamily> familiesHash) {
		MsMsProteinFamily     family        = null;
		Vector<Node>          removeList    = null;
		Node                  neigbourNode  = null;
		
    	while (proteinsSubgraph.getNodeCount() > 0) {
    		for (Node node : proteinsSubgraph) {
    			if (node.hasAttribute("unique")) {
    				removeList = new Vector<Node>();
    				family = new MsMsProteinFamily(familiesHash.size());
    				familiesHash.put(family.getId(), family);
    				family.addProtein((MsMsProteinHit)node.getAttribute("protein"));
    				// Neighbours are collected before any removal because removing nodes also
    				// removes their edges and would change the degree being iterated.
    				for (int i = 0; i < node.getDegree(); i++) {
    					neigbourNode = node.getEdge(i).getOpposite(node);
    					family.addProtein((MsMsProteinHit)neigbourNode.getAttribute("protein"));
    					removeList.add(neigbourNode);
    				}
    				removeList.add(node);
    				for (int i = 0; i < removeList.size(); i++) proteinsSubgraph.removeNode(removeList.get(i));
    				break;
    			}
    		}
    	}
	}

	/**
	 * Progress is reported only for the merge; building the bipartite graph reports none.
	 */
	public static ProPepGraph createPeptidesGraph(Sample[] samples, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		Sample mergedSample = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;
		
		mergedSample = (samples.length > 1) ? SampleTools.mergeSamples("Merged sample", samples, worker, minWorkerProgress, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress)) : samples[0];
		proteinHash = mergedSample.getProteins();
		
		return createPeptidesGraph(proteinHash);
	}

	/**
	 * Builds a protein-peptide bipartite graph. Proteins with score 0 are skipped. Peptide nodes
	 * are keyed by sequence, so one shared by several proteins becomes a single node linked to
	 * each of them.
	 */
	public static ProPepGraph createPeptidesGraph(LinkedHashMap<String, MsMsProteinHit> proteinHash) {
		ProPepGraph graph = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		MsMsProteinHit proteinHit = null;
		MsMsPeptideHit peptideHit = null;
		
		graph = new ProPepGraph("Proteins");
		// Non-strict mode lets addNode return the existing node for a peptide already added by
		// another protein instead of throwing. Hits with the same sequence share a node, and the
		// later hit's attribute replaces the earlier one.
		graph.setStrict(false);
 
		proteinsIterator = proteinHash.entrySet().iterator();
		while (proteinsIterator.hasNext()) {
			proteinHit = proteinsIterator.next().getValue();
			if (proteinHit.getScore() == 0) continue;
			graph.addNode(proteinHit.getId());
			graph.getNode(proteinHit.getId()).setAttribute("ui.label", proteinHit.getId());
			graph.getNode(proteinHit.getId()).setAttribute("ui.class", "protein");
			graph.getNode(proteinHit.getId()).addAttribute("proteinHit", proteinHit);
			graph.getNode(proteinHit.getId()).setAttribute("ui.color", .5);
			peptidesIterator = proteinHit.getPeptidesIterator();
			while (peptidesIterator.hasNext()) {
				peptideHit = peptidesIterator.next().getValue();
				graph.addNode(peptideHit.getSequence());
				graph.getNode(peptideHit.getSequence()).setAttribute("ui.class", "peptide");
				graph.getNode(peptideHit.getSequence()).addAttribute("peptideHit", peptideHit);
				graph.getNode(peptideHit.getSequence()).setAttribute("ui.color", .5);
				graph.addEdge(createEdgeId(proteinHit.getId(), peptideHit.getSequence()), proteinHit.getId(), peptideHit.getSequence());
			}
		}
		
		return graph;
	}

	public static ProPepGraph createPeptidesGraph(Sample[] samples, List<MsMsProteinHit> selectedProteins, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		Sample mergedSample = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;

		mergedSample = (samples.length > 1) ? SampleTools.mergeSamples("Merged sample", samples, worker, minWorkerProgress, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress)) : samples[0];
		proteinHash = mergedSample.getProteins();
		return createPeptidesGraph(proteinHash, selectedProteins, worker, minWorkerProgress + 0.1 * (maxWorkerProgress - minWorkerProgress), maxWorkerProgress);
	}
	
	/**
	 * Uses the same peptide-closure expansion as the protein-graph overload, then builds the
	 * bipartite graph from the closed protein set. The worker and progress bounds are not used
	 * here.
	 */
	public static ProPepGraph createPeptidesGraph(LinkedHashMap<String, MsMsProteinHit> fullProteinHash, List<MsMsProteinHit> selectedProteins, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashMap<String, MsMsProteinHit> proteinHash = null;
		int                   prevPepSize       = 0;

		// Expand the selection by shared peptides until the peptide set stops growing
		while (true) {
			if (proteinHash != null) {
				prevPepSize = peptidesHash.size();
				selectedProteins = new Vector<MsMsProteinHit>(proteinHash.values());
			}
			peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			for (MsMsProteinHit proteinHit : selectedProteins) {
				proteinHit = fullProteinHash.get(proteinHit.getId());
				for (MsMsPeptideHit peptideHit : proteinHit.getPeptides().values()) peptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
			}
			if (peptidesHash.size() == prevPepSize) return createPeptidesGraph(proteinHash);
			proteinHash = new LinkedHashMap<String, MsMsProteinHit>();
			for (MsMsPeptideHit peptideHit : peptidesHash.values()) {
				for (MsMsProteinHit pepProteinHit : peptideHit.getProteinsList()) {
					pepProteinHit = fullProteinHash.get(pepProteinHit.getId());
					proteinHash.put(pepProteinHit.getId(), pepProteinHit);
				}
			}
		}
	}

	/**
	 * Builds the component from its edges. A component with no edges, such as a lone node, yields
	 * an empty graph, so its nodes are copied directly instead.
	 */
	public static SingleGraph createSubgraph(ConnectedComponents.ConnectedComponent c) {
		SingleGraph subgraph = null;
		Node newNode = null;
		
	    subgraph = createSubgraph(c.getEachEdge(), "subgraph" + c.id);
	    if (subgraph.getNodeCount() == 0) {
	    	for (Node node : c) {
	    		newNode = subgraph.addNode(node.getId());
	    		Graphs.copyAttributes(node, newNode);
	    	}
	    	return subgraph;
	    }
	    
		return subgraph;
	}

	/**
	 * Each endpoint is copied once, by id, with its attributes; edges keep their ids and
	 * attributes. Only nodes touched by some edge appear in the result.
	 */
	public static SingleGraph createSubgraph(Iterable<Edge> edges, String id) {
		SingleGraph subgraph = null;
		Edge newEdge = null;
		Node newNode0 = null;
		Node newNode1 = null;
		
		subgraph = new SingleGraph(id);
		for (Edge egde : edges) {
			if ((newNode0 = subgraph.getNode(egde.getNode0().getId())) == null) {
				newNode0 = subgraph.addNode(egde.getNode0().getId());
				Graphs.copyAttributes(egde.getNode0(), newNode0);
			}
			if ((newNode1 = subgraph.getNode(egde.getNode1().getId())) == null) {
				newNode1 = subgraph.addNode(egde.getNode1().getId());
				Graphs.copyAttributes(egde.getNode1(), newNode1);
			}
			newEdge = subgraph.addEdge(egde.getId(), newNode0, newNode1);
			Graphs.copyAttributes(egde, newEdge);
		}
		
		return subgraph;
	}

	/**
	 * Nodes are collected first and removed afterwards so the node set is not changed while it is
	 * being iterated.
	 */
	public static void removeZeroDegreeNodes(Graph graph) {
    	Vector<Node> zeroDegreeNodesList = null;
    	
    	zeroDegreeNodesList = new Vector<Node>();
    	for (Node node : graph.getNodeSet()) {
    		if (node.getDegree() == 0) zeroDegreeNodesList.add(node);
    	}
    	for (int i = 0; i < zeroDegreeNodesList.size(); i++) graph.removeNode(zeroDegreeNodesList.get(i));
	}
	
	/**
	 * Order matters: ("A", "B") gives "A_B" and ("B", "A") gives "B_A", which is why callers check
	 * both orders.
	 */
	public static String createEdgeId(String id1, String id2) {
		StringBuffer edgeId = null;
		
		edgeId = new StringBuffer(id1);
		edgeId.append("_");
		edgeId.append(id2);
		
		return edgeId.toString();	
	}
	
	/**
	 * An index outside GRAPH_STR returns null.
	 */
	public static String getGraphTypeName(int index) {
		String name = null;
		if ((index >= 0) && (index < GRAPH_STR.length)) name = GRAPH_STR[index];
		return name;
	}
	
	/**
	 * Resolves the stylesheet under the application's "config" directory; an index outside
	 * GRAPH_CSS returns null.
	 */
	public static String getGraphTypeCSS(int index) {
		String name = null;
		if ((index >= 0) && (index < GRAPH_CSS.length)) name = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), "config"), GRAPH_CSS[index]);
		return name;
	}
}
