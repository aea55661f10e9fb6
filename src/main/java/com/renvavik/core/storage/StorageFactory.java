package com.renvavik.core.storage;

import com.zaxxer.hikari.HikariConfig;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Builds the DatabaseManager from the storage section of config.yml.
 */
public final class StorageFactory {

    private StorageFactory() {
    }

    /**
     * Type sqlite keeps database.db in the data folder. Type mysql connects to a MySQL or MariaDB
     * server from host, port, database, username and password.
     */
    public static DatabaseManager create(ConfigurationSection storage, File dataFolder) {
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setPoolName("RZXCore");
        hikariConfig.setMaximumPoolSize(storage.getInt("pool.maximum-pool-size", 10));
        String type = storage.getString("type", "sqlite");
        if (type.equalsIgnoreCase("mysql")) {
            hikariConfig.setJdbcUrl("jdbc:mariadb://" + storage.getString("host", "localhost") + ":"
                    + storage.getInt("port", 3306) + "/" + storage.getString("database", "rzxcore"));
            hikariConfig.setUsername(storage.getString("username", "root"));
            hikariConfig.setPassword(storage.getString("password", ""));
        } else {
            hikariConfig.setJdbcUrl("jdbc:sqlite:" + new File(dataFolder, "database.db").getAbsolutePath());
        }
        return new DatabaseManager(hikariConfig);
    }
}
