/*
 * Copies CityBus.jad into target with LoadType 0 in place of 1 and starts the MIDlet from that
 * copy. It then checks that RouteTimetable is the loader and that a stop search through it lists
 * the lines through 医院. Host starts the MIDlet only on its first call in a JVM, so the copy takes
 * effect only if this test is the first to start it.
 */
package bus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import bus.data.RouteTimetable;

public class LoadTypeTest {
    @Test
    public void loadTypeZeroSelectsTheTimetableLoader() throws Exception {
        Path jad = Paths.get("target", "LoadType0.jad");
        String descriptor = new String(Files.readAllBytes(Paths.get("CityBus.jad")), StandardCharsets.UTF_8);
        Files.write(jad, descriptor.replace("LoadType: 1", "LoadType: 0").getBytes(StandardCharsets.UTF_8));
        Host.start(jad.toString());
        assertTrue(MainMenu.routeDb instanceof RouteTimetable);
        Host.open(1);
        Host.enter("医院", "查询");
        assertEquals("1路↑ 1路↓ 2路", String.join(" ", Host.items(Host.select(0))).replace("*", ""));
    }
}
