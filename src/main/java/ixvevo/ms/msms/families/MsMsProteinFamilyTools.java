package ixvevo.ms.msms.families;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.arrays.IndexedHSort;
import ixvevo.io.MScanTextFileReader;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.Graphs;

/**
 * The Class MsMsProteinFamilyTools.
 */
public final class MsMsProteinFamilyTools
{
	
	/** The Constant ID_LENGTH. */
	public final static int ID_LENGTH = 6;
	
	/** The Constant NAME_STR. */
	public final static String NAME_STR = "Family ";

	/**
	 * Instantiates a new ms ms protein family tools.
	 */
	private MsMsProteinFamilyTools()
	{
		
	}
	
	/**
	 * Creates the id.
	 *
	 * @param id the id
	 * @return the string
	 */
	public static String createId(final int id)
	{
		// Builds "F" plus the number left-padded with zeros to ID_LENGTH digits, e.g. 42 gives
		// "F000042". A number longer than ID_LENGTH gets no padding, e.g. 1234567 gives
		// "F1234567".
		StringBuffer str = null;
		String numStr = null;
		int lenDiff = 0;
		
		str = new StringBuffer("F");
		numStr = String.valueOf(id);
		lenDiff = ID_LENGTH - numStr.length();
		for (int i=0; i<lenDiff; i++)
			str.append("0");		
		str.append(numStr);
		
		return str.toString();
	}
	
	/**
	 * Creates the name.
	 *
	 * @param id the id
	 * @return the string
	 */
	public static String createName(final String id)
	{
		// Display name is NAME_STR plus the id unchanged, e.g. "F000042" gives "Family F000042".
		StringBuffer str = new StringBuffer(NAME_STR);
		str.append(id);
		return str.toString();
	}
	
	/**
	 * Gets the peptide subset proteins.
	 *
	 * @param samples the samples
	 * @param worker the worker
	 * @param minWorkerProgress the min worker progress
	 * @param maxWorkerProgress the max worker progress
	 * @return the peptide subset proteins
	 */
	public static LinkedHashSet<String> getPeptideSubsetProteins(
		final Sample[] samples, final MScanWorker worker, final double minWorkerProgress,
		final double maxWorkerProgress)
	{
		LinkedHashSet<String> subsetHash = null;
		Graph proteinsGraph = null;
		MsMsProteinHit protein = null;
		
		subsetHash = new LinkedHashSet<String>();
		
		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress,
			0.8*(maxWorkerProgress-minWorkerProgress));

