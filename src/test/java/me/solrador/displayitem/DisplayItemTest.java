/*
 * Drives the plugin end to end through the stub server. Each test deletes the config so that
 * enabling writes the default again. It then starts a server for one internals version, joins
 * players holding an item with some permissions, types chat or commands, and checks what players
 * received. Join lines read "join Name MATERIAL amount permission..." and other lines "Name:
 * text". Ticks are advanced by hand, so cooldown timing is exact.
 */
package me.solrador.displayitem;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.junit.*;

public class DisplayItemTest {
    static final Path CONFIG = Paths.get("plugins/DisplayItem/config.yml");
    Bukkit server;

    @Before
    public void defaultConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    void start(String version, String... joins) throws Exception {
        server = Bukkit.start(version);
        for (String join : joins) {
            server.type("join " + join);
        }
    }

    /** Returns the last message the typing player got. */
    String type(String line) throws Exception {
        server.type(line);
        // The player is the part before the colon, so "Steve: [item]" reads Steve's messages; this
        // throws if that player has received none.
        List<String> messages = server.getPlayer(line.split(":")[0]).messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void enableWritesConfigAndRegistersCommand() throws Exception {
        start("v1_8_R3", "Steve STONE 1 item.reload");
        assertTrue(Files.exists(CONFIG));
        assertEquals("/displayitem reload", type("Steve: /displayitem"));
    }

    @Test
    public void unsupportedServerDisablesItself() throws Exception {
        // A null version starts the plain stub server. The test expects chat to pass through
        // unchanged and the command to be unknown, which the stub gives once disablePlugin has
        // cleared every command.
        start(null, "Steve STONE 1 item.reload");
        assertEquals("<Steve> [item]", type("Steve: [item]"));
        assertEquals("Unknown command.", type("Steve: /displayitem reload"));
    }

    @Test
    public void showsTheFirstItemToEveryoneOnceThroughEachVersion() throws Exception {
        // start builds a new server each time, so every version begins with fresh players and
        // empty message lists; the config file is kept between versions.
        for (String version : "v1_7_R4 v1_8_R1 v1_8_R2 v1_8_R3 v1_9_R1 v1_9_R2 v1_10_R1 v1_11_R1 v1_12_R1".split(" ")) {
            start(version, "Steve DIAMOND_SWORD 2 item.hold", "Alex AIR 0");
            server.type("Steve: my [item] and [item]");
            // Only the first tag is replaced, and the item's data follows the text, so both
            // players must get exactly this one line.
            List<String> shown = Arrays.asList("<Steve> my \u00a7b[diamond sword x2]\u00a7r and [item]"
                    + " {SHOW_ITEM {id:\"minecraft:diamond_sword\",Count:2b}}");
            assertEquals(version, shown, server.getPlayer("Steve").messages);
            assertEquals(version, shown, server.getPlayer("Alex").messages);
        }
    }

    @Test
    public void emptyHandOnlyTellsTheSender() throws Exception {
        start("v1_12_R1", "Steve AIR 0 item.hold", "Alex STONE 1");
        assertEquals("\u00a7cYou are not holding an item.", type("Steve: [item]"));
        assertEquals(0, server.getPlayer("Alex").messages.size());
    }

    @Test
    public void cooldownCountsDownOnceASecondUnlessBypassed() throws Exception {
        start("v1_9_R1", "Steve STONE 1 item.hold", "Bob STONE 1 item.hold item.bypass");
        type("Steve: [item]");
        // Forty ticks leave one second on Steve's cooldown, and the single extra tick after this
        // loop clears it.
        for (int tick = 0; tick < 40; tick++) {
            server.tick();
        }
        assertEquals("\u00a7cYou may not share your item for another \u00a771\u00a7c second(s)", type("Steve: [item]"));
        server.tick();
        assertTrue(type("Steve: [item]").startsWith("<Steve> "));
        // Bob holds item.bypass, so two shares in a row both go through.
        type("Bob: [item]");
        assertTrue(type("Bob: [item]").startsWith("<Bob> "));
    }

    @Test
    public void permissionRequiredRefusesWithoutItemHoldAndStillStartsCooldown() throws Exception {
        start("v1_10_R1", "Steve STONE 1");
        assertEquals("\u00a7cYou require the permission \u00a77item.hold\u00a7c to share your item.", type("Steve: [item]"));
        // The refused share still started the cooldown, which is why the second attempt is blocked
        // at 3 seconds.
        assertEquals("\u00a7cYou may not share your item for another \u00a773\u00a7c second(s)", type("Steve: [item]"));
    }

    @Test
    public void reloadReadsTheEditedConfig() throws Exception {
        start("v1_11_R1", "Steve STONE 1 item.bypass item.reload", "Alex STONE 1");
        type("Steve: [item]");
        // Rewrites every literal true in the file as false. Steve lacks item.hold, so his later
        // share succeeding shows that the reload read the edit.
        Files.write(CONFIG, new String(Files.readAllBytes(CONFIG)).replace("true", "false").getBytes());
        // Alex lacks item.reload, so the stub refuses before the executor runs.
        assertEquals("You do not have permission to use this command.", type("Alex: /displayitem reload"));
        assertEquals("DisplayItem config reloaded.", type("Steve: /displayitem reload"));
        assertTrue(type("Steve: [item]").startsWith("<Steve> "));
    }
}
