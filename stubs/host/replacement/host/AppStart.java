package replacement.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.landelin.yzx.Activity_welcome;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): runs the app in Robolectric from Activity_welcome against the
 * server that yzx.server.url names, follows the screens it opens, prints the one it reaches and
 * saves a picture of it as target/screen.png.
 */
public class AppStart {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Run.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			Activity a = Robolectric.buildActivity(Activity_welcome.class).setup().get();
			for (int hop = 0; hop < 5; hop++) {
				Intent next = null;
				for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
					Shadows.shadowOf(Looper.getMainLooper()).idle();
					next = Shadows.shadowOf(a).getNextStartedActivity();
					if (next == null)
						Thread.sleep(50);
				}
				if (next == null || !a.isFinishing())
					break;
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				a = Robolectric.buildActivity(c, next).setup().get();
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			View root = a.getWindow().getDecorView();
			System.out.println("Screen: " + a.getClass().getName());
			print(root, "  ");
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: target/screen.png");
		}

		private static void print(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE)
				return;
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String s = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint());
				System.out.println(indent + v.getClass().getSimpleName() + ": " + s);
			}
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					print(((ViewGroup) v).getChildAt(i), indent);
		}
	}
}
