/*
 * Tool types and accessors. Each interface extends ToolBase and adds the settings its kind of tool
 * exposes, and each static getter returns a tool object held in HsjTools. HsjPaint.useTool takes
 * these tools as ToolBase.
 */
package net.evretro.sdk;

import net.evretro.sdk.impl.HsjTools;

public class HsjTool {
    /**
     * ToolBase declares no methods. It only marks an object as something useTool accepts.
     */
    public interface ToolBase {
    }

    public interface ColorPicker extends ToolBase {
        void setOffset(float x, float y);
    }

    /**
     * LeafBrush adds nothing to ToolBase. getLeafBrush below also returns it typed as plain
     * ToolBase.
     */
    public interface LeafBrush extends ToolBase {
    }

    public interface BrushBase extends ToolBase {
        float getThickness();

        void setThickness(float thickness);

        float getOpacity();

        void setOpacity(float opacity);
    }

    public interface Eraser extends ToolBase {
        float getThickness();

        void setThickness(float thickness);
    }

    /**
     * Chosen through Shape.setType. The Fill variants are separate entries rather than a flag on
     * the shape.
     */
    public enum ShapeType
    {
        Line,
        Rectangle,
        Ellipse,
        FillRectangle,
        FillEllipse,
    }

    public interface Shape extends ToolBase {
        ShapeType getType();

        void setType(ShapeType type);

        float getThickness();

        void setThickness(float thickness);

        float getOpacity();

        void setOpacity(float opacity);
    }

    public interface PaintPot extends ToolBase {
        int getTolerance();

        void setTolerance(int value);

        int getExpandPixel();

        void setExpandPixel(int value);

        boolean isAntiAlias();

        void setAntiAlias(boolean value);
    }

    /**
     * Chosen through SelectArea.setType. Brush thickness and tolerance are separate settings on
     * SelectArea.
     */
    public enum SelectAreaType {
        SalixLeaf,
        Rectangle,
        Ellipse,
        Brush,
        Magic,
    }

    /**
     * Besides its settings, this tool acts on the current selection through clear, submit, paste
     * and the two flips.
     */
    public interface SelectArea extends ToolBase {
        SelectAreaType getType();

        void setType(SelectAreaType type);

        float getBrushThickness();

        void setBrushThickness(float thickness);

        int getTolerance();

        void setTolerance(int value);

        void clear();

        void submit();

        void paste();

        void flipHorizontal();

        void flipVertical();
    }

    /**
     * Getter names do not match the HsjTools field names; here getSoftBrush returns pencilBrush.
     * Settings changed on a returned tool are seen by later callers for as long as that HsjTools
     * field holds the same object.
     */
    public static BrushBase getSoftBrush() {
        return HsjTools.pencilBrush;
    }

    public static BrushBase getHairBrush() {
        return HsjTools.fountainBrush;
    }

    public static BrushBase getMarkBrush() {
        return HsjTools.waterBrush;
    }

    public static BrushBase getCrayonBrush() {
        return HsjTools.chalkBrush;
    }

    public static BrushBase getBallBrush() {
        return HsjTools.penBrush;
    }

    /**
     * getPixelBrush returns the crayonBrush field, and getCrayonBrush above returns chalkBrush.
     */
    public static BrushBase getPixelBrush() {
        return HsjTools.crayonBrush;
    }

    public static BrushBase getBistableBrush() {
        return HsjTools.markerBrush;
    }

    public static Eraser getSoftEraser() {
        return HsjTools.pixelEraser;
    }

    /**
     * getEraser returns strokeEraser, getSoftEraser returns pixelEraser, and getPixelEraser
     * returns hardEraser.
     */
    public static Eraser getEraser() {
        return HsjTools.strokeEraser;
    }

    public static Eraser getPixelEraser() {
        return HsjTools.hardEraser;
    }

    public static Eraser getBistableEraser() {
        return HsjTools.softEraser;
    }

    public static SelectArea getSelectArea() {
        return HsjTools.selectTool;
    }

    public static ColorPicker getColorPicker() {
        return HsjTools.colorPicker;
    }

    public static ToolBase getLeafBrush() {
        return HsjTools.leafBrush;
    }

    public static Shape getShape() {
        return HsjTools.shapeTool;
    }

    public static PaintPot getPaintPot() {
        return HsjTools.paintPot;
    }
}
