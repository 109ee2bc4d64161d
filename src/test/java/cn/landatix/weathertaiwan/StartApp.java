/*
 * Launches the main activity under Robolectric and waits until its city name and city list have
 * content. It then walks the window's view tree, printing each visible, non-empty text, and draws
 * the same tree into a PNG.
 */
package cn.landatix.weathertaiwan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.landatix.weatherlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: README's start command. It starts the stand-in weather service and the app, prints
 * what the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = App.launch().get();
        TextView city = activity.findViewById(R.id.tvCityName);
        // Both conditions are needed, because printing any earlier could catch an empty name or
        // list before the weather data arrives.
        App.waitFor(() -> city.length() > 0 && ((ViewGroup) activity.findViewById(R.id.lvCities)).getChildCount() > 0);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the laid-out window size set by the qualifiers, and a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and if the target folder does not exist,
        // the FileOutputStream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
