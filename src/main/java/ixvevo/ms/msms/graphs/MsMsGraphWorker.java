/*
 * Builds a GraphStream graph from the given samples as a background job. construct calls
 * createGraph, which reads the type, selection and option fields, and stores the result in mGraph;
 * finished then calls notifyFinished. The setters must therefore be called before the worker runs,
 * and getGraph returns null until construct has completed.
 */
package ixvevo.ms.msms.graphs;

import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.graph.Graph;

public class MsMsGraphWorker extends MScanWorker {
	
	private Sample[] mSamples 					= null;
	private Graph mGraph 						= null;
	private List<MsMsProteinHit> mSelectedProteins 	= null;
	private int mGraphType  					= 0;
	private boolean mFullDependencies			= true;
	private boolean mMarkSelected				= false;

	public MsMsGraphWorker(MScanFrame parent, int graphType, Sample[] samples){
		super(parent);
		mGraphType = graphType;
		mSamples = samples;
	}
	
	/**
	 * Leaves mGraphType at 0, so this worker builds a proteins graph unless setGraphType is called
	 * before it runs.
	 */
	public MsMsGraphWorker(MScanFrame parent, Sample[] samples){
		super(parent);
		mSamples = samples;
	}
	
	public Object construct(){
		mGraph = createGraph();
		return "Done";
	}
	
	public void finished(){
		notifyFinished();
	}
	
	public void setGraphType(int graphType){
		mGraphType = graphType;
	}
	
	public void setFullDependecies(boolean fullDependencies){
		mFullDependencies = fullDependencies;
	}
	
	public void setMarkSelected(boolean markSelected){
		mMarkSelected = markSelected;
	}
	
	public void setSelectedProteins(List<MsMsProteinHit> selectedProteins){
		mSelectedProteins = selectedProteins;
	}
	
	public Graph getGraph(){
		return mGraph;
	}
	
	public int getGraphType(){
		return mGraphType;
	}
	
	public boolean getFullDependecies(){
		return mFullDependencies;
	}
	
	public boolean getMarkSelected(){
		return mMarkSelected;
	}
	
	public List<MsMsProteinHit> getSelectedProteins(){
		return mSelectedProteins;
	}

	/**
	 * Type 0 builds a proteins graph and type 1 a peptides graph; any other type returns null.
	 */
	private Graph createGraph(){
		Graph graph = null;

		// proteins graph
		if (mGraphType == 0){
			// With a selection, only the selected proteins are graphed and mFullDependencies is
			// passed through. Without one, all proteins are graphed with this worker passed in,
			// and nodes left with no edges are then removed.
			if (mSelectedProteins != null)
				graph =  MsMsGraphTools.createProteinsGraph(mSamples, mSelectedProteins, mFullDependencies, null, 0, 100);
			else {
				graph =  MsMsGraphTools.createProteinsGraph(mSamples, this, 0, 100);
				MsMsGraphTools.removeZeroDegreeNodes(graph);
			}
			MsMsGraphTools.annoteProteinsGraph(graph, false);
			if (mMarkSelected)
				MsMsGraphTools.markSelectedProteins(graph, mSelectedProteins, true);
		}
		
		// peptides graph
		if (mGraphType == 1){
			if (mSelectedProteins != null)
				graph =  MsMsGraphTools.createPeptidesGraph(mSamples, mSelectedProteins, this, 0, 100);
			else
				graph =  MsMsGraphTools.createPeptidesGraph(mSamples, this, 0, 100);
		}
		
		return graph;
	}
}
