package fi.jalriria.data;

import androidx.appcompat.app.d_2;

import io.requery.f_2;
import io.requery.sql.r;

public class DatabaseActivity extends d_2 {
	
	/**
	 * Casts the application, so it must implement DatabaseProvider or this throws
	 * ClassCastException.
	 */
	public r<f_2> getDataStore() {
		return ((DatabaseProvider) getApplication()).getDataStore();
	}

}
