/*
 * Checks that starting MainActivity sets Extension.mainActivity to it, and that the VK-user flag
 * follows what the VK SDK reports: false without an account, true after registerAccount and a
 * fresh start.
 */
package galvelor;

import static org.junit.Assert.*;

import com.vk.sdk.VKSdk;

import org.haxe.extension.Extension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.elsavan.TinyPlanets.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityStartsTheExtensions() throws Exception {
        MainActivity activity = Game.start().get();
        assertSame(activity, Extension.mainActivity);
        assertEquals("ru.elsavan.TinyPlanets", activity.getPackageName());
        // Runs work posted during start before the flag is read.
        Game.idle();
        assertFalse(SocialAndroid.getIsVkUser());

        VKSdk.registerAccount("{vkUser:true}");
        // A fresh start is needed because Game.start resets isVkUser and the flag is set again
        // during start.
        Game.start();
        Game.idle();
        assertTrue(SocialAndroid.getIsVkUser());
    }
}
