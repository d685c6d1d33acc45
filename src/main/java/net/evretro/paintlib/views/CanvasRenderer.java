/*
 * Composites a layered painting canvas with OpenGL ES 2.0 and draws the result to the screen.
 * renderLayers is the entry point: for each brush key in its map it clears an accumulation
 * texture, blends that group's child layers into it (with clip-mask groups, live strokes and
 * overlay blending), merges the result into the shade texture, and finally draws the shade, an
 * optional zoom shadow, per-layer textures via drawTexture and the deformer, flusher, mirror and
 * render-module extras. drawBrushPass and drawBrushStroke run single shader passes that combine
 * stroke textures with brush settings. All of them share the PaintEngine singleton's stroke
 * buffer, its framebuffer and projection matrices, plus global GL blend and texture-filter state.
 * Filters are switched to nearest sampling around each pass and set back afterwards.
 */
package net.evretro.paintlib.views;

import app.brush.ResourceProvider;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.SparseArray;

import app.shader.ColorBlendProgram;
import app.shader.ColorFillShader;
import app.shader.DataLoader;
import app.shader.ExtendedTextureProgram;
import app.shader.FlatColorProgram;
import app.shader.FourTextureProgram;
import app.shader.OverlayShader;
import app.shader.ShadowBlurProgram;

import app.core.PaintEngine;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import app.filter.render.CanvasViewport;
import app.filter.render.ColorUtil;
import app.filter.render.GlErrorChecker;

import paint.render.BrushRenderer;

import blend.BlendMode;
import state.ToolState;

import app.texture.ClipRegion;
import canvas.Layer;

import app.deform2.PhotoDeformer;

import guides.Flusher;

import mirror.MirrorTool;

import app.filter.render.DeviceUtils;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.module.RenderModule;

import canvas.LayerHolder;
import canvas.LayerStack;
import canvas.LayerTarget;

/**
 * Holds only static methods and no fields, so every piece of state comes from the parameters, the
 * PaintEngine singleton or the current GL context.
 */
public class CanvasRenderer {
    /**
     * Draws every eligible layer's renderer as a quad rotated around its anchor point, either into
     * fboh (attached to the viewport's framebuffer) or, when fboh is -1, into whatever framebuffer
     * is currently bound. With attach set, layer positions are scaled from a program by aTextureId
     * space into a fbow by mtxIdx target with y flipped, and no rotation is applied. Otherwise
     * positions go through canvasToScreen and the viewport's rotation.
     */
    public static void drawTexture(int program, int aTextureId, int fboh, CanvasViewport draw, LayerStack canvasHolder, boolean attach, int fbow, int mtxIdx) {
        // The attachment is undone at the end of the method, so the framebuffer is left unbound only
        // when fboh was given.
        if (fboh != -1) {
            // Uses the viewport's own framebuffer object, so any texture already attached to it is
            // replaced for the duration of the call.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, draw.getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboh, 0);
        }

        // Attach mode samples the whole texture, while screen mode uses the viewport's rotated
        // texture coordinates.
        FloatBuffer texBuffer = attach ? draw.getFullTexCoordsBuffer() : draw.getRotatedTexCoordsBuffer();

        // Attach mode forces an angle of 0, so sin is 0 and cos is 1, and the corner transform
        // below reduces to a plain translation.
        double rot = (float)Math.toRadians(attach ? 0.0D : (double)draw.getRotation());

        float sin = (float)Math.sin(rot);
        float cos = (float)Math.cos(rot);

        // SparseArray.valueAt walks entries in ascending key order, so layers with lower keys are
        // drawn first and end up underneath.
        for (int i = 0; i < canvasHolder.layers.size(); ++i) {
            LayerTarget layer = canvasHolder.layers.valueAt(i);
            BrushRenderer brush = layer.renderer;
            LayerHolder holder = canvasHolder.holders.get(layer.layerId);
            boolean drawable = holder != null && holder.layer.isVisible();

            // A layer is drawn only if it has a renderer, is flagged visible, and has a holder
            // whose layer is visible. It must also differ from the currently selected brush id
            // unless a forced redraw, attach mode or forced blend overrides that check.
            if (brush != null && layer.visible && drawable && (layer.brushKey != PaintEngine.getInstance().getBrushStore().getBrushId() || canvasHolder.forceRedraw || attach || canvasHolder.forceBlend)) {
                float[] xy;
                if (attach) {
                    // Example: program 1000, fbow 500, posX 200 gives x = 200 * 0.5 = 100. With
                    // mtxIdx 800, aTextureId 1600 and posY 400, y = 800 - 400 * 0.5 = 600.
                    float height = (float)mtxIdx;
                    xy = new float[]{layer.posX * ((float)fbow * 1.0F / (float)program),
                            height - layer.posY * (height * 1.0F / (float)aTextureId)};
                } else {
                    // In screen mode the anchor is converted by the engine's stroke buffer rather
                    // than the viewport passed in as draw.
                    xy = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(layer.posX, layer.posY);
                }

                float srcLeft = xy[0];
                float srcBottom;
                float srcScale = 1.0F;
                if (attach) {
                    // The scale has a floor of one third. Example: fbow 500 and canvasWidth 2000
                    // give 0.25, which is raised to 0.33333334, so thumbnails never shrink a layer
                    // below a third of its size.
                    srcScale = Math.max(0.33333334F, (float)fbow * 1.0F / (float)canvasHolder.canvasWidth);
                    srcBottom = (float)brush.getHeight() * srcScale + xy[1];
                } else {
                    // In screen mode the quad extends the renderer's height above the anchor.
                    // Attach mode extends it below, scaled.
                    srcBottom = xy[1] - (float)brush.getHeight();
                }

                // srcScale stays 1 in screen mode, so the quad width equals the renderer width
                // there.
                float srcRight = (float)brush.getWidth() * srcScale + srcLeft;
                float srcTop;
                if (attach) {
                    srcTop = xy[1];
                } else {
                    // Swaps the two edges so that, in screen mode, srcTop is the smaller y and
                    // srcBottom is the anchor's y.
                    srcTop = srcBottom;
                    srcBottom = xy[1];
                }

                // corners relative to the anchor point, rotated around it
                float x0 = srcLeft - srcLeft;
                // x0 is always 0 because the anchor's x is srcLeft, so only x1, y0 and y1 carry
                // the quad's size.
                float y0 = srcTop - xy[1];
                float x1 = srcRight - srcLeft;
                float y1 = srcBottom - xy[1];
                // Each corner (x, y) is rotated by the standard 2D rotation, then shifted back by
                // the anchor. Corners are passed in the order (x0,y0), (x0,y1), (x1,y0), (x1,y1).
                FloatBuffer vc = draw.buildRectVertices(x0 * cos - y0 * sin + srcLeft, y0 * cos + x0 * sin + xy[1], x0 * cos - y1 * sin + srcLeft, y1 * cos + x0 * sin + xy[1], x1 * cos - y0 * sin + srcLeft, y0 * cos + x1 * sin + xy[1], x1 * cos - y1 * sin + srcLeft, y1 * cos + x1 * sin + xy[1]);

                float[] matrix;
                if (attach) {
                    // Attach mode projects into a fbow by mtxIdx viewport. Screen mode uses the
                    // viewport's render matrix, which must match the screen coordinates produced
                    // by canvasToScreen.
                    matrix = draw.getViewportMatrix(fbow, mtxIdx);
                } else {
                    matrix = draw.getRenderMatrix();
                }

                // Layers are drawn at full opacity with normal blending, so any per-layer opacity
                // has to be baked into the renderer's content.
                brush.drawBlended(1.0f, false, BlendMode.NORMAL, matrix, vc, false, texBuffer, Compositor.CompositeMode.BLEND, 0, false, 0, 1.0F);
            }
        }

        if (fboh != -1) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

    }

