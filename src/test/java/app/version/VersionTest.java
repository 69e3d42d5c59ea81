/*
 * Checks that DefaultConfig and LibraryVersion compare by value, and that
 * VersionSet.getVersionString lists its own set first and then whatever the registry holds at the
 * time of the call, including while another thread keeps adding to the registry.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import app.defaults.DefaultConfig;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

public class VersionTest {
    @Test
    public void everyDefaultConfigIsEqualAndHashesAlike() {
        assertEquals(DefaultConfig.INSTANCE, new DefaultConfig());
        assertEquals(DefaultConfig.INSTANCE.hashCode(), new DefaultConfig().hashCode());
        assertNotEquals(DefaultConfig.INSTANCE, "DefaultConfig");
    }

    @Test
    public void libraryVersionsCompareByNameAndVersion() {
        LibraryVersion version = new LibraryVersion("a", "1");
        assertEquals(new LibraryVersion("a", "1"), version);
        assertEquals(new LibraryVersion("a", "1").hashCode(), version.hashCode());
        assertNotEquals(new LibraryVersion("a", "2"), version);
        assertEquals("LibraryVersion{libraryName=a, version=1}", version.toString());
        // A null version is rejected at construction with the exact message "Null version".
        NullPointerException e = assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null));
        assertEquals("Null version", e.getMessage());
    }

    @Test
    public void versionStringJoinsTheGivenSetThenTheRegistryAsItIsNow() {
        Registry registry = new Registry();
        VersionSet versions = new VersionSet(new LinkedHashSet(List.of(new LibraryVersion("a", "1"), new LibraryVersion("b", "2"))), registry);
        // Entries appear as name/version separated by single spaces, in the set's insertion order.
        assertEquals("a/1 b/2", versions.getVersionString());
        // The entry is added under the registry list's lock; the next call must include c/3, so
        // the registry is read on each call.
        synchronized (registry.versions) {
            registry.versions.add(new LibraryVersion("c", "3"));
        }
        assertEquals("a/1 b/2 c/3", versions.getVersionString());
    }

    @Test
    public void versionStringIsBuiltWhileAnotherThreadRegisters() throws InterruptedException {
        Registry registry = new Registry();
        VersionSet versions = new VersionSet(new LinkedHashSet(List.of(new LibraryVersion("b", "1"))), registry);
        registry.versions.add(new LibraryVersion("a", "0"));
        Thread registering = new Thread(() -> {
            for (int i = 1; i < 20000; i++) {
                synchronized (registry.versions) {
                    registry.versions.add(new LibraryVersion("a", String.valueOf(i)));
                }
            }
        });
        registering.start();
        // Builds the string again and again while the other thread adds entries under the lock;
        // the test fails if a build throws because of these concurrent adds.
        while (registering.isAlive()) {
            versions.getVersionString();
        }
        registering.join();
        // One entry from the set, plus a/0 and a/1 to a/19999 from the registry, gives 1 + 20000 =
        // 20001 entries, since the versions all differ.
        assertEquals(20001, versions.getVersionString().split(" ").length);
    }
}
