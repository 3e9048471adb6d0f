/*
 * Contract the Application implements so DatabaseActivity can cast it and fetch the data store.
 */
package fi.jalriria.data;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

public interface DatabaseProvider {
	
	public EntityDataStore<Persistable> getDataStore();
	
}