    /**
     * Runs one stroke-compositing step into tmpBuffer over the area in builder, choosing one of
     * three paths. With neither type nor blur set, a shader pass combines tmpBuffer, b, a and
     * third using the brush settings. With type set, a's texture is drawn onto tmpBuffer.
     * Otherwise (blur) a region of a is copied into tmpBuffer directly. It returns at once when
     * tmpBuffer is null.
     */
    public static void drawBrushStroke(int imageProgram, int dstWidth, int dstHeight, BrushModel.Brush.Builder brushBuilder, BrushRenderer tmpBuffer, boolean penBuffer, BrushRenderer b, BrushRenderer a, BrushRenderer rect, Rect builder, DrawModel.DrawLine.LineType line, boolean type, boolean blur, Layer third, boolean flag) {
        if (tmpBuffer == null) {
            return;
        }
        float brushAlpha = brushBuilder.getAlpha();
        int brushColor = brushBuilder.getColor();
        boolean eraser = brushBuilder.getEraser();
        // SALIXLEAF and SALIXLEAF_SOLID lines turn off the hollow and shape-colour options below
        // and force flag E (flag B on the eraser program).
        boolean salix = line == DrawModel.DrawLine.LineType.SALIXLEAF || line == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        int ver = brushBuilder.getVer();
        // Brushes with a version below 22 ignore stored hollow settings and use -1 with alpha 1
        // instead.
        int hollowColor = ver < 22 ? -1 : brushBuilder.getHollowColor();
        float hollowAlpha = ver < 22 ? 1.0F : brushBuilder.getHollowAlpha();
        // Both buffers cover the builder rect. Texture coordinates are normalised against
        // tmpBuffer's full size, so builder must lie inside tmpBuffer.
        FloatBuffer vertexBuffer = PaintEngine.getInstance().getStrokeBufferA().getRectVertices(builder);
        FloatBuffer texBuffer = PaintEngine.getInstance().getStrokeBufferA().buildRectTexCoords(builder, tmpBuffer.getWidth(), tmpBuffer.getHeight());
        // The shader path binds the stroke buffer's framebuffer and must detach and unbind it
        // again before leaving, which happens after the draw.
        if (!type && !blur) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, PaintEngine.getInstance().getStrokeBufferA().getFramebufferId());
            boolean isStylus = PaintEngine.getInstance().isStylusActive();
            int fboTexture;
            // With a stylus active the pass writes straight into tmpBuffer. Otherwise it writes
            // into rect, and the builder region is copied back into tmpBuffer afterwards.
            if (isStylus) {
                fboTexture = tmpBuffer.getTextureId();
            } else {
                fboTexture = rect.getTextureId();
            }

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTexture, 0);
            GLES20.glViewport(0, 0, dstWidth, dstHeight);
            // 9728 is GL_NEAREST, so stroke texels are sampled without interpolation during the
            // pass. The three filters are set to GL_LINEAR (9729) afterwards.
            CanvasViewport.setTextureFilter(tmpBuffer.getTextureId(), 9728);
            CanvasViewport.setTextureFilter(b.getTexture().getId(), 9728);
            CanvasViewport.setTextureFilter(a.getTexture().getId(), 9728);
            if (!eraser) {
                ExtendedTextureProgram imageLoad = ResourceProvider.getPrimaryInstance().getIconLoader();
                imageLoad.useProgram(imageProgram);
                // Blending is off, so the shader output replaces destination
                // pixels and the shader does all compositing itself.
                GLES20.glDisable(GLES20.GL_BLEND);
                // The non-eraser program receives the brush colour, the hollow colour and alpha,
                // and the blend type. Flag C is set only when the hollow value is positive on a
                // non-salix line, and flag E for brushes below version 11 or salix lines.
                imageLoad.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).bindTexture0(tmpBuffer.getTextureId()).bindTexture1(b.getTextureId()).setFlagB(salix).bindTexture2(a.getTextureId()).setFloatA(brushAlpha).setColorA(ColorUtil.toRgba(brushColor)).setColorB(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha)).setPositionBuffer(vertexBuffer, 18).setTexCoordBuffer(texBuffer, 12).setFlagA(penBuffer).setFlagC(brushBuilder.getHollowVal() > 0.0F && !salix).setFlagE(ver < 11 || salix).setFlagF(flag).bindTexture3(third.getTextureId()).setIntC(brushBuilder.getBlendTypeValue());
                // Flag D is set when the brush uses a shape with shape colour, or random colour,
                // but never for salix lines.
                imageLoad.setFlagD((brushBuilder.getUseShape() && brushBuilder.getShapeColor() || brushBuilder.getOpenColorRand()) && !salix);

                // Six vertices form the two triangles of the builder quad.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                GlErrorChecker.check();
                imageLoad.unbind();
            } else {
                // The eraser program takes the same textures and alpha but no colour or hollow
                // settings.
                FourTextureProgram eraseLoad = ResourceProvider.getPrimaryInstance().getImageLoader();
                eraseLoad.useProgram(imageProgram);
                GLES20.glDisable(GLES20.GL_BLEND);
                eraseLoad.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).bindTexture0(tmpBuffer.getTextureId()).bindTexture1(b.getTexture().getId()).setFlagA(salix).bindTexture2(a.getTexture().getId()).setFloatA(brushAlpha).setPositionBuffer(vertexBuffer, 18).setTexCoordBuffer(texBuffer, 12).setFlagB(ver < 11 || salix).setFlagC(flag).bindTexture3(third.getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                GlErrorChecker.check();
                eraseLoad.unbind();
            }

            // Detaches the target texture and unbinds, leaving the default framebuffer bound for
            // the caller.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Puts the three textures back on linear filtering for normal display sampling.
            CanvasViewport.setTextureFilter(tmpBuffer.getTextureId(), 9729);
            CanvasViewport.setTextureFilter(b.getTexture().getId(), 9729);
            CanvasViewport.setTextureFilter(a.getTexture().getId(), 9729);
            // When the engine's scene is dirty, glFinish blocks until every queued GL command has
            // completed before returning.
            if (PaintEngine.sceneDirty) {
                GLES20.glFinish();
            }

            if (!isStylus) {
                // Copies the rendered rect back with y flipped, since texture rows run bottom-up.
                // Example: rect height 1000 with builder top 100 and bottom 300 gives 900 and 700.
                tmpBuffer.blitSameRect(rect, builder.left, rect.getHeight() - builder.top, builder.right, rect.getHeight() - builder.bottom, 0);
            }
        } else if (type) {
            // Nearest filtering keeps a's pixels unblended while they are drawn onto tmpBuffer. It
            // is set back to linear straight after.
            CanvasViewport.setTextureFilter(a.getTextureId(), 9728);
            // Sets the stroke buffer's content size to a's dimensions before drawing a with the
            // builder-rect buffers.
            PaintEngine.getInstance().getStrokeBufferA().setContentSize(a.getWidth(), a.getHeight(), true);
            tmpBuffer.drawWithBuffers(a.getTexture(), 1.0F, false, BlendMode.NORMAL, 0, vertexBuffer, texBuffer);
            CanvasViewport.setTextureFilter(a.getTextureId(), 9729);
        } else {
            // Copies builder's region from a with the bottom edge flipped into bottom-up texture
            // rows. Example: a height 1000 and builder bottom 300 start the copy at row 700.
            tmpBuffer.copyLayerRegion(a, builder.left, a.getHeight() - builder.bottom, builder.width(), builder.height(), 0);
        }

    }

    /**
     * Renders one frame. shade is the preview layer if one is set, otherwise the default layer.
     * With no preview (key null) the screen is cleared, each holder is re-rendered over its bounds
     * plus each dirty rect, and the shade is drawn on screen. With a preview, each holder is
     * rendered once over the whole canvas into textures sized to the preview. Rects in stroke are
     * consumed and cleared, and their union is left in shader and added to
     * canvasHolder.pendingRect.
     */
    public static void renderLayers(int imageProgram, int canvasWidth, int canvasHeight, LayerStack canvasHolder, SparseArray<Layer> merge, SparseArray<ArrayList<Layer>> translate, ArrayList<Rect> stroke, Compositor.RenderContext filter, Rect shader, float[] opacity, float[] scale) {
        // key is non-null only while a preview layer exists, and most branches below switch on
        // that.
        Layer key = canvasHolder.previewLayer;
        Layer shade = canvasHolder.defaultLayer;
        if (key != null) {
            shade = key;
        }
        // The nearest-filter switching below happens only when clipping is enabled and high
        // quality is on. Each texture is then set back to its own stored filter.
        boolean useDrawUtilsClipMask = canvasHolder.clipEnabled && canvasHolder.highQuality;
        CanvasViewport cacheKey = PaintEngine.getInstance().getStrokeBufferA();
        // The first clear and the background draws cover the full viewport, not just dirty bounds.
        GLES20.glViewport(0, 0, canvasHolder.viewportWidth, canvasHolder.viewportHeight);
        // Screen path only: clears with the opacity array used as an RGBA colour, then draws the
        // tile pattern with the table-loader program over the tile vertices.
        if (key == null) {
            GLES20.glClearColor(opacity[0], opacity[1], opacity[2], opacity[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            FlatColorProgram opaque_const_float = ResourceProvider.getPrimaryInstance().getTableLoader();
            opaque_const_float.useProgram(imageProgram);
            // The alpha and scale arguments are given in device pixels converted from 15 and 1 dp,
            // so the pattern keeps the same physical size across screen densities.
            opaque_const_float.setMvpMatrix(cacheKey.getProjectionMatrix()).setColor(opacity).setTint(scale).setPositionBuffer(cacheKey.getTileVertexBuffer(), 18).setAlpha(DeviceUtils.dpToPx(15.0F)).setScale(DeviceUtils.dpToPx(1.0F));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            opaque_const_float.unbind();
            // The top byte of backgroundColor is tested against 255. Example: 0x80FFFFFF has 128
            // there, so the overlay fill is drawn. An opaque colour skips it unless there is no
            // background at all.
            if (!canvasHolder.hasBackground || canvasHolder.backgroundColor >>> 24 != 255) {
                OverlayShader fillLoader = ResourceProvider.getPrimaryInstance().getDialogLoader();
                fillLoader.useProgram(imageProgram);
                fillLoader.setMatrix(cacheKey.getScreenMatrix()).setColor(ColorUtil.toRgba(canvasHolder.backgroundColor)).setEnabled(false).setPositionBuffer(cacheKey.getTileVertexBuffer(), 18).setAlpha(20.0F).setTexture(1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                fillLoader.unbind();
            }
        }

        boolean preserve = canvasHolder.preserveAlpha;
        boolean finalPass = canvasHolder.finalPass;
        BrushRenderer overlay = canvasHolder.overlay;
        DrawModel.GifFrameData.Builder gifBuilder = canvasHolder.frameBuilder;
        boolean drawExtras = canvasHolder.includeOverlay || canvasHolder.includeSelection;

        float[] modelMatrix;
        float[] inverseVP;
        // Without a preview both matrices are the stroke buffer's projection. With a preview,
        // model drawing uses a viewport matrix sized to the preview layer, while inverseVP stays
        // the projection and is handed to filter.prepare.
        if (key == null) {
            modelMatrix = cacheKey.getProjectionMatrix();
            inverseVP = modelMatrix;
        } else {
            modelMatrix = cacheKey.getViewportMatrix(key.getWidth(), key.getHeight());
            inverseVP = cacheKey.getProjectionMatrix();
        }

        boolean liquid = canvasHolder.toolState == ToolState.LIQUIFY;
        int activeKey = canvasHolder.activeLayerId;
        // Under liquify with a deformer, a handle is built from the active layer's texture and
        // clip region. This requires a holder to exist for activeLayerId.
        if (liquid && canvasHolder.deformer != null) {
            LayerHolder activeHolder = canvasHolder.holders.get(activeKey);
            BrushRenderer activeRenderer = activeHolder.renderer;
            ClipRegion clipRegion = canvasHolder.clipRegion;
            Rect pending = canvasHolder.clipBounds;
            if (clipRegion != null && !clipRegion.isEmpty()) {
                canvasHolder.deformer.addHandle(activeRenderer.getWidth(), activeRenderer.getHeight(), activeRenderer.getTexture(), clipRegion);
                Rect bounds = canvasHolder.deformer.getHandleBounds();
                // The active holder's bounds grow to cover both the previous clip bounds and the
                // new handle bounds. clipBounds then keeps only the new bounds for the next frame,
                // so the area left by the previous handle is also redrawn.
                pending.union(bounds);
                activeHolder.bounds.union(pending);
                pending.set(bounds);
            }
        }

        // translate maps brush keys to the ordered list of child layers composited into that key's
        // holder. Keys without a holder are skipped.
        for (int index = 0; index < translate.size(); ++index) {
            int brushKey = translate.keyAt(index);
            LayerHolder holder = canvasHolder.holders.get(brushKey);
            if (holder == null) {
                continue;
            }
            // The final pass also skips holders whose layer is missing or hidden.
            if (finalPass) {
                Layer holderLayer = holder.layer;
                if (holderLayer == null || !holderLayer.isVisible()) {
                    continue;
                }
            }
            boolean dirty = !holder.strokes.isEmpty();
            // forceDirty requires pending strokes and at least one sample. It is passed to
            // drawStroke in the stroke paths below.
            boolean forceDirty = dirty && holder.samples >= 1;
            // Example: a holder with 2 dirty rects gets 3 passes without a preview, covering
            // holder.bounds and then each dirty rect. A preview always gets one full-canvas pass.
            int passes = key == null ? holder.dirtyRects.size() + 1 : 1;

            for (int block = 0; block < passes; ++block) {
                Rect bounds;
                // Without a preview the holder's own Rect objects are used, so clipping and
                // clearing them below changes the holder's bounds and dirty rects themselves.
                if (block == 0) {
                    if (key == null) {
                        bounds = holder.bounds;
                    } else {
                        bounds = new Rect(0, 0, canvasWidth, canvasHeight);
                    }
                } else {
                    bounds = holder.dirtyRects.get(block - 1);
                }

                // Rect.intersect clips bounds to the canvas in place and returns false, leaving
                // bounds unchanged, when there is no overlap. Both cases skip the pass.
                boolean intersect = bounds.intersect(0, 0, canvasWidth, canvasHeight);
                if (bounds.isEmpty() || !intersect) {
                    continue;
                }
                ArrayList<Layer> layers = translate.valueAt(index);
                // Child, mask and overlay textures are switched to nearest filtering for this pass
                // and set back to their own filters after it.
                if (useDrawUtilsClipMask) {
                    for (Layer child : layers) {
                        CanvasViewport.applyTextureFilter(child.getTextureId(), 9728);
                    }

                    BrushRenderer maskBuffer = canvasHolder.maskLayer;
                    if (maskBuffer != null) {
                        CanvasViewport.applyTextureFilter(maskBuffer.getTextureId(), 9728);
                    }

                    BrushRenderer overlayBuffer = canvasHolder.overlay;
                    if (overlayBuffer != null) {
                        CanvasViewport.applyTextureFilter(overlayBuffer.getTextureId(), 9728);
                    }
                }

                // buf and swap are the holder's working renderers for live stroke content. next is
                // the clip layer, whose renderer feeds drawStroke in sampling mode.
                BrushRenderer buf = holder.renderer;
                BrushRenderer swap = holder.tempRenderer;
                Layer next = holder.clipLayer;
                BrushRenderer strokesBitmap = holder.blendLayer.getRenderer();
                BrushRenderer accumLayer = holder.layer.getRenderer();
                // Sampling (MASKED tile mode) routes the active layer through buf before overlay
                // blending and adds the clip layer's renderer to its direct draws.
                boolean sampling = holder.tileMode == TileMode.MASKED;
                // A holder whose layer renders into the default layer accumulates into shade
                // instead, which is the preview layer when one exists.
                if (accumLayer == canvasHolder.defaultLayer.getRenderer()) {
                    accumLayer = shade.getRenderer();
                }

                Layer forceR = holder.clipSource;
                DrawModel.DrawLine.LineType forceGrad = holder.lineType;
                TileMode tileMode = holder.tileMode;
                // forceA is overlay mode. Here the active layer is not drawn inline, and its
                // stroke is added after the child loop.
                boolean forceA = tileMode == TileMode.OVERLAY;
                // forceGB marks live painting: paint present on a visible holder, or the brush
                // tool. It is never set in TRANSFORM mode.
                boolean forceGB = (holder.hasPaint && !holder.isHidden || holder.toolState == ToolState.BRUSH) && tileMode != TileMode.TRANSFORM;
                // forceGB223 is set for TRANSFORM or SELECTION without preferBlend, or when the
                // holder is hidden. The blend layer is then drawn instead of buf, and the layer's
                // own content is not drawn first.
                boolean forceGB223 = (tileMode == TileMode.TRANSFORM || tileMode == TileMode.SELECTION) && !canvasHolder.preferBlend || holder.isHidden;
                // The builder may be null. Alpha then falls back to 1, and the brush-only paths
                // are skipped.
                BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(brushKey);
                // layer is the active layer from merge and may be null. Then no child matches it,
                // and only the plain layer path below is taken.
                Layer layer = merge.get(activeKey);
                // Reassigned for each holder, so liquify handling applies only to the holder whose
                // key is the active layer.
                liquid = canvasHolder.toolState == ToolState.LIQUIFY && brushKey == canvasHolder.activeLayerId;
                boolean activeA = holder.useShade && !forceGB223;
                float alpha;
                // The active holder uses the canvas-wide opacity. Others use their brush alpha, or
                // 1 without a builder.
                if (brushKey != activeKey) {
                    if (builder != null) {
                        alpha = builder.getAlpha();
                    } else {
                        alpha = 1.0F;
                    }
                } else {
                    alpha = canvasHolder.opacity;
                }

                FloatBuffer full;
                FloatBuffer dst;
                // Without a preview the quad covers only the pass bounds. With one, full is the
                // whole preview area and dst is the bounds quad from getRectBuffer.
                if (key == null) {
                    dst = cacheKey.getRectVertices(bounds);
                    full = dst;
                } else {
                    full = cacheKey.getRectVertices(new Rect(0, 0, key.getWidth(), key.getHeight()));
                    dst = cacheKey.getRectBuffer(bounds, 1);
                }

                // Texture coordinates are always normalised against the canvas texture size,
                // whichever target size is used.
                FloatBuffer texCoords = cacheKey.buildRectTexCoords(bounds, canvasHolder.textureWidth, canvasHolder.textureHeight);
                int texW;
                int texH;
                if (key == null) {
                    texW = canvasHolder.textureWidth;
                    texH = canvasHolder.textureHeight;
                } else {
                    texW = key.getWidth();
                    texH = key.getHeight();
                }

                // The accumulation texture is attached to the stroke buffer's framebuffer, and
                // blending is disabled so the fill replaces old pixels.
                GLES20.glViewport(0, 0, texW, texH);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cacheKey.getFramebufferId());
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, accumLayer.getTextureId(), 0);
                GLES20.glDisable(GLES20.GL_BLEND);
                // The fill is transparent in the final pass or without a background colour.
                // Otherwise the accumulation starts from the background colour over full.
                int fillColor = finalPass || !canvasHolder.hasBackground ? 0 : canvasHolder.backgroundColor;
                ColorFillShader fillLoader = ResourceProvider.getPrimaryInstance().getStyleLoader();
                fillLoader.useProgram(imageProgram);
                fillLoader.setMatrix(modelMatrix).setPositionBuffer(full, 18).setColor(ColorUtil.toRgba(fillColor));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                fillLoader.unbind();

                // These variables carry a clip group across children. A MASK_BOTTOM child opens
                // the group and records its visibility and opacity, and a MASK_TOP child closes
                // it.
                boolean maskVisible = false;
                boolean maskDrawn = false;
                Layer maskLayer = null;
                float maskAlpha = 1.0F;
                for (Layer child : layers) {
                    DrawModel.VisLayerInfo visOpts;
                    // With GIF frame data, visibility and opacity come from the frame's map. A
                    // child missing from that map is treated as hidden, while its opacity falls
                    // back to the child's own.
                    if (gifBuilder != null) {
                        visOpts = (DrawModel.VisLayerInfo) gifBuilder.getAllVisLayersInfoMap().get(child.getId());
                    } else {
                        visOpts = null;
                    }
                    boolean visBrush = gifBuilder == null && child.isVisible() || visOpts != null && visOpts.getVisible();
                    float alphaClip = child.getOpacity();
                    if (visOpts != null) {
                        alphaClip = visOpts.getOpacity();
                    }
                    DrawModel.LayerInfo.ClipMaskType clipType = child.getClipMaskType();
                    Compositor.RenderTarget target;
                    boolean clipRev;
                    Compositor.CompositeMode clipBlend;
                    // Masked children render into canvasHolder.maskLayer. The bottom one copies
                    // (COPY), later ones clip against it (CLIP), and unmasked children blend into
                    // the accumulation texture.
                    if (clipType != DrawModel.LayerInfo.ClipMaskType.Mask_NONE) {
                        target = Compositor.RenderTarget.MASK;
                        if (clipType == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM) {
                            clipBlend = Compositor.CompositeMode.COPY;
                            maskLayer = child;
                            maskVisible = visBrush;
                            maskAlpha = alphaClip;
                            clipRev = false;
                        } else if (clipType == DrawModel.LayerInfo.ClipMaskType.MASK_TOP) {
                            clipBlend = Compositor.CompositeMode.CLIP;
                            clipRev = true;
                        } else {
                            clipBlend = Compositor.CompositeMode.CLIP;
                            clipRev = false;
                        }
                    } else {
                        target = Compositor.RenderTarget.LAYER;
                        clipBlend = Compositor.CompositeMode.BLEND;
                        clipRev = false;
                    }

                    boolean drawActive;
                    // A child is drawn if visible, or if it is the active layer previewed under
                    // liquify. Inside a clip group it is drawn only while the group's bottom layer
                    // is visible.
                    if ((visBrush || child == layer && liquid && canvasHolder.allowPreview) && (maskLayer == null || maskVisible)) {
                        int background;
                        BrushRenderer targetBuffer;
                        if (target == Compositor.RenderTarget.LAYER) {
                            background = accumLayer.getTextureId();
                            targetBuffer = accumLayer;
                        } else {
                            background = canvasHolder.maskLayer.getTextureId();
                            targetBuffer = canvasHolder.maskLayer;
                        }
                        // Fills filter.matrix and filter.vertices, which every drawStroke,
                        // drawBlended and drawOverlay call below uses in place of the raw
                        // matrices.
                        filter.prepare(inverseVP, dst, modelMatrix, full, canvasHolder.textureWidth, canvasHolder.textureHeight, shade.getWidth(), shade.getHeight());
                        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, background, 0);
                        int maskTexture;
                        // Inside a group, the mask texture is normally the bottom child's. When
                        // the active layer is itself a bottom mask being painted live (not in
                        // overlay mode), the mask buffer is used instead, since it holds the
                        // in-progress stroke. Outside a group it is 0.
                        if (maskLayer != null) {
                            maskTexture = layer != null && layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM
                                    && !forceA && forceGB ? canvasHolder.maskLayer.getTextureId() : maskLayer.getTextureId();
                        } else {
                            maskTexture = 0;
                        }

                        // The active layer is handled specially unless in overlay mode, which
                        // defers its stroke to after the loop.
                        if (child == layer && !forceA) {
                            // Taken when not painting live, as long as PREVIEW mode also has
                            // showStroke set.
                            if (!forceGB && (holder.tileMode != TileMode.PREVIEW || canvasHolder.showStroke)) {
                                boolean visibleNow = !liquid || visBrush;
                                // First draws the layer's own content, unless forceGB223 replaces
                                // it or a hidden layer is only being previewed under liquify.
                                if (activeA && visibleNow) {
                                    // Blend modes the compositor can't apply in one draw go
                                    // through drawOverlay. This needs an overlay buffer and, in
                                    // sampling mode, first renders the child into buf with COPY so
                                    // the overlay reads the clipped result.
                                    if (overlay != null && !Compositor.supportsDirectBlend(child.getBlendMode(), clipBlend)) {
                                        BrushRenderer source = child.getRenderer();
                                        if (sampling) {
                                            buf.setBlendMode(child.getBlendMode());
                                            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, buf.getTextureId(), 0);
                                            GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                            child.getRenderer().drawStroke(1.0F, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, Compositor.CompositeMode.COPY,
                                                    maskTexture, false, 0, 1.0F, false, holder.clipSource, forceDirty, false, next.getRenderer(), canvasHolder.strokeOpacity,
                                                    drawExtras, holder.samples);
                                            source = buf;
                                        }
                                        targetBuffer.drawOverlay(source, overlay, alphaClip, filter, texCoords, 1.0F, clipBlend == Compositor.CompositeMode.CLIP, 3,
                                                source.getBlendMode().ordinal(), true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                        // When buf was used as source, its blend mode is reset to
                                        // NORMAL and synced, and the target texture is reattached
                                        // because the sampling step attached buf.
                                        if (source != child.getRenderer()) {
                                            source.setBlendMode(DrawModel.LayerInfo.BlendMode.NORMAL);
                                            source.syncRect(null, false);
                                            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, background, 0);
                                        }
                                    } else {
                                        // Direct path: the clip layer's renderer and forceDirty
                                        // are passed only in sampling mode.
                                        GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                        child.getRenderer().drawStroke(alphaClip, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, clipBlend, maskTexture, false,
                                                0, 1.0F, false, holder.clipSource, sampling && forceDirty, false,
                                                sampling ? next.getRenderer() : null, canvasHolder.strokeOpacity, drawExtras, holder.samples);
                                    }
                                }

                                // Liquify preview over a MASK_TOP layer defers drawing buf until
                                // after the group is composed, via drawActive. Other layers draw
                                // buf with CLIP right away.
                                if (liquid && canvasHolder.allowPreview) {
                                    if (layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_TOP) {
                                        drawActive = true;
                                    } else {
                                        // With no overlay buffer, buf is drawn directly even if
                                        // its blend mode needs overlay handling.
                                        if (overlay == null || Compositor.supportsDirectBlend(buf.getBlendMode(), Compositor.CompositeMode.CLIP)) {
                                            GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                            buf.drawBlended(alpha, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, Compositor.CompositeMode.CLIP,
                                                    maskTexture, false, 0, 1.0F);
                                        } else {
                                            targetBuffer.drawOverlay(buf, overlay, alpha, filter, texCoords, 1.0F, true, 3,
                                                    buf.getBlendMode().ordinal(), true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                        }
                                        drawActive = false;
                                    }
                                } else {
                                    // Draws the pending stroke on top: the blend layer for
                                    // transform or selection, otherwise buf.
                                    BrushRenderer source;
                                    if (forceGB223) {
                                        source = holder.blendLayer.getRenderer();
                                    } else {
                                        source = buf;
                                    }
                                    // A bottom-mask active layer is blended without a mask
                                    // texture, since it defines the mask rather than being clipped
                                    // by it.
                                    if (layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM) {
                                        if (overlay == null || Compositor.supportsDirectBlend(source.getBlendMode(), Compositor.CompositeMode.BLEND)) {
                                            GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                            source.drawBlended(alpha, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, Compositor.CompositeMode.BLEND, 0,
                                                    false, 0, 1.0F);
                                        } else {
                                            targetBuffer.drawOverlay(source, overlay, alpha, filter, texCoords, 1.0F, false, 3,
                                                    source.getBlendMode().ordinal(), true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                        }
                                    } else if (overlay == null || Compositor.supportsDirectBlend(source.getBlendMode(), clipBlend)) {
                                        GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                        source.drawBlended(alpha, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, clipBlend, maskTexture, false, 0,
                                                1.0F);
                                    } else {
                                        targetBuffer.drawOverlay(source, overlay, alpha, filter, texCoords, 1.0F, clipBlend == Compositor.CompositeMode.CLIP, 3,
                                                source.getBlendMode().ordinal(), true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                    }
                                    drawActive = false;
                                }
                            } else {
                                // The live-painting path runs only when a brush builder exists for
                                // this key.
                                if (builder != null) {
                                    // Brush-mode ordinals 1 to 7 composite via swap, using the
                                    // child's blend mode. Ordinal 1 draws swap itself, and the
                                    // others re-render the child stroke with the blend layer.
                                    if (holder.brushMode.ordinal() >= 1 && holder.brushMode.ordinal() <= 7) {
                                        swap.setBlendMode(child.getBlendMode());
                                        if (overlay != null && !Compositor.supportsDirectBlend(swap.getBlendMode(), clipBlend)) {
                                            BrushRenderer source;
                                            // For ordinals 2 to 7 the child stroke is first
                                            // rendered into buf with COPY, so the overlay blend
                                            // reads a single texture.
                                            if (holder.brushMode.ordinal() != 1) {
                                                buf.setBlendMode(swap.getBlendMode());
                                                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, buf.getTextureId(), 0);
                                                GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                                child.getRenderer().drawStroke(1.0F, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords,
                                                        Compositor.CompositeMode.COPY, maskTexture, false, 0, 1.0F, false, holder.clipSource, forceDirty, false,
                                                        strokesBitmap, canvasHolder.strokeOpacity, drawExtras, holder.samples);
                                                source = buf;
                                            } else {
                                                source = swap;
                                            }
                                            targetBuffer.drawOverlay(source, overlay, alphaClip, filter, texCoords, 1.0F, clipBlend == Compositor.CompositeMode.CLIP, 3,
                                                    source.getBlendMode().ordinal(), true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                            if (source != swap) {
                                                source.setBlendMode(DrawModel.LayerInfo.BlendMode.NORMAL);
                                                source.syncRect(null, false);
                                                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, background, 0);
                                            }
                                        } else {
                                            GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                            // Ordinal 1 draws the already prepared swap. Other
                                            // ordinals draw the child stroke directly at the
                                            // child's opacity, without preserve and with stroke
                                            // opacity 1.
                                            if (holder.brushMode.ordinal() == 1) {
                                                swap.drawBlended(alphaClip, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, clipBlend, maskTexture,
                                                        false, 0, 1.0F);
                                            } else {
                                                child.getRenderer().drawStroke(alphaClip, false, BlendMode.NORMAL, filter.matrix, filter.vertices, false, texCoords, clipBlend,
                                                        maskTexture, false, 0, 1.0F, false, holder.clipSource, forceDirty, false, strokesBitmap, 1.0F,
                                                        drawExtras, holder.samples);
                                            }
                                        }
                                        // Swap's blend mode was borrowed from the child, so it is
                                        // reset to NORMAL for later users.
                                        swap.setBlendMode(DrawModel.LayerInfo.BlendMode.NORMAL);
                                    } else if (overlay != null && !Compositor.supportsDirectBlend(child.getBlendMode(), clipBlend)) {
                                        // Other brush modes: for blends that need overlay
                                        // handling, drawLineSegment combines swap, buf, the child
                                        // and the overlay with the brush colour and alpha in one
                                        // call.
                                        boolean clipped = clipBlend == Compositor.CompositeMode.CLIP;
                                        targetBuffer.drawLineSegment(forceGrad, swap, buf, child.getRenderer(), overlay, builder, filter, texCoords,
                                                builder.getAlpha(), alphaClip, 1.0F, child.isAlphaLocked(), clipped, 3,
                                                child.getBlendMode().ordinal(), true, builder.getColor(), holder.clipSource, dirty, canvasHolder.blendIndex);
                                    } else {
                                        // Otherwise a single drawBrushPass combines the child with
                                        // buf and swap. The eraser flag selects its shader.
                                        GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                        drawBrushPass(imageProgram, builder, child, buf, swap, alphaClip, builder.getAlpha(),
                                                builder.getColor(), builder.getEraser(), full, texCoords, clipBlend,
                                                maskTexture, forceGrad, holder.clipSource, dirty);
                                    }
                                }
                                drawActive = false;
                            }
                        } else {
                            // Non-active children are drawn only if they have content in the
                            // bounds. A group's bottom layer is always drawn, so the mask buffer
                            // is always overwritten by its COPY.
                            if (child.hasContentIn(bounds) || clipType == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM) {
                                // Same choice as elsewhere: drawOverlay for blend modes needing
                                // the overlay buffer, otherwise a direct drawBlended at the
                                // child's opacity.
                                if (overlay != null && !Compositor.supportsDirectBlend(child.getBlendMode(), clipBlend)) {
                                    boolean clipped = clipBlend == Compositor.CompositeMode.CLIP;
                                    targetBuffer.drawOverlay(child.getRenderer(), overlay, alphaClip, filter, texCoords, 1.0F, clipped, 3, child.getBlendMode().ordinal(),
                                            true, canvasHolder.highQuality, canvasHolder.blendIndex);
                                } else {
                                    GLES20.glViewport(0, 0, targetBuffer.getWidth(), targetBuffer.getHeight());
                                    child.getRenderer().drawBlended(alphaClip, false, BlendMode.NORMAL, filter.matrix, filter.vertices, preserve, texCoords, clipBlend, maskTexture, false, 0,
                                            1.0F);
                                }
                            }
                            drawActive = false;
                        }
                    } else {
                        drawActive = false;
                    }

                    // a clipping group ends here: compose the mask buffer back into the layer
                    if (clipRev && maskLayer != null) {
                        if (maskVisible) {
                            // The mask buffer temporarily takes the bottom layer's blend mode and
                            // uses the bottom layer's opacity. Its own mode is restored
                            // afterwards.
                            DrawModel.LayerInfo.BlendMode mode = canvasHolder.maskLayer.getBlendMode();
                            canvasHolder.maskLayer.setBlendMode(maskLayer.getBlendMode());
                            // A direct blend must attach the accumulation texture itself, because
                            // the group's draws left the mask buffer's target attached.
                            if (overlay != null && !Compositor.supportsDirectBlend(canvasHolder.maskLayer.getBlendMode(), Compositor.CompositeMode.BLEND)) {
                                BrushRenderer maskBuffer = canvasHolder.maskLayer;
                                accumLayer.drawOverlay(maskBuffer, overlay, maskAlpha, filter, texCoords, 1.0F, false, 3, maskBuffer.getBlendMode().ordinal(), true, canvasHolder.highQuality,
                                        canvasHolder.blendIndex);
                            } else {
                                GLES20.glViewport(0, 0, accumLayer.getWidth(), accumLayer.getHeight());
                                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, accumLayer.getTextureId(), 0);
                                canvasHolder.maskLayer.drawBlended(maskAlpha, false, BlendMode.NORMAL, modelMatrix, full, preserve, texCoords, Compositor.CompositeMode.BLEND, 0, false, 0,
                                        1.0F);
                            }
                            canvasHolder.maskLayer.setBlendMode(mode);
                            maskDrawn = true;
                        }
                        // The group's state is reset even if it was hidden, so the next children
                        // start outside any group.
                        maskVisible = false;
                        maskLayer = null;
                    }

                    // Draws the stroke buffer on top of the accumulation: either deferred from a
                    // liquify MASK_TOP preview, or the active layer in overlay mode with
                    // showStroke.
                    if (drawActive || child == layer && forceA && canvasHolder.showStroke) {
                        GLES20.glViewport(0, 0, accumLayer.getWidth(), accumLayer.getHeight());
                        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, accumLayer.getTextureId(), 0);
                        buf.drawBlended(alpha, false, BlendMode.NORMAL, modelMatrix, full, preserve, texCoords, Compositor.CompositeMode.BLEND, 0, false, 0, 1.0F);
                    }
                }

                // Syncs the mask buffer once per pass if any group was composed from it.
                if (maskDrawn) {
                    canvasHolder.maskLayer.syncRect(null, false);
                }

                // In overlay mode the active holder's brush pass is added last, using the clip
                // source layer as base and its opacity. It is skipped during a forced redraw
                // unless keepAfterMerge is set.
                if (brushKey == activeKey && (!canvasHolder.forceRedraw || canvasHolder.keepAfterMerge) && forceA && builder != null) {
                    GLES20.glViewport(0, 0, accumLayer.getWidth(), accumLayer.getHeight());
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, accumLayer.getTextureId(), 0);
                    drawBrushPass(imageProgram, builder, forceR, buf, swap, forceR.getOpacity(), builder.getAlpha(), builder.getColor(),
                            builder.getEraser(), full, texCoords, Compositor.CompositeMode.BLEND, 0, forceGrad, holder.clipSource, false);
                }

                // The final pass blends the finished accumulation into shade over the full quad.
                if (finalPass) {
                    GLES20.glViewport(0, 0, shade.getWidth(), shade.getHeight());
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, shade.getTextureId(), 0);
                    accumLayer.drawBlended(1.0F, false, BlendMode.NORMAL, modelMatrix, full, preserve, texCoords, Compositor.CompositeMode.BLEND, 0, false, 0, 1.0F);
                }

                // Stores the Rect object itself, so emptying entries later also empties the
                // holder's bounds or dirty rect.
                stroke.add(bounds);
                // Sets each texture back to the filter stored on its own texture, undoing the
                // nearest filtering set at the start of the pass.
                if (useDrawUtilsClipMask) {
                    for (Layer child : layers) {
                        CanvasViewport.applyTextureFilter(child.getTextureId(), child.getRenderer().getTexture().getFilter());
                    }

                    BrushRenderer maskBuffer = canvasHolder.maskLayer;
                    if (maskBuffer != null) {
                        CanvasViewport.applyTextureFilter(maskBuffer.getTextureId(), canvasHolder.maskLayer.getTexture().getFilter());
                    }

                    BrushRenderer overlayBuffer = canvasHolder.overlay;
                    if (overlayBuffer != null) {
                        CanvasViewport.applyTextureFilter(overlayBuffer.getTextureId(), canvasHolder.overlay.getTexture().getFilter());
                    }
                }
            }
        }

        // The final pass rebuilds shade from every holder's layer over the touched regions.
        if (finalPass) {
            shader.setEmpty();
            float area = 0.0F;
            // Example: 100x100 rects at (0,0) and (50,0) sum to 20000 while their union is 15000,
            // so they merge. Rects (0,0,10,10) and (100,100,110,110) sum to 200 against a union of
            // 12100, so they stay separate.
            for (Rect region : stroke) {
                area += (float)(region.width() * region.height());
                shader.union(region);
            }

            // one merged rect is cheaper when it doesn't cover more than the parts
            if (shader.width() * shader.height() <= area) {
                for (Rect region : stroke) {
                    region.setEmpty();
                }

                stroke.clear();
                stroke.add(shader);
            }

            // Each non-empty rect is repainted into shade: one clear, then every contributing
            // holder's layer in holder key order.
            for (int i = 0; i < stroke.size(); ++i) {
                Rect b = stroke.get(i);
                if (!b.isEmpty()) {
                    FloatBuffer pos = cacheKey.getRectVertices(b);
                    FloatBuffer tex = cacheKey.buildRectTexCoords(b, canvasHolder.textureWidth, canvasHolder.textureHeight);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, shade.getTextureId(), 0);
                    // The clear runs lazily, at the first holder with non-zero alpha. A rect with
                    // no contributing holder keeps its existing content.
                    boolean wasClear = false;

                    for (int j = 0; j < canvasHolder.holders.size(); ++j) {
                        if (canvasHolder.holders.valueAt(j) == null || canvasHolder.holders.valueAt(j).layer == null) {
                            continue;
                        }
                        int holderKey = canvasHolder.holders.keyAt(j);
                        Layer o = canvasHolder.holders.valueAt(j).layer;
                        // The active layer is drawn at full alpha and all others at otherAlpha.
                        float mirrorAlpha = activeKey == holderKey ? 1.0F : canvasHolder.otherAlpha;
                        // With the mask filter, a holder's alpha comes from the matching
                        // maskAlphas entry. Keys not listed get 0 and are skipped. Example:
                        // maskIds {4, 7} with alphas {1, 0.5} gives key 7 an alpha of 0.5.
                        if (canvasHolder.useMaskFilter) {
                            int itemcount = 0;
                            while (itemcount < canvasHolder.maskIds.length && holderKey != canvasHolder.maskIds[itemcount]) {
                                ++itemcount;
                            }
                            mirrorAlpha = itemcount < canvasHolder.maskIds.length ? canvasHolder.maskAlphas[itemcount] : 0.0F;
                            if (mirrorAlpha == 0.0F) {
                                continue;
                            }
                        } else if (canvasHolder.filterByKey && canvasHolder.filterKey != holderKey) {
                            continue;
                        }

                        // Even without the mask filter, otherAlpha may be 0, which also leaves the
                        // holder out.
                        if (mirrorAlpha != 0.0F) {
                            // Clears the rect with the background colour, or transparent without
                            // one, with blending off.
                            if (!wasClear) {
                                GLES20.glDisable(GLES20.GL_BLEND);
                                int clearColor = canvasHolder.hasBackground ? canvasHolder.backgroundColor : 0;
                                ColorFillShader shadeLoad = ResourceProvider.getPrimaryInstance().getStyleLoader();
                                shadeLoad.useProgram(imageProgram);
                                shadeLoad.setMatrix(modelMatrix).setPositionBuffer(pos, 18).setColor(ColorUtil.toRgba(clearColor));
                                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                                shadeLoad.unbind();
                                BrushRenderer backLayer = canvasHolder.backLayer;
                                // The back layer is drawn only under the first rect.
                                if (backLayer != null && i == 0) {
                                    backLayer.drawBlended(1.0F, false, BlendMode.NORMAL, modelMatrix, pos, preserve, tex, Compositor.CompositeMode.BLEND, 0, false, 0, 1.0F);
                                }

                                wasClear = true;
                            }

                            if (useDrawUtilsClipMask) {
                                CanvasViewport.applyTextureFilter(o.getTextureId(), 9728);
                            }

                            // Hidden holder layers still trigger the clear but add no content.
                            if (o.isVisible()) {
                                o.getRenderer().drawBlended(1.0F, false, BlendMode.NORMAL, modelMatrix, pos, preserve, tex, Compositor.CompositeMode.BLEND, 0, false, 0, mirrorAlpha);
                            }

                            if (useDrawUtilsClipMask) {
                                CanvasViewport.applyTextureFilter(o.getTextureId(), o.getRenderer().getTexture().getFilter());
                            }
                        }
                    }
                }

                // Each processed rect is emptied, and that includes the holders' own bounds and
                // dirty rects.
                b.setEmpty();
                // The framebuffer is detached and unbound only after the last rect, so every rect
                // draws into the same shade attachment.
                if (i == stroke.size() - 1) {
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
            }
        } else {
            // Outside the final pass, shade is not rebuilt. The rects are only unioned into shader
            // and emptied.
            shader.setEmpty();

            for (int i = 0; i < stroke.size(); ++i) {
                shader.union(stroke.get(i));
                stroke.get(i).setEmpty();
                if (i == stroke.size() - 1) {
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
            }
        }

        stroke.clear();
        // pendingRect keeps growing across frames until the flusher consumes it below.
        canvasHolder.pendingRect.union(shader);
        float[] screenMatrix = cacheKey.getScreenMatrix();
        FloatBuffer tileVertices = cacheKey.getTileVertexBuffer();
        FloatBuffer cropTexCoords = cacheKey.getCropTexCoordsBuffer();
        // Screen drawing uses canvasHolder's canvas size, which can differ from the canvasWidth
        // and canvasHeight parameters.
        GLES20.glViewport(0, 0, canvasHolder.canvasWidth, canvasHolder.canvasHeight);
        if (key == null) {
            // intersect clips pendingRect to shade in place. The flusher runs only when the
            // pending area overlaps the shade, and the rect is emptied first.
            if (canvasHolder.dirtyFlusher != null && canvasHolder.pendingRect.intersect(0, 0, shade.getWidth(), shade.getHeight())) {
                canvasHolder.pendingRect.setEmpty();
                canvasHolder.dirtyFlusher.flushPending();
            }

            // The checkered background is drawn in high quality or while the brush store isn't
            // ready.
            boolean checkered = canvasHolder.highQuality || !PaintEngine.getInstance().getBrushStore().isReady();
            // The shadow is allowed in high quality or when the brush store reports support.
            boolean showShadow = canvasHolder.highQuality || PaintEngine.getInstance().getBrushStore().isSupported();
            shade.getRenderer().drawToScreen(1.0F, false, BlendMode.NORMAL, screenMatrix, tileVertices, false, cropTexCoords, Compositor.CompositeMode.BLEND, 0, false, canvasHolder.backgroundColor, 1.0F, checkered);
            if (showShadow) {
                float viewScale = cacheKey.getScale();
                // The shadow starts above a view scale of 25, and its strength ramps by 0.1 per
                // unit. Example: scale 30 gives 0.5, and 35 or more gives 1.
                if (viewScale > 25.0F) {
                    drawShadow(imageProgram, canvasWidth, canvasHeight, screenMatrix, tileVertices, cropTexCoords, viewScale, Math.min((viewScale - 25.0F) * 0.1F, 1.0F));
                }
            }

            // Draws layer textures in screen mode into the current framebuffer, with fboh -1 and
            // no attachment. The canvas size fills the unused dimension arguments.
            drawTexture(canvasWidth, canvasHeight, -1, cacheKey, canvasHolder, false, canvasWidth, canvasHeight);
            PhotoDeformer deformer = canvasHolder.deformer;
            if (deformer != null) {
                deformer.refreshHandles();
            }

            Flusher cache = canvasHolder.flusher;
            if (cache != null) {
                cache.flush();
            }

            MirrorTool mirrorTool = canvasHolder.mirror;
            if (mirrorTool != null) {
                mirrorTool.draw(imageProgram);
            }

            RenderModule renderModule = canvasHolder.renderModule;
            // liquid here holds the value last assigned in the holder loop, or the initial liquify
            // check if the loop never reassigned it.
            if (renderModule != null && !liquid) {
                renderModule.update();
            }

        }

    }

    /**
     * Draws a shadow quad over the canvas with premultiplied-alpha blending (GL_ONE,
     * GL_ONE_MINUS_SRC_ALPHA). The shadow color's alpha is set from scaleHard, and the shader
     * scale shrinks as the view zooms in: 3 / 30 = 0.1. Blending is disabled again before
     * returning.
     */
    public static void drawShadow(int imageProgram, int canvasWidth, int canvasHeight, float[] modelView, FloatBuffer vertices, FloatBuffer texIndices, float scale, float scaleHard) {
        // The caller's program id is passed to useProgram, and position and texture buffers are
        // supplied by the caller for the full quad.
        DataLoader shadowLoader = ResourceProvider.getPrimaryInstance().getDataLoader();
        shadowLoader.useProgram(imageProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The base colour is 0 at intensity 1. The canvas size is passed so the shader can work in
        // pixel units.
        shadowLoader.setMatrix(modelView).setPositionBuffer(vertices, 18).setTexCoordBuffer(texIndices, 12).setColor(ColorUtil.toRgba(0)).setIntensity(1.0F).setShadowColor(ColorUtil.toRgbaWithAlpha(1711276032, scaleHard)).setScale(3.0F / scale).setSize(canvasWidth, canvasHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.check();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Draws one shader pass that combines baseBuffer with stroke textures a and b, plus line's
     * texture as a fourth input, into the framebuffer the caller has attached. The mode argument
     * texBuffer picks the GL blend setup. normalMap selects an eraser-style program without
     * colour, since callers pass the brush's eraser flag. It returns at once when baseBuffer is
     * null.
     */
    public static void drawBrushPass(int imageProgram, BrushModel.Brush.Builder brushBuilder, Layer baseBuffer, BrushRenderer a, BrushRenderer b, float opcity, float param, int colr, boolean normalMap, FloatBuffer positions, FloatBuffer type, Compositor.CompositeMode texBuffer, int flag, DrawModel.DrawLine.LineType brush, Layer line, boolean shader1) {
        if (baseBuffer == null) {
            return;
        }
        Compositor.CompositeMode step = Compositor.CompositeMode.BLEND;
        float hollowAlpha = 1.0F;
        // BLEND uses the blend function for baseBuffer's blend mode. CLIP uses the clip variant,
        // told whether a mask texture id (flag) was supplied.
        if (texBuffer == step) {
            GLES20.glEnable(GLES20.GL_BLEND);
            CanvasViewport.applyBlendFunc(baseBuffer.getBlendMode());
        } else if (texBuffer == Compositor.CompositeMode.CLIP) {
            GLES20.glEnable(GLES20.GL_BLEND);
            CanvasViewport.applyClipBlendFunc(baseBuffer.getBlendMode(), flag != 0);
        } else {
            // Any other mode, such as COPY, writes without blending and forces full opacity so the
            // output replaces the destination.
            GLES20.glDisable(GLES20.GL_BLEND);
            opcity = 1.0F;
        }

        // All three inputs are sampled with nearest filtering (9728) during the pass and set to
        // linear (9729) at the end.
        CanvasViewport.setTextureFilter(baseBuffer.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(a.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(b.getTextureId(), 9728);
        boolean salix = brush == DrawModel.DrawLine.LineType.SALIXLEAF || brush == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        int ver = brushBuilder.getVer();
        // As in drawBrushStroke, brushes below version 22 use hollow colour -1 at alpha 1.
        int hollowColor = ver < 22 ? -1 : brushBuilder.getHollowColor();
        if (ver >= 22) {
            hollowAlpha = brushBuilder.getHollowAlpha();
        }

        // The colour program receives colour, hollow, alpha-lock, random-colour and blend-type
        // settings. Hollow is enabled only for a positive hollow value on non-salix lines.
        if (!normalMap) {
            ColorBlendProgram shader = ResourceProvider.getPrimaryInstance().getColorLoader();
            shader.useProgram(imageProgram);
            shader.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).bindTexture0(baseBuffer.getTextureId()).bindTexture1(a.getTextureId()).setFlagR(salix).bindTexture2(b.getTextureId()).setFloatN(opcity).setFloatO(param).setColorA(ColorUtil.toRgba(colr)).setHollowColor(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                    .setPositionBuffer(positions, 18).setTexCoordBuffer(type, 12).setInverted(false).setFlagT(baseBuffer.isAlphaLocked()).setHollowEnabled(brushBuilder.getHollowVal() > 0.0F && !salix)
                    .setRandomColor(brushBuilder.getOpenColorRand()).setFlagB(ver < 11 || salix).bindTexture4(line.getTextureId()).setFlagM(shader1).setModeC(brushBuilder.getBlendTypeValue());
            // Flag A follows the same shape-colour or random-colour rule as flag D in
            // drawBrushStroke, again excluding salix lines.
            shader.setFlagA((brushBuilder.getUseShape() && brushBuilder.getShapeColor() || brushBuilder.getOpenColorRand()) && !salix);
            shader.setFlagW(false);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            shader.unbind();
        } else {
            // The eraser program takes only the textures, opacity, param and the version or salix
            // flag, with no colour.
            ShadowBlurProgram shadowLoader = ResourceProvider.getPrimaryInstance().getFontLoader();
            shadowLoader.useProgram(imageProgram);
            shadowLoader.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).bindTexture0(baseBuffer.getTextureId()).bindTexture1(a.getTextureId()).setFlagQ(salix).bindTexture2(b.getTextureId()).setFloatL(opcity).setFloatM(param).setPositionBuffer(positions, 18).setTexCoordBuffer(type, 12).setFlagN(false).setFlagU(ver < 11 || salix).bindTexture4(line.getTextureId()).setFlagV(shader1);
            shadowLoader.setFlagR(false);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            shadowLoader.unbind();
        }

        // Blending is always left disabled on return, whatever mode was used.
        GLES20.glDisable(GLES20.GL_BLEND);
        CanvasViewport.setTextureFilter(baseBuffer.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(a.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(b.getTextureId(), 9729);
        // As in drawBrushStroke, a dirty scene makes the pass wait for GL to finish before
        // returning.
        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

    }
}
