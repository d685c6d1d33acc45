/*
 * Supplies the tool objects the SDK hands out: seven drawing brushes and four erasers that edit
 * brush builders in the first brush package, plus paint-pot, shape, color-picker and selection
 * tools. The tools are static singletons that share the static paintView. Changes that touch the
 * drawing surface are queued with queueEvent to run on the view's GL thread, and they are skipped
 * while paintView is null. Paint-pot and magic-stick settings live in PaintSettings2, with a
 * separate set used when the view is in pixel mode. The shape tool has no size or opacity of its
 * own and forwards both to currentBrush.
 */
package net.evretro.sdk.impl;

import app.brush.BrushManager;
import app.core.PaintEngine;
import app.draft.PaintSettings2;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.views.PaintView;
import net.evretro.sdk.HsjTool;

public class HsjTools {

    /**
     * Holds one brush's size and opacity and mirrors each change into the engine's builder, found
     * by brushId in the first package returned by BrushManager. get(0) means the package list must
     * be non-empty whenever a setter or applyBrush runs.
     */
    public static class BaseBrush implements HsjTool.BrushBase {

        public String brushId;
        /**
         * Starting width and alpha, which applyBrush writes into the builder.
         */
        public float thickness = 25.0f;
        public float opacity = 1.0f;

        @Override
        public float getOpacity() {
            return opacity;
        }

        @Override
        public void setOpacity(float op) {
            this.opacity = op;

            // The builder is looked up again on every change; nothing is cached between calls.
            BrushPackage pack = BrushManager.getInstance().getPackages().get(0);
            BrushManager.getInstance().findBrushInPackage(pack, brushId).setAlpha(opacity);
        }

        @Override
        public float getThickness() {
            return thickness;
        }

        @Override
        public void setThickness(float th) {
            // Same pattern as setOpacity: the value is kept here and pushed to the shared builder
            // as its width.
            this.thickness = th;
            BrushPackage pack = BrushManager.getInstance().getPackages().get(0);
            BrushManager.getInstance().findBrushInPackage(pack, brushId).setWidth(thickness);
        }

        /**
         * Makes this brush active in the engine's brush-builder collection under the given index.
         * It sets the eraser flag, the engine's current primary colour, the alpha and the width on
         * the builder, then asks the view to refresh the brush.
         */
        public void applyBrush(int index) {
            // Erasers are told apart by the HsjTool.Eraser marker interface, not by brushId.
            boolean isEraser = this instanceof HsjTool.Eraser;
            if (!isEraser) {
                // Only non-erasers are recorded, so currentBrush always holds a drawing brush.
                currentBrush = this;
            }

            BrushPackage pack = BrushManager.getInstance().getPackages().get(0);
            BrushModel.Brush.Builder brush = BrushManager.getInstance().findBrushInPackage(pack, brushId);
            brush.setEraser(isEraser);
            brush.setColor(PaintEngine.getInstance().getPrimaryColor());
            brush.setAlpha(opacity);
            brush.setWidth(thickness);

            PaintEngine.getInstance().getBrushBuilders().put(index, brush);
            GLSurfaceView view = paintView;
            if (view != null) {
                // Queued so that refreshBrush runs on the view's GL thread.
                view.queueEvent(() -> paintView.refreshBrush((Rect) null, -1));
            }
        }
    }

    /**
     * Each subclass only fixes which builder the shared BaseBrush logic edits, by setting brushId.
     */
    public static class PenBrush extends BaseBrush {
        public PenBrush() {
            brushId = "q94wviccTHeFAL-9n7fzoA";
        }
    }

    public static class PencilBrush extends BaseBrush {
        public PencilBrush() {
            brushId = "l-aZZ3l8RM6e9vuR2CVoPw";
        }
    }

    public static class CrayonBrush extends BaseBrush {
        public CrayonBrush() {
            brushId = "1oNhw_4wTjiSLwJOxwp4qA";
        }
    }

    public static class ChalkBrush extends BaseBrush {
        public ChalkBrush() {
            brushId = "SN3Z_7oHTyqSunpeFDfPBQ";
        }
    }

    public static class FountainBrush extends BaseBrush {
        public FountainBrush() {
            brushId = "Pjcq_-RuRR-TBGca67kqtg";
        }
    }

    public static class WaterBrush extends BaseBrush {
        public WaterBrush() {
            brushId = "pWXPIFa2QIed62zhmXX9gQ";
        }
    }

    public static class MarkerBrush extends BaseBrush {
        public MarkerBrush() {
            brushId = "0OKEXiJmR0KdWP4O3gyWWA";
        }
    }

