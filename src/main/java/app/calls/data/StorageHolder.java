/*
 * Holds an ApiService, exposed through the public field named database.
 */
package app.calls.data;

import app.api2.ApiService;

public class StorageHolder {

    public final ApiService database;

    public StorageHolder(ApiService database) {
        this.database = database;
    }
}
