package net.evretro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.brush.BrushManager;
import app.core.PaintEngine;
import app.draft.DraftDatabase;
import app.draft.LocalDraft;
import app.draft.PaintSettings;
import app.draft.PaintSettings2;
import app.draft.PrefsStore;
import cn.zenvano.painttools.utils.ResourceUtils;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.sdk.impl.HsjImpl;

/**
 * Drafts through HSJ. HSJ.init stops at the app signature check (the native stand-in refuses);
 * the other tests go on behind it as init's code does, setting what init sets after the check.
 * PaintEngine.init ends at the library whose name is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HsjDraftsTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        signAndForget(app);
    }

    /** Gives the package a signing certificate, as an installed app has, and leaves the SDK not yet opened. */
    public static void signAndForget(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        HsjImpl.getImpl().rootDir = null;
    }

    /** What HsjImpl.init does after its signature check. */
    public static HsjImpl openBehindTheCheck(Application app) {
        HsjImpl hsj = HsjImpl.getImpl();
        hsj.mode = 0;
        hsj.rootDir = new File(app.getFilesDir(), "hsj");
        hsj.rootDir.mkdirs();
        hsj.drafts.clear();
        ResourceUtils.init(app);
        DraftDatabase.getInstance().open(app);
        PaintEngine.detectGpuQuirks();
        PrefsStore.init(app);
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
        BrushManager.getInstance().packages = new ArrayList<>(Collections.singletonList(brushes));
        return hsj;
    }

    @Test
    public void initIsRefusedByTheSignatureCheck() {
        File root = new File(app.getFilesDir(), "hsj");
        assertFalse(HSJ.getInstance().init(app, root.getPath(), 0));
        assertNull(HSJ.getInstance().createDraft(HsjDraft.DraftType.Normal, 100, 100));
    }

    @Test
    public void draftsOfEachTypeAreCreatedListedRenamedAndDeleted() {
        HSJ hsj = openBehindTheCheck(app);
        HsjDraft normal = hsj.createDraft(HsjDraft.DraftType.Normal, 640, 480);
        HsjDraft video = hsj.createDraft(HsjDraft.DraftType.Video, 320, 240);
        HsjDraft pixel = hsj.createDraft(HsjDraft.DraftType.Pixel, 64, 64);
        HsjDraft sections = hsj.createMultiSectionDraft(800, 600, 0);
        assertNull(hsj.createDraft(HsjDraft.DraftType.MultiSection, 800, 600));
        assertEquals(HsjDraft.DraftType.Video, video.getType());
        assertEquals(HsjDraft.DraftType.Pixel, pixel.getType());
        assertEquals(HsjDraft.DraftType.MultiSection, sections.getType());
        assertEquals(1, ((LocalDraft) sections).sectionCount);
        assertEquals(640, normal.getCanvasWidth());
        assertEquals(480, normal.getCanvasHeight());
        assertTrue(new File(normal.getFolderFullPath()).isDirectory());

        ArrayList<HsjDraft> all = hsj.getAllDrafts();
        assertEquals(4, all.size());

        normal.setName("sketch");
        assertEquals("sketch", normal.getName());

        assertTrue(hsj.deleteDraft(video.getId()));
        assertFalse(video.isValid());
        assertFalse(hsj.getAllDrafts().contains(video));
        assertFalse(hsj.deleteDraft(video.getId()));
    }

    @Test
    public void aDraftBeingEditedIsNotDeleted() {
        HSJ hsj = openBehindTheCheck(app);
        LocalDraft draft = (LocalDraft) hsj.createDraft(HsjDraft.DraftType.Normal, 10, 10);
        draft.setEditing(true);
        assertFalse(hsj.deleteDraft(draft.getId()));
        assertTrue(hsj.getAllDrafts().contains(draft));
    }

    @Test
    public void settingsAreSavedAndLoadedBackThroughSharedPreferences() {
        PrefsStore.init(app);
        PaintSettings2 settings = PaintSettings2.getInstance();
        settings.setSdkBgColor(0xFF336699);
        settings.setSdkOnionCount(3);
        settings.setCanvasRotate(false);
        settings.setFingerDrawing(false);
        settings.setDoudongxiuzPercent(0.4f);
        settings.sdkBgColor = 0;
        settings.sdkOnionCount = 0;
        settings.canvasRotate = true;
        settings.onlyPencil = false;
        settings.doudongxiuzPercent = 0f;

        settings.loadSettings();
        assertEquals(0xFF336699, settings.getSdkBgColor());
        assertEquals(3, settings.getSdkOnionCount());
        assertFalse(settings.getCanvasRotate());
        assertTrue(settings.onlyPencil);
        assertEquals(0.4f, settings.doudongxiuzPercent, 0f);
    }
}
