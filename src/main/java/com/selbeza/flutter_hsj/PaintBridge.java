/*
 * Bridges Flutter channel calls to the painting engine: each HsjPainterApi method fetches the
 * current HsjPaint from DraftRegistry, forwards the request to it or to a shared HsjTool instance,
 * and completes the supplied callback. Layers, frames and sections reach Flutter as string ids,
 * which this class maps back to engine objects through three HashMaps. listLayers, listFrames,
 * listSections, add and copy calls fill those maps, and clearCache empties them. Calls that take
 * an id only act on ids already in a map; unknown ids complete quietly with no change, false or
 * null. Thumbnails are written as PNG files under cacheDir, named by id, and their paths are
 * returned alongside layer and frame data.
 */
package com.selbeza.flutter_hsj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.selbeza.flutter_hsj.native_binding.ChannelResults.BrushType;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.Entry;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.EraserType;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.HsjPainterApi;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.LayerMessage;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.PaintPotMessage;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.ResultCallback;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.SectionMessage;
import com.selbeza.flutter_hsj.native_binding.ChannelResults.VoidCallback;

import net.evretro.sdk.HsjFrame;
import net.evretro.sdk.HsjLayer;
import net.evretro.sdk.HsjPaint;
import net.evretro.sdk.HsjSection;
import net.evretro.sdk.HsjTool;

public class PaintBridge implements HsjPainterApi {
    /**
     * Edge length passed to getThumb by every layer and frame call that writes a thumbnail.
     */
    private final static int THUMB_SIZE = 128;
    /**
     * Layer lookup keyed by the layer's own getId() string. Entries are added by listLayers,
     * addLayer2 and copyLayer2, and removed only by a successful removeLayer2 or by clearCache.
     */
    private HashMap<String, HsjLayer> layers = new HashMap<>();
    /**
     * Frame lookup keyed by the decimal string of the frame's numeric id, for example 5 becomes
     * "5". listFrames rebuilds it from scratch.
     */
    private HashMap<String, HsjFrame> frames = new HashMap<>();
    /**
     * Section lookup keyed the same decimal way. Only listSections fills it.
     */
    private HashMap<String, HsjSection> sections = new HashMap<>();
    /**
     * Directory that receives thumbnail files. Files are named by id alone, so a later thumbnail
     * for the same id string overwrites the earlier file.
     */
    private String cacheDir;
    PaintBridge(String cacheDir) {
        this.cacheDir = cacheDir;
    }
    /**
     * Decodes the image file into a Bitmap and hands it to the engine with the borrow flag.
     * submitImportImage and cancelImportImage below forward the matching engine calls for the same
     * paint.
     */
    @Override
    public void importImage(@NonNull String path, @NonNull Boolean borrow, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Log.d("hsj", "import borrow: " + borrow);
        paint.importImage(bitmap, borrow);
        result.success();
    }

    @Override
    public void cancelImportImage(@NonNull VoidCallback result) {
        getPaint().cancelImportImage();
        result.success();
    }

    @Override
    public void submitImportImage(@NonNull VoidCallback result) {
        getPaint().submitImportImage();
        result.success();
    }

    /**
     * The components arrive as Long and are narrowed with intValue, then Color.argb packs them
     * into one int. For example a=255, r=255, g=0, b=0 gives 0xFFFF0000, opaque red. Each part is
     * expected in 0..255.
     */
    @Override
    public void setCurrentColor(@NonNull Long a, @NonNull Long r, @NonNull Long g, @NonNull Long b, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        Log.d("hsj", String.format("color: %d, %d, %d, %d", a, r, g, b));
        paint.setCurrentColor(Color.argb(a.intValue(), r.intValue(), g.intValue(), b.intValue()));
        result.success();
    }

