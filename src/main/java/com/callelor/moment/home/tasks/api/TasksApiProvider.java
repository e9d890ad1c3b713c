package com.callelor.moment.home.tasks.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

public final class TasksApiProvider {
    private static StartSyncApi instance;
    static final TasksApiProvider INSTANCE = new TasksApiProvider();

    static {
        // Makes sure the network accessor is initialised before the service is created.
        ServiceCreator companion = ApiAccessor.Companion;
        instance = ServiceCreator.createService(StartSyncApi.class);
    }

    /**
     * Returns the service built once when this class is loaded, so every caller shares that one
     * object.
     */
    public static StartSyncApi getInstance() {
        return instance;
    }
}
