/*
 * Checks that every concrete top-level Activity, Service and BroadcastReceiver compiled into the
 * app's package can be found through the PackageManager that Robolectric builds from the app's
 * manifest. appClasses walks the compiled class directory and turns class file paths into binary
 * names. The test loads each class without initializing it, skips abstract ones and asks for the
 * component info that matches its kind. A NameNotFoundException marks the class as missing, and
 * every missing name is reported in one assertion at the end.
 */
package wxsh.storeshare;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every concrete top-level Activity, Service and BroadcastReceiver the app compiles is declared in
 * the manifest, so the host can start each of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyComponentClassIsDeclared() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        List<String> missing = new ArrayList<>();
        int activities = 0;
        for (String name : appClasses()) {
            // Passing false for initialize keeps the static initializers of app classes from
            // running, so only the type hierarchy is inspected.
            Class<?> c = Class.forName(name, false, getClass().getClassLoader());
            // Abstract classes cannot be started and need no manifest entry; interfaces also carry
            // the abstract modifier, so they are skipped here too.
            if (Modifier.isAbstract(c.getModifiers())) {
                continue;
            }
            // The full binary name is used as the class part, under the app's own package.
            ComponentName component = new ComponentName(pkg, name);
            try {
                // The branches are tried in order and a class matches at most one of them; any
                // other class is neither looked up nor counted.
                if (Activity.class.isAssignableFrom(c)) {
                    // Counted so that a scan that finds no activities at all cannot pass with
                    // nothing checked.
                    activities++;
                    pm.getActivityInfo(component, 0);
                } else if (Service.class.isAssignableFrom(c)) {
                    pm.getServiceInfo(component, 0);
                } else if (BroadcastReceiver.class.isAssignableFrom(c)) {
                    pm.getReceiverInfo(component, 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Names are collected rather than failing at the first one, so a single run lists
                // every undeclared component.
                missing.add(name);
            }
        }
        assertTrue("no activity class found", activities > 0);
        assertTrue("not in the manifest: " + missing, missing.isEmpty());
    }

    /** Top-level classes of the app's own package in the compiled output. */
    private static List<String> appClasses() throws IOException {
        // A relative path resolves against the working directory, so the test expects to run from
        // the module root, where the build writes target/classes.
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root.resolve("wxsh/storeshare"))) {
            // For example, target/classes/wxsh/storeshare/ui/MainActivity.class becomes
            // wxsh/storeshare/ui/MainActivity.class and then wxsh.storeshare.ui.MainActivity, with
            // 6 being the length of ".class". The walk is recursive, so subpackages are included,
            // and names containing $ (nested and anonymous classes) are dropped.
            return files.map(p -> root.relativize(p).toString())
                    .filter(p -> p.endsWith(".class") && !p.contains("$"))
                    .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
    }
}
