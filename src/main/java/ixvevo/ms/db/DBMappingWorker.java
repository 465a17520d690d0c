/*
 * Looks up, on a worker thread, the IDs in a target database that match one source ID, and keeps
 * them for the caller to read afterwards. construct does the lookup and reports any MScanException
 * through notifyError, and finished then calls notifyFinished. getToIdsList stays null if the
 * lookup throws or returns null.
 */
package ixvevo.ms.db;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public class DBMappingWorker extends MScanWorker{
  private int mFromDb=-1;
  private int mToDb=-1;
  private String mFromId=null;
  private Vector<String> mToIdsList=null;
  
  public DBMappingWorker(MScanFrame parent, String fromId, int fromDb, int toDb){
    super(parent);
    this.mFromId=fromId;
    this.mFromDb=fromDb;
    this.mToDb=toDb;
  }
  
  @Override
  public Object construct(){
    try{
      // Database 0 means no conversion
      if(this.mFromDb!=this.mToDb && this.mToDb!=DBTools.DB_OTHER){
        // A null result skips the prefix loop below and is stored as is.
        this.mToIdsList=DBTools.mapId(this.mFromDb, this.mToDb, this.mFromId);
        // Database 1 IDs get the "gi|" prefix
        if(this.mToIdsList!=null && this.mToDb==DBTools.DB_NCBI){
          for(int i=0; i<mToIdsList.size(); i++){
            this.mToIdsList.set(i, "gi|"+this.mToIdsList.get(i));
          }
        }
      }else{
        /*
         * The user doesn't want to convert IDs, hence, store here
         * the original ID.
         */
        this.mToIdsList=new Vector<String>();
        // The unmapped ID becomes a one-element list, so callers read it the same way as a mapped
        // result.
        this.mToIdsList.add(this.mFromId);
      }
    }catch(MScanException mse){
      this.notifyError(mse);
    }
    return "Done";
  }
  
  @Override
  public void finished(){
    this.notifyFinished();
  }
  
  public Vector<String> getToIdsList(){
    return this.mToIdsList;
  }
}
