package zalrimex.com.amiranbuffetrestaurant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher against the server's stand-in,
 * prints the texts on the main screen and writes target/screenshot.png.
 */
public class Launch extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void run() throws Exception {
        launch();
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(30);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("== On screen:");
        for (String text : texts(root)) System.out.println(text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }
}
