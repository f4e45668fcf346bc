/*
 * Tests the HiHead plug-in end to end. Each test starts StandInServer as a separate JVM in a
 * temporary folder, with target/classes linked in as its plug-in, and types console and player
 * lines into it. It then checks three things: the printed output, the hihead_messages table and
 * plugins/HiHead/config.yml. dropTable runs before every test, so rows() sees only what that test
 * wrote. The tests need the compiled plug-in in target/classes and the database at localhost:3306
 * reachable as user hihead.
 */
package com.elvirex.hihead;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HiHead from target/classes in the stand-in server of stubs/, with MariaDB, driven by typed lines. */
class HiHeadTest {

    /**
     * JUnit gives each test method a fresh folder, so config.yml never carries over between tests.
     * Several runs inside one test share it.
     */
    @TempDir
    Path server;

    static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/hihead", "hihead", "hihead");
    }

    /**
     * Each test starts without the message table, so its first run goes through the plug-in's
     * table creation.
     */
    @BeforeEach
    void dropTable() throws Exception {
        try (Connection c = connect()) {
            c.createStatement().execute("DROP TABLE IF EXISTS hihead_messages");
        }
    }

    /** Starts the server, types the lines and "stop", and returns all it printed. */
    String run(String... lines) throws Exception {
        // The link to target/classes is only loaded because that folder holds plugin.yml. Creating
        // the link throws if it already exists, which is why every run deletes it at the end.
        Path plugin = Files.createDirectories(server.resolve("plugins")).resolve("HiHead-classes");
        Files.createSymbolicLink(plugin, Path.of("target/classes").toAbsolutePath());
        // Only jar entries are passed on, so StandInServer and the libraries must come from jars.
        // The plug-in classes then reach the child only through the plugins folder.
        String classpath = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> entry.endsWith(".jar")).collect(Collectors.joining(File.pathSeparator));
        // The working directory is the temporary folder, so the server's relative plugins path
        // resolves there. stderr is merged in, so log lines and exceptions can be asserted on too.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", classpath, "standin.StandInServer")
                .directory(server.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(UTF_8));
        process.getOutputStream().close();
        // readAllBytes ends only when the server closes its output on exit, so this also waits for
        // the process. Its exit code is not checked.
        String out = new String(process.getInputStream().readAllBytes(), UTF_8);
        Files.delete(plugin);
        return out;
    }

    /**
     * Lists each row as "location = message" in index order, for example "1, 64, 2 = Hello &aworld
     * ".
     */
    static List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect();
                ResultSet r = c.createStatement().executeQuery("SELECT location, message FROM hihead_messages ORDER BY `index`")) {
            while (r.next()) {
                rows.add(r.getString(1) + " = " + r.getString(2));
            }
        }
        return rows;
    }

    String config() throws Exception {
        return Files.readString(server.resolve("plugins/HiHead/config.yml"));
    }

    /**
     * Counts non-overlapping occurrences. With limit -1 trailing empty pieces are kept, so
     * "x[Steve]y[Steve]" gives the pieces "x", "y" and "", a count of 2. quote makes "[" literal.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void startCreatesTableAndConfigThenStops() throws Exception {
        // A same-named table in another schema must not count as the plug-in's own: the first run
        // still has to report creating it.
        try (Connection c = connect()) {
            c.createStatement().execute("CREATE TABLE IF NOT EXISTS hihead_other.hihead_messages (id INT)");
        }
        String out = run();
        assertTrue(out.contains("HiHead has started.") && out.contains("Table created successfully in hihead")
                && out.contains("HiHead has ended. Goodbye."), out);
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), config());
        // A second start in the same folder finds the table the first one created.
        assertTrue(run().contains("Table already exists!"));
        // With a wrong password saved, /stick must still hand out the stick and shutdown must
        // still print its farewell.
        Files.writeString(server.resolve("plugins/HiHead/config.yml"), config().replace("password: hihead", "password: wrong"));
        out = run("/stick Hi");
        assertTrue(out.contains("Have fun!") && out.contains("HiHead has ended. Goodbye."), out);
    }

    @Test
    void stickIsNamedAfterTheWords() throws Exception {
        // The stored message keeps the & codes untranslated and ends with a space; it is keyed by
        // the clicked block's coordinates.
        String out = run("/stick Hello &aworld", "click 1 64 2");
        assertTrue(out.contains("[Steve] §2[§6HiHead§2]§f Right click a player head to set this message.\n[Steve] §bHave fun!\n"), out);
        assertEquals(List.of("1, 64, 2 = Hello &aworld "), rows());
    }

    @Test
    void deleteStickIsGiven() throws Exception {
        assertTrue(run("/deletestick").contains("[Steve] §2[§6HiHead§2]§f Right click a player head to delete a message."));
    }

    @Test
    void stickSetsMessageOnFloorAndWallHeadsAndUpdatesTheOneRow() throws Exception {
        // The first stick fills slot 0 and the second slot 1, so hold 1 picks the wall stick. Its
        // click on 1 64 2 replaces the floor message in place: three "Message set!" lines but two
        // rows.
        String out = run("/stick floor", "click 1 64 2", "/stick wall", "hold 1", "click -3 70 5 PLAYER_WALL_HEAD", "click 1 64 2");
        assertEquals(3, count(out, "[Steve] §aMessage set!"), out);
        assertEquals(List.of("1, 64, 2 = wall ", "-3, 70, 5 = wall "), rows());
    }

    @Test
    void deleteStickDeletesOrFindsNothing() throws Exception {
        // The delete stick lands in slot 1; the first click deletes the row and the second finds
        // nothing.
        String out = run("/stick Hi", "click 1 64 2", "/deletestick", "hold 1", "click 1 64 2", "click 1 64 2");
        assertTrue(out.contains("[Steve] §aMessage deleted!\n[Steve] §cThere was nothing to delete!\n"), out);
        assertEquals(List.of(), rows());
    }

    @Test
    void otherItemReadsColouredMessage() throws Exception {
        // Slot 1 is empty here, so the held item is AIR and the click reads the message, with &
        // codes turned into §.
        assertTrue(run("/stick Hello &aworld", "click 1 64 2", "hold 1", "click 1 64 2").contains("[Steve] Hello §aworld \n"));
    }

    @Test
    void offHandNonHeadAndMissingMessageSendNothing() throws Exception {
        // Only the two /stick lines and one "Message set!" may appear. An off-hand click, a click
        // on stone and a click on a head without a message all stay silent.
        String out = run("/stick Hi", "click 1 64 2", "hold 1", "click 1 64 2 PLAYER_HEAD OFF_HAND", "click 1 64 2 STONE", "click 9 9 9");
        assertEquals(3, count(out, "[Steve]"), out);
    }

    @Test
    void breakingHeadDeletesItsMessageOtherBlocksNothing() throws Exception {
        // Breaking stone at the same spot must keep the row; breaking the head then deletes it
        // once.
        String out = run("/stick Hi", "click 1 64 2", "break 1 64 2 STONE", "break 1 64 2");
        assertTrue(out.contains("[Steve] §aMessage deleted!\n") && !out.contains("nothing to delete"), out);
        assertEquals(List.of(), rows());
    }

    @Test
    void clearAllRemovesEveryRow() throws Exception {
        // clearall typed at the console prints without the [Steve] prefix.
        assertTrue(run("/stick Hi", "click 1 64 2", "click 2 64 2", "clearall").contains("\n§aAll messages deleted!\n"));
        assertEquals(List.of(), rows());
    }

    @Test
    void toggleDefaultFlipsAndSavesWholeConfig() throws Exception {
        // Toggling rewrites config.yml, and other keys such as database must survive that save.
        assertTrue(run("toggledefaultmessage").contains("§aDefault message has been enabled."));
        assertTrue(config().contains("do-default-message: true") && config().contains("database: hihead"), config());
        assertTrue(run("/toggledefaultmessage").contains("[Steve] §cDefault message has been disabled."));
        assertTrue(config().contains("do-default-message: false"), config());
    }

    @Test
    void setDefaultIsReadFromHeadWithoutMessage() throws Exception {
        // The stored default drops the extra spaces between and around the words. With the default
        // message on, a head without a message shows it translated.
        String out = run("setdefaultmessage  Welcome  &bhere ", "toggledefaultmessage", "click 7 7 7");
        assertTrue(out.contains("§aDefault message has been set!") && out.contains("[Steve] Welcome §bhere\n"), out);
        assertTrue(config().contains("default-message: Welcome &bhere"), config());
    }

    @Test
    void withoutPermissionEveryCommandIsRefused() throws Exception {
        // After deop there are three wordings of refusal: two commands use one, /clearall a second
        // and two commands a third. Each is followed by the usage line, so the command returned
        // false.
        String out = run("deop", "/stick Hi", "/deletestick", "/clearall", "/toggledefaultmessage", "/setdefaultmessage x");
        assertEquals(2, count(out, "[Steve] §cYou do not have permission to run this command! sorry :(\n[Steve] /"), out);
        assertTrue(out.contains("[Steve] You do not have permission to do this!\n[Steve] /clearall\n"), out);
        assertEquals(2, count(out, "[Steve] §cYou do not have permission!\n[Steve] /"), out);
    }

    @Test
    void consoleAndEmptyStickGetNoStick() throws Exception {
        // The console gets no stick for either command, and /stick without words asks for a
        // message. The usage follows in all three cases.
        String out = run("stick Hi", "deletestick", "/stick");
        assertTrue(out.contains("§4You must be a player to use this command!\n/stick <message>\n"
                + "You must be a player to use this command!\n/deletestick\n"
                + "[Steve] Please enter a valid message.\n[Steve] /stick <message>\n"), out);
        assertFalse(out.contains("Have fun!"), out);
    }

    @Test
    void existingConfigIsKept() throws Exception {
        // A config.yml placed before the first start must stay byte for byte, and its default
        // message must be the one shown.
        String own = Files.readString(Path.of("target/classes/config.yml"))
                .replace("do-default-message: false", "do-default-message: true").replaceAll("(?m)^default-message: .*", "default-message: Kept");
        Files.writeString(Files.createDirectories(server.resolve("plugins/HiHead")).resolve("config.yml"), own);
        assertTrue(run("click 8 8 8").contains("[Steve] Kept\n"));
        assertEquals(own, config());
    }
}
