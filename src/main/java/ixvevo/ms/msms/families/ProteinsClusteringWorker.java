/*
 * Computes a pairwise distance matrix over a list of protein hits on several worker threads, then
 * clusters it hierarchically for display. splitJob divides the lower-triangle protein pairs into
 * contiguous ranges, one per worker, and the first worker constructed allocates the static matrix
 * and sequence arrays that all workers of a run share. Each worker's construct fills its own pairs
 * with k-mer or alignment distances, then checkLastThread counts completions under a class lock so
 * that one worker sees the final count and is marked last. That last worker reorders proteins and
 * matrix by the clustering order, hands them to the display frame, and in finished shows or closes
 * that frame and clears the shared state for the next run.
 */
package ixvevo.ms.msms.families;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanWorker;
import apps.mascotscan.plots.DistanceMatrixFrame;
import apps.treeviewer.TreeViewerFrame;

import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.NeedlemanWunsch;
import ixvevo.ms.align.Sequence;
import ixvevo.ms.align.SmithWatermanGotoh;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.threads.MScanSyncInt;

public final class ProteinsClusteringWorker extends MascotScanWorker
{
   // frame in which dendogram is to be displayed or distance matrix is to be shown
   private MScanInternalFrame mDisplayFrame = null;
   /**
    * Frame that the last worker closes at the end of finished.
    */
   private MScanInternalFrame mParentFrame = null;
   /**
    * Picks the distance metric, substitution matrix, gap costs, similarity type, linkage and
    * threshold used throughout the run.
    */
   private ProteinsClusteringConfig mClusteringConfig = null;
   /**
    * Set only by the constructor taking a families config; getFamilies reads its clustering
    * config.
    */
   private MsMsProteinFamilyConfig mFamiliesConfig = null;
   
   /**
    * Protein hits whose positions match the rows of the distance matrix; the last worker replaces
    * it with a copy sorted in clustering order.
    */
   private Vector mProteinsList = null;
   
   // indices that this thread is supposed to align
   private int[][] mIndices = null;
   
   /**
    * Shared by all workers of one run: each writes only the cells in its own index range, and it
    * is set to null when the run fails or is cleaned up.
    */
   private static DistanceMatrix mDistMtx = null;
   // protein sequences encoded as integers
   private static int[][] mIntSequences = null;
   /**
    * Filled only for metrics containing "align."; the k-mer path uses mIntSequences instead.
    */
   private static String[] mStringSequences = null;
   
   // number of finished threads
   private static MScanSyncInt mFinishedThreads = null;
   // counts sequence pairs that alignment was performed on; used to update progress bar
   private static int mCounter = 0;
   // set when any worker of the run fails; the last thread then discards the distance matrix
   private static boolean mComputationFailed = false;
   
   /**************************************************************************************************/
   public ProteinsClusteringWorker(MScanInternalFrame parentFrame,
                                   MsMsProteinFamilyConfig familiesConfig,
                                   Vector proteinsList,
                                   int[][] indicies,
                                   MScanInternalFrame displayFrame,
                                   int treadId,
                                   int treadsCount)
   {
      // Delegates to the other constructor, so shared state is already initialised before the
      // families config is stored.
      this(parentFrame, familiesConfig.mClusteringConfig,
           proteinsList, indicies, displayFrame, treadId, treadsCount);
      mFamiliesConfig = familiesConfig;
   }
   
