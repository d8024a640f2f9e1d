package com.galtavia.reader;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Starts the app as a user opens it (not a test: run it by name, mvn -q test -Dtest=StartApp):
 * the content server stand-in, the launcher from the manifest, the jobs the app schedules; then
 * saves the screen as target/start/home.png and prints where, and the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Activity activity = AppHost.launch(20000);

        File png = AppHost.screenshot(activity, new File("target/start/home.png"));
        List<String> texts = AppHost.screenTexts(activity);

        StringBuilder out = new StringBuilder();
        out.append("Started ").append(activity.getClass().getName()).append('\n');
        out.append("Screen saved to ").append(png.getAbsolutePath()).append('\n');
        out.append("Texts on the screen:\n");
        for (String text : texts) {
            out.append("  ").append(text.replace('\n', ' ')).append('\n');
        }
        System.out.print(out);
        try (FileWriter writer = new FileWriter(new File("target/start/home.txt"))) {
            writer.write(out.toString());
        } catch (IOException e) {
            System.out.println("could not write target/start/home.txt: " + e.getMessage());
        }
    }
}
