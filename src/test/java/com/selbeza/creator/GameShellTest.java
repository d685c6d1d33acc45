/*
 * Checks the game shell end to end under Robolectric. It covers CrossBackHostApi calls sent as
 * Dart sends them, CocosActivity launched with the Dart-side state, the game's JS commands through
 * SelbezaJsb, and events carried to the main process as service intents to BinderPool. Each test
 * builds MainActivity over an SdkServer and talks to it through GameSdkChannelsTest's send and
 * await. Queued events are only delivered when a test starts BinderPool for each service intent,
 * which deliverEvents does, and the main looper must be idled afterwards so the posted work runs.
 */
package com.selbeza.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lanbero.standin.SdkServer;
import com.selbeza.creator.bind.SelbezaJni;
import com.selbeza.creator.bind.SelbezaJsb;
import com.selbeza.creator.gamesound.GameSoundPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.leo.messenger.BinderPool;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The game shell: CrossBackHostApi through its channels, the game's JS commands, the main-process events. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private SdkServer server;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void launch() throws Exception {
        server = new SdkServer(RuntimeEnvironment.getApplication(), "");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    @After
    public void stop() {
        server.close();
    }

    private List<?> call(String method, Object... args) {
        // Blocks until the reply list arrives. That list has one item for a result and three for
        // an error, as the wrong-argument test shows.
        return GameSdkChannelsTest.await(GameSdkChannelsTest.send(dart, method, args)::get);
    }

    @Test
    public void crossBackHostApiAnswersThroughItsChannels() throws Exception {
        // Stores a pair that the later game launch is expected to carry in its shareMem extra.
        call("setPair", "_trackScene", "lobby");
        assertEquals("lobby", call("hashValue", "_trackScene").get(0));

        ChannelMessages.FeatureFlags flags = new ChannelMessages.FeatureFlags();
        flags.setAllowed(false);
        flags.setEnabled(true);
        // After applyFlags is answered, the started CocosActivity intent is read straight from the
        // shadow, with the stored pair and the screenshot flag among its extras.
        call("applyFlags", flags);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(CocosActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("lobby", ((HashMap<?, ?>) game.getSerializableExtra("shareMem")).get("_trackScene"));
        assertTrue(game.getBooleanExtra("screenshotDetectable", false));
        // The results Dart hands on to the game are answered once sent.
        call("recordCrash", "https://example.invalid/bgm.mp3", "3", 0L, "uuid", "0");
        call("scheduleNotification", "/sdcard/photo.png", "0", 0L);
    }

    @Test
    public void aWrongArgumentIsAnsweredWithTheErrorReply() throws Exception {
        // Sends an int where a string key is expected. The reply is the three-item error list, and
        // its second item names the exception class.
        List<?> reply = call("hashValue", 42);
        assertEquals(3, reply.size());
        assertEquals("ClassCastException", reply.get(1));
    }

    @Test
    public void jsCommandsReachTheirHandlersAndTheMainProcess() throws Exception {
        Intent intent = new Intent(main, CocosActivity.class).putExtra("channel", "test");
        // The JS commands below are issued while this game activity is running.
        Robolectric.buildActivity(CocosActivity.class, intent).setup().get();

        SelbezaJsb.writeMemory("_sound", "1");
        assertEquals("1", SelbezaJsb.readMemory("_sound"));

        Application app = RuntimeEnvironment.getApplication();
        // writeMemory sends the change to the main process as a started service intent. Until
        // BinderPool handles that intent, MainActivity's storage still answers with an empty
        // string.
        Intent event = shadowOf(app).getNextStartedService();
        assertEquals("PSharedMemMain", event.getStringExtra("event"));
        assertEquals("", main.gameSdkManager.storage.hashValue("_sound"));
        Robolectric.buildService(BinderPool.class, event).create().startCommand(0, 1);
        assertEquals("1", main.gameSdkManager.storage.hashValue("_sound"));

        String url = "https://example.invalid/bgm.mp3";
        // Registers a 1000 ms track with no preparation delay at that URL, so that
        // ShadowMediaPlayer accepts it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SelbezaJsb.playBGM(url, true);
        // Runs what playBGM posted to the main thread before the player's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer music = musicPlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        SelbezaJsb.pauseBGM();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
        SelbezaJsb.resumeBGM();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        // stopBGM releases the player; the game's later volume and stop-all calls leave it alone.
        SelbezaJsb.stopBGM();
        SelbezaJsb.setVolume(0.5f);
        SelbezaJsb.stopAllSounds();
    }

    @Test
    public void aGameEventQueuedWhileTheGameRunsReachesDartWhenMainActivityReturns() throws Exception {
        List<Object> fired = new ArrayList<>();
        // Records every fireEvent message Dart would receive, decoded with the CrossBackApi codec.
        // Each entry is the decoded argument list.
        dart.setDartHandler("dev.flutter.pigeon.cysj_app.CrossBackApi.fireEvent",
                (bytes, reply) -> fired.add(ChannelMessages.CrossBackApi.getCodec().decodeMessage(bytes)));
        call("applyFlags", new ChannelMessages.FeatureFlags());
        Intent gameIntent = shadowOf(main).getNextStartedActivity();
        // MainActivity is torn down while the game runs, so at this point Dart has no activity in
        // front.
        mainController.pause().stop().destroy();
        ActivityController<CocosActivity> game = Robolectric.buildActivity(CocosActivity.class, gameIntent).setup();

        SelbezaJsb.fireImage("{\"image\":1}");
        deliverEvents();
        // The fireImage event was delivered while MainActivity was gone, and fired staying empty
        // shows it was held back.
        assertTrue(fired.isEmpty());
        call("clearAll");
        deliverEvents();
        // After clearAll and delivery, the game activity has started MainActivity again, and that
        // intent is used to rebuild it.
        Intent back = shadowOf(game.get()).getNextStartedActivity();
        game.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();

        // The new MainActivity keeps the same DartExecutor. The handler registered above therefore
        // receives the held-back event.
        assertSame(dart, again.getFlutterEngine().getDartExecutor());
        ChannelMessages.FireEvent event = (ChannelMessages.FireEvent) ((List<?>) fired.get(0)).get(0);
        assertEquals(ChannelMessages.EventType.FIRE_IMAGE, event.getType());
        // A second clearAll, sent while MainActivity is in front, starts no activity.
        call("clearAll");
        deliverEvents();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aLogTheGameTracksReachesTheLogServer() throws Exception {
        call("setEnabled", true);
        Robolectric.buildActivity(CocosActivity.class, new Intent(main, CocosActivity.class)).setup();
        SelbezaJsb.trackEvent("level_start", "{\"level\":3}");
        deliverEvents();
        Object log = GameSdkChannelsTest.await(() -> {
            // Each poll also moves the looper clock on by a second, so work scheduled with a delay
            // comes due; idle alone runs only work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.logs.isEmpty() ? null : server.logs.get(0);
        });
        assertEquals("level_start", ((Map<?, ?>) log).get("eventName"));
        // Numbers in the extra JSON are read back as doubles, so level 3 compares as 3.0.
        assertEquals(3.0, ((Map<?, ?>) ((Map<?, ?>) log).get("extra")).get("level"));
    }

    /** BinderPool, the main process's service, hands on the events sent to it. */
    private static void deliverEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes each queued service intent in order and hands it to a new BinderPool, then stops
        // when none are left.
        for (Intent event; (event = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(BinderPool.class, event).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MediaPlayer musicPlayer() throws Exception {
        // Reads private fields by reflection: first CocosCrossHandler's soundPlayer from
        // SelbezaJni.crossHandler, then that player's musicPlayer. Renaming either field breaks
        // this test at run time, not at compile time.
        Field field = CocosCrossHandler.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        GameSoundPlayer player = (GameSoundPlayer) field.get(SelbezaJni.crossHandler);
        Field music = GameSoundPlayer.class.getDeclaredField("musicPlayer");
        music.setAccessible(true);
        return (MediaPlayer) music.get(player);
    }
}
