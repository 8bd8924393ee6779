/*
 * Drives the plug-in end to end through the stub server: start writes config.yml into a fresh
 * temporary folder and only then builds a Server, whose constructor enables the plug-in, and run
 * feeds it console lines while capturing all that the stubs print. A test that calls start twice
 * works against two separate servers, each with its own world and players.
 */
package com.dradevik.pickupbot;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class PickupBotTest {

    @TempDir
    Path folder;

    Path config() {
        return folder.resolve("plugins/PickupBot/config.yml");
    }

    // Enables the plug-in with a config.yml that holds only these lines.
    Server start(String... config) throws Exception {
        // Written first because the Server constructor enables the plug-in at once.
        Files.createDirectories(config().getParent());
        Files.writeString(config(), String.join("\n", config));
        return new Server(folder.toFile());
    }

    // Runs console lines and returns what they print.
    String run(Server server, String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The stubs print messages, sounds, particles and inventories to System.out; the finally
        // restores it even when a line throws.
        System.setOut(new PrintStream(out));
        try {
            for (String line : lines) server.run(line);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    void enableFillsTheConfigFileWithEveryKey() throws Exception {
        start("collection-radius: 8.0");
        Map<String, Object> config = new Yaml().load(Files.readString(config()));
        // Only one key was written, so enabling added the other ten and kept the given radius.
        assertEquals(11, config.size());
        assertEquals(8.0, config.get("collection-radius"));
    }

    @Test
    void toggleOnOffAndStatus() throws Exception {
        // With the shared message prefix cut, each line shows the new state: toggle turns the
        // default ENABLED off, status reports that, on and off set the state outright, and the
        // last toggle turns it back on.
        assertEquals("""
                DISABLED.
                alex: ---- PickupBot Status ----
                alex: Collection status: DISABLED
                alex: Collection radius: 5.0 blocks
                alex: Default status: ENABLED
                ENABLED.
                DISABLED.
                ENABLED.
                """, run(start("notify-on-join: false"), "join alex", "alex /pickup toggle", "alex /pickup status",
                "alex /pickupbot on", "alex /pickup off", "alex /pickup toggle").replace("alex: [PickupBot] Automatic item collection is now ", ""));
    }

    @Test
    void helpListsReloadOnlyForAdmins() throws Exception {
        Server server = start("notify-on-join: false");
        String help = run(server, "join alex op", "join bob", "alex /pickup help");
        assertTrue(help.contains("alex: /pickup reload - Reload the configuration\n"));
        // Bob's help must be alex's with the names swapped and without the reload line, and a bare
        // /pickup must print the same.
        assertEquals(help.replace("alex", "bob").replace("bob: /pickup reload - Reload the configuration\n", ""), run(server, "bob /pickup"));
    }

    @Test
    void reloadNeedsPermissionAndRereadsTheFile() throws Exception {
        Server server = start("notify-on-join: false");
        assertEquals("bob: You don't have permission to use this command.\n", run(server, "join alex op", "join bob", "bob /pickup reload"));
        // This overwrites the whole file, so status can only show 8.0 after reload if the file was
        // read again.
        Files.writeString(config(), "collection-radius: 8.0");
        assertTrue(run(server, "alex /pickup reload", "alex /pickup status").contains("alex: Collection radius: 8.0 blocks"));
    }

    @Test
    void consoleIsRefusedAndUnknownSubcommandsAnswered() throws Exception {
        assertEquals("CONSOLE: Only players can use this command.\nalex: Unknown command. Use /pickup help for available commands.\n",
                run(start("notify-on-join: false"), "console /pickup status", "join alex", "alex /pickup fly"));
    }

    @Test
    void tabCompletesTheFirstArgumentOnly() throws Exception {
        // Bob, not an operator, gets no reload, and the prefix t does not narrow the list. The
        // trailing space in the last line adds an empty second argument, which gets nothing.
        assertEquals("[toggle, on, off, status, help]\n[toggle, on, off, status, help, reload]\n[]\n",
                run(start("notify-on-join: false"), "join bob", "join alex op", "tab bob /pickup t", "tab alex /pickup ", "tab alex /pickup on "));
    }

    @Test
    void joinNoticeOnFirstJoinOnlyWhenEnabledAndConfigured() throws Exception {
        assertEquals("alex: [PickupBot] Automatic item collection is enabled. Use /pickup toggle to disable.\n",
                run(start(), "join alex", "join alex"));
        assertEquals("", run(start("notify-on-join: false"), "join alex"));
        assertEquals("", run(start("default-enabled: false"), "join alex"));
    }

    @Test
    void sweepCollectsForEnabledPlayersInsideTheBoxBarBlacklists() throws Exception {
        Server server = start("notify-on-join: false", "blacklisted-items: [diamond]", "blacklisted-blocks: [Cobblestone]");
        // The players stand at 0 0 0. The STONE at 5 -5 5 lies on the edge of the radius-5 box on
        // all three axes, and the DIRT at 5.5 lies outside it. The blacklists hold DIAMOND and
        // COBBLESTONE despite the letter case. Nine ticks move nothing.
        assertEquals("alex holds []\n", run(server, "join bob", "join alex", "bob /pickup off", "spawn 5 -5 5 STONE 3",
                "spawn 5.5 0 0 DIRT 1", "spawn 1 0 0 DIAMOND 1", "spawn 1 0 0 COBBLESTONE 1", "tick 9", "inv alex").replaceAll("bob: .*\n", ""));
        // The tenth tick sweeps: only alex, still enabled, takes the STONE, and the other items
        // stay in spawn order.
        assertEquals("""
                alex hears entity.item.pickup
                alex sees 5 CLOUD at 5.0 -5.0 5.0
                bob holds []
                DIRT x1 at 5.5 0.0 0.0
                DIAMOND x1 at 1.0 0.0 0.0
                COBBLESTONE x1 at 1.0 0.0 0.0
                """, run(server, "tick 1", "inv bob", "ground"));
    }

    @Test
    void stackThatDoesNotFitLeavesTheRestOnTheGround() throws Exception {
        // 2240 DIRT is exactly 35 stacks of 64 and fills 35 of the 36 slots; the last slot takes
        // 64 of the 70 STONE, so 6 stay behind.
        assertTrue(run(start(), "join alex", "spawn 1 0 0 DIRT 2240", "spawn 1 0 0 STONE 70", "tick 10", "ground")
                .endsWith("1.0 0.0 0.0\nSTONE x6 at 1.0 0.0 0.0\n"));
    }

    @Test
    void thrownItemsStayUnlessCollectPlayerDropsAndThenFor60Ticks() throws Exception {
        assertTrue(run(start(), "join alex", "drop alex STONE 1", "tick 100", "ground").endsWith("\nSTONE x1 at 0.0 0.0 0.0\n"));
        assertTrue(run(start("collect-player-drops: true"), "join alex", "drop alex STONE 1", "tick 59", "ground", "tick 1", "inv alex")
                .endsWith("\nSTONE x1 at 0.0 0.0 0.0\nalex hears entity.item.pickup\nalex sees 5 CLOUD at 0.0 0.0 0.0\nalex holds [STONE x1]\n"));
    }

    @Test
    void blockAndMobDropsAreCollectedOnTheNextTick() throws Exception {
        Server server = start("collection-delay: 1000");
        // The drop spawns only after the break event, yet it is taken on the next tick despite a
        // collection-delay of 1000.
        assertTrue(run(server, "join alex", "break alex 1 0 0 STONE", "tick 1", "inv alex").endsWith("alex holds [STONE x1]\n"));
        // This death has no killer, world or location; the BONE spawned after it is still on the
        // ground a tick later.
        server.callEvent(new EntityDeathEvent(new LivingEntity(List.of(), null, null)));
        assertEquals("BONE x1 at 1.0 0.0 0.0\n", run(server, "spawn 1 0 0 BONE 1", "tick 1", "ground"));
        assertTrue(run(server, "kill alex 2 0 1 ROTTEN_FLESH 2", "tick 1", "inv alex").endsWith("[STONE x1, BONE x1, ROTTEN_FLESH x2]\n"));
        // With both switches off, the DIAMOND is still swept up within ten ticks, while the block
        // and mob drops stay.
        assertTrue(run(start("collect-block-drops: false", "collect-mob-drops: false"), "join alex", "spawn 0 0 1 DIAMOND 1",
                "break alex 1 0 0 STONE", "kill alex 2 0 1 ROTTEN_FLESH 2", "tick 10", "ground", "inv alex")
                .endsWith("\nSTONE x1 at 1.0 0.0 0.0\nROTTEN_FLESH x2 at 2.0 0.0 1.0\nalex holds [DIAMOND x1]\n"));
    }
}