    /**
     * Implementing HsjTool.Eraser is what makes applyBrush set the eraser flag and leave
     * currentBrush alone.
     */
    public static class StrokeEraser extends BaseBrush implements HsjTool.Eraser {
        public StrokeEraser() {
            brushId = "tzBgMXfeSiKGV1aUY-fO0w";
        }
    }

    public static class PixelEraser extends BaseBrush implements HsjTool.Eraser {
        public PixelEraser() {
            brushId = "piAkdgIST0KvHbQIqsZu1Q";
        }
    }

    public static class HardEraser extends BaseBrush implements HsjTool.Eraser {
        public HardEraser() {
            brushId = "g1SmMcEeTEOlQTTIQkZgvQ";
        }
    }

    public static class SoftEraser extends BaseBrush implements HsjTool.Eraser {
        public SoftEraser() {
            brushId = "0OKEXiJmR0KdWP4O3gyWWA";
        }
    }

    /**
     * Every getter and setter picks the pixel-mode setting or the normal setting with the same
     * test. With no view attached, the normal setting is used.
     */
    public static class PaintPot implements HsjTool.PaintPot {

        @Override
        public boolean isAntiAlias() {
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                return PaintSettings2.getInstance().getPixelPotAntiAlias();
            } else {
                return PaintSettings2.getInstance().getPotAntiAlias();
            }
        }

