// Stand-in for the game's own launcher activity, which hosts the Unity player in the game; this project does not hold that player.
package com.pritezo.cookinc;

import android.app.Activity;

/**
 * Empty activity that the tests build as the game and expect notification taps to start.
 */
public class ADVAndroidActivity extends Activity {
}
