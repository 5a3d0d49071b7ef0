/*
 * Checks that achievements and events reach the Play Games client only while a player is signed
 * in. connect() starts sign-in, which opens an activity for result; signIn() answers it with the
 * given code. kept() prints GamesClient's per-player unlocked, steps and events maps.
 */
package galvelor.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

import galvelor.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.elsavan.TinyPlanets.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private ActivityController<MainActivity> run;
    private ShadowActivity screen;

    @Before
    public void start() {
        run = Game.start();
        screen = shadowOf(run.get());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Player p1 is registered, so an OK sign-in result signs p1 in.
        GamesClient.registerPlayer("p1");
    }

    private void connect() {
        Notifications.connect();
        Game.idle();
    }

    private void signIn(int result) {
        connect();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, result, new Intent());
    }

    private void send() {
        Notifications.achievementUnlock("a1");
        Notifications.achievementIncrement("a2", 2);
        Notifications.gamesEventIncrement("e1", 5);
        // An empty achievement id leaves no entry, as the expected unlocked set holds only a1.
        Notifications.achievementUnlock("");
        Game.idle();
    }

    private String kept() {
        return GamesClient.unlocked + " " + GamesClient.steps + " " + GamesClient.events;
    }

    @Test
    public void signedInPlayerGetsAchievementsAndEvents() {
        send();
        signIn(Activity.RESULT_OK);
        send();
        run.stop().start();
        send();
        connect();
        // Connecting again after the restart starts no sign-in activity.
        assertNull(screen.getNextStartedActivityForResult());
        send();
        // a2=4 and e1=10 are two rounds of +2 and +5, so exactly two of the four send() rounds
        // count; the round before sign-in is one that does not.
        assertEquals("{p1=[a1]} {p1={a2=4}} {p1={e1=10}}", kept());
    }

    @Test
    public void cancelledOrNoPlayerSignsNobodyIn() {
        signIn(Activity.RESULT_CANCELED);
        send();
        GamesClient.registerPlayer(null);
        signIn(Activity.RESULT_OK);
        send();
        // A cancelled sign-in, and an OK result with no registered player, both leave every map
        // empty.
        assertEquals("{} {} {}", kept());
    }
}
