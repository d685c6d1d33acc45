package net.evretro.sdk;

import static org.junit.Assert.assertFalse;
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
    public void aDraftBeingEditedIsNotDeleted() {
        HSJ hsj = openBehindTheCheck(app);
        LocalDraft draft = (LocalDraft) hsj.createDraft(HsjDraft.DraftType.Normal, 10, 10);
        draft.setEditing(true);
        assertFalse(hsj.deleteDraft(draft.getId()));
        assertTrue(hsj.getAllDrafts().contains(draft));
    }
}