		// Only nodes that removeNotSubsetEdges tagged with the "subset" attribute are collected.
		// Ids are de-duplicated and kept in node-set order.
		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, true);
		
		for (Node node : proteinsGraph.getNodeSet())
		{
			if (node.hasAttribute("subset"))
			{
				protein = (MsMsProteinHit) node.getAttribute("protein");
				subsetHash.add(protein.getId());
			}
		}
		
		return subsetHash;
	}
	
	/**
	 * Gets the peptide subset proteins hash.
	 *
	 * @param samples the samples
	 * @param worker the worker
	 * @param minWorkerProgress the min worker progress
	 * @param maxWorkerProgress the max worker progress
	 * @return the peptide subset proteins hash
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getPeptideSubsetProteinsHash(
		final Sample[] samples, final MScanWorker worker, final double minWorkerProgress,
		final double maxWorkerProgress)
	{
		LinkedHashMap<String, MsMsProteinHit> subsetHash = null;
		Graph proteinsGraph = null;
		MsMsProteinHit protein = null;
		
		subsetHash = new LinkedHashMap<String, MsMsProteinHit>();
		
		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress,
			0.8*(maxWorkerProgress-minWorkerProgress));

		// Same selection as getPeptideSubsetProteins, but keeps the hit object. If two nodes share
		// an id, the later hit replaces the earlier under that key.
		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, true);
		
		for (Node node : proteinsGraph.getNodeSet())
		{
			if (node.hasAttribute("subset"))
			{
				protein = (MsMsProteinHit) node.getAttribute("protein");
				subsetHash.put(protein.getId(), protein);
			}
		}
		
		return subsetHash;
	}
	
	/**
	 * Creates the peptide families.
	 *
	 * @param samples the samples
	 * @param worker the worker
	 * @param minWorkerProgress the min worker progress
	 * @param maxWorkerProgress the max worker progress
	 * @return the linked hash map
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(
		final Sample[] samples, final MScanWorker worker, final double minWorkerProgress,
		final double maxWorkerProgress)
	{
		Graph proteinsGraph = null, subgraph = null;
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		ConnectedComponents components = null;
			
		proteinsGraph = MsMsGraphTools.createProteinsGraph(samples, worker, minWorkerProgress,
			0.5*(maxWorkerProgress-minWorkerProgress));
		
		// Each connected component left after the edge pruning is turned into families. All
		// components write into the one shared familiesHash.
		MsMsGraphTools.removeNotSubsetEdges(proteinsGraph, false);

		components = new ConnectedComponents(proteinsGraph);				
		// compute() tags every node with its component under attribute "c".
		components.setCountAttribute("c");
		components.compute();
		
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		for (ConnectedComponents.ConnectedComponent c : components)
		{
			subgraph = MsMsGraphTools.createSubgraph(c);
			MsMsGraphTools.graph2families(subgraph, familiesHash);
		}
		
		return familiesHash;
	}
	
	/**
	 * Creates the peptide families.
	 *
	 * @param proteinsGraph the proteins graph
	 * @param nd if true the input graph is not destroyed
	 * @return the linked hash map
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(final Graph proteinsGraph,
		final boolean nd)
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		Graph graph = null, subgraph = null;
		ConnectedComponents components = null;
		
		// When nd is true, a clone is pruned so the caller's graph keeps its edges. When it is
		// false, removeNotSubsetEdges changes the caller's graph in place.
		graph = nd
			? Graphs.clone(proteinsGraph)
			: proteinsGraph;
			
		MsMsGraphTools.removeNotSubsetEdges(graph, false);

		components = new ConnectedComponents(graph);				
		components.setCountAttribute("c");
		components.compute();
		
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		for (ConnectedComponents.ConnectedComponent c : components)
		{
			subgraph = MsMsGraphTools.createSubgraph(c);
			MsMsGraphTools.graph2families(subgraph, familiesHash);
		}
		
		return familiesHash;
	}
	
	/**
	 * Creates the clustering families.
	 *
	 * @param proteinsList the proteins list
	 * @param clusteringConfig the clustering config
	 * @param hc the hc
	 * @return the vector
	 */
	public static Vector<MsMsProteinFamily> createClusteringFamilies(final Vector<MsMsProteinHit> proteinsList,
		final ProteinsClusteringConfig clusteringConfig, final HierarchicalClustering hc)
	{
		Vector<MsMsProteinFamily> familiesList = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;
		int[] clusters = null, indices = null;
		int familiesCounter = 1;
			
		// Returns null when hc is null. Otherwise at least one protein is required, because
		// indices[0] is read unconditionally.
		if (hc != null)
		{
			indices = hc.getIndices();
			// The threshold is narrowed to float to cut the tree. clusters[i] labels the protein
			// at proteinsList index indices[i].
			clusters = hc.getClusters((float) clusteringConfig.mThreshold);	
			familiesList = new Vector<MsMsProteinFamily>(MathFun.max(clusters)+1);
			
			currentFamily = new MsMsProteinFamily(familiesCounter);
			familiesList.add(currentFamily);
			currentProtein = proteinsList.get(indices[0]);
			currentFamily.addProtein(currentProtein);
			
			for (int i=1; i<clusters.length; i++)
			{
				// A new family starts whenever the label changes between neighbours. A label that
				// shows up again later, not adjacent to its first run, opens a separate family.
				// Family numbers run 1, 2, ... in order of appearance, not by label value.
				if (clusters[i] != clusters[i-1])
				{
					currentFamily = new MsMsProteinFamily(++familiesCounter);
					familiesList.add(currentFamily);
				}
				
				currentProtein = proteinsList.get(indices[i]);
				currentFamily.addProtein(currentProtein);			
			}
		}
		
		return familiesList;
	}
	
	/**
	 * Creates the genes families.
	 *
	 * @param samples the samples
	 * @param worker the worker
	 * @param minWorkerProgress the min worker progress
	 * @param maxWorkerProgress the max worker progress
	 * @return the linked hash map
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> createGenesFamilies(final Sample[] samples,
		final MScanWorker worker, final double minWorkerProgress, final double maxWorkerProgress)
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		MsMsProteinHit currentProtein = null;
		MsMsProteinFamily currentFamily = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		String geneName = null;
		Sample mergedSample = null;
		
		if (worker!=null)
		{
			worker.mProgress = minWorkerProgress;
			worker.updateProgress();
		}
		
		/* merging samples */
		mergedSample = samples.length>1
			? SampleTools.mergeSamples("Merged sample", samples, worker, minWorkerProgress,
				minWorkerProgress + 0.1*(maxWorkerProgress-minWorkerProgress))
			: samples[0];		
		
		/* getting proteins */
		proteinsHash = mergedSample.getProteins();
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		
		iterator = proteinsHash.entrySet().iterator();
		while (iterator.hasNext())
		{
			currentProtein = iterator.next().getValue();
			
			// Proteins with a null or empty gene name belong to no family. Families are keyed and
			// named by gene name, so hits sharing a gene end up together.
			if ((geneName = currentProtein.getGene())!=null && geneName.length()!=0)
			{
				if ((currentFamily = familiesHash.get(geneName)) == null)
				{
					currentFamily = new MsMsProteinFamily(geneName);
					familiesHash.put(geneName, currentFamily);
				}
				
				currentFamily.addProtein(currentProtein);
			}
			
			if (worker!=null)
			{
				worker.incrementProgress((samples.length>1 ? 0.9 : 1.0)
					*(maxWorkerProgress-minWorkerProgress)*(1.0/proteinsHash.size()));
			}
		}
		
		return familiesHash;
	}
	
	/**
	 * Gets the proteins 2 families mapping.
	 *
	 * @param familiesHash the families hash
	 * @return the proteins 2 families mapping
	 */
	public static HashMap<String, Vector<MsMsProteinFamily>> getProteins2FamiliesMapping(
		final LinkedHashMap<String, MsMsProteinFamily> familiesHash)
	{
		HashMap<String, Vector<MsMsProteinFamily>> mapping = null;
		Vector<MsMsProteinFamily> currentProteinList = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;
		Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIterator = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
		
		// Returns null, not an empty map, for null or empty input.
		if (familiesHash != null && familiesHash.size() != 0)
		{
			mapping = new HashMap<String, Vector<MsMsProteinFamily>>();
			
			familiesIterator = familiesHash.entrySet().iterator();
			while (familiesIterator.hasNext())
			{
				currentFamily = familiesIterator.next().getValue();
				proteinsIterator = currentFamily.getProteinsIterator();
				
				while (proteinsIterator.hasNext())
				{
					currentProtein = proteinsIterator.next().getValue();

					// A protein in several families maps to all of them, in the iteration order of
					// familiesHash.
					if ((currentProteinList = mapping.get(currentProtein.getId())) == null)
						mapping.put(currentProtein.getId(), currentProteinList = new Vector<MsMsProteinFamily>());
					
					currentProteinList.add(currentFamily);		
				}
			}
		}
		
		return mapping;
	}

	/**
	 * Reorder families.
	 *
	 * @param familiesHash the families hash
	 * @param familiesConfig the families config
	 */
	public static void reorderFamilies(final LinkedHashMap<String, MsMsProteinFamily> familiesHash,
		final MsMsProteinFamilyConfig familiesConfig)
	{
		Vector<MsMsProteinFamily> familiesList = null;
		MsMsProteinFamily currentFamily = null, NAFamily = null;
		
		/* creating "not assigned" family that stores singletones (if requested) */
		NAFamily = new MsMsProteinFamily("N/A");
		NAFamily.setName("Not assigned");
		
		familiesList = new Vector<MsMsProteinFamily>(familiesHash.values());
		// Walks backwards so that remove(i) only shifts entries already visited.
		for (int i=familiesList.size()-1; i>=0; --i)
		{
			currentFamily = familiesList.get(i);
			
			/* renaming family */
			if (familiesConfig.mRename != 0)
			{
				currentFamily.setNameFromProteins(familiesConfig.mRename==2);
				currentFamily.setIdFromProteins(familiesConfig.mRename==2);
			}
			
			/* treating singletones */
			if (currentFamily.getProteinsCount()==1
				&& familiesConfig.mSingletones != 2)
			{
				if (familiesConfig.mSingletones == 1)
					NAFamily.addProtein(currentFamily.getProteinsIterator().next().getValue());
				familiesList.remove(i);
			}
		}
		
		/* adding "not assigned" family if it contains proteins */
		if (NAFamily.getProteinsCount() != 0)
			familiesList.add(NAFamily);
		
		/* sorting families */
		if (familiesConfig.mRename != 0 && familiesConfig.mSort)
			sortFamilies(familiesList, familiesConfig.mRename == 2);
		
		/* storing into hash */
		familiesHash.clear();
		// Rebuilt from the possibly renamed ids. If two families end with the same id, the later
		// one replaces the earlier.
		for (int i=0; i<familiesList.size(); ++i)
			familiesHash.put(familiesList.get(i).getId(), familiesList.get(i));	
	}
	
	/**
	 * Sort families.
	 *
	 * @param familiesList the families list
	 * @param multipleRename the multiple rename
	 */
	public static void sortFamilies(final Vector<MsMsProteinFamily> familiesList, boolean multipleRename)
	{
		Vector<MsMsProteinFamily> newFamiliesList = null;
		String[] ids = null;
		int[] index = null;
		
		if (familiesList!=null && familiesList.size()>0)
		{
			// Ids are refreshed after reorderProteins so that the sort key reflects the new
			// protein order.
			for (int i=0; i<familiesList.size(); i++)
			{
				familiesList.get(i).reorderProteins();
				familiesList.get(i).setIdFromProteins(multipleRename);
				familiesList.get(i).setNameFromProteins(multipleRename);
			}
			
			ids = new String[familiesList.size()];
			index = MathFun.setRange(0, ids.length);
			for (int i=0; i<familiesList.size(); i++)
				ids[i]=familiesList.get(i).getId();
			
			// Sorts ids and carries the permutation in index. index[i] is the original position of
			// the i-th family.
			IndexedHSort.sort(ids, index, 0, ids.length-1);
			
			newFamiliesList = new Vector<MsMsProteinFamily>(familiesList.size());
			for (int i=0; i<familiesList.size(); i++)				
				newFamiliesList.add(familiesList.get(index[i]));
			
			// Copies back into the caller's Vector so it is reordered in place rather than
			// replaced.
			for (int i=0; i<familiesList.size(); i++)				
				familiesList.set(i, newFamiliesList.get(i));
		}
	}
	
	/**
	 * Write families.
	 *
	 * @param writer the writer
	 * @param familiesHash the families hash
	 * @param workerProgress the worker progress
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void writeFamilies(final MScanTextFileWriter writer,	
		final LinkedHashMap<String, MsMsProteinFamily> familiesHash, final double workerProgress)
		throws IOException
	{
		MsMsProteinFamily family = null;
		StringBuffer line = null;
		String str = null;
			
		// Format: "<families>", then per family "<family>", a line "id<TAB>name", one protein id
		// per line, and "</family>". The whole list ends with "</families>". readFamilies parses
		// exactly this layout.
		writer.writeLine("<families>");		
		if (familiesHash != null && familiesHash.size() != 0)	
		{
			Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIt = familiesHash.entrySet().iterator();
			while (familiesIt.hasNext())
			{				
				family = familiesIt.next().getValue();
				
				/* family block */
				writer.writeLine("<family>");
				
				/* id\tname line */
				line = new StringBuffer(family.getId());
				line.append("\t");
				// An empty name is written as "-" so the reader always finds a second token. A
				// name containing a tab would be read back only up to that tab.
				line.append((str=family.getName()).length()==0 && str.trim().length()==0
					? "-" : str);
				writer.writeLine(line.toString());					
				
				/* write family's proteins */
				Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIt = family.getProteinsIterator();
				while (proteinsIt.hasNext())
				{
					writer.writeLine(proteinsIt.next().getValue().getId());
				}
				/* end write family's proteins */
				
				/* update progress */
				if (workerProgress != 0.0 && writer.getWorker() != null)
					writer.getWorker().incrementProgress(workerProgress / familiesHash.size());
				
				/* end family block */
				writer.writeLine("</family>");				
			}
		}
		writer.writeLine("</families>");
	}
	
	/**
	 * Write families.
	 *
	 * @param filename the filename
	 * @param familiesHash the families hash
	 * @throws MScanException the m scan exception
	 */
	public static void writeFamilies(final String filename, final LinkedHashMap<String, MsMsProteinFamily> familiesHash)
		throws MScanException
	{
		MScanTextFileWriter writer = null;
		
		try
		{
			writer = new MScanTextFileWriter(filename);
			writer.openFile(false);
			writeFamilies(writer, familiesHash, 0.0);
		}
		catch (IOException ioe)
		{
			// Any IOException is reported as MScanException. The finally block still closes the
			// file.
			throw new MScanException("Error while writing file " + filename);
		}
		finally
		{
			if (writer != null)
				writer.closeFile();
		}
	}
	
	/**
	 * Read families.
	 *
	 * @param reader the reader
	 * @param workerProgress the worker progress
	 * @return the linked hash map
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(final MScanTextFileReader reader,
		final double workerProgress) throws IOException
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;
		String line = null, token = null;
		StringTokenizer tokenizer = null;
		
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		
		// Stops at "</families>" or end of input. Lines before the first "<family>", including
		// "<families>", are ignored because currentFamily is still null.
		while ((line = reader.readLine()) != null && !line.startsWith("</families>"))
		{
			//--- family block
			if (line.startsWith("<family>") && (line = reader.readLine()) != null && !line.startsWith("</family>"))
			{
				currentFamily = new MsMsProteinFamily();
				tokenizer = new StringTokenizer(line, "\t");
				/* familyId */
				currentFamily.setId(tokenizer.nextToken());
				/* familyName */
				currentFamily.setName((token=tokenizer.nextToken()).equals("-")
					? "" : token);
			}
			else if (line.startsWith("</family>") && currentFamily != null) // end </family> found
			{
				// A family is stored only when its "</family>" is reached, so a block left
				// unterminated at end of input is lost. A repeated id replaces the earlier family.
				familiesHash.put(currentFamily.getId(), currentFamily);
			}
			//--- end family block
			//--- protein id
			else if (currentFamily != null)
			{
				// Proteins are rebuilt from the id alone with an empty name, so no other hit data
				// survives a round trip.
				currentProtein = new MsMsProteinHit(line);
				currentProtein.setName("");
				currentFamily.addProtein(currentProtein);
			}
			//--- end protein id	
		}
		
		return familiesHash;
	}
	
	/**
	 * Read families.
	 *
	 * @param filename the filename
	 * @return the linked hash map
	 * @throws MScanException the m scan exception
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(final String filename)
		throws MScanException
	{
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		MScanTextFileReader reader = null;
		
		try
		{
			reader = new MScanTextFileReader(filename);
			reader.openFile();
			familiesHash = readFamilies(reader, 0.0);
		}
		catch (IOException ioe)
		{
			// Any IOException is reported as MScanException, and the reader is closed in finally.
			throw new MScanException("Error while reading file " + filename);
		}
		finally
		{
			if (reader != null)
				reader.closeFile();
		}
		
		return familiesHash;
	}
}
