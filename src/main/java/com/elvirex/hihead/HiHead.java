/*
 * Runs the plugin's lifecycle and holds the single MySQL connection that the command executors and
 * listeners reach through the plugin instance. On enable it merges config defaults and, when
 * mysql-options.enabled is true, connects and makes sure the hihead_messages table exists; only
 * then does it register the two listeners and five command executors. Messages are stored as one
 * row per location string: setPlayerMessage updates or else inserts, getPlayerMessage falls back
 * to the configured default, and deletePlayerMessage removes the row. These three methods call
 * getConnection() directly, so they need initializeDb to have connected first; onDisable closes
 * the connection.
 */
package com.elvirex.hihead;

import com.elvirex.hihead.commands.ClearAll;
import com.elvirex.hihead.commands.DeleteStick;
import com.elvirex.hihead.commands.SetDefault;
import com.elvirex.hihead.commands.Stick;
import com.elvirex.hihead.commands.ToggleDefault;
import com.elvirex.hihead.events.SkullClicked;
import com.elvirex.hihead.events.SkullDestroyed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class HiHead extends JavaPlugin {


    private Connection connection;
    /**
     * Filled from the mysql-options section each time initializeDb runs.
     */
    public String host, database, username, password, table;
    public int port;
    /**
     * True only when mysql-options.enabled was set at startup; ClearAll checks it before touching
     * the connection.
     */
    public boolean my_sql;

    @Override
    public void onEnable() {

        getLogger().info(ChatColor.GREEN + "HiHead has started.");

        // copyDefaults merges the bundled default values into the loaded config, and
        // saveDefaultConfig writes config.yml only when the file is absent.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        if (getConfig().getBoolean("mysql-options.enabled")) {
            getLogger().info("MySQL option enabled.");
            my_sql = true;
            // Connecting before the executors and listeners are created means the connection is
            // already set, or already failed and null, when they first run.
            initializeDb();
        }

        getServer().getPluginManager().registerEvents(new SkullClicked(), this);
        getServer().getPluginManager().registerEvents(new SkullDestroyed(), this);

        // Each name must be declared in plugin.yml, otherwise getCommand returns null.
        getCommand("stick").setExecutor(new Stick());
        getCommand("deletestick").setExecutor(new DeleteStick());
        getCommand("clearall").setExecutor(new ClearAll());
        getCommand("toggledefaultmessage").setExecutor(new ToggleDefault());
        getCommand("setdefaultmessage").setExecutor(new SetDefault());
    }

    @Override
    public void onDisable() {
        try {
            // The connection stays null when MySQL is disabled or the connect attempt failed.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getLogger().info(ChatColor.GREEN + "HiHead has ended. Goodbye.");
    }

    /**
     * Reads the connection settings again on every call. If the driver cannot be loaded or the
     * connection fails, the error is only printed, the connection keeps its old value and no
     * table is checked while it is null.
     */
    public void initializeDb() {

        //Get options
        host = getConfig().getString("mysql-options.host");
        port = getConfig().getInt("mysql-options.port");
        database = getConfig().getString("mysql-options.database");
        username = getConfig().getString("mysql-options.username");
        password = getConfig().getString("mysql-options.password");

        try {
            synchronized (this) {
                // An open connection is reused, and this return also skips createTables below.
                if (getConnection() != null && !getConnection().isClosed()) {
                    return;
                }

                // Loads the MySQL driver class by name; if the connector jar is not on the
                // classpath this throws ClassNotFoundException.
                Class.forName("com.mysql.jdbc.Driver");
                setConnection(DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database, this.username, this.password));
                Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "MySQL Connected! :D");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        //check for tables
        if (getConnection() != null) {
            // Runs only after a fresh connect, because the early return above leaves the method.
            createTables(database);
        }


    }


    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    // Create tables when they are not present
    public void createTables(String db) {

        getLogger().info(ChatColor.GREEN + "Attempting to create table...");

        try {

            //Table exist?
            DatabaseMetaData dbm = connection.getMetaData();
            // Only the configured database (the driver's catalog) is searched.
            ResultSet tables = dbm.getTables(db, null, "hihead_messages", null);
            // A first row means a table with this name exists in that database.
            if (tables.next()) {
                // Table exists
                getLogger().info("Table already exists!");
            } else {

                // The location column is unique, so each location holds at most one message (up to
                // 45 characters of key, 500 of text), while index auto-increments as the primary
                // key.
                String sqlCreateTable = "CREATE TABLE `" + db + "`.`hihead_messages` (\n";
                sqlCreateTable += "  `index` INT NOT NULL AUTO_INCREMENT,\n";
                sqlCreateTable += "  `location` VARCHAR(45) NOT NULL,\n";
                sqlCreateTable += "  `message` VARCHAR(500) NOT NULL,\n";
                sqlCreateTable += "  PRIMARY KEY (`index`),\n";
                sqlCreateTable += "  UNIQUE INDEX `index_UNIQUE` (`index` ASC),\n";
                sqlCreateTable += "  UNIQUE INDEX `location_UNIQUE` (`location` ASC));";


                // Table does not exist
                PreparedStatement statement = getConnection().prepareStatement(sqlCreateTable);
                statement.executeUpdate();
                statement.close();
                getLogger().info(ChatColor.GREEN + "Table created successfully in " + db);
            }
            tables.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports by affected row count, which is 0 or 1 because location is unique; an SQLException
     * is only printed and the player gets no reply.
     */
    public void deletePlayerMessage(String coor, Player player) {

        try (PreparedStatement statement = getConnection().prepareStatement("DELETE FROM hihead_messages WHERE location=?")) {
            statement.setString(1, coor);
            if (statement.executeUpdate() > 0) {
                player.sendMessage(ChatColor.GREEN + "Message deleted!");
            } else {
                player.sendMessage(ChatColor.RED + "There was nothing to delete!");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works as an upsert: updating a location with no row affects 0 rows, so an insert follows; a
     * second call for the same location then updates that row. An SQLException is only printed and
     * the player gets no reply.
     */
    public void setPlayerMessage(String coor, String message, Player player) {

        try {
            PreparedStatement statement = getConnection().prepareStatement("UPDATE hihead_messages SET message=? WHERE location=?");
            statement.setString(1, message);
            statement.setString(2, coor);
            if (statement.executeUpdate() < 1) {
                statement.close();
                statement = getConnection().prepareStatement("INSERT INTO hihead_messages (location, message) VALUES(?,?)");
                statement.setString(1, coor);
                statement.setString(2, message);
                if (statement.executeUpdate() > 0) {
                    player.sendMessage(ChatColor.GREEN + "Message set!");
                } else {
                    player.sendMessage(ChatColor.RED + "Something went wrong...");
                }
            } else {
                player.sendMessage(ChatColor.GREEN + "Message set!");
            }
            // Closes the insert statement when that path ran, since the update statement was
            // already closed before it was replaced.
            statement.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored message for the location. If there is none, it returns the config's
     * default-message while do-default-message is true. Otherwise, or on an SQLException, it
     * returns an empty string.
     */
    public String getPlayerMessage(String coor) {

        try (PreparedStatement statement = getConnection().prepareStatement("SELECT * FROM hihead_messages WHERE location=?")) {

            statement.setString(1, coor);
            ResultSet results = statement.executeQuery();
            if (results.next()) {
                return results.getString("message");
            } else if (getConfig().getBoolean("do-default-message")) {
                return getConfig().getString("default-message");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";

    }


}