   /**************************************************************************************************/
   public ProteinsClusteringWorker(MScanInternalFrame parentFrame,
                                   ProteinsClusteringConfig clusteringConfig,
                                   Vector proteinsList,
                                   int[][] indicies,
                                   MScanInternalFrame displayFrame,
                                   int treadId,
                                   int treadsCount)
   {
      // The worker's parent is the MascotScan window that contains the parent frame's desktop.
      super((MascotScan)parentFrame.mDesktop.getRootPane().getParent());
      mThreadId = treadId;
      
      mProteinsList = proteinsList;
      mParentFrame = parentFrame;
      mClusteringConfig = clusteringConfig;
      mIndices = indicies;
      mDisplayFrame = displayFrame;
      mThreadsCount = treadsCount;
   
      // Runs last because it reads mProteinsList and mClusteringConfig, which are assigned just
      // above.
      initializeThread();
   }
   
   
   /**************************************************************************************************/
   synchronized private void initializeThread()
   {
      // A null counter marks the first worker of a run, since finalizeThread nulls it at the end
      // of each run; every later worker reuses what is allocated here.
      if (mFinishedThreads == null)
      {
         // only first thread allocates memory
         mFinishedThreads = new MScanSyncInt(0);
         mCounter = 0;
         mComputationFailed = false;
         // start counting time
         mStart = System.currentTimeMillis();
         // allocate distance matrix
         mDistMtx = new DistanceMatrix(mProteinsList.size(), 2.0f, 0.0f);
         // initialize protein sequences as integer and/or string
         if (mClusteringConfig.mDistanceMetric.indexOf("align.")==-1)
         {
            // for kmer based distance measures sequences are converted into integers
            mIntSequences = AlignmentTools.getIntSequences(mProteinsList,
                  ((MascotScan)mParent).mExperiment.getProteinsInfo());
            mStringSequences = null;
         }
         else
         {
            mIntSequences = null;
            mStringSequences = AlignmentTools.getStringSequences(mProteinsList,((MascotScan)mParent).mExperiment.getProteinsInfo());
         }
      }
   }
   
   /**************************************************************************************************/
   synchronized private void finalizeThread()
   {
      // Only the last worker frees the shared arrays, so the next run's first constructor
      // allocates fresh ones.
      if (mIsLastThread)
      {
         mFinishedThreads = null;
         mDistMtx = null;
         mIntSequences = null;
         mStringSequences = null;
      }
   }
   
   /**************************************************************************************************/
   synchronized private void checkLastThread()
   {
      // Locks on the class rather than the instance, so the increment and the comparison form one
      // step across all workers and only one of them can see the count reach mThreadsCount.
      synchronized (ProteinsClusteringWorker.class)
      {
         mFinishedThreads.increment();
         if (mFinishedThreads.get() == mThreadsCount)
         {
            mIsLastThread = true;
            // A failure in any worker leaves a partly filled matrix, so it is dropped here and
            // finished then closes the display frame instead of showing it.
            if (mComputationFailed) mDistMtx = null;
         }
      }
   }
   
   /**************************************************************************************************/
   public static Vector<int[][]> splitJob(int proteinsCount, int cpuCount)
   {
      // Returns one block per worker; each block holds its first pair (row, column) at [0] and its
      // last pair, inclusive, at [1], walking pairs row by row with column below row.
      Vector<int[][]> indices = null;
      int[][] currentIndices = null;
      int blockSize = -1;
      int currentBlock = 0;
      int i = -1;
      int j = -1;
      int counter = 0;
      
      // Pairs per block use integer division, so any remainder falls to the last block; e.g. 5
      // proteins on 2 CPUs give 20/4 = 5 pairs per block.
      blockSize = proteinsCount*(proteinsCount-1)/(2*cpuCount);
      // Too few pairs to share, e.g. 4 proteins on 2 CPUs give 12/4 = 3, fine, but 3 proteins on 2
      // CPUs give 6/4 = 1, so everything goes to a single block.
      if (blockSize <=1)
      {
         cpuCount = 1;
         blockSize = proteinsCount*(proteinsCount-1)/2;
      }
      
      indices = new Vector<int[][]>(cpuCount);
      
      // allocate space
      for(i=0; i<cpuCount; i++)
      {
         indices.add(new int[2][2]);
      }
      
      // A single protein has no pairs, so the block is left as (0,0)..(0,0) and the worker loops
      // find no column below row 0.
      if (proteinsCount == 1)
      {
         // cluster single protein ...
         currentIndices = indices.get(0);
         currentIndices[0][0] = 0;
         currentIndices[0][1] = 0;
         currentIndices[1][0] = 0;
         currentIndices[1][1] = 0;
         
      }
      else
      {
         currentBlock = 0;
         counter = 0;
         for(i=0; i<proteinsCount; i++)
         {
            // note that j<i, because when calculating distance matrix only 
            // the lower-left triangle has to be calculated
            for(j=0; j<i; j++)
            {
               // The first pair counted after a reset opens the next block.
               if (++counter==1)
               {
                  currentIndices = indices.get(currentBlock);
                  currentIndices[0][0] = i;
                  currentIndices[0][1] = j;
               }
               // The last block is never closed here, so it absorbs all remaining pairs; with 5
               // proteins and 2 CPUs, block 0 runs (1,0)..(3,1) and block 1 starts at (3,2).
               if (counter==blockSize && currentBlock<cpuCount-1)
               {
                  currentIndices[1][0] = i;
                  currentIndices[1][1] = j;
                  counter = 0;
                  if (currentBlock>=cpuCount-1) break;
                  ++currentBlock;
               }
            }
         }
         // Closes the final open block at the last pair of the lower triangle, e.g. (4,3) for 5
         // proteins.
         currentIndices[1][0] = proteinsCount-1;
         currentIndices[1][1] = proteinsCount-2;
         
        
      }
      return indices;
   }
   
   
   /**************************************************************************************************/
   public Object construct()
   {
      // Runs on the worker thread; the display work is left to finished.
      clusterProteins();
      return "Done";
   }
   
