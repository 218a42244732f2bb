package com.cynenix.yourapp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.cynenix.yourapp.start.Host;
import com.google.firebase.FirebaseApp;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import stub.cms.CmsStubServer;
import unnamed.AppSettings;
import unnamed.AppTheme;
import unnamed.FileUtils;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test against its own copy of the stub server's sample data, with the app's
 * process-wide caches emptied as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    protected CmsStubServer server;

    @Before
    public void startHost() throws Exception {
        FileUtils.data = null;
        AppSettings.instance = null;
        AppTheme.instance = null;
        MainActivity.currentPage = 0;
        MainActivity.restoreSelection = false;
        // the FileProvider keeps the folders of its first use; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        data = folder.newFolder("data");
        copy(new File(System.getProperty("stub.data")).toPath(), data.toPath());
        server = Host.startServer(data);
        Host.initFirebase();
    }

    @After
    public void stopHost() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }

    /**
     * Replaces a text in a file of this test's server data, which must hold it.
     */
    protected void editData(String path, String from, String to) throws IOException {
        Path file = new File(data, path).toPath();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(from, text.contains(from));
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Launches the app and waits for the splash to finish; returns the screen it opened.
     */
    protected Activity startApp() throws Exception {
        Activity splash = Host.launch();
        assertTrue("the splash finishes", Host.idleUntil(splash::isFinishing, 20000));
        return Host.follow(splash);
    }

    /**
     * The fragment that a screen shows in its container, once it shows one.
     */
    protected static Fragment shownFragment(Activity activity) {
        Host.idleUntil(() -> ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container) != null, 10000);
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
