/*
 * Tests HsjPaintImpl on real drafts under Robolectric: layers, frames, sections, undo and redo,
 * colour, touch-driven tools, save and export. openBehindTheCheck sets up the SDK's state, and
 * open builds a plain activity, attaches the paint's GL surface for a new draft and waits for the
 * listener to report the paint available. Paint work is queued, so after each change a test calls
 * settle before reading results. settle runs the paint's event queue and the main looper in
 * rounds. A Recorder turns each listener callback into a short string in events, and the tests
 * search those strings.
 */
package net.evretro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.brush.BrushManager;
import app.core.PaintEngine;
import app.draft.DraftDatabase;
import app.draft.PaintSettings;
import app.draft.PaintSettings2;
import app.draft.PrefsStore;
import cn.zenvano.painttools.utils.ResourceUtils;
import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import canvas.Layer;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;
import net.evretro.sdk.impl.HsjImpl;
import net.evretro.sdk.impl.HsjPaintImpl;

/**
 * A paint open on a draft, as HsjPaintImpl joins it: layers, keys, undo, tools, save and export. HSJ.init stops at
 * the app signature check (the native stand-in refuses); these tests go on behind it as init's code does, setting
 * what init sets after the check. PaintEngine.init ends at the library whose name is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HsjPaintTest {
    /**
     * A synchronized list is used because listener callbacks may arrive on another thread while
     * the test thread reads the list.
     */
    final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
    HsjPaintImpl paint;

    @Before
    public void setUp() {
        signAndForget(RuntimeEnvironment.getApplication());
    }

    /** Gives the package a signing certificate, as an installed app has, and leaves the SDK not yet opened. */
    public static void signAndForget(Application app) {
        // Sets one signature on the package. Clearing rootDir resets the HsjImpl that getImpl
        // hands out, which is shared by every test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        HsjImpl.getImpl().rootDir = null;
    }

    /** What HsjImpl.init does after its signature check. */
    public static HsjImpl openBehindTheCheck(Application app) {
        HsjImpl hsj = HsjImpl.getImpl();
        // mode is set to 0 and the root directory is placed under filesDir and created if missing.
        // The drafts are cleared so that every test counts from zero.
        hsj.mode = 0;
        hsj.rootDir = new File(app.getFilesDir(), "hsj");
        hsj.rootDir.mkdirs();
        hsj.drafts.clear();
        ResourceUtils.init(app);
        // The database is opened before PaintEngine.init, which is handed that database.
        DraftDatabase.getInstance().open(app);
        PaintEngine.detectGpuQuirks();
        PrefsStore.init(app);
        // An UnsatisfiedLinkError from PaintEngine.init is caught so that the rest of the setup
        // still runs.
        try {
            PaintEngine.getInstance().init(app, DraftDatabase.getInstance().getDatabase(), new PaintSettings());
        } catch (UnsatisfiedLinkError hiddenLibrary) {
            // the library's name is a hidden string
        }
        PaintSettings2.getInstance().loadSettings();
        // The brush packages come from assets and the database under hidden names; one package
        // holding the pencil stands for them (every tool falls back to a package's first brush).
        BrushPackage brushes = new BrushPackage();
        brushes.getBrushesUser().add(BrushModel.Brush.newBuilder().setId("q94wviccTHeFAL-9n7fzoA"));
        // A new mutable list replaces BrushManager's packages on every call, so tests do not share
        // brush state.
        BrushManager.getInstance().packages = new ArrayList<>(Collections.singletonList(brushes));
        return hsj;
    }

    /** Opens a paint on a new draft of the type, in an activity, and waits until it is available. */
    HsjPaintImpl open(HsjDraft.DraftType type) throws InterruptedException {
        HSJ hsj = openBehindTheCheck(RuntimeEnvironment.getApplication());
        // Both paths make a 40 by 30 canvas, and a MultiSection draft also gets 3 sections.
        return open(type == HsjDraft.DraftType.MultiSection ? hsj.createMultiSectionDraft(40, 30, 3)
                : hsj.createDraft(type, 40, 30));
    }

    HsjPaintImpl open(HsjDraft draft) throws InterruptedException {
        HSJ hsj = HSJ.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The paint is kept in a field so that settle and the touch helpers work on the same
        // paint.
        paint = (HsjPaintImpl) hsj.createHsjPaint(activity);
        paint.setPaintListener(new Recorder(events));
        paint.initPaintParams(0xFF1A1A1A, 0xFF1A1A1A, 16, 16, 0);
        activity.setContentView(paint.getGLSurfaceView(draft));
        // Runs up to ten settle rounds and stops as soon as "available true" is recorded. The
        // assert after the loop fails the test if that event never comes.
        for (int i = 0; i < 10 && !events.contains("available true"); i++) {
            settle();
        }
        assertTrue(events.contains("available true"));
        return paint;
    }

    /** Lets the GL thread and the main thread run what they were given, a few rounds. */
    void settle() throws InterruptedException {
        settle(paint);
    }

    public static void settle(HsjPaintImpl paint) throws InterruptedException {
        // Four rounds are run because work on one thread may post more work to the other. Each
        // round waits up to ten seconds for a marker task queued on the paint to run, then idles
        // the main looper.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            paint.queueEvent(done::countDown);
            // A queue that never reaches the marker fails this assert instead of hanging the test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void layersAreAddedCopiedMovedMergedAndRemoved() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        HsjLayer first = paint.getAllLayers().get(0);
        HsjLayer second = paint.addLayer();
        assertTrue(second.isActive());
        HsjLayer copy = paint.copyLayer(second);
        assertEquals(3, paint.getAllLayers().size());
        // The copy is placed at the end, so the order becomes first, second, copy.
        assertEquals(copy.getId(), paint.getAllLayers().get(2).getId());

        paint.moveLayer(copy, 0);
        assertEquals(copy.getId(), paint.getAllLayers().get(0).getId());

        // After the move the order is copy, first, second. Merging second down leaves copy and
        // first. Removing first then leaves one layer, and the next remove is refused, with
        // RemoveLastLayer reported to the listener.
        paint.mergeLayerDown(second);
        assertFalse(second.isValid());
        assertEquals(2, paint.getAllLayers().size());
        assertTrue(paint.removeLayer(first));
        assertFalse(paint.removeLayer(paint.getAllLayers().get(0)));
        // The error callback is delivered later, so settle runs before events is searched.
        settle();
        assertTrue(events.contains("error RemoveLastLayer"));
    }

    @Test
    public void undoAndRedoTakeBackAndRestoreALayer() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        assertFalse(paint.canUndo());
        paint.addLayer();
        assertTrue(paint.canUndo());
        // undo and redo take effect only after their queued work has run, which is why settle
        // comes before each count.
        paint.undo();
        settle();
        assertEquals(1, paint.getAllLayers().size());
        assertTrue(paint.canRedo());
        paint.redo();
        settle();
        assertEquals(2, paint.getAllLayers().size());
        // The recorded string lists canRedo and then canUndo. After the redo there is nothing to
        // redo and one step to undo.
        assertTrue(events.contains("redoUndo false true"));
    }

    @Test
    public void framesAreAddedCopiedMovedAndRemovedOnlyInVideoDrafts() throws InterruptedException {
        open(HsjDraft.DraftType.Video);
        HsjFrame first = paint.getAllFrames().get(0);
        HsjFrame second = paint.addFrame();
        HsjFrame copy = paint.copyFrame(first);
        assertEquals(3, paint.getAllFrames().size());
        // Copying first places the copy right after it, giving first, copy, second. Moving second
        // to index 0 then gives second, first, copy.
        assertEquals(copy.getId(), paint.getAllFrames().get(1).getId());
        // The copy has the single layer that its source frame had.
        assertEquals(1, paint.getAllFrameLayers(copy).size());

        paint.moveFrame(second, 0);
        assertEquals(second.getId(), paint.getAllFrames().get(0).getId());
        second.setActive();
        assertTrue(second.isActive());
        assertTrue(paint.removeFrame(first));
        assertEquals(2, paint.getAllFrames().size());
        assertTrue(paint.removeFrame(copy));
        // Removing first and copy leaves second as the only frame, so removing it is refused and
        // RemoveLastFrame is reported.
        assertFalse(paint.removeFrame(second));
        settle();
        assertTrue(events.contains("error RemoveLastFrame"));
        // A video draft has no sections, so getAllSections returns null.
        assertEquals(null, paint.getAllSections());
    }

    @Test
    public void aDraftMadeFromAnImageOpensWithTheImageSizedToTheCanvas() throws Exception {
        HSJ hsj = openBehindTheCheck(RuntimeEnvironment.getApplication());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            // Writes a 300 by 200 PNG into the cache directory for the draft to be made from.
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        HsjDraft draft = hsj.createDraft(HsjDraft.DraftType.Normal, new ArrayList<>(java.util.Collections.singletonList(image.getPath())), false);
        open(draft);
        // The canvas size comes from the image, 300 by 200, and not from a size passed in, and the
        // image becomes the draft's single layer.
        assertEquals(300, draft.getCanvasWidth());
        assertEquals(200, draft.getCanvasHeight());
        assertEquals(1, paint.getAllLayers().size());
    }

    @Test
    public void aSectionDraftOpensWithItsSectionCount() throws InterruptedException {
        open(HsjDraft.DraftType.MultiSection);
        assertEquals(3, paint.getAllSections().size());
        // addFrame returns null on a section draft.
        assertEquals(null, paint.addFrame());
    }

    @Test
    public void theColourIsMadeOpaqueAndATransparentOneIsIgnored() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        // Half-transparent red, 0x80FF0000, is stored with its alpha raised to FF, giving
        // 0xFFFF0000. A colour with alpha 00 is ignored, so the red remains.
        paint.setCurrentColor(0x80FF0000);
        assertEquals(0xFFFF0000, paint.getCurrentColor());
        paint.setCurrentColor(0x00FFFFFF);
        assertEquals(0xFFFF0000, paint.getCurrentColor());
    }

    @Test
    public void aSaveReportsItsFailureAndExportWritesOneFilePerKey() throws InterruptedException {
        open(HsjDraft.DraftType.Video);
        paint.addFrame();
        paint.save();
        settle();
        // The draft's file name is a hidden string, so the save stops there and reports the failure.
        assertTrue(events.contains("beginSave"));
        assertTrue(events.contains("saveFail"));

        List<File> files = new ArrayList<>();
        // makeAllFrameImages passes its files to the callback. After addFrame the video draft has
        // two frames, so two distinct, non-empty files are expected.
        paint.makeAllFrameImages(files::addAll);
        settle();
        assertEquals(2, files.size());
        assertTrue(files.get(0).length() > 0);
        assertNotEquals(files.get(0), files.get(1));
    }

    /** A finger at a point of the view, as Android delivers it. */
    void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. x and y are in the view's own
        // coordinates.
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down at one point of the view, up at another. */
    void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // One move at the midpoint sits between the down and the up. settle then runs what the
        // gesture queued.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_UP, toX, toY);
        settle();
    }

    Layer activeLayer() {
        // Reads the layer that the layer manager holds as active for the paint's current key.
        // Tests draw straight into this layer's bitmap and read it back.
        return paint.layerManager.getActiveLayer(((PaintView) paint).currentKey);
    }

    @Test
    public void aFingerStrokeIsOneDrawLineThatOneUndoTakesBack() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        paint.useTool(HsjTool.getBallBrush());
        settle();
        // Draws a horizontal stroke across the middle third of the view.
        drag(paint.getWidth() / 3f, paint.getHeight() / 2f, paint.getWidth() * 2 / 3f, paint.getHeight() / 2f);
        // The current key's undo stack gets one entry for the whole gesture: the down, move and up
        // above make a single DrawLine.
        List<ActionFragment> steps = paint.actionHistory.getKeyStates().get(((PaintView) paint).currentKey).keyUndoStack;
        assertEquals(1, steps.size());
        assertTrue(steps.get(0).getAction().is(DrawModel.DrawLine.class));
        paint.undo();
        settle();
        assertFalse(paint.canUndo());
        assertTrue(paint.canRedo());
    }

    @Test
    public void aPaintPotTapInsideARingFillsTheInsideOnly() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        Paint ring = new Paint();
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2);
        // Draws a 2-pixel-wide ring of radius 10 centred on 20,15, the middle of the 40 by 30
        // canvas, directly into the layer's bitmap.
        new Canvas(activeLayer().getPixels()).drawCircle(20, 15, 10, ring);
        paint.setCurrentColor(0xFF00FF00);
        paint.useTool(HsjTool.getPaintPot());
        settle();
        // A tap at the centre of the view lands inside the ring. The fill reaches 20,15 but not
        // 2,2, which lies outside the ring and stays transparent.
        drag(paint.getWidth() / 2f, paint.getHeight() / 2f, paint.getWidth() / 2f, paint.getHeight() / 2f);
        assertEquals(0xFF00FF00, activeLayer().getPixels().getPixel(20, 15));
        assertEquals(0, activeLayer().getPixels().getPixel(2, 2));
        assertTrue(paint.canUndo());
    }

    @Test
    public void thePickerReportsTheColourUnderTheFinger() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        // Fills the whole layer with opaque red, so any tap point picks that colour.
        activeLayer().getPixels().eraseColor(0xFFFF0000);
        paint.useTool(HsjTool.getColorPicker());
        settle();
        drag(paint.getWidth() / 2f, paint.getHeight() / 2f, paint.getWidth() / 2f, paint.getHeight() / 2f);
        // Integer.toHexString of 0xFFFF0000 gives "ffff0000". The show and hide callbacks both
        // come from the one gesture.
        assertTrue(events.contains("showPicker ffff0000"));
        assertTrue(events.contains("hidePicker"));
    }

    @Test
    public void aSelectionDragThenAFlipMovesOnlyWhatWasSelected() throws InterruptedException {
        open(HsjDraft.DraftType.Normal);
        // Places a red pixel at x 2, in the left half, and a blue one at x 37, in the right half,
        // both on row 15.
        activeLayer().getPixels().setPixel(2, 15, 0xFFFF0000);
        activeLayer().getPixels().setPixel(37, 15, 0xFF0000FF);
        paint.useTool(HsjTool.getSelectArea());
        settle();
        // Drags from the top-left corner to the bottom middle, which selects the left 20 columns.
        drag(0, 0, paint.getWidth() / 2f, paint.getHeight());
        HsjTool.getSelectArea().flipHorizontal();
        settle();
        // Flipping the 20-pixel-wide selection mirrors x 2 to 20 - 1 - 2 = 17. The blue pixel
        // outside the selection stays at 37.
        assertEquals(0xFFFF0000, activeLayer().getPixels().getPixel(17, 15));
        assertEquals(0, activeLayer().getPixels().getPixel(2, 15));
        assertEquals(0xFF0000FF, activeLayer().getPixels().getPixel(37, 15));
        assertTrue(paint.canUndo());
    }

    /** Writes each paint event as a short line. */
    static class Recorder implements HsjPaint.PaintListener {
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        public void onError(HsjPaint.ErrorCode code) { events.add("error " + code); }
        public void onPaintAvailable(boolean available, boolean restore) { events.add("available " + available); }
        public void onRedoUndoChanged(boolean canRedo, boolean canUndo) { events.add("redoUndo " + canRedo + " " + canUndo); }
        public void onBeginSave() { events.add("beginSave"); }
        public void onSaveCompleted() { events.add("saveCompleted"); }
        public void onSaveFail() { events.add("saveFail"); }
        public void onSelectArea() { events.add("selectArea"); }
        public void onSelectAreaClosed() { events.add("selectAreaClosed"); }
        /**
         * Only the colour is recorded, as lower-case hex without leading zeros, and the position
         * is left out.
         */
        public void onShowColorPicker(float x, float y, int color) { events.add("showPicker " + Integer.toHexString(color)); }
        public void onHideColorPicker() { events.add("hidePicker"); }
        public void onPickerColorChanged(float x, float y, int color) { events.add("pickerColor"); }
        public void onImageImported(boolean stretchMode) { events.add("imported"); }
        public void onImageImportClosed() { events.add("importClosed"); }
    }
}