   /**************************************************************************************************/
   public void finished()
   {
      TreeViewerFrame treeViewerFrame = null;
      DistanceMatrixFrame distanceMatrixFrame = null;
      // Earlier workers do nothing here; only the last one updates the UI once all blocks are
      // written.
      if (mIsLastThread)
      {
         if (mDisplayFrame != null)
         {
            if (mDistMtx == null)
            {
               mDisplayFrame.close();
            }
            else
            {
               if (mDisplayFrame instanceof TreeViewerFrame)
               {
                  treeViewerFrame = (TreeViewerFrame)mDisplayFrame;
                  treeViewerFrame.setThreshold((float)mClusteringConfig.mThreshold);
                  treeViewerFrame.setVisible(true);
               }
               else
               {
                  distanceMatrixFrame = (DistanceMatrixFrame)mDisplayFrame;
                  distanceMatrixFrame.setImage();
                  distanceMatrixFrame.setVisible(true);
               }
            }
         }
         
         // Runs before finalizeThread, so the shared matrix is still set while listeners are
         // notified.
         notifyFinished();
         
         finalizeThread();
         
         mStatusBar.resetStatus();
         
         mGlassPanel.deactivate(true);
         
         if (mParentFrame != null)
         {
            mParentFrame.close();
         }
      }
   }
   
   /**************************************************************************************************/
   public Vector<MsMsProteinFamily> getFamilies()
   {
      Vector<MsMsProteinFamily> familiesList = null;
      HierarchicalClustering hc = null;
      
      // Null after a failed run or once the last worker has cleaned up; the method then returns
      // null.
      if (mDistMtx != null)
      {
         // Built without labels; the last worker's mProteinsList was reordered in step with the
         // shared matrix, so list positions match matrix rows.
         hc = new HierarchicalClustering(mDistMtx, mClusteringConfig.mLinkage);
         
         familiesList =
            MsMsProteinFamilyTools.createClusteringFamilies(mProteinsList,
                        mFamiliesConfig.mClusteringConfig, hc);
      }
      
      return familiesList;
   }
   
