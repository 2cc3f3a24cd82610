package ie.garnelor.getSold;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app from its launcher under Robolectric, with the listings
 * server from stubs/, then prints the home screen's texts and writes a screenshot of it.
 * The normal test run leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		View root = main.getWindow().getDecorView();
		printTexts(root);
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File file = new File("target/home-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Screen text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
