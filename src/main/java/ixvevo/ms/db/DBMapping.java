package ixvevo.ms.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.uniprot.UniprotTools;

/**
 * Map Ids from one database to another.
 */
public final class DBMapping{
  /**
   * The database ID to convert from (see 'DBTools.java' for details).
   */
  private int mFromDb=-1;
  
  /**
   * The database ID to convert to (see 'DBTools.java' for details).
   */
  private int mToDb=-1;
  
  /**
   * When 'true', mapping IDs, all chars whose index is greater than a dot are
   * discarded (i.e. just the text that precedes the dot will be used).
   */
  private boolean mIgnoreDot=true;
  
  /**
   * Map 'fromDb' IDs to lists of 'toDb' IDs.
   */
  private LinkedHashMap<String, Vector<String>> mForwardMapping=null;
  
  /**
   * Map 'toDb' to 'fromDb' IDs.
   */
  private LinkedHashMap<String, Vector<String>> mReverseMapping=null;
  
  /**
   * Instantiate an IdMapping object
   * 
   * @param fromDb Database ID to convert from
   * @param toDb Database ID to convert to
   * @param idList List of IDs to map
   * @param ignoreDot Whether the part of an ID after a dot is ignored
   */
  public DBMapping(int fromDb, int toDb, Vector<String> idList, boolean ignoreDot) throws MScanException{
    mFromDb=fromDb;
    mToDb=toDb;
    mIgnoreDot=ignoreDot;
    setIdList(idList);
  }
  
  /**
   * @return LinkedHashMap<String, Vector<String>> Map 'fromDb' IDs to all 'toDb' IDs
   */
  public LinkedHashMap<String, Vector<String>> getToDbMapping(){
    // Returns the live map rather than a copy, so changes made by the caller show up in this
    // object.
    return this.mForwardMapping;
  }
  
  /**
   * @return LinkedHashMap<String, Vector<String>> Map 'toDb' IDs to all 'fromDb' IDs
   */
  public LinkedHashMap<String, Vector<String>> getFromDbMapping(){
    // Returns the live map rather than a copy, so changes made by the caller show up in this
    // object.
    return this.mReverseMapping;
  }
  
  /*
   * Given a 'fromDb' ID, return a vector with all the correspondent
   * 'toDb' IDs.
   */
  public Vector<String> getToDbIds(String fromDbId){
    // An ID without an entry in the forward mapping gives an empty Vector. The returned Vector is
    // a new copy, so the caller can change it without altering the stored list.
    return new Vector<String>(this.mForwardMapping.getOrDefault(fromDbId, new Vector<String>()));
  }
  
  /**
   * For all input IDs, return their corresponding database IDs (i.e. 'toDb'
   * database). The retrieved DB IDs are returned using a vector.
   * 
   * @param fromDbIds List with the 'fromDb' IDs to convert
   * @return Vector<String> List of mapped DB IDs
   */
  public Vector<String> getToDbIds(Vector<String> fromDbIds){
    Vector<String> result=null;
    LinkedHashMap<String, String> seenIds=null;
    // A LinkedHashMap drops duplicate 'toDb' IDs and keeps the order they were first seen. For
    // example, A->[x, y] and B->[y, z] give [x, y, z].
    seenIds=new LinkedHashMap<String, String>();
    for(int i=0; i<fromDbIds.size(); i++){
      result=this.getToDbIds(fromDbIds.get(i));
      for(int j=0; j<result.size(); j++){
        seenIds.put(result.get(j), result.get(j));
      }
    }
    return new Vector<String>(seenIds.values());
  }
  
  /**
   * Given a 'toDb' ID, return the corresponding 'fromDb' IDs.
   * 
   * @param toDbId ID in target DB (given this ID, return all the correspondent
   * IDs in 'fromDb').
   * @return Vector<String> Set with all the 'fromDb' IDs that match the 'toDbId' parameter
   */
  public Vector<String> getFromDbIds(String toDbId){
    // Returns the stored list itself, not a copy, so changes made by the caller alter the reverse
    // mapping. An unmapped ID gives null.
    return this.mReverseMapping.get(toDbId);
  }
  
