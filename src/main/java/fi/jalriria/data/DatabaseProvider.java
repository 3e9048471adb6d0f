package fi.jalriria.data;

import io.requery.f_2;
import io.requery.sql.r;

/**
 * Implemented by the Application; DatabaseActivity reaches the data store through it.
 */
public interface DatabaseProvider {
	
	public r<f_2> getDataStore();
	
}
