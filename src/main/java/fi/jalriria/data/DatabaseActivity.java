/*
 * Gives any activity the requery data store held by its Application, which must implement
 * DatabaseProvider or the cast fails.
 */
package fi.jalriria.data;

import androidx.appcompat.app.AppCompatActivity;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

public class DatabaseActivity extends AppCompatActivity {
	
	public EntityDataStore<Persistable> getDataStore() {
		return ((DatabaseProvider) getApplication()).getDataStore();
	}

}
