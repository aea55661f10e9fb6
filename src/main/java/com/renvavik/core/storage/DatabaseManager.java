package com.renvavik.core.storage;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A HikariCP connection pool. Build it with {@link StorageFactory}.
 */
public class DatabaseManager {
    private final HikariConfig hikariConfig;
    private HikariDataSource dataSource;

    public DatabaseManager(HikariConfig hikariConfig) {
        this.hikariConfig = hikariConfig;
    }

    /**
     * Opens the pool. It throws when the database cannot be reached.
     */
    public void connect() {
        this.dataSource = new HikariDataSource(hikariConfig);
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Safe to call when connect() failed or never ran.
     */
    public void close() {
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