  /*
   * Given a list of 'fromDb' IDs (i.e. ids to be mapped), create two
   * LinkedHashMap<?, ?> objects. One has to store the relation 'fromDb'
   * to 'toDb' IDs (i.e. forward mapping), while the other stores the
   * relationship in other direction (i.e. from 'toDb' to 'fromDb' --
   * reverse mapping.
   */
  public void setIdList(Vector<String> idList) throws MScanException{
    /*
     * Map IDs containing one or more dots ('.' char). For example, in
     * UniProt, the same protein may be identified using IDs that differ
     * only after the dot.
     */
    HashMap<String, Vector<String>> ignoreDotIdsMap=null;
    HashMap<String, Vector<String>> mapping=null;
    LinkedHashMap<String, String> fetchIds=null;
    Vector<String> dotList=null;
    Vector<String> mappingList=null;
    Vector<String> mappingList2=null;
    String temp=null;
    String key=null;
    String id=null;
    int dotPos=-1;
    Iterator<Map.Entry<String, Vector<String>>> it=null;
    Map.Entry<String, Vector<String>> entry=null;
    // Both maps are rebuilt on every call, so earlier results are discarded. A null or empty list
    // leaves both maps empty.
    this.mForwardMapping=new LinkedHashMap<String, Vector<String>>();
    this.mReverseMapping=new LinkedHashMap<String, Vector<String>>();
    if(idList!=null && idList.size()!=0){
      System.out.println("ids count: "+idList.size());
      fetchIds=new LinkedHashMap<String, String>();
      for(int i=0; i<idList.size(); i++){
        id=idList.get(i);
        /*
         * If 'ignoreDot' is 'true' truncate dot chars and the subsequent
         * chars. Later (see code below),  map each truncated id to all
         * ids that have the same id except from the postfix that follows
         * behind the dot.
         */
        if(this.mIgnoreDot && (dotPos=id.indexOf("."))!=-1){
          // Only the text before the first dot is kept. For example, "P12345.2" becomes "P12345"
          // and "A.1.2" becomes "A".
          key=id.substring(0, dotPos);
          if(ignoreDotIdsMap==null){
            ignoreDotIdsMap=new HashMap<String, Vector<String>>();
          }
          // Map each truncated ID to all other initial IDs
          dotList=ignoreDotIdsMap.get(key);
          if(dotList==null){
            dotList=new Vector<String>();
          }
          dotList.add(id);
          ignoreDotIdsMap.put(key, dotList);
        }else{
          key=id;
        }
        // Each key is fetched once, in the order it first appears in the input list.
        if(fetchIds.get(key)==null){
          fetchIds.put(key, key);
        }
      }
      /*
       * Fetch the mapping of the truncated IDs from UniProt
       */
      mapping=UniprotTools.getIdMapping(DBTools.getMappingId(mFromDb), DBTools.getMappingId(mToDb), this.getIdStr(fetchIds));
      // If the lookup returns null, both maps stay empty.
      if(mapping!=null){
        it=mapping.entrySet().iterator();
        while(it.hasNext()){
          entry=it.next();
          key=entry.getKey();
          mappingList=entry.getValue();
          /*
           * For each truncated ID, get all the ids that are
           * associated to it.
           */
          if(ignoreDotIdsMap!=null && (dotList=ignoreDotIdsMap.get(key))!=null){
            for(int i=0; i<dotList.size(); i++){
              // Every dotted input ID that shares this truncated key gets the same list instance.
              // For example, "A.1" and "A.2" both map to the list fetched for "A".
              this.mForwardMapping.put(dotList.get(i), mappingList);
            }
            if(idList.indexOf(key)!=-1){
              this.mForwardMapping.put(key, mappingList);
            }
          }else{
            this.mForwardMapping.put(key, mappingList);
          }
        }
        /*
         * Create the reverse mapping
         */
        it=this.mForwardMapping.entrySet().iterator();
        while(it.hasNext()){
          entry=it.next();
          temp=entry.getKey();
          mappingList=entry.getValue();
          /*
           * For each 'toDb' ID, store its 'fromDb' IDs
           */
          for(int i=0; i<mappingList.size(); i++){
            id=mappingList.get(i);
            if((mappingList2=this.mReverseMapping.get(id))==null){
              mappingList2=new Vector<String>();
            }
            // Skips a 'fromDb' ID that is already listed. For example, "A.1" and "A.2" both
            // mapping to x give x->[A.1, A.2].
            if(mappingList2.indexOf(temp)==-1){
              mappingList2.add(temp);
            }
            this.mReverseMapping.put(id, mappingList2);
          }
        }
      }
    }
    return;
  }
  
  /**
   * Create a string with the a list of ids. IDs are separated by a
   * whitespace.
   * 
   * @param ids Set of ids to process.
   * @return String String with all ids separated by spaces.
   */
  private String getIdStr(LinkedHashMap<String, String> ids){
    StringBuffer str=null;
    Iterator<Map.Entry<String, String>> it=null;
    Map.Entry<String, String> entry=null;
    // An empty map gives an empty string.
    str=new StringBuffer("");
    it=ids.entrySet().iterator();
    while(it.hasNext()){
      entry=it.next();
      str.append(entry.getValue());
      if(it.hasNext()){
        str.append(" ");
      }
    }
    return str.toString().trim();
  }
  
  /**
   * Print mapping from 'from_db' to 'to_db'.
   */
  public void printForwardMapping(){
    System.out.println("Forward mapping size: "+this.mForwardMapping.size());
    System.out.println(getMappingString(this.mForwardMapping));
    return;
  }
  
  /**
   * Print mapping from 'to_db' to 'from_db' (i.e. reverse mapping).
   */
  public void printReverseMapping(){
    System.out.println("Reverse mapping size: "+this.mReverseMapping.size());
    System.out.println(getMappingString(this.mReverseMapping));
    return;
  }
  
  /**
   * Generate a text representation of the 'mapping' object
   * 
   * @param mapping LinkedHashMap representing the mapping between
   * database entries.
   * @return String Printable mapping text representation
   */
  public String getMappingString(LinkedHashMap<String, Vector<String>> mapping){
    StringBuffer str=null;
    Vector<String> list=null;
    String key=null;
    Iterator<Map.Entry<String, Vector<String>>> it=null;
    Map.Entry<String, Vector<String>> entry=null;
    // Each entry becomes one line of the form "key<TAB>v1, v2". An empty list leaves just
    // "key<TAB>".
    str=new StringBuffer("");
    it=mapping.entrySet().iterator();
    while(it.hasNext()){
      entry=it.next();
      key=entry.getKey();
      list=entry.getValue();
      str.append(key);
      str.append("\t");
      for(int i=0; i<list.size(); i++){
        str.append(list.get(i));
        if(i<list.size()-1){
          str.append(", ");
        }
      }
      str.append("\n");
    }
    return str.toString();
  }
}
