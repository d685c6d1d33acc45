/*
 * Keeps up to four warp deformers for one layer and forwards every editing, hit-test and bounds
 * call to whichever one is active. The constructor can load handle images, which it hands to each
 * deformer it creates, and then selects the deformer for the type in the given parameters.
 * setDeformationType creates each kind lazily on first use and reuses it afterwards, so switching
 * back finds that deformer as it was left. The chosen type is also written into deformationParams.
 * The forwarding methods all dereference activeDeformer, which only setDeformationType assigns.
 */
package app.deform2;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import app.core.PaintEngine;
import app.deform.DeformBase;
import app.deform.GridWarpDeformation;
import app.deform.QuadWarp;
import app.deform.RotateWarp;
import app.deform.StandardWarp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.paintlib.R;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;
import app.texture.ClipRegion;

public class PhotoDeformer {
    public PhotoDeformer(int layerId, LayerAction.DeformationParams params, boolean hasHandles, DeformBase.DeformListener listener, boolean fitToBounds, boolean lockCenter) {
        this.layerId = layerId;
        this.fitToBounds = fitToBounds;
        this.lockCenter = lockCenter;
        this.hasHandles = hasHandles;
        this.listener = listener;
        // Without handles, handleBitmaps stays null and handleRadius stays 0, and both reach every
        // deformer created later in that state.
        if (hasHandles) {
            // Create bitmaps
            Resources res = PaintEngine.appContext.getResources();
            ClipRegion bmDotM = new ClipRegion(BitmapFactory.decodeResource(res, R.drawable.M0));
            ClipRegion bmDotL = new ClipRegion(BitmapFactory.decodeResource(res, R.drawable.L0));
            ClipRegion bmDotK = new ClipRegion(BitmapFactory.decodeResource(res, R.drawable.K0));
            // Corner, edge and midpoint handles share one image, while rotate and center handles
            // each get their own. The hit radius is half the shared image's width, so a
            // 40-pixel-wide image gives 20.
            handleBitmaps = new HashMap<>();
            handleBitmaps.put(DeformBase.PointRole.CORNER, bmDotM);
            handleBitmaps.put(DeformBase.PointRole.EDGE, bmDotM);
            handleBitmaps.put(DeformBase.PointRole.MIDPOINT, bmDotM);
            handleBitmaps.put(DeformBase.PointRole.ROTATE, bmDotL);
            handleBitmaps.put(DeformBase.PointRole.CENTER, bmDotK);
            // use width of handle region to calc to hit area
            handleRadius = (float) bmDotM.getWidth() / 2;
        }
        // Starting from UNRECOGNIZED makes the equality check in setDeformationType pass for any
        // other type, so the first call selects a deformer. If params already carry UNRECOGNIZED,
        // that call returns early and activeDeformer stays unset.
        deformationType = LayerAction.PhotoDeformationType.UNRECOGNIZED;
        deformationParams = params;
        setDeformationType(params.getType());
    }

    public void reset() {
        activeDeformer.resetState();
    }

    /**
     * Does nothing when no handle images were loaded.
     */
    public void recycleHandles() {
        if (handleBitmaps != null && !handleBitmaps.isEmpty()) {
            for (ClipRegion bmHandle : handleBitmaps.values()) {
                bmHandle.release();
            }
        }
    }

    public void transform(float screenX, float screenY, float viewOrgX, float ViewOrgY) {
        activeDeformer.transform(screenX, screenY, viewOrgX, ViewOrgY);
    }

    public void addHandle(int u, int v, ClipRegion uv1415, ClipRegion uv1315) {
        activeDeformer.addHandle(u, v, uv1415, uv1315);
    }

    public void insertHandle(int u, int v, ClipRegion uv1415, ClipRegion uv1315, boolean updatePairs) {
        activeDeformer.insertHandle(u, v, uv1415, uv1315, updatePairs);
    }

    public void setPoints(List<LayerAction.MsgPoint> pointList) {
        activeDeformer.setPoints(pointList);
    }

