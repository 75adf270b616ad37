// Stand-in for the image-picker UI FishBun's PickerActivity (not served in a usable form): a plain screen.
package com.sangcomz.fishbun.ui.picker;

import android.app.Activity;

public class PickerActivity extends Activity {
}