    /**
     * The callback completes inside the lambda given to makeAllFrameImages, not before this method
     * returns. Flutter therefore gets the list only when the engine invokes that lambda. Paths are
     * absolute and keep the engine's file order.
     */
    @Override
    public void exportFrameImages(@NonNull ResultCallback<List<String>> result) {
        HsjPaint paint = getPaint();
        ArrayList<String> res = new ArrayList<>();
        paint.makeAllFrameImages( (files) -> {
            for (File f: files) {
                String fp = f.getAbsolutePath();
                res.add(fp);
            }
            result.success(res);
        });
    }

    /**
     * Same asynchronous pattern as exportFrameImages, but collects the files produced by
     * makeCanvasImage.
     */
    @Override
    public void exportCanvasImages(@NonNull ResultCallback<List<String>> result) {
        HsjPaint paint = getPaint();
        ArrayList<String> res = new ArrayList<>();
        paint.makeCanvasImage( (files) -> {
            for (File f: files) {
                String fp = f.getAbsolutePath();
                res.add(fp);
            }
            result.success(res);
        });
    }

    /**
     * Empties all three id maps but deletes no thumbnail files. Afterwards every id-based call
     * treats old ids as unknown until a list, add or copy call registers them again.
     */
    @Override
    public void clearCache(@NonNull VoidCallback result) {
        Log.d("hsj", "clear mid cache");
        layers.clear();
        sections.clear();
        frames.clear();
        result.success();
    }

    /**
     * Completes at once; xuid is not read.
     */
    @Override
    public void ignoreEvent(@NonNull Long xuid, @NonNull VoidCallback result) {
        result.success();
    }

    @Override
    public void setAntiAliasing(@NonNull Boolean open, @NonNull VoidCallback result) {
        getPaint().setAntiAliasing(open);
        result.success();
    }

    /**
     * The engine's float value is widened to double because the channel carries doubles.
     */
    @Override
    public void getShakeFix(@NonNull ResultCallback<Double> result) {
        result.success((double)getPaint().getShakeFix());
    }

    /**
     * The channel double is narrowed to float for the engine, so precision beyond float is lost.
     */
    @Override
    public void setShakeFix(@NonNull Double level, @NonNull VoidCallback result) {
        getPaint().setShakeFix(level.floatValue());
        result.success();
    }

    @Override
    public void useColorPicker(@NonNull VoidCallback result) {
        getPaint().useTool(HsjTool.getColorPicker());
        result.success();
    }

    /**
     * Changes only the shared paint pot settings and does not select it as the current tool. If
     * getPaintPot returns null, the callback completes with nothing changed. The two setters below
     * follow the same rule.
     */
    @Override
    public void setPaintPotTolerance(@NonNull Long level, @NonNull VoidCallback result) {
        HsjTool.PaintPot tool = HsjTool.getPaintPot();
        if (tool == null) {
            result.success();
            return;
        }
        tool.setTolerance(level.intValue());
        result.success();
    }

    @Override
    public void setPaintPotAntiAlias(@NonNull Boolean open, @NonNull VoidCallback result) {
        HsjTool.PaintPot tool = HsjTool.getPaintPot();
        if (tool == null) {
            result.success();
            return;
        }
        tool.setAntiAlias(open);
        result.success();
    }

    @Override
    public void setPaintPotExpand(@NonNull Long pixel, @NonNull VoidCallback result) {
        HsjTool.PaintPot tool = HsjTool.getPaintPot();
        if (tool == null) {
            result.success();
            return;
        }
        tool.setExpandPixel(pixel.intValue());
        result.success();
    }

    /**
     * Makes the shared paint pot the current tool, then reports its tolerance, anti-alias flag and
     * expand pixels. The int settings are widened to long for the message.
     */
    @Override
    public void getPaintPot(@NonNull ResultCallback<PaintPotMessage> result) {
        HsjPaint paint = getPaint();
        HsjTool.PaintPot tool = HsjTool.getPaintPot();
        paint.useTool(tool);
        PaintPotMessage message = new PaintPotMessage();
        message.setTolerance((long)tool.getTolerance());
        message.setAntiAlias(tool.isAntiAlias());
        message.setExpandPixel((long)tool.getExpandPixel());
        result.success(message);
    }