    /**
     * Returns at once when the type is already current, so repeated calls do not rebuild.
     * Otherwise it stores the type in a rebuilt params object. It then reuses or creates that
     * type's deformer and calls rebuild on it. A deformer receives params only when it is
     * constructed, so one made earlier keeps the params it was built with.
     */
    public void setDeformationType(LayerAction.PhotoDeformationType type) {
        if (deformationType == type) return;
        deformationType = type;
        deformationParams = deformationParams.toBuilder().setType(deformationType).build();
        if (type == LayerAction.PhotoDeformationType.Standard) {
            if (standardDeformer == null) {
                standardDeformer = new StandardWarp(layerId, handleBitmaps, handleRadius, deformationParams, listener, fitToBounds, lockCenter);
            }
            activeDeformer = standardDeformer;
        } else if (type == LayerAction.PhotoDeformationType.Free) {
            if (freeDeformer == null) {
                freeDeformer = new RotateWarp(layerId, handleBitmaps, handleRadius, deformationParams, listener, fitToBounds, lockCenter);
            }
            activeDeformer = freeDeformer;
        } else if (type == LayerAction.PhotoDeformationType.Distortion) {
            if (distortionDeformer == null) {
                distortionDeformer = new QuadWarp(layerId, handleBitmaps, handleRadius, deformationParams, listener, fitToBounds, lockCenter);
            }
            activeDeformer = distortionDeformer;
        } else {
            // Any type other than the three handled above falls back to the grid warp.
            if (defaultDeformer == null) {
                defaultDeformer = new GridWarpDeformation(layerId, handleBitmaps, handleRadius, deformationParams, listener, fitToBounds, lockCenter);
            }
            activeDeformer = defaultDeformer;
        }
        // Runs on every switch, including when a cached deformer is reused.
        activeDeformer.rebuild();
    }

    public void setAutoUpdate(boolean enabled) {
        activeDeformer.setAutoUpdate(enabled);
    }

    /**
     * Always passes true as the third hit-test argument.
     */
    public boolean hitTest(float ou, float ov) {
        return activeDeformer.hitTest(ou, ov, true);
    }

    /**
     * Android's Rect.union adopts the argument when the receiver is empty, so with incUou2 false
     * the result equals the handle bounds. With it true, deformed bounds (0,0,100,100) and handle
     * bounds (-10,-10,50,50) give (-10,-10,100,100).
     */
    public Rect getUnionBounds(boolean incUou2) {
        // Update union bound:
        Rect ur = incUou2 ? getDeformedBounds() : new Rect();
        Rect uBounds = getHandleBounds();
        ur.union(uBounds);
        return ur;
    }

    /**
     * Has no effect when this object was built without handles. It calls the active deformer's own
     * recycleHandles and does not release the images held here.
     */
    public void refreshHandles() {
        if (hasHandles) {
            activeDeformer.recycleHandles();
        }

    }

    public void translate(float du, float dv) {
        activeDeformer.translate(du, dv);
    }

    public void warp(float u, float v, float uOffset, float vOffset) {
        activeDeformer.warp(u, v, uOffset, vOffset);
    }

    public Rect getHandleBounds() {
        return activeDeformer.getBoundingRect();
    }

    public void moveHandle(float du, float dv) {
        activeDeformer.moveHandle(du, dv);
    }

    public Rect getDeformedBounds() {
        return activeDeformer.getBounds();
    }

    public ArrayList<PointDef> getPoints() {
        return activeDeformer.getPoints();
    }

    public LayerAction.DeformationParams getDeformationParams() {
        return deformationParams;
    }

    public boolean isDeformed() {
        return activeDeformer.isDeformed();
    }

    public void commit() {
        activeDeformer.commit();
    }

    public void release() {
        activeDeformer.release();
    }

    /**
     * One cached instance per deformation kind, created on first selection; activeDeformer points
     * to one of them.
     */
    public GridWarpDeformation defaultDeformer;
    public StandardWarp standardDeformer;
    public QuadWarp distortionDeformer;
    public RotateWarp freeDeformer;
    public DeformBase activeDeformer;
    public DeformBase.DeformListener listener;

    /**
     * Null when built without handles; the same map is passed to each deformer at creation.
     */
    public HashMap<DeformBase.PointRole, ClipRegion> handleBitmaps = null;
    public float handleRadius;
    public boolean hasHandles;
    /**
     * Kept in step with deformationType by setDeformationType.
     */
    public LayerAction.DeformationParams deformationParams;
    public LayerAction.PhotoDeformationType deformationType;
    public boolean lockCenter;
    public boolean fitToBounds;
    public int layerId;
}