   /**************************************************************************************************/
   private void clusterProteins()
   {
      TreeViewerFrame treeViewerFrame = null;
      DistanceMatrixFrame distanceMatrixFrame = null;
      HierarchicalClustering hc = null;
      String[] labels = null;
      int finishedTreadsValue = 0;
      int[] index = null;
      
      try
      {
         // Fills only the pairs in this worker's mIndices range.
         distanceMatrix(mClusteringConfig);
      }
      catch(MScanException mte)
      {
         // the last thread invalidates the distance matrix for all threads
         mComputationFailed = true;

         showInternalMessageDialog(mDesktop,mte.toString(),"MScan error",JOptionPane.ERROR_MESSAGE,null);
      }
      
      // last thread notifies user
      checkLastThread();
      
      if (finishedTreadsValue==mThreadsCount)
         mIsLastThread = true;

      // Only the last worker clusters, and only when no worker failed.
      if (mIsLastThread && mDistMtx != null)
      {
         if (mDisplayFrame != null)
         { 
            if (mDisplayFrame instanceof TreeViewerFrame)
            {
               treeViewerFrame = (TreeViewerFrame)mDisplayFrame;
               
               updateProgress("Creating tree...",95.0);
               // reorder proteins list and distance matrix
               labels = new String[mProteinsList.size()];
               for(int i=0; i<labels.length; i++)
                  labels[i] = ((MsMsProteinHit)mProteinsList.get(i)).getId();
                  
               hc = new HierarchicalClustering(mDistMtx, labels, mClusteringConfig.mLinkage);
               // getIndices gives, for each new position, the original index of the protein placed
               // there; both list and matrix are rearranged with it.
               reorderProteinsList(index = hc.getIndices());
               reorderDistMtx(index);

               treeViewerFrame.mConfig.mClusteringConfig = mClusteringConfig;
               treeViewerFrame.mProteinsList = mProteinsList;
               // The frames receive a new DistanceMatrix built from the shared one, rather than
               // the shared reference that finalizeThread later sets to null.
               treeViewerFrame.mDistMtx = new DistanceMatrix(mDistMtx);
               treeViewerFrame.mHC = hc;
            }
            else
            {
               distanceMatrixFrame = (DistanceMatrixFrame)mDisplayFrame;
               distanceMatrixFrame.mDistMtx = new DistanceMatrix(mDistMtx);
            }
            updateProgress("Done...",100.0);
         }
         else
            updateProgress(95);

         // The run's clustering config is stored in the application config only after a successful
         // run.
         mConfig.mTreeViewerConfig.mClusteringConfig = mClusteringConfig;
      }
   }
   
   /**************************************************************************************************/
   private void reorderProteinsList(int[] index)
   {
      Vector reorderedList = null;
      int i;
      
      reorderedList = new Vector(mProteinsList.size());
      
      for(i=0; i<mProteinsList.size(); i++)
      {
         // Position i of the new list holds the protein at original position index[i].
         reorderedList.add(mProteinsList.get(index[i]));
      }
      
      mProteinsList = reorderedList;
   }
   
   /**************************************************************************************************/
   private void reorderDistMtx(int[] index)
   {
      DistanceMatrix distMtx = null;
      int i=-1;
      int j=-1;
      
      distMtx = new DistanceMatrix(mDistMtx.getSize());
      
      for(i=0; i<distMtx.getSize(); i++)
      {
         // Only the lower triangle and the diagonal are filled; new cell (i,j) takes old cell
         // (index[i], index[j]), e.g. with index {2,0,1} new (1,0) comes from old (0,2).
         for(j=0; j<=i; j++)
         {
            distMtx.setAt(i,j,mDistMtx.getAt(index[i], index[j]));
         }
      }
      
      mDistMtx = distMtx;
   }
   
   /**************************************************************************************************/
   private void distanceMatrix(ProteinsClusteringConfig clusteringConfig)
                 throws MScanException
   {
      boolean local = false;
     
      // Metrics without "align." use k-mers; "3-mer" selects k = 3 and any other such name selects
      // k = 4.
      if (clusteringConfig.mDistanceMetric.indexOf("align.")==-1)
      {
         // kmer based distance measure
         kmerDistanceMatrix(clusteringConfig.mDistanceMetric.equals("3-mer")?3:4);
      }
      else
      {
         try
         {
            // A metric name containing "local" selects Smith-Waterman-Gotoh; otherwise global
            // Needleman-Wunsch alignment is used.
            local = (clusteringConfig.mDistanceMetric.indexOf("local")!=-1);
            alignDistanceMatrix(SubstitutionMatrixLoader.load(clusteringConfig.mMatrix),
                  clusteringConfig.mGapOpen, clusteringConfig.mGapExtend,
                  local,
                  clusteringConfig.mSimilarity);
         }
         catch(SubstitutionMatrixLoaderException mle)
         {
            // A matrix that fails to load is reported as an MScanException, so clusterProteins
            // marks the run as failed.
            throw new MScanException("An error occured when computing alignment");
         }
      }
      
   }
   