    /**
     * Configures the shared select-area tool without selecting it. setSelectBrushThickness below
     * does the same for thickness.
     */
    @Override
    public void setSelectTolerance(@NonNull Long level, @NonNull VoidCallback result) {
        HsjTool.getSelectArea().setTolerance(level.intValue());
        result.success();
    }

    @Override
    public void setSelectBrushThickness(@NonNull Long thickness, @NonNull VoidCallback result) {
        HsjTool.getSelectArea().setBrushThickness(thickness.intValue());
        result.success();
    }

    /**
     * A null select-area tool is treated as nothing to clear.
     */
    @Override
    public void clearSelectArea(@NonNull VoidCallback result) {
        HsjTool.SelectArea tool = HsjTool.getSelectArea();
        if (tool == null) {
            result.success();
            return;
        }
        tool.clear();
        result.success();
    }

    /**
     * Direction 0 flips horizontally. Any other value, including negatives, flips vertically.
     */
    @Override
    public void flipSelection(@NonNull Long direction, @NonNull VoidCallback result) {
        if (direction.intValue() == 0) {
            HsjTool.getSelectArea().flipHorizontal();
        } else {
            HsjTool.getSelectArea().flipVertical();
        }
        result.success();
    }

    /**
     * Decodes the mask image from the path in ref. Alpha is narrowed from double to float.
     */
    @Override
    public void addMask(@NonNull String ref, @NonNull Double alpha, @NonNull VoidCallback result) {
        getPaint().addMask(BitmapFactory.decodeFile(ref), alpha.floatValue());
        result.success();
    }

    @Override
    public void clearMask(@NonNull VoidCallback result) {
        getPaint().clearMask();
        result.success();
    }

    /**
     * Issues the same engine call as exportFrameImages and returns the same kind of list of
     * absolute paths.
     */
    @Override
    public void exportFrameImagesList(@NonNull ResultCallback<List<String>> result) {
        HsjPaint paint = getPaint();
        ArrayList<String> res = new ArrayList<>();
        paint.makeAllFrameImages( (files) -> {
            for (File f: files) {
                String fp = f.getAbsolutePath();
                res.add(fp);
            }
            result.success(res);
        });
    }

    /**
     * Collects the files produced by makeAllSectionImages, completing asynchronously from within
     * the engine callback.
     */
    @Override
    public void exportSectionImages(@NonNull ResultCallback<List<String>> result) {
        HsjPaint paint = getPaint();
        ArrayList<String> res = new ArrayList<>();
        paint.makeAllSectionImages( (files) -> {
            for (File f: files) {
                String fp = f.getAbsolutePath();
                res.add(fp);
            }
            result.success(res);
        });
    }

    @Override
    public void setCanvasRotatable(@NonNull Boolean b, @NonNull VoidCallback result) {
        getPaint().setCanvasCanRotate(b);
        result.success();
    }