        @Override
        public void setAntiAlias(boolean antiAlias) {
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                PaintSettings2.getInstance().setPixelPotAntiAlias(antiAlias);
            } else {
                PaintSettings2.getInstance().setPotAntiAlias(antiAlias);
            }
        }

        @Override
        public int getExpandPixel() {
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                return PaintSettings2.getInstance().getPixelPotExpandPixel();
            } else {
                return PaintSettings2.getInstance().getPotExpandPixel();
            }
        }

        @Override
        public void setExpandPixel(int pixel) {
            // 限制在 -50 到 50 之间
            pixel = Math.min(Math.max(pixel, -50), 50);

            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                PaintSettings2.getInstance().setPixelPotExpandPixel(pixel);
            } else {
                PaintSettings2.getInstance().setPotExpandPixel(pixel);
            }
        }

        @Override
        public int getTolerance() {
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                return PaintSettings2.getInstance().getPixelPotTolerance();
            } else {
                return PaintSettings2.getInstance().getPotTolerance();
            }
        }

        @Override
        public void setTolerance(int tol) {
            // Tolerance is clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
            tol = Math.min(Math.max(tol, 0), 255);
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                PaintSettings2.getInstance().setPixelPotTolerance(tol);
            } else {
                PaintSettings2.getInstance().setPotTolerance(tol);
            }
        }
    }

    /**
     * Keeps only the shape type. Opacity and thickness are read from and written to currentBrush,
     * so changing them here also changes that brush's builder.
     */
    public static class Shape implements HsjTool.Shape {
        public HsjTool.ShapeType shapeType = HsjTool.ShapeType.Line;

        @Override
        public void setType(HsjTool.ShapeType type) {
            shapeType = type;
        }

        @Override
        public HsjTool.ShapeType getType() {
            return shapeType;
        }

        @Override
        public float getOpacity() {
            return currentBrush.getOpacity();
        }

        @Override
        public void setOpacity(float op) {
            currentBrush.setOpacity(op);

            GLSurfaceView view = paintView;
            if (view != null) {
                // updateShape(false) is queued on the GL thread so the shape module sees the new
                // brush values.
                view.queueEvent(() -> paintView.getShapeModule().updateShape(false));
            }
        }

        @Override
        public float getThickness() {
            return currentBrush.getThickness();
        }

        @Override
        public void setThickness(float th) {
            currentBrush.setThickness(th);

            GLSurfaceView view = paintView;
            if (view != null) {
                view.queueEvent(() -> paintView.getShapeModule().updateShape(false));
            }
        }
    }

    /**
     * Only records the offset in its fields; nothing in this class passes the offset on to the
     * view.
     */
    public static class ColorPicker implements HsjTool.ColorPicker {
        @Override
        public void setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
        }

        public float offsetX = 0.0f;
        public float offsetY = 0.0f;
    }

    public static class SelectArea implements HsjTool.SelectArea {
        /**
         * Rectangle is the selection type until setType is called.
         */
        public HsjTool.SelectAreaType selectType = HsjTool.SelectAreaType.Rectangle;
        /**
         * Toggled on the GL thread each time a flip runs, so each one records whether an odd
         * number of flips was applied.
         */
        public boolean flippedHorizontal, flippedVertical;

        @Override
        public void setType(HsjTool.SelectAreaType type) {
            selectType = type;
        }

        @Override
        public HsjTool.SelectAreaType getType() {
            return selectType;
        }

        @Override
        public void flipHorizontal() {
            GLSurfaceView view = paintView;
            if (view != null) {
                // The flag change and the view change run together on the GL thread. With no view,
                // the request is dropped and the flag stays as it is.
                view.queueEvent(this::toggleHorizontal);
            }
        }

        private void toggleHorizontal() {
            this.flippedHorizontal = !this.flippedHorizontal;
            // true selects the horizontal flip; toggleVertical passes false.
            paintView.flipSelection(true);
        }

        @Override
        public void flipVertical() {
            GLSurfaceView view = paintView;
            if (view != null) {
                view.queueEvent(this::toggleVertical);
            }
        }

        private void toggleVertical() {
            this.flippedVertical = !this.flippedVertical;
            paintView.flipSelection(false);
        }

        @Override
        public void paste() {
            GLSurfaceView view = paintView;
            if (view != null) {
                // Pasting is done by queuing flushCurrentKey on the GL thread.
                view.queueEvent(() -> paintView.flushCurrentKey());
            }
        }

        @Override
        public float getBrushThickness() {
            PaintView view = paintView;
            if (view != null) {
                // Thickness lives on the view's select brush, so without a view the getter returns
                // 0 and the setter does nothing.
                return view.selectBrush.getWidth();
            }

            return 0.0f;
        }

        @Override
        public void setBrushThickness(float th) {
            PaintView view = paintView;
            if (view != null) {
                view.selectBrush.setWidth(th);
            }
        }

        @Override
        public int getTolerance() {
            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                return PaintSettings2.getInstance().getPixelMagicStickTolerance();
            } else {
                return PaintSettings2.getInstance().getMagicStickTolerance();
            }
        }

        @Override
        public void setTolerance(int tol) {
            // Same 0..255 clamp as the paint pot, applied to the magic-stick tolerance; 256 is
            // stored as 255.
            tol = Math.min(Math.max(0, tol), 255);

            PaintView view = paintView;
            if (view != null && view.isPixelMode()) {
                PaintSettings2.getInstance().setPixelMagicStickTolerance(tol);
            } else {
                PaintSettings2.getInstance().setMagicStickTolerance(tol);
            }
        }

        @Override
        public void submit() {
            GLSurfaceView view = paintView;
            if (view != null) {
                // submit and clear only queue the work, so they return before the view has
                // committed or cleared the selection.
                view.queueEvent(() -> paintView.commitCurrentFragment());
            }
        }

        @Override
        public void clear() {
            GLSurfaceView view = paintView;
            if (view != null) {
                view.queueEvent(() -> paintView.clearSelection());
            }
        }
    }

    /**
     * Declares nothing beyond what HsjTool.LeafBrush provides.
     */
    public static class LeafBrushTool implements HsjTool.LeafBrush {
    }

    /**
     * The view every tool acts on. While it is null, view-bound actions are skipped, and getters
     * fall back to the non-pixel settings or to 0.
     */
    @SuppressLint("StaticFieldLeak")
    public static HsjPaintImpl paintView;

    /**
     * Singletons created when HsjTools loads, so settings made on a tool are shared by every
     * caller that uses these fields.
     */
    public static PenBrush penBrush = new PenBrush();
    public static PencilBrush pencilBrush = new PencilBrush();
    public static CrayonBrush crayonBrush = new CrayonBrush();
    public static ChalkBrush chalkBrush = new ChalkBrush();
    public static FountainBrush fountainBrush = new FountainBrush();
    public static WaterBrush waterBrush = new WaterBrush();
    public static MarkerBrush markerBrush = new MarkerBrush();
    public static StrokeEraser strokeEraser = new StrokeEraser();
    public static PixelEraser pixelEraser = new PixelEraser();
    public static HardEraser hardEraser = new HardEraser();
    public static SoftEraser softEraser = new SoftEraser();
    public static PaintPot paintPot = new PaintPot();
    public static LeafBrushTool leafBrush = new LeafBrushTool();
    public static Shape shapeTool = new Shape();
    public static SelectArea selectTool = new SelectArea();
    public static ColorPicker colorPicker = new ColorPicker();

    // 形状工具的透明度与粗细取自最近选用的非橡皮擦画笔
    public static BaseBrush currentBrush = pencilBrush;
}
