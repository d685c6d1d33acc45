/*
 * Serves the Flutter host channel for drafts by turning each call into SDK requests and answering
 * through the result callback. Listing and creating drafts register them in DraftRegistry.
 * Renaming, fetching info and folder lookups read only that registry, so they find a draft only
 * after a listing or creation in this process has registered it. Path queries resolve against the
 * app's external files directory. currentActivity is a static slot filled by the plugin's activity
 * callbacks and read by the paint listener.
 */
package com.selbeza.flutter_hsj;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.sdk.HSJ;
import net.evretro.sdk.HsjDraft;

import com.selbeza.flutter_hsj.native_binding.ChannelResults;

public class HsjHostApiImpl implements ChannelResults.HostApi {
    public static Activity currentActivity;
    private Context context;

    HsjHostApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void getDraftsSize(@NonNull ChannelResults.ResultCallback<Long> result) {
        // Sums the sizes of drafts that are valid and have a type. For example, drafts of 10, 20
        // and 30 with the 20 invalid report 40. Unlike getAllDrafts, this method neither deletes
        // nor registers anything.
        ArrayList<HsjDraft> drafts = HSJ.getInstance().getAllDrafts();
        long totalSize = 0;
        for (HsjDraft draft : drafts) {
            if (!draft.isValid()) {
                continue;
            }
            if (draft.getType() == null) {
                Log.d("hsj", "null type draft: " + draft.getId());
                continue;
            }
            totalSize += draft.getSize();
        }
        result.success(totalSize);
    }

    @Override
    public void setDraftName(@NonNull String draftId, @NonNull String name, @NonNull ChannelResults.ResultCallback<Boolean> result) {
        HsjDraft draft = DraftRegistry.getDraft(draftId);
        // An unregistered id answers false without calling the SDK.
        if (draft == null) {
            result.success(false);
            return;
        }
        draft.setName(name);
        result.success(true);
    }

    @Override
    public void initHsj(@NonNull String drafts, @NonNull Long cacheSize, @NonNull ChannelResults.ResultCallback<Boolean> result) {
        File path = context.getExternalFilesDir(drafts);
        Log.d("hsj", "work dir: " + path.getPath());
        // The work directory is the external files subdirectory named by drafts. cacheSize is
        // narrowed with intValue, so values beyond the int range wrap.
        result.success(HSJ.getInstance().init(context, path.getPath(), cacheSize.intValue()));
    }

    @Override
    public void createDraft(@NonNull Long type, @NonNull Long canvasWidth, @NonNull Long canvasHeight, @NonNull Long layerCount, @NonNull ChannelResults.ResultCallback<ChannelResults.DraftInfo> result) {
        // type is an ordinal into DraftType.values(); for example, 0 selects the first constant.
        // An out-of-range value throws ArrayIndexOutOfBoundsException before any draft is made.
        HsjDraft.DraftType draftType = HsjDraft.DraftType.values()[type.intValue()];
        HsjDraft draft;
        // Only MultiSection uses layerCount; other types ignore it.
        if (draftType == HsjDraft.DraftType.MultiSection) {
            draft = HSJ.getInstance().createMultiSectionDraft(canvasWidth.intValue(), canvasHeight.intValue(), layerCount.intValue());
        } else {
            draft = HSJ.getInstance().createDraft(draftType, canvasWidth.intValue(), canvasHeight.intValue());
        }
        ChannelResults.DraftInfo draftInfo = new ChannelResults.DraftInfo();
        draftInfo.setId(draft.getId());
        File cover = draft.getCoverFile();
        if (cover != null) {
            draftInfo.setCoverPath(cover.getAbsolutePath());
        }
        // The type is echoed from the request rather than read back from the draft.
        draftInfo.setType((long) draftType.ordinal());
        draftInfo.setName(draft.getName());
        draftInfo.setBorrow(draft.isBorrow());
        DraftRegistry.addDraft(draft);
        result.success(draftInfo);
    }

    @Override
    public void deleteDraft(@NonNull String draftId, @NonNull ChannelResults.ResultCallback<Boolean> result) {
        boolean ret = HSJ.getInstance().deleteDraft(draftId);
        // The id leaves the registry whatever the SDK returns, and only ret reports success.
        DraftRegistry.removeDraft(draftId);
        result.success(ret);
    }

