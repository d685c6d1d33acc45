package paint.render;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.filter.render.ColorUtil;
import app.filter.render.GlErrorChecker;
import app.gl.program.EffectProgram;
import app.gl.program.MappedEffectProgram;
import app.shader.TexturedShaderProgram;
import app.shader.TextureShaderProgram;

import stage.BrushShader;
import stage.RenderContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import blend.BlendMode;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.LayerManager;

import layer.ClipRegion;
import layer.Layer;

// Excerpt from the BrushRenderer class. This part holds the code that draws brush strokes,
// overlays, quads and rectangles into layers, blends layers and exports a bitmap.
// Members declared in other parts of the class that this code uses:
//   getHeight(), getWidth(), minOf(double...), resetClip(), blendLayer(...),
//   getTexture(), copyLayerRegion(...), readIntPixels()
public class BrushRenderer {

    public final Rect bounds = new Rect();
    public ResourceProvider glContext;

    // ==================== Layer / composite ====================
    public ClipRegion frameBuffer;

    // ==================== Dirty rect ====================
    public Rect dirtyRect = new Rect();
    public Rect bounds2 = new Rect();

    // ==================== Transform ====================
    public float[] transformMatrix = new float[16];

    // ==================== Shader / program ====================
    public int programId;
    public int altShaderProgram;
    public BrushShader brushStage;
    public RenderContext maskProgram;
    public RenderContext blendProgram;

    // ==================== Vertex buffers ====================
    public GlBufferHolder vertexBuffers;
    public float[] positions;
    public float[] texCoords;
    public float[] colors;
    public float[] alphaCoords;
    public float[] auxCoords;

    // ==================== State ====================
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    public int alpha = 0;