   /**************************************************************************************************/
   private void alignDistanceMatrix(SubstitutionMatrix matrix,
         float gapOpen, float gapExtend, boolean local, int type)
   {
      int listLength = -1;
      int fullLength = -1;
      Sequence sequence1 = null;
      Sequence sequence2 = null;
      Alignment alignment = null;
      int i=-1;
      int j=-1;
      int counterValue = -1;
      
      sequence1 = new Sequence();
      sequence2 = new Sequence();
      
      listLength = mStringSequences.length;
      // Total pairs in the matrix, used to scale shared progress from 10 to 95; e.g. 5 proteins
      // give 10 pairs.
      fullLength = listLength*(listLength-1)/2;
      
      for(i=mIndices[0][0]; i<=mIndices[1][0]; i++)
      {
         for(j=0; j<i; j++)
         {
            // if in the range do work
            if (i==mIndices[0][0] && j<mIndices[0][1]) continue;
            // In the last row of the range, columns after the block's end column belong to the
            // next block.
            if (i==mIndices[1][0] && j>mIndices[1][1]) break;
            
            // Pairs with a missing sequence are skipped and keep the value the matrix was
            // constructed with.
            if (mStringSequences[i]!=null && mStringSequences[j]!=null)
            {
               sequence1.setSequence(mStringSequences[i]);
               sequence2.setSequence(mStringSequences[j]);
      
               if (local)
               {
                  alignment = SmithWatermanGotoh.align(sequence1, sequence2, matrix, gapOpen, gapExtend);
               }
               else
               {
                  alignment = NeedlemanWunsch.align(sequence1, sequence2, matrix, gapOpen, gapExtend);
               }
   
               // distance defined as 0.0 < d < 1.0
               // 0.0 most similar ... 1.0 least similar
               switch(type)
               {
               // identity
               case 0:
                  // Identity count divided by the aligned length of sequence 1, subtracted from 1;
                  // e.g. 80 identical positions over 100 give 0.2.
                  mDistMtx.setAt(i,j,1.0f-((float)alignment.getIdentity())/alignment.getSequence1().length );
                  break;
               
               // similarity
               case 1:
                  // Same as identity but counts similar positions; similarity types other than 0
                  // and 1 write nothing.
                  mDistMtx.setAt(i,j,1.0f-((float)alignment.getSimilarity())/alignment.getSequence1().length);
                  break;
               
               }
            }
            // The counter is shared across workers, so progress reflects pairs done by all of
            // them; e.g. 5 of 10 pairs gives 10 + 42 = 52.
            updateProgress(10+(int)(mCounter++*85.0/fullLength));
            
         }
      }
   }
   
   
   /**************************************************************************************************/
   private void kmerDistanceMatrix(int k)
   {
      int[] kmerCounts1 = null;
      int[] kmerCounts2 = null;
      int listLength = -1;
      int fullLength = -1;
      int i=-1;
      int j=-1;
      int counterValue = -1;
      
      // Clamps k to 3 or 4, the only sizes the two k-mer distance functions cover.
      k = Math.min(Math.max(k,3),4);
      
      // Count buffers sized from AlignmentTools.N for this k are allocated once and passed in for
      // every pair of this worker.
      kmerCounts1 = new int[AlignmentTools.N[k]];
      kmerCounts2 = new int[AlignmentTools.N[k]];
      
      listLength = mIntSequences.length;
      fullLength = listLength*(listLength-1)/2;
      
      for(i=mIndices[0][0]; i<=mIndices[1][0]; i++)
      {
         for(j=0; j<i; j++)
         {
            // if in the range do work
            if (i==mIndices[0][0] && j<mIndices[0][1]) continue;
            if (i==mIndices[1][0] && j>mIndices[1][1]) break;
            
            if (mIntSequences[i]!=null && mIntSequences[j]!=null)
            {
               if (k==3)
               {
                  // The value returned by the k-mer function is subtracted from 1 to give the
                  // stored distance.
                  mDistMtx.setAt(i,j,(float)1.0-AlignmentTools.kmerDist3(mIntSequences[i],mIntSequences[j],kmerCounts1,kmerCounts2));
               }
               else
               {
                  mDistMtx.setAt(i,j,(float)1.0-AlignmentTools.kmerDist4(mIntSequences[i],mIntSequences[j],kmerCounts1,kmerCounts2));
               }
            }
            
            // Same shared progress scaling as in alignDistanceMatrix, counted for skipped pairs
            // too.
            updateProgress(10+(int)(mCounter++*85.0/fullLength));
            
         }
      }
   }
   
}