    @Override
    public void getDraft(@NonNull String draftId, @NonNull ChannelResults.ResultCallback<ChannelResults.DraftInfo> result) {
        ChannelResults.DraftInfo draftInfo = new ChannelResults.DraftInfo();
        HsjDraft draft = DraftRegistry.getDraft(draftId);
        if (draft == null) {
            // A miss answers an empty DraftInfo, not null.
            result.success(draftInfo);
            return;
        }
        draftInfo.setId(draft.getId());
        File cover = draft.getCoverFile();
        if (cover != null) {
            draftInfo.setCoverPath(cover.getAbsolutePath());
        }
        draftInfo.setType((long) draft.getType().ordinal());
        draftInfo.setName(draft.getName());
        draftInfo.setBorrow(draft.isBorrow());
        result.success(draftInfo);
    }

    @Override
    public void getAllDrafts(@NonNull ChannelResults.ResultCallback<List<ChannelResults.DraftInfo>> result) {
        ArrayList<HsjDraft> drafts = HSJ.getInstance().getAllDrafts();
        ArrayList<ChannelResults.DraftInfo> draftInfos = new ArrayList<>();
        // The registry is rebuilt from this listing, which drops drafts the SDK no longer reports.
        DraftRegistry.clearDrafts();
        ArrayList<String> invalidChecks = new ArrayList<>();
        for (HsjDraft draft : drafts) {
            // Invalid drafts are collected and deleted from the SDK only after the loop, and they
            // are neither registered nor returned. Drafts with a null type are skipped but kept.
            if (!draft.isValid()) {
                invalidChecks.add(draft.getId());
                continue;
            }
            if (draft.getType() == null) {
                Log.d("hsj", "null type draft: " + draft.getId());
                continue;
            }
            ChannelResults.DraftInfo draftInfo = new ChannelResults.DraftInfo();
            draftInfo.setId(draft.getId());
            File cover = draft.getCoverFile();
            if (cover != null) {
                draftInfo.setCoverPath(cover.getAbsolutePath());
            }
            draftInfo.setType((long) draft.getType().ordinal());
            draftInfo.setName(draft.getName());
            draftInfo.setBorrow(draft.isBorrow());
            draftInfos.add(draftInfo);
            DraftRegistry.addDraft(draft);
        }
        for (String invalidId : invalidChecks) {
            HSJ.getInstance().deleteDraft(invalidId);
        }
        result.success(draftInfos);
    }

    @Override
    public void createImageDraft(@NonNull Long type, @NonNull List<String> originImages, @NonNull Boolean isBorrow, @NonNull ChannelResults.ResultCallback<ChannelResults.DraftInfo> result) {
        HsjDraft.DraftType draftType = HsjDraft.DraftType.values()[type.intValue()];
        ArrayList<String> images = new ArrayList<>();
        images.addAll(originImages);
        // images.get(0) needs at least one path; an empty list throws here before the SDK is
        // called.
        Log.d("hsj", "create image draft: " + images.get(0));
        HsjDraft draft = HSJ.getInstance().createDraft(draftType, images, isBorrow);
        // A null from the SDK is passed on as a null result.
        if (draft == null) {
            result.success(null);
            return;
        }
        ChannelResults.DraftInfo draftInfo = new ChannelResults.DraftInfo();
        draftInfo.setId(draft.getId());
        File cover = draft.getCoverFile();
        if (cover != null) {
            draftInfo.setCoverPath(cover.getAbsolutePath());
        }
        draftInfo.setType((long) draftType.ordinal());
        draftInfo.setName(draft.getName());
        draftInfo.setBorrow(draft.isBorrow());
        DraftRegistry.addDraft(draft);
        result.success(draftInfo);
    }

    @Override
    public void getDraftFolderPath(@NonNull String draftId, @NonNull ChannelResults.ResultCallback<String> result) {
        HsjDraft draft = DraftRegistry.getDraft(draftId);
        String path = "";
        // Unregistered ids answer an empty string.
        if (draft == null) {
            result.success(path);
            return;
        }
        path = draft.getFolderFullPath();
        result.success(path);
    }

    @Override
    public void getFolderPath(@NonNull String path, @NonNull Long type, @NonNull ChannelResults.ResultCallback<String> result) {
        // type is not used; only path chooses the directory.
        result.success(context.getExternalFilesDir(path).getPath());
    }

    @Override
    public void getLogPath(@NonNull ChannelResults.ResultCallback<String> result) {
        // The log location is fixed: the "hsj" external files directory plus "/tmp/hsj.log".
        result.success(context.getExternalFilesDir("hsj").getPath() + "/tmp/hsj.log");
    }

    @Override
    public void clearDrafts(@NonNull ChannelResults.ResultCallback<Boolean> result) {
        // Only the in-memory registry is emptied; drafts stored by the SDK remain.
        DraftRegistry.clearDrafts();
        result.success(true);
    }
}