    /**
     * This draws quadCount brush dabs into this layer's frame buffer. drawMode 1 is smudging,
     * which reads pixels back from source; any other mode blends the dabs directly. A quadCount of
     * zero or less does nothing.
     */
    public final void drawBrushStroke(BrushRenderer source, int quadCount, BrushModel.Brush.Builder builder,
                                      BrushEngine engine, boolean strokeFlag, String label, int drawMode,
                                      boolean alphaLock, boolean smear, int shapeTexture, int texture,
                                      boolean useMask, Layer maskLayer, boolean pixelMode, int tipMode,
                                      int engineVersion) {
        // With no quads there is nothing to draw, so no GL state is touched.
        if (quadCount > 0) {
            float texScale = builder.getTexScale();
            float hardness = builder.getHardness();
            builder.getAlpha();
            // Roundness is clamped to at least 0.02 so the dab never collapses to a zero-height
            // ellipse.
            float roundness = Math.max(builder.getRoundness(), 0.02F);
            builder.getBrushFlow();
            boolean useShape = builder.getUseShape();
            boolean useTex = builder.getUseTex();
            boolean reverseTex = builder.getReverseTex();
            boolean reverseShape = builder.getReverseShape();
            int color = builder.getColor();
            engine.refresh();
            int contrast = builder.getContrast();
            int depth = builder.getDepth();
            int ver = builder.getVer();
            boolean shapeColor = builder.getShapeColor();
            boolean square = builder.getSquare();
            boolean rgbToAlpha = builder.getRgbToAlpha().getValue();
            float hollowVal = builder.getHollowVal();
            boolean transmit = builder.getTransmit() && !pixelMode;
            boolean brushFlowSmooth = builder.getBrushFlowSmooth();
            boolean openColorRand = builder.getOpenColorRand();
            float colorRandH = builder.getColorRandH();
            float colorRandS = builder.getColorRandS();
            float colorRandV = builder.getColorRandV();
            float smearLen = builder.getSmearLen();
            float smearTaper = builder.getSmearTaper();
            // For example, smearLen 2 becomes 3.
            smearLen++;
            // The taper is shifted by 3 and inverted. For example, taper 1 gives 0.25. A shifted
            // value of 0.25 or less gives 0 instead of dividing by a tiny or negative number.
            float smearTaperInv = smearTaper + 3.0F;
            if (smearTaperInv > 0.25) {
                smearTaperInv = 1.0F / smearTaperInv;
            } else {
                smearTaperInv = 0.0F;
            }

            // Anti-aliasing is off for square tips, for brushes that opt out and in pixel mode, so
            // hard pixel edges stay crisp.
            boolean antiAlias = !square && !builder.getNoAA() && !pixelMode;
            // Brushes older than version 22 have no hollow color: -1 is passed with full hollow
            // alpha.
            int hollowColor = ver < 22 ? -1 : builder.getHollowColor();

            float hollowAlpha;
            if (ver >= 22) {
                hollowAlpha = builder.getHollowAlpha();
            } else {
                hollowAlpha = 1.0F;
            }

            float halfRoundness;
            // From engine version 11, round tips use a fixed half-size of 0.5. Square tips, and
            // older engines, still use half the brush roundness.
            if (engineVersion > 10 && !builder.getSquare()) {
                halfRoundness = 0.5F;
            } else {
                halfRoundness = roundness / 2.0F;
            }

            int texBlendType;
            // Engines before version 11 have no texture blend type. -1 marks that none is set.
            if (engineVersion < 11) {
                texBlendType = -1;
            } else {
                texBlendType = builder.getTexBlendTypeValue();
            }

            PaintEngine.syncIfNeeded();
            GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
            int framebufferId = this.frameBuffer.getFramebufferId();
            GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
            GLES20.glEnable(3042);
            // The matrix variant is selected by the current mode value
            float[] matrix;
            // The alpha field selects the matrix: 0 is the default, 1 is flipped, and any other
            // value is mirrored.
            int matrixMode = this.alpha;
            if (matrixMode == 0) {
                matrix = PaintEngine.getInstance().getGeometry().getDefaultMatrix();
            } else if (matrixMode == 1) {
                matrix = PaintEngine.getInstance().getGeometry().getFlippedMatrix();
            } else {
                matrix = PaintEngine.getInstance().getGeometry().getMirroredMatrix();
            }

            if (drawMode == 1) {
                // Smudging needs at least brush version 13. Older brushes take the per-quad path
                // below, even when smear is set.
                if (smear && ver > 12) {
                    // Blend factors ONE, ZERO overwrite the target instead of blending. The smear
                    // shader produces the final pixel itself from the source texture.
                    GLES20.glBlendFunc(1, 0);
                    GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
                    TexturedShaderProgram program = this.glContext.getPathLoader();
                    // Here the render target switches from this frame buffer's texture to this
                    // layer's own texture, while the source layer is sampled.
                    GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.getTextureId(), 0);
                    program.bind(this.programId);
                    // Buffer sizes follow from 6 vertices per quad: 3 floats for positions, 2 for
                    // texture or smear coordinates, and 1 for the per-vertex scalars.
                    program.setVertices(this.vertexBuffers.vertexBuffer, quadCount * 18)
                            .setTexCoords(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                            .setShapeCoords(this.vertexBuffers.shapeCoordBuffer, quadCount * 12)
                            .setSizes(this.vertexBuffers.sizeBuffer, quadCount * 6)
                            .setFlows(this.vertexBuffers.flowBuffer, quadCount * 6)
                            .setSmearStarts(this.vertexBuffers.smearStartBuffer, quadCount * 12)
                            .setSmearEnds(this.vertexBuffers.smearEndBuffer, quadCount * 12)
                            .setSmearDirs(this.vertexBuffers.smearDirBuffer, quadCount * 12)
                            .setSmearAlphas(this.vertexBuffers.smearAlphaBuffer, quadCount * 6)
                            .setTexture(texture).setMatrix(matrix).setRoundness(halfRoundness)
                            .setRoundnessHori(builder.getRoundNessHori()).setTipMode(tipMode).setHardness(hardness)
                            .setTexScale(texScale).setUseTex(useTex).setReverseTex(reverseTex).setUseShape(useShape)
                            .setShapeTexture(shapeTexture).setReverseShape(reverseShape).setContrast(contrast)
                            .setDepth(depth).setVersion(ver).setEngineVersion(engineVersion)
                            .setStrokeFlag(strokeFlag).setUseShapeColor(useShape && shapeColor)
                            .setShapeColor(shapeColor).setSquare(square).setRgbToAlpha(rgbToAlpha)
                            .setColor(ColorUtil.toRgba(color))
                            .setHollowColor(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                            .setHollowVal(hollowVal).setHolAlpInd(builder.getHolAlpInd())
                            .setSourceTexture(source.getTextureId()).setSmearEnabled(true).setSmearLen(smearLen)
                            .setSmearTaper(smearTaperInv).setSmearBlur(builder.getSmearBlur())
                            .setAlpha(builder.getAlpha()).setSmearStrength(builder.getSmearStrength())
                            .setTransmit(transmit).setColorRand(false)
                            .setColorRandHsv(colorRandH, colorRandS, colorRandV).setUseMask(useMask)
                            .setAntiAlias(antiAlias).setPixelMode(pixelMode)
                            .setSize(this.getWidth(), this.getHeight()).setTexBlendType(texBlendType);
                    if (useMask) {
                        program.setMaskTexture(maskLayer.getMaskTexture());
                    }

                    GLES20.glDrawArrays(4, 0, quadCount * 6);
                    program.unbind();
                    // bounds2 holds a pending region that is copied back into the source layer
                    // once, then cleared so it is not copied again on the next stroke.
                    if (!this.bounds2.isEmpty()) {
                        int left = this.bounds2.left;
                        int height = this.getHeight();
                        Rect pending = this.bounds2;
                        // The y value is flipped to GL's bottom-up rows: top = height - bottom.
                        source.copyLayerRegion(this, left, height - pending.bottom, pending.width(),
                                this.bounds2.height(), framebufferId);
                        this.bounds2.setEmpty();
                    }
                } else {
                    int quad = 0;
                    GLES20.glBlendFunc(1, 0);
                    TexturedShaderProgram program = this.glContext.getPathLoader();

                    // Each pass attaches the source layer's texture as the render target and
                    // samples this layer, so every quad sees the pixels the previous quad left
                    // behind. The step is 3 quads per pass, and each draw covers 6 vertices
                    // starting at quad * 6.
                    for (; quad < quadCount; quad += 3) {
                        GLES20.glFramebufferTexture2D(36160, 36064, 3553, source.getTextureId(), 0);
                        program.bind(this.programId);
                        float[] rgba = ColorUtil.toRgba(color);
                        program.setVertices(this.vertexBuffers.vertexBuffer, quadCount * 18)
                                .setTexCoords(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                                .setShapeCoords(this.vertexBuffers.shapeCoordBuffer, quadCount * 12)
                                .setSizes(this.vertexBuffers.sizeBuffer, quadCount * 6)
                                .setFlows(this.vertexBuffers.flowBuffer, quadCount * 6)
                                .setSmearStarts(this.vertexBuffers.smearStartBuffer, quadCount * 12)
                                .setSmearEnds(this.vertexBuffers.smearEndBuffer, quadCount * 12)
                                .setSmearDirs(this.vertexBuffers.smearDirBuffer, quadCount * 12)
                                .setSmearAlphas(this.vertexBuffers.smearAlphaBuffer, quadCount * 6)
                                .setTexture(texture).setMatrix(matrix).setRoundness(halfRoundness)
                                .setRoundnessHori(builder.getRoundNessHori()).setTipMode(tipMode)
                                .setHardness(hardness).setTexScale(texScale).setUseTex(useTex)
                                .setReverseTex(reverseTex).setUseShape(useShape).setShapeTexture(shapeTexture)
                                .setReverseShape(reverseShape).setContrast(contrast).setDepth(depth)
                                .setVersion(ver).setEngineVersion(engineVersion).setStrokeFlag(strokeFlag)
                                .setUseShapeColor(useShape && shapeColor).setShapeColor(shapeColor)
                                .setSquare(square).setRgbToAlpha(rgbToAlpha).setColor(rgba)
                                .setHollowColor(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                                .setHollowVal(hollowVal).setHolAlpInd(builder.getHolAlpInd())
                                .setSourceTexture(this.getTextureId()).setSmearEnabled(true).setSmearLen(smearLen)
                                .setSmearTaper(smearTaperInv).setSmearBlur(builder.getSmearBlur())
                                .setAlpha(builder.getAlpha()).setSmearStrength(builder.getSmearStrength())
                                .setTransmit(transmit).setColorRand(false)
                                .setColorRandHsv(colorRandH, colorRandS, colorRandV).setUseMask(false)
                                .setAntiAlias(antiAlias).setPixelMode(pixelMode)
                                .setSize(this.getWidth(), this.getHeight()).setTexBlendType(texBlendType);
                        if (useMask) {
                            program.setMaskTexture(maskLayer.getMaskTexture());
                        }

                        GLES20.glDrawArrays(4, quad * 6, 6);
                        program.unbind();
                        // Copy back the bounding box of the quad that was just drawn
                        int offset = quad * 18;
                        FloatBuffer vertices = this.vertexBuffers.vertexBuffer;
                        float x0 = vertices.get(offset);
                        float y0 = vertices.get(offset + 1);
                        float x1 = vertices.get(offset + 3);
                        float y1 = vertices.get(offset + 4);
                        float x2 = vertices.get(offset + 6);
                        float y2 = vertices.get(offset + 7);
                        float x3 = vertices.get(offset + 15);
                        float y3 = vertices.get(offset + 16);
                        // The box is floored and ceiled to whole pixels and clamped to the layer.
                        // For example, x values 3.4 to 9.2 give left 3 and right 10.
                        int left = Math.max((int) Math.floor(minOf(x0, x1, x2, x3)), 0);
                        int top = Math.max((int) Math.floor(minOf(y0, y1, y2, y3)), 0);
                        int right = Math.min((int) Math.ceil(maxOf(x0, x1, x2, x3)), this.getWidth());
                        int bottom = Math.min((int) Math.ceil(maxOf(y0, y1, y2, y3)), this.getHeight());
                        // The y origin is flipped because GL rows count from the bottom. With
                        // height 100 and bottom 40, the copy starts at row 60.
                        this.copyLayerRegion(source, left, this.getHeight() - bottom, right - left, bottom - top,
                                framebufferId);
                    }
                }
            } else {
                TexturedShaderProgram program = this.glContext.getPathLoader();
                program.bind(this.programId);
                // Alpha lock uses factors ZERO for source color and ONE for destination color,
                // with ONE and ONE_MINUS_SRC_ALPHA for alpha. In this setup the destination color
                // stays as it is and alpha blends in the usual way.
                if (alphaLock) {
                    GLES20.glBlendEquationSeparate(32774, 32774);
                    GLES20.glBlendFuncSeparate(0, 1, 1, 771);
                } else {
                    // Before version 11, a transmit brush combines alpha with MAX instead of ADD,
                    // so overlapping dabs do not build up beyond the strongest one.
                    if (ver < 11) {
                        if (transmit) {
                            GLES20.glBlendEquationSeparate(32774, 32776);
                        } else {
                            GLES20.glBlendEquationSeparate(32774, 32774);
                        }
                    } else if (useShape && shapeColor || builder.getOpenColorRand()) {
                        GLES20.glBlendEquationSeparate(32774, 32774);
                    } else {
                        GLES20.glBlendEquationSeparate(32776, brushFlowSmooth ? 32776 : 32774);
                    }

                    // A hollow value of zero uses plain premultiplied source-over. A nonzero
                    // hollow value adds the source color (ONE, ONE) so the hollow tint is not
                    // scaled down by the destination.
                    if (hollowVal == 0.0F) {
                        GLES20.glBlendFunc(1, 771);
                    } else {
                        GLES20.glBlendFuncSeparate(1, 1, 1, 771);
                    }
                }

                program.setTexture(texture)
                        .setVertices(this.vertexBuffers.vertexBuffer, quadCount * 18)
                        .setTexCoords(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                        .setMatrix(matrix).setRoundness(halfRoundness).setRoundnessHori(builder.getRoundNessHori())
                        .setTipMode(tipMode).setHardness(hardness).setTexScale(texScale).setUseTex(useTex)
                        .setReverseTex(reverseTex)
                        .setSizes(this.vertexBuffers.sizeBuffer, quadCount * 6)
                        .setUseShape(useShape).setShapeTexture(shapeTexture).setReverseShape(reverseShape)
                        .setContrast(contrast).setDepth(depth)
                        .setFlows(this.vertexBuffers.flowBuffer, quadCount * 6)
                        .setAngles(this.vertexBuffers.angleBuffer, quadCount * 6)
                        .setVersion(ver).setEngineVersion(engineVersion).setStrokeFlag(strokeFlag)
                        .setUseShapeColor(useShape && shapeColor || openColorRand).setShapeColor(shapeColor)
                        .setSquare(square).setRgbToAlpha(rgbToAlpha).setColor(ColorUtil.toRgba(color))
                        .setHollowColor(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha)).setHollowVal(hollowVal)
                        .setHolAlpInd(builder.getHolAlpInd()).setAlpha(builder.getAlpha()).setSmearEnabled(false)
                        .setTransmit(transmit).setColorRand(openColorRand)
                        .setColorRandHsv(colorRandH, colorRandS, colorRandV).setUseMask(false)
                        .setAntiAlias(antiAlias).setPixelMode(pixelMode).setTexBlendType(texBlendType);
                if (builder.getOpenColorRand()) {
                    // The random color buffer is read at 18 floats per quad, the same layout as
                    // the vertex buffer.
                    program.setColorRands(this.vertexBuffers.colorRandBuffer, quadCount * 18);
                }

                GLES20.glDrawArrays(4, 0, quadCount * 6);
                GlErrorChecker.check();
                program.unbind();
                // The blend equation is reset to ADD for both channels so later draws do not
                // inherit MAX.
                GLES20.glBlendEquationSeparate(32774, 32774);
            }

            // This restores the default premultiplied blend and unbinds the target before
            // returning, so any other code drawing afterwards starts from a known state.
            GLES20.glBlendFunc(1, 771);
            GLES20.glDisable(3042);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
            GLES20.glBindFramebuffer(36160, 0);
        }
    }

    public void redrawLayer(BrushRenderer source, BrushRenderer target, float opacity, float amount, boolean clipped,
                            int layerIndex, int blendType, boolean preview, int depth) {
        this.blendLayer(source.getTexture(), target, opacity, amount, clipped, layerIndex, blendType, preview, depth);
    }

    public int getTextureId() {
        return this.frameBuffer.getTextureId();
    }

    public void drawOverlay(BrushRenderer source, BrushRenderer target, float opacity, LayerManager.Layout layout,
                            FloatBuffer texCoordBuffer, float amount, boolean clipped, int layerIndex, int blendType,
                            boolean preview, boolean forceFilter, int depth) {
        // While the stylus is active, the overlay is written straight into this layer. Otherwise
        // it goes into target first and is copied back into this layer in a second pass below.
        boolean stylusActive = PaintEngine.getInstance().isStylusActive();
        int attachTexture;
        if (stylusActive) {
            attachTexture = this.getTextureId();
        } else {
            attachTexture = target.getTextureId();
        }

        GLES20.glFramebufferTexture2D(36160, 36064, 3553, attachTexture, 0);
        EffectProgram tileLoader = null;
        MappedEffectProgram drawableOverlay = null;

        // Blend types up to 10 with a depth between 1 and 32, and type 27, use the dedicated blend
        // program. Every other case goes through the general tile program, which receives the
        // blend type as a uniform.
        if (blendType <= 10 && depth > 0 && depth <= 32 || blendType == 27) {
            drawableOverlay = this.glContext.getDrawable(blendType);
            drawableOverlay.bind(this.programId);
        } else {
            tileLoader = this.glContext.getTileLoader();
            tileLoader.bind(this.programId);
        }

        GLES20.glDisable(3042);
        boolean targetFits;
        // The layout's A matrix and positions are used only when the layer exactly matches the
        // layout size. Otherwise the full-size B variant and viewport are used.
        if (target.getWidth() == layout.width && target.getHeight() == layout.height) {
            targetFits = true;
        } else {
            targetFits = false;
        }

        boolean selfFits;
        if (this.getWidth() == layout.width && this.getHeight() == layout.height) {
            selfFits = true;
        } else {
            selfFits = false;
        }

        if (targetFits) {
            GLES20.glViewport(0, 0, layout.width, layout.height);
        } else {
            GLES20.glViewport(0, 0, layout.fullWidth, layout.fullHeight);
        }

        // NEAREST filtering is used during the copy so texels map one to one without
        // interpolation. It is set back to LINEAR after the draw.
        CanvasViewport.setTextureFilter(source.getTextureId(), 9728);
        boolean switchFilters;
        // This layer's texture is switched to NEAREST too when it has the same size as the target,
        // or when forceFilter is set.
        if (target.getWidth() == this.getWidth() && target.getHeight() == this.getHeight() || forceFilter) {
            switchFilters = true;
        } else {
            switchFilters = false;
        }

        if (switchFilters) {
            CanvasViewport.setTextureFilter(this.getTextureId(), 9728);
        }

        if (tileLoader != null) {
            tileLoader.setMatrix(targetFits ? layout.matrixA : layout.matrixB)
                    .setSourceTexture(source.getTextureId())
                    .setDestTexture(this.getTextureId())
                    .setInverted(false)
                    .setAlpha(opacity)
                    .setAmount(amount)
                    .setPassType(LayerManager.PassType.PRIMARY.ordinal())
                    .setVertices(targetFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoords(texCoordBuffer, 12)
                    .setClipped(clipped)
                    .setPremultiplied(false).setMaskTexture(0).setBlendMode(blendType)
                    .setSize(source.getWidth(), source.getHeight());
            GLES20.glDrawArrays(4, 0, 6);
            GlErrorChecker.check();
            tileLoader.unbind();
        } else {
            drawableOverlay.setMatrix(targetFits ? layout.matrixA : layout.matrixB)
                    .setSourceTexture(source.getTextureId())
                    .setDestTexture(this.getTextureId())
                    .setInverted(false)
                    .setAlpha(opacity)
                    .setAmount(amount)
                    .setPassType(LayerManager.PassType.PRIMARY.ordinal())
                    .setVertices(targetFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoords(texCoordBuffer, 12)
                    .setClipped(clipped)
                    .setPremultiplied(false).setMaskTexture(0);
            GLES20.glDrawArrays(4, 0, 6);
            GlErrorChecker.check();
            drawableOverlay.unbind();
        }

        CanvasViewport.setTextureFilter(source.getTextureId(), 9729);
        if (switchFilters) {
            CanvasViewport.setTextureFilter(this.getTextureId(), 9729);
        }

        if (!stylusActive) {
            PaintEngine.syncIfNeeded();
            if (switchFilters) {
                CanvasViewport.setTextureFilter(target.getTextureId(), 9728);
            }

            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.getTextureId(), 0);

            // The second pass copies target back into this layer with a standard blend at full
            // alpha.
            if (selfFits) {
                GLES20.glViewport(0, 0, layout.width, layout.height);
            } else {
                GLES20.glViewport(0, 0, layout.fullWidth, layout.fullHeight);
            }

            TextureShaderProgram program = this.glContext.getLayoutLoader();
            program.bind(this.programId);
            program.setMatrix(selfFits ? layout.matrixA : layout.matrixB).setTexture(target.getTextureId())
                    .setAlpha(1.0F).setBlendMode(BlendMode.STANDARD.ordinal())
                    .setVertices(selfFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoords(texCoordBuffer, 12).setFlipped(false).setSharpen(false).setUseMask(false)
                    .setInverted(false).setVignetteEnabled(false);
            GLES20.glDrawArrays(4, 0, 6);
            GlErrorChecker.check();
            program.unbind();

            if (switchFilters) {
                CanvasViewport.setTextureFilter(target.getTextureId(), 9729);
            }

            // When the scene is marked dirty, glFinish blocks until the GPU has finished, so later
            // reads see the result.
            if (PaintEngine.sceneDirty) {
                GLES20.glFinish();
            }
        }
    }

    /**
     * The caller must pass at least one value. An empty array throws on values[0].
     */
    public final double maxOf(double... values) {
        double max = values[0];

        for (double value : values) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    public void drawRect(ClipRegion source, Rect rect, float opacity, boolean erase, BlendMode mode, boolean sharpen,
                         boolean clip, boolean layerMask, Layer maskLayer) {
        this.drawQuad(source, rect, opacity, erase, mode, sharpen, clip, layerMask, maskLayer, false, 0.0F, 0.0F, 0.0F);
    }

    /**
     * This returns the dab angle: the base angle plus uniform jitter, plus the stroke direction
     * when rotFlowFinger is set.
     */
    public final float computeFlowAngle(BrushModel.Brush.Builder builder, BrushEngine engine, int index,
                                        float baseAngle, float jitter, boolean followStroke) {
        boolean rotFlowFinger = builder.getRotFlowFinger();
        double noRotation = 0.0;
        double strokeAngle;
        // The direction needs two earlier points. Fewer points, or neither flag set, gives an
        // angle of 0.
        if (!rotFlowFinger && !followStroke || engine.getPointCount() == 1 || index < 2) {
            strokeAngle = 0.0;
        } else {
            BrushEngine.StrokePoint last = engine.getPoint(index - 1);
            BrushEngine.StrokePoint previous = engine.getPoint(index - 2);
            float dx = last.getX() - previous.getX();
            // atan2 gives radians in the range -pi to pi, measured from the previous point to the
            // last one.
            strokeAngle = Math.atan2(last.getY() - previous.getY(), dx);
        }

        // Base angle plus a random jitter in [-jitter, jitter], optionally following the stroke direction
        return (float) (baseAngle + (-jitter + jitter * 2.0F * engine.nextRandom())
                + (builder.getRotFlowFinger() ? strokeAngle : noRotation));
    }

    /**
     * This draws dirtyRect from the frame buffer passed in onto this layer's own frame buffer. The
     * parameter shadows the field of the same name, so the field is the target and the argument is
     * the texture that gets sampled.
     */
    public void drawQuad(ClipRegion frameBuffer, Rect dirtyRect, float alpha, boolean erase, BlendMode mode,
                         boolean sharpen, boolean clip, boolean layerMask, Layer maskLayer,
                         boolean noBlend, float vignette, float camX, float camY) {
        float vignetteRadius;
        // The vignette radius is the distance from the camera point to the farthest rect corner,
        // times vignette. For example, with the camera at the center of a 100 by 100 rect and
        // vignette 1, the radius is about 70.7.
        if (noBlend) {
            // Distance from the center to the farthest corner of the rect, scaled
            float flippedY = (float) this.getHeight() - camY;
            float dxTopLeft = camX - (float) dirtyRect.left;
            float dyTopLeft = flippedY - (float) dirtyRect.top;
            double topLeft = Math.sqrt(dxTopLeft * dxTopLeft + dyTopLeft * dyTopLeft);
            float dxBottomLeft = camX - (float) dirtyRect.left;
            float dyBottomLeft = flippedY - (float) dirtyRect.bottom;
            double farthest = Math.max(Math.sqrt(dxBottomLeft * dxBottomLeft + dyBottomLeft * dyBottomLeft), topLeft);
            float dxTopRight = camX - (float) dirtyRect.right;
            float dyTopRight = flippedY - (float) dirtyRect.top;
            farthest = Math.max(Math.sqrt(dxTopRight * dxTopRight + dyTopRight * dyTopRight), farthest);
            float dxBottomRight = camX - (float) dirtyRect.right;
            float dyBottomRight = flippedY - (float) dirtyRect.bottom;
            vignetteRadius = (float) (Math.max(Math.sqrt(dxBottomRight * dxBottomRight
                    + dyBottomRight * dyBottomRight), farthest) * vignette);
        } else {
            vignetteRadius = 0.0F;
        }

        float left = (float) dirtyRect.left;
        float top = (float) dirtyRect.top;
        float right = (float) dirtyRect.right;
        float bottom = (float) dirtyRect.bottom;
        // These are two triangles, (left, top), (left, bottom), (right, top) and (right, top),
        // (left, bottom), (right, bottom), with z fixed at 0.
        float[] vertices = new float[]{
                left, top, 0.0F, left, bottom, 0.0F,
                right, top, 0.0F, right, top, 0.0F,
                left, bottom, 0.0F, right, bottom, 0.0F
        };

        // GL reads vertex data through a direct buffer in native byte order. 6 vertices times 3
        // floats is 18 floats, or 72 bytes.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(vertices);

        FloatBuffer texCoordBuffer = PaintEngine.getInstance().getGeometry()
                .getRectTexCoords(dirtyRect, this.getWidth(), this.getHeight());

        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, 36064, GLES20.GL_TEXTURE_2D,
                this.frameBuffer.getTextureId(), 0);

        TextureShaderProgram program = this.glContext.getLayoutLoader();
        program.bind(this.programId);
        GLES20.glEnable(GLES20.GL_BLEND);

        // Clip uses ZERO, ONE_MINUS_SRC_ALPHA, which keeps destination pixels only where the
        // source is transparent. Erase blends premultiplied source-over. Otherwise the source
        // replaces the destination.
        if (clip) {
            GLES20.glBlendFunc(GLES20.GL_ZERO, 771);
        } else if (erase) {
            GLES20.glBlendFunc(GLES20.GL_ONE, 771);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }

        program.setMatrix(PaintEngine.getInstance().getGeometry().getDefaultMatrix())
                .setTexture(frameBuffer.getTextureId())
                .setAlpha(alpha)
                .setBlendMode(mode.ordinal())
                .setVertices(vertexBuffer, 18)
                .setTexCoords(texCoordBuffer, 12)
                .setFlipped(false)
                .setSharpen(sharpen)
                .setSize(this.getWidth(), this.getHeight())
                .setUseMask(layerMask)
                .setInverted(false)
                .setVignetteEnabled(noBlend)
                .setVignetteRadius(vignetteRadius)
                .setVignetteCenter(camX, camY);

        if (layerMask) {
            program.setMaskTexture(maskLayer.getMaskTexture());
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.check();
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, 36064, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }
    }

    public void drawRectFlipped(ClipRegion source, Rect srcRect, Rect dstRect, boolean flipVertical) {
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        if (flipVertical) {
            // The top and bottom of dstRect are swapped in place, so the caller's Rect is changed
            // after this returns.
            int top = dstRect.top;
            dstRect.top = dstRect.bottom;
            dstRect.bottom = top;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, 36064, 3553, this.frameBuffer.getTextureId(), 0);
        TextureShaderProgram program = this.glContext.getLayoutLoader();
        program.bind(this.programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        program.setMatrix(PaintEngine.getInstance().getGeometry().getOrthoMatrix(this.getWidth(), this.getHeight()))
                .setTexture(source.getTextureId()).setAlpha(1.0F)
                .setBlendMode(BlendMode.STANDARD.ordinal())
                .setVertices(PaintEngine.getInstance().getGeometry().getRectVertices(dstRect), 18)
                .setTexCoords(PaintEngine.getInstance().getGeometry()
                        .getRectTexCoords(srcRect, source.getWidth(), source.getHeight()), 12)
                .setFlipped(false).setSharpen(false).setUseMask(false).setInverted(false)
                .setVignetteEnabled(false).setRepeat(false);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.check();
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, 36064, 3553, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * This renders rect from this layer into target, fitted and centered, then reads target back
     * as an ARGB_8888 bitmap. It returns null for a null or empty rect or a null target.
     */
    public Bitmap exportBitmap(BrushRenderer target, Rect rect) {
        if (rect != null && !rect.isEmpty()) {
            if (target == null) {
                return null;
            }
            target.resetClip();
            int rectWidth = rect.width();
            int rectHeight = rect.height();
            int right = target.getWidth();
            int bottom = target.getHeight();
            int left = 0;
            int top;
            // Fit the rect's aspect ratio into the target, centered
            if (rectWidth > rectHeight) {
                top = (int) ((bottom - right * 1.0F / rectWidth * rectHeight) / 2.0F);
                bottom -= top;
            } else {
                left = (int) ((right - bottom * 1.0F / rectHeight * rectWidth) / 2.0F);
                right -= left;
                top = 0;
            }

            Rect destRect = new Rect(left, top, right, bottom);
            target.drawRectFlipped(this.getTexture(), rect, destRect, true);
            // If the pixel read returns null, the bitmap is still returned, unfilled.
            Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
            IntBuffer pixels = target.readIntPixels();
            if (pixels != null) {
                bitmap.copyPixelsFromBuffer(pixels);
            }

            return bitmap;
        } else {
            return null;
        }
    }
}
