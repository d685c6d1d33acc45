/*
 * Implements the SDK entry point. init checks the app's signing certificate with a native check,
 * creates the root folder and starts the shared database, engine and settings singletons. The
 * draft factories, the paint factory and deleteDraft return null or false while rootDir is still
 * null, so init has to succeed first. Drafts handed out here are kept in the drafts list.
 * getAllDrafts fills that list from the engine's database only while it is empty, and deleteDraft
 * deletes a draft's data before removing it from the list.
 */
package net.evretro.sdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.core.PaintEngine;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.draft.DraftDatabase;
import app.draft.LocalDraft;
import app.draft.PaintSettings;
import app.draft.PaintSettings2;
import app.draft.PrefsStore;

import cn.zenvano.painttools.utils.ResourceUtils;

import net.evretro.paintlib.model.DrawInfo;
import net.evretro.sdk.HSJ;
import net.evretro.sdk.HsjDraft;
import net.evretro.sdk.HsjPaint;

import appcontext.AppContextHolder;

public class HsjImpl extends HSJ {

    /**
     * In-memory registry of drafts that were created or loaded. deleteDraft and getAllDrafts only
     * see drafts held here.
     */
    public final ArrayList<LocalDraft> drafts = new ArrayList<>();
    public File rootDir;

    /**
     * Stored by init and passed to the draw-info query in getAllDrafts.
     */
    public int mode;
    /**
     * Value stored by setMemory; it defaults to 0.2.
     */
    public float memory = 0.2f;

    /**
     * Implemented in the PaintLib native library loaded below. It receives the package name and
     * the hex digest of the certificate.
     */
    private static native boolean check(String pack, String hash);
    public static boolean libLoaded = false;

    static {
        // Runs when the class is first loaded. libLoaded is set only after loadLibrary returns
        // without throwing.
        System.loadLibrary("PaintLib");
        libLoaded = true;
    }

    /**
     * Hashes the first signing certificate with MD5, turns the 16 bytes into 32 lowercase hex
     * characters and lets the native check decide. A package that cannot be found, or no MD5
     * provider, gives false.
     */
    public static boolean verifySignature(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String str = context.getPackageName();
            Signature[] arr = pm.getPackageInfo(str, PackageManager.GET_SIGNATURES).signatures;
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(arr[0].toByteArray());
            byte[] digest = msgDigest.digest();
            StringBuilder str2 = new StringBuilder();
            for (byte dd : digest) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
                // Byte -1 gives 0xff+0x100 = 0x1ff, then "1ff", then "ff"; byte 0x0a gives "10a",
                // then "0a".
                str2.append(Integer.toString((dd & 0xff) + 0x100, 16).substring(1));
            }

            return check(str, str2.toString());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static HsjImpl getImpl() {
        return (HsjImpl)getInstance();
    }

    public File getCacheDir() {
        if (rootDir != null) {
            return new File(rootDir, "Cache");
        }

        return null;
    }

    public File getRootDir() {
        return rootDir;
    }

    public File getTmpDir() {
        if (rootDir != null) {
            return new File(rootDir, "tmp");
        }

        return null;
    }

    @Override
    public HsjDraft createDraft(HsjDraft.DraftType type, int width, int height) {
        // The MultiSection type is refused here; createMultiSectionDraft builds those drafts and
        // sets sectionCount.
        if (rootDir == null || type == HsjDraft.DraftType.MultiSection) {
            return null;
        }

        LocalDraft draft = new LocalDraft(type, width, height);
        drafts.add(draft);
        return draft;
    }

    @Override
    public HsjDraft createDraft(HsjDraft.DraftType type, ArrayList<String> pathes, boolean keepImages) {
        if (rootDir == null) {
            return null;
        }

        LocalDraft draft = new LocalDraft(type, pathes, keepImages);
        drafts.add(draft);
        return draft;
    }

    @Override
    public HsjPaint createHsjPaint(Context context) {
        if (rootDir == null) {
            return null;
        }

        return new HsjPaintImpl(context);
    }

    @Override
    public HsjDraft createMultiSectionDraft(int width, int height, int count) {
        if (rootDir == null) {
            return null;
        }

        LocalDraft draft = new LocalDraft(HsjDraft.DraftType.MultiSection, width, height);
        // Counts below one are raised to one, so 0 and -3 both give 1.
        draft.sectionCount = Math.max(1, count);
        drafts.add(draft);
        return draft;
    }

    @Override
    public boolean deleteDraft(String draftId) {
        if (rootDir == null) {
            return false;
        }

        LocalDraft draft = null;
        for (LocalDraft item : drafts) {
            // Takes the first draft whose id matches. Because equals is called on draftId, a null
            // id throws NullPointerException instead of returning false.
            if (draftId.equals(item.getId())) {
                draft = item;
                break;
            }
        }

        // Unknown, invalid or currently edited drafts are left untouched, and the call reports
        // false.
        if (draft == null || !draft.isValid() || draft.isEditing()) {
            return false;
        }

        draft.delete();
        drafts.remove(draft);
        return true;
    }

    @Override
    public ArrayList<HsjDraft> getAllDrafts() {
        // Reads the database only while the list is empty, so later calls just filter the cached
        // list. If every draft has been deleted, the next call reads the database again.
        if (rootDir != null && drafts.isEmpty()) {
            List<DrawInfo> raw = PaintEngine.getInstance().getPaintDatabase().queryDrawInfoList(mode, false, false, "");
            if (raw != null) {
                for (DrawInfo info : raw) {
                    drafts.add(new LocalDraft(info));
                }
            }
        }

        ArrayList<HsjDraft> items = new ArrayList<>();
        for (LocalDraft it : drafts) {
            // Invalid drafts stay in the list but are not returned.
            if (it.isValid()) {
                items.add(it);
            }
        }

        return items;
    }

    @Override
    public boolean init(Context context, String path, int mode) {
        // The signature check comes first, so a failed check leaves rootDir, mode and drafts
        // unchanged.
        if (!verifySignature(context)) {
            return false;
        }

        this.mode = mode;
        rootDir = new File(path);
        // The result of mkdirs is ignored. The check below accepts both a newly created folder and
        // one that already existed.
        rootDir.mkdirs();
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return false;
        }

        // Clearing the list lets getAllDrafts load again from the database for the new root.
        drafts.clear();

        ResourceUtils.init(context);
        AppContextHolder.init(context);
        // The draft database is opened before PaintEngine.init, which is given its database
        // handle.
        DraftDatabase.getInstance().open(context);

        PaintEngine.detectGpuQuirks();
        PrefsStore.init(context);
        PaintEngine.getInstance().init(context, DraftDatabase.getInstance().getDatabase(), new PaintSettings());
        // Settings are loaded last, after PrefsStore and the engine have been initialised.
        PaintSettings2.getInstance().loadSettings();

        return true;
    }

    @Override
    public void setMemory(float size) {
        this.memory = size;
    }
}
