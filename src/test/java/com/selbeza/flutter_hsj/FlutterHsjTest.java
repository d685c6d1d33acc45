/*
 * Exercises the paint SDK through FlutterHsjPlugin's Pigeon channels on MainActivity's Flutter
 * engine. HsjService handles drafts and HsjPainter handles an open paint, and each has its own
 * codec. Every test first signs the package and clears the SDK's opened state with
 * HsjPaintTest.signAndForget, and opens the SDK with openBehindTheCheck where it needs to. Replies
 * are read as soon as a message is sent, so the tests rely on the handlers answering
 * synchronously. Paint work that is queued elsewhere is let through with HsjPaintTest.settle.
 */
package com.selbeza.flutter_hsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selbeza.creator.MainActivity;
import com.selbeza.flutter_hsj.native_binding.ChannelResults;
import com.selbeza.flutter_hsj.native_binding.HsjServiceSetup;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import net.evretro.sdk.HsjPaintTest;
import net.evretro.sdk.impl.HsjImpl;
import net.evretro.sdk.impl.HsjPaintImpl;

/** The paint SDK as Dart reaches it: FlutterHsjPlugin's channels and its "hsj-view", registered by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FlutterHsjTest {
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HsjPaintTest.signAndForget(activity.getApplication());
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** Sends a message as Dart does; the decoded reply lands in the returned holder when it comes. */
    Object[] post(String channel, MessageCodec<Object> codec, Object... args) {
        Object[] reply = new Object[1];
        dart.sendFromDart(channel, codec.encodeMessage(Arrays.asList(args)),
                (ByteBuffer bytes) -> reply[0] = codec.decodeMessage(bytes));
        return reply;
    }

    List<?> send(String channel, MessageCodec<Object> codec, Object... args) {
        // Gives null if the handler has not replied by the time sendFromDart returns.
        return (List<?>) post(channel, codec, args)[0];
    }

    List<?> service(String method, Object... args) {
        return send("dev.flutter.pigeon.flutter_hsj.HsjService." + method, HsjServiceSetup.getCodec(), args);
    }

    List<?> painter(String method, Object... args) {
        return send("dev.flutter.pigeon.flutter_hsj.HsjPainter." + method, ChannelResults.HsjMessageCodec.INSTANCE, args);
    }

    @Test
    public void theWorkspaceIsRefusedAndDraftsGoThroughTheServiceBehindTheCheck() {
        // setWorkspace answers false because the SDK has not been opened yet, since signAndForget
        // cleared its root directory.
        assertEquals(Arrays.asList(false), service("setWorkspace", "drafts", 0L));

        HsjPaintTest.openBehindTheCheck(activity.getApplication());
        ChannelResults.DraftInfo created = (ChannelResults.DraftInfo) service("createDraft", 1L, 64L, 48L, 0L).get(0);
        // A second draft is made so that deleting one leaves a count of one, which is visible.
        service("createDraft", 0L, 64L, 48L, 0L);
        assertEquals(2, ((List<?>) service("getAllDrafts").get(0)).size());
        service("renameDraft", created.getId(), "walk cycle");
        // The rename is checked on HsjImpl's own draft list, where the created draft is the first
        // entry.
        assertEquals("walk cycle", HsjImpl.getImpl().drafts.get(0).getName());
        assertEquals(Arrays.asList(true), service("deleteDraft", created.getId()));
        assertEquals(1, ((List<?>) service("getAllDrafts").get(0)).size());
        // A second delete of the same id finds no draft and answers false.
        assertEquals(Arrays.asList(false), service("deleteDraft", created.getId()));
    }

    /** Opens "hsj-view" on a new video draft, as Dart shows it. */
    HsjPaintImpl openView() throws InterruptedException {
        HsjPaintTest.openBehindTheCheck(activity.getApplication());
        ChannelResults.DraftInfo draft = (ChannelResults.DraftInfo) service("createDraft", 1L, 64L, 48L, 0L).get(0);
        // The drafts are listed through the service before the view is created.
        service("getAllDrafts");
        Map<String, Object> params = new HashMap<>();
        params.put("draftId", draft.getId());
        params.put("horizontalPadding", 16);
        params.put("verticalPadding", 16);
        params.put("yOffset", 0);
        // Creates the view through the engine's "hsj-view" factory. The params map carries the
        // draft id, the paddings and the offset.
        PlatformView view = activity.getFlutterEngine().createPlatformView(activity, "hsj-view", 1, params);
        View surface = view.getView();
        activity.setContentView(surface);
        // Takes the view's paint from DraftRegistry. Up to ten settle rounds wait for its tools,
        // and the loop stops early once toolsReady is set.
        HsjPaintImpl paint = (HsjPaintImpl) DraftRegistry.getPaint();
        for (int i = 0; i < 10 && !paint.toolsReady; i++) {
            HsjPaintTest.settle(paint);
        }
        return paint;
    }

    @Test
    public void theViewOpensAPaintThatAnswersThePainterChannelsAndKeepsItsDraft() throws InterruptedException {
        openView();
        assertEquals(1, ((List<?>) painter("listLayers").get(0)).size());
        assertEquals(1, ((List<?>) painter("listFrames").get(0)).size());
        // The draft that is open in the view is not deleted, and the service answers false.
        assertEquals(Arrays.asList(false), service("deleteDraft", HsjImpl.getImpl().drafts.get(0).getId()));
    }

    @Test
    public void anUnreadableImportAndAnEmptyRedoLeaveTheCanvasAnswering() throws InterruptedException {
        HsjPaintImpl paint = openView();
        List<Object> imported = new ArrayList<>();
        // Collects the imageImportResult messages the plugin sends back toward Dart.
        dart.setDartHandler("dev.flutter.pigeon.flutter_hsj.PaintApi.imageImportResult",
                (bytes, reply) -> imported.add(ChannelResults.HsjMessageCodec.INSTANCE.decodeMessage(bytes)));
        painter("importImage", "/no/such/image.png", false);
        HsjPaintTest.settle(paint);
        // The unreadable path produces exactly one result message, whose argument list is [false],
        // and no layer is added.
        assertEquals(Arrays.asList(Arrays.asList(false)), imported);
        assertEquals(1, ((List<?>) painter("listLayers").get(0)).size());

        // A redo with nothing to redo comes first. addLayer2 then raising the layer count to two
        // shows that the paint still answers.
        painter("redo");
        HsjPaintTest.settle(paint);
        painter("addLayer2", "after");
        HsjPaintTest.settle(paint);
        assertEquals(2, ((List<?>) painter("listLayers").get(0)).size());
    }

    @Test
    public void aFrameKeepsItsNameWhenAnotherFrameIsAdded() throws InterruptedException {
        openView();
        ChannelResults.Entry added = (ChannelResults.Entry) painter("addFrame2").get(0);
        painter("addFrame2");
        boolean named = false;
        for (Object frame : (List<?>) painter("listFrames").get(0)) {
            ChannelResults.Entry entry = (ChannelResults.Entry) frame;
            // A match needs both the id and the name of the first added frame to be unchanged
            // after the second add.
            named |= entry.getId().equals(added.getId()) && entry.getName().equals(added.getName());
        }
        assertTrue(named);
    }
}
