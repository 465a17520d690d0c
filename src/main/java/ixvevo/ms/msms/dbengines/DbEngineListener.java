/*
 * Callbacks through which a DbEngine reports initialization, progress events and completion.
 */
package ixvevo.ms.msms.dbengines;

public interface DbEngineListener
{
    public void notifyInitalized(DbEngine dbEngine);

    public void notifyUpdated(DbEngine dbEngine, Object evt);

    public void notifyFinished(DbEngine dbEngine);
}