    @Override
    public void isCanvasRotatable(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().isCanvasCanRotate());
    }

    @Override
    public void useLeafBrush(@NonNull VoidCallback result) {
        getPaint().useTool(HsjTool.getLeafBrush());
        result.success();
    }

    /**
     * Applies the thickness only if the current tool is a brush, an eraser or a shape. Any other
     * tool ignores the value, yet the callback still reports success.
     */
    @Override
    public void setThickness(@NonNull Double level, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        HsjTool.ToolBase tool = paint.getCurrentTool();
        if (tool instanceof HsjTool.BrushBase) {
            ((HsjTool.BrushBase)tool).setThickness(level.floatValue());
        } else if (tool instanceof HsjTool.Eraser) {
            ((HsjTool.Eraser)tool).setThickness(level.floatValue());
        } else if (tool instanceof HsjTool.Shape) {
            ((HsjTool.Shape)tool).setThickness(level.floatValue());
        }
        result.success();
    }

    /**
     * Only brush tools take an opacity. For other current tools the call completes with no effect.
     */
    @Override
    public void setBrushOpacity(@NonNull Double level, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        HsjTool.ToolBase tool = paint.getCurrentTool();
        if (tool instanceof HsjTool.BrushBase) {
            ((HsjTool.BrushBase)tool).setOpacity(level.floatValue());
        }
        result.success();
    }

    /**
     * undo and redo forward directly. canUndo and canRedo let Flutter enable or disable the
     * matching buttons from the engine's history state.
     */
    @Override
    public void redo(@NonNull VoidCallback result) {
        getPaint().redo();
        result.success();
    }

    @Override
    public void undo(@NonNull VoidCallback result) {
        getPaint().undo();
        result.success();
    }

    @Override
    public void canRedo(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().canRedo());
    }

    @Override
    public void canUndo(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().canUndo());
    }

    /**
     * Commits the current selection on the shared select-area tool. A null tool completes without
     * action.
     */
    @Override
    public void submitSelection(@NonNull VoidCallback result) {
        HsjTool.SelectArea tool = HsjTool.getSelectArea();
        if (tool == null) {
            result.success();
            return;
        }
        tool.submit();
        result.success();
    }

    /**
     * eraserTypeIndex is used here as an ordinal of HsjTool.SelectAreaType. An index outside the
     * enum throws ArrayIndexOutOfBoundsException before the tool or paint is touched. The type is
     * set before useTool so the tool is active with its new type.
     */
    @Override
    public void useSelectArea(@NonNull Long eraserTypeIndex, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        HsjTool.SelectArea tool = HsjTool.getSelectArea();
        tool.setType(HsjTool.SelectAreaType.values()[eraserTypeIndex.intValue()]);
        paint.useTool(tool);
        result.success();
    }

    /**
     * Pastes via the shared select-area tool. A null tool completes without action.
     */
    @Override
    public void pasteSelection(@NonNull VoidCallback result) {
        HsjTool.SelectArea tool = HsjTool.getSelectArea();
        if (tool == null) {
            result.success();
            return;
        }
        tool.paste();
        result.success();
    }

    /**
     * The index is an ordinal of BrushType, so Flutter's numbering must follow that enum's
     * declaration order. Each listed constant selects its matching shared brush. A constant with
     * no case leaves the current tool as it was.
     */
    @Override
    public void setBrushType(@NonNull Long eraserTypeIndex, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        if (paint == null) {
            result.success();
            return;
        }
        BrushType type = BrushType.values()[eraserTypeIndex.intValue()];
        switch (type) {
            case BALL:
                paint.useTool(HsjTool.getBallBrush());
                break;
            case PIXEL:
                paint.useTool(HsjTool.getPixelBrush());
                break;
            case SOFT:
                paint.useTool(HsjTool.getSoftBrush());
                break;
            case CRAYON:
                paint.useTool(HsjTool.getCrayonBrush());
                break;
            case HAIR:
                paint.useTool(HsjTool.getHairBrush());
                break;
            case MARK:
                paint.useTool(HsjTool.getMarkBrush());
                break;
            case BISTABLE:
                paint.useTool(HsjTool.getBistableBrush());
                break;
        }
        result.success();
    }

    /**
     * Works like setBrushType, but over EraserType, with BALL mapped to the plain eraser getter.
     */
    @Override
    public void setEraserType(@NonNull Long eraserTypeIndex, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        EraserType type = EraserType.values()[eraserTypeIndex.intValue()];
        switch (type) {
            case BALL:
                paint.useTool(HsjTool.getEraser());
                break;
            case PIXEL:
                paint.useTool(HsjTool.getPixelEraser());
                break;
            case SOFT:
                paint.useTool(HsjTool.getSoftEraser());
                break;
            case BISTABLE:
                paint.useTool(HsjTool.getBistableEraser());
                break;
        }
        result.success();
    }

    @Override
    public void setTool(@NonNull Long tool, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        // 99 selects the leaf brush, other values index a shape type
        if (tool.longValue() == 99) {
            paint.useTool(HsjTool.getLeafBrush());
        } else {
            HsjTool.Shape shape = HsjTool.getShape();
            // The value is taken as a ShapeType ordinal, and the shared shape tool is retyped
            // before it becomes current.
            shape.setType(HsjTool.ShapeType.values()[tool.intValue()]);
            paint.useTool(shape);
        }
        result.success();
    }

    /**
     * Only the enable flag comes from Flutter. The background colour is always opaque white,
     * Color.argb(255,255,255,255).
     */
    @Override
    public void setBackgroundColorEnabled(@NonNull Boolean enable, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        int color = Color.argb(255, 255,255,255);
        paint.setBgColor(enable, color);
        result.success();
    }

    @Override
    public void isBgVisible(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().isBgVisible());
    }

    /**
     * A positive count opens onion skinning with fixed parameters 0.5f and 0.1f plus the count.
     * Zero or a negative count closes it. For example, count 2 calls openOnion(true) then
     * setOnionParams(0.5f, 0.1f, 2).
     */
    @Override
    public void setOnionSkin(@NonNull Long count, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        if (count > 0) {
            Log.d("hsj", "openOnion " + String.valueOf(count));
            paint.openOnion(true);
            paint.setOnionParams(0.5f, 0.1f, count.intValue());
        } else {
            Log.d("hsj", "openOnion false");
            paint.openOnion(false);
        }
        result.success();
    }

    /**
     * Reports 0 while onion skinning is closed, matching setOnionSkin, where 0 means off. So the
     * value can be sent back to restore the same state.
     */
    @Override
    public void getOnionCount(@NonNull ResultCallback<Long> result) {
        HsjPaint paint = getPaint();
        long res = 0;
        if (paint.isOnionOpen()) {
            res = paint.getOnionCount();
        }
        result.success(res);
    }

    /**
     * Layer calls that take an id resolve it through layers. An id not registered by a list, add
     * or copy call completes without change.
     */
    @Override
    public void setLayerLockAlpha(@NonNull String layerId, @NonNull Boolean locked, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        layer.setLockAlpha(locked.booleanValue());
        result.success();
    }

    /**
     * Unknown ids report false rather than failing.
     */
    @Override
    public void isLayerAlphaLocked(@NonNull String layerId, @NonNull ResultCallback<Boolean> result) {
        HsjLayer layer = layers.get(layerId);
        Boolean res = false;
        if (layer != null) {
            res = layer.isLockAlpha();
        }
        result.success(res);
    }

    /**
     * The inter flag is passed to the engine together with the float alpha.
     */
    @Override
    public void setLayerAlpha(@NonNull String layerId, @NonNull Double alpha, @NonNull Boolean inter, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        layer.setAlpha(alpha.floatValue(), inter.booleanValue());
        result.success();
    }

    /**
     * Unknown ids yield null, not 0, so the caller can tell a missing layer from a transparent
     * one.
     */
    @Override
    public void getLayerAlpha(@NonNull String layerId, @NonNull ResultCallback<Double> result) {
        HsjLayer layer = layers.get(layerId);
        Double res = null;
        if (layer != null) {
            res = (double)layer.getAlpha();
        }
        result.success(res);
    }

    @Override
    public void setLayerVisible(@NonNull String layerId, @NonNull Boolean visible, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        layer.setVisible(visible.booleanValue());
        result.success();
    }

    /**
     * Makes the mapped layer the active one. Unknown ids are ignored.
     */
    @Override
    public void activateLayer(@NonNull String layerId, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        layer.setActive();
        result.success();
    }

    /**
     * The merged layer's id stays in layers after the merge, because only removeLayer2 and
     * clearCache delete entries.
     */
    @Override
    public void mergeLayerDown2(@NonNull String layerId, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        getPaint().mergeLayerDown(layer);
        result.success();
    }

    /**
     * targetIndex is narrowed to int and passed to the engine's moveLayer.
     */
    @Override
    public void moveLayer2(@NonNull String layerId, @NonNull Long targetIndex, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        getPaint().moveLayer(layer, targetIndex.intValue());
        result.success();
    }

    /**
     * The copy is registered in layers at once, so its id works in later calls without a new
     * listLayers. An unknown source id returns null. A thumbnail that cannot be written yields an
     * empty thumbPath.
     */
    @Override
    public void copyLayer2(@NonNull String layerId, @NonNull ResultCallback<LayerMessage> result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success(null);
            return;
        }
        HsjLayer newLayer = getPaint().copyLayer(layer);
        this.layers.put(newLayer.getId(), newLayer);
        LayerMessage res = new LayerMessage();
        res.setId(newLayer.getId());
        res.setName(newLayer.getName());
        res.setActive(newLayer.isActive());
        res.setVisible(newLayer.isVisible());
        res.setLockAlpha(newLayer.isLockAlpha());
        res.setThumbPath(saveThumbnail(newLayer.getThumb(THUMB_SIZE), newLayer.getId()));
        result.success(res);
    }

    /**
     * Unknown ids complete without renaming.
     */
    @Override
    public void renameLayer(@NonNull String layerId, @NonNull String name, @NonNull VoidCallback result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success();
            return;
        }
        getPaint();
        layer.setName(name);
        result.success();
    }

    /**
     * The map entry is dropped only when the engine reports success, so after a failed removal the
     * id still resolves. An unknown id returns false.
     */
    @Override
    public void removeLayer2(@NonNull String layerId, @NonNull ResultCallback<Boolean> result) {
        HsjLayer layer = layers.get(layerId);
        if (layer == null) {
            result.success(false);
            return;
        }
        Boolean res = getPaint().removeLayer(layer);
        if (res) this.layers.remove(layerId);
        result.success(res);
    }

    /**
     * Registers the new layer under its id. No thumbnail is written, so thumbPath is empty.
     */
    @Override
    public void addLayer2(@NonNull String name, @NonNull ResultCallback<LayerMessage> result) {
        HsjLayer layer = getPaint().addLayer();
        layer.setName(name);
        this.layers.put(layer.getId(), layer);

        LayerMessage res = new LayerMessage();
        res.setId(layer.getId());
        res.setName(layer.getName());
        res.setActive(layer.isActive());
        res.setVisible(layer.isVisible());
        res.setLockAlpha(layer.isLockAlpha());
        res.setThumbPath("");
        result.success(res);
    }

    /**
     * Adds or refreshes entries for every current layer but, unlike listFrames, does not clear the
     * map first. Ids of layers gone from the engine therefore stay mapped. Thumbnail errors of any
     * kind are caught per layer, leaving that layer's path empty while the rest of the list is
     * still built.
     */
    @Override
    public void listLayers(@NonNull ResultCallback<List<LayerMessage>> result) {
        HsjPaint paint = getPaint();
        List<HsjLayer> hLayers = paint.getAllLayers();
        List<LayerMessage> ret = new ArrayList<>();
        for (int i = 0; i < hLayers.size(); i++) {
            HsjLayer layer = hLayers.get(i);
            this.layers.put(layer.getId(), layer);
            LayerMessage lm = new LayerMessage();
            lm.setId(layer.getId());
            lm.setName(layer.getName());
            lm.setActive(layer.isActive());
            lm.setVisible(layer.isVisible());
            lm.setLockAlpha(layer.isLockAlpha());
            String savedFile = "";
            try {
                savedFile = saveThumbnail(layer.getThumb(THUMB_SIZE), layer.getId());
            } catch(Exception e) {
                e.printStackTrace();
            }
            lm.setThumbPath(savedFile);
            ret.add(lm);
        }
        result.success(ret);
    }

    /**
     * Section ids are formatted as decimal strings, for example 7 becomes "7". No thumbnail is
     * produced, so every thumbPath is empty.
     */
    @Override
    public void listSections(@NonNull ResultCallback<List<SectionMessage>> result) {
        HsjPaint paint = getPaint();
        List<HsjSection> hSections = paint.getAllSections();
        List<SectionMessage> ret = new ArrayList<>();
        for (int i = 0; i < hSections.size(); i++) {
            HsjSection section = hSections.get(i);
            String id = String.format("%d", section.getId());
            this.sections.put(id, section);
            SectionMessage lm = new SectionMessage();
            lm.setId(id);
            lm.setName(section.getName());
            lm.setActive(section.isActive());
            String savedFile = "";
            lm.setThumbPath(savedFile);
            ret.add(lm);
        }
        result.success(ret);
    }

    /**
     * Unknown section ids complete without action.
     */
    @Override
    public void activateSection(@NonNull String id, @NonNull VoidCallback result) {
        HsjSection section = sections.get(id);
        if (section == null) {
            result.success();
            return;
        }
        section.setActive();
        result.success();
    }

    /**
     * Unknown frame ids complete without moving anything.
     */
    @Override
    public void moveFrame2(@NonNull String frameId, @NonNull Long targetIndex, @NonNull VoidCallback result) {
        HsjFrame frame = frames.get(frameId);
        if (frame == null) {
            result.success();
            return;
        }
        getPaint().moveFrame(frame, targetIndex.intValue());
        result.success();
    }

    /**
     * The copy is named after its own id, registered in frames, and its thumbnail is written as
     * cacheDir/id. An unknown source id returns null.
     */
    @Override
    public void copyFrame2(@NonNull String frameId, @NonNull ResultCallback<Entry> result) {
        HsjFrame frame = frames.get(frameId);
        if (frame == null) {
            result.success(null);
            return;
        }
        HsjFrame newFrame = getPaint().copyFrame(frame);
        String id = String.format("%d", newFrame.getId());
        newFrame.setName(id);
        frames.put(id, newFrame);
        Entry res = new Entry();
        res.setId(id);
        res.setName(newFrame.getName());
        res.setActive(newFrame.isActive());
        res.setThumbPath(saveThumbnail(newFrame.getThumb(THUMB_SIZE), id));
        result.success(res);
    }

    /**
     * As with removeLayer2, the map entry goes only on engine success, and unknown ids return
     * false.
     */
    @Override
    public void removeFrame2(@NonNull String frameId, @NonNull ResultCallback<Boolean> result) {
        HsjFrame frame = frames.get(frameId);
        if (frame == null) {
            result.success(false);
            return;
        }
        Boolean res = getPaint().removeFrame(frame);
        if (res) this.frames.remove(frameId);
        result.success(res);
    }

    /**
     * A new frame with id 3 is named "3", stored under "3", and its thumbnail is written to
     * cacheDir + "/3".
     */
    @Override
    public void addFrame2(@NonNull ResultCallback<Entry> result) {
        HsjFrame frame = getPaint().addFrame();
        String id = String.format("%d", frame.getId());
        frame.setName(id);
        this.frames.put(id, frame);

        Entry res = new Entry();
        res.setId(id);
        res.setName(frame.getName());
        res.setActive(frame.isActive());
        res.setThumbPath(saveThumbnail(frame.getThumb(THUMB_SIZE), id));
        result.success(res);
    }

    /**
     * Clearing frames first means only frames the engine currently returns stay resolvable. Each
     * thumbnail failure leaves just that frame's path empty.
     */
    @Override
    public void listFrames(@NonNull ResultCallback<List<Entry>> result) {
        HsjPaint paint = getPaint();
        List<HsjFrame> hFrames = paint.getAllFrames();
        List<Entry> ret = new ArrayList<>();
        this.frames.clear();
        for (int i = 0; i < hFrames.size(); i++) {
            HsjFrame frame = hFrames.get(i);
            String id = String.format("%d", frame.getId());
            this.frames.put(id, frame);

            Entry lm = new Entry();
            lm.setId(id);
            lm.setName(frame.getName());
            lm.setActive(frame.isActive());
            String savedFile = "";
            try {
                savedFile = saveThumbnail(frame.getThumb(THUMB_SIZE), id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lm.setThumbPath(savedFile);
            ret.add(lm);
        }
        result.success(ret);
    }

    /**
     * Unknown frame ids complete without action.
     */
    @Override
    public void activateFrame(@NonNull String frameId, @NonNull VoidCallback result) {
        HsjFrame frame = frames.get(frameId);
        if (frame == null) {
            result.success();
            return;
        }
        frame.setActive();
        result.success();
    }

    /**
     * Rewrites the file at cacheDir/frameId but does not return the path. Callers reuse the path
     * reported earlier, since the filename depends only on the id.
     */
    @Override
    public void saveFrameThumb(@NonNull String frameId, @NonNull VoidCallback result) {
        HsjFrame frame = frames.get(frameId);
        if (frame == null) {
            result.success();
            return;
        }
        HsjPaint paint = getPaint();
        if (paint == null) {
            result.success();
            return;
        }
        saveThumbnail(frame.getThumb(THUMB_SIZE), frameId);
        result.success();
    }

    @Override
    public void isAntiAliasing(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().isAntiAliasing());
    }

    @Override
    public void setAssistLineVisible(@NonNull Boolean visible, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        paint.showAssistLine(visible);
        result.success();
    }

    /**
     * Calls giveup on the paint, then reports isValid of the draft that DraftRegistry holds under
     * resultId.
     */
    @Override
    public void discardChanges(@NonNull String resultId, @NonNull ResultCallback<Boolean> result) {
        HsjPaint paint = getPaint();
        paint.giveup();
        result.success(DraftRegistry.getDraft(resultId).isValid());
    }

    /**
     * Lets Flutter ask whether the engine's needSave flag is set before leaving.
     */
    @Override
    public void needsSave(@NonNull ResultCallback<Boolean> result) {
        result.success(getPaint().needSave());
    }

    /**
     * Reports true after save returns. An exception from save propagates instead of reaching the
     * callback.
     */
    @Override
    public void saveCanvas(@NonNull ResultCallback<Boolean> result) {
        getPaint().save();
        result.success(true);
    }

    /**
     * Starts preview playback with 0 as the first argument and fpms narrowed to int as the second.
     */
    @Override
    public void playPreview(@NonNull Long fpms, @NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        if (paint == null) {
            result.success();
            return;
        }
        paint.previewPlay(0, fpms.intValue());
        result.success();
    }

    @Override
    public void stopPreview(@NonNull VoidCallback result) {
        HsjPaint paint = getPaint();
        paint.previewStop();
        result.success();
    }

    /**
     * Every engine call goes through here. The paint is fetched from DraftRegistry on each call
     * rather than held, so these methods act on whatever paint the registry currently returns.
     */
    private HsjPaint getPaint() {
        return DraftRegistry.getPaint();
    }

    // Writes the bitmap as PNG into the cache directory; returns the path, or "" on failure
    private String saveThumbnail(Bitmap bitmap, String wid) {
        // A null bitmap yields an empty path without touching the disk.
        if (bitmap == null) return "";
        // The name has no extension, for example cacheDir "/data/cache" and id "12" give
        // "/data/cache/12".
        String filename = cacheDir + "/" + wid;
        // Try-with-resources closes the stream even when compress throws.
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            // PNG is lossless, so the quality argument of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // Write failures are reported to callers as an empty path, the same value used for a
            // missing bitmap.
            return "";
        }
        return filename;
    }
}
