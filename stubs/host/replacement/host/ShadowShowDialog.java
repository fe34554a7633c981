// Robolectric shadow for android.app.Activity (host only): a device's showDialog(int, Bundle) asks
// onCreateDialog(int, Bundle), which Activity_task_dangqian overrides; Robolectric's asks
// onCreateDialog(int) alone, so this one asks the two-argument form and shows its dialog.
package replacement.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Activity.class)
public class ShadowShowDialog extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog d = ReflectionHelpers.callInstanceMethod(real, "onCreateDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Bundle.class, args));
		d.show();
		return true;
	}
}
