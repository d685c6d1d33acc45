/*
 * Keeps the mirror-drawing settings (type, center, angle, section count), lets the user move the
 * mirror with two on-screen handles, draws the guide and handles with GLES, and maps points and
 * dirty rectangles onto their mirrored copies. draw() must run before touches are useful: it loads
 * the handle textures, sets handleRadius, centers the mirror on the first frame and places both
 * handles. A touch goes beginDrag, then onDrag for each move, then finishDrag, and dragPoint edits
 * the shared mirrorInfo builder and the angle field that draw() reads on the next frame.
 * computeMirrorRects calls computeMirrorPoint once per rectangle corner, and each call overwrites
 * the shared mirrorPoint result. Every screen/canvas conversion goes through the engine's first
 * stroke buffer.
 */
package mirror;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;

import app.brush.ResourceProvider;
import app.control.ControlPoints.PointRole;
import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.math.BrushShader;
import app.math.RenderContext;
import app.shader.AudioLoader;
import app.shader.MeshShader;
import app.texture.ClipRegion;

import app.filter.render.DeviceUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.evretro.paintlib.R;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.DrawModel;

public class MirrorTool {

    /**
     * Index into points of the handle under the finger, or -1 when nothing is held; it is also
     * passed to the handle shader as the selected index.
     */
    public int selectedIndex = -1;

    /**
     * Caches the view size (not the canvas size) from the last draw, so a resize can be detected
     * and the handle radii recomputed.
     */
    public float canvasWidth;
    public float canvasHeight;

    /**
     * Screen offset from the touch to the last point tested in findNearestPoint; dragPoint
     * subtracts it when working out the rotate-handle distance.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    /**
     * -1 means not yet computed, which makes draw() derive it from the view size; otherwise it is
     * the screen distance of the rotate handle from the center.
     */
    public float touchRadius = -1f;
    public float minTouchRadius;

    /**
     * Screen position of the last accepted drag event; onDrag measures both the slop and the move
     * delta from it.
     */
    public float lastX;
    public float lastY;
    public final float touchSlop = DeviceUtils.dpToPx(2);

    /**
     * Direct native-order buffers, sized in the constructor for exactly the two handles, six
     * vertices each.
     */
    public final FloatBuffer texCoordBuffer;
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer indexBuffer;
    public final FloatBuffer typeBuffer;
    /**
     * One texture coordinate pair per vertex of a handle quad, in the same vertex order
     * fillBuffers writes.
     */
    public final float[] texCoords;
    /**
     * Parallel to points: entry i gives the role of handle i, and its ordinal goes into
     * typeBuffer.
     */
    public final ArrayList<PointRole> pointTypes;

    public ClipRegion centerTexture;
    public ClipRegion rotateTexture;

    /**
     * Half the center texture size, in screen pixels; it stays 0 until the first draw, so hit
     * testing before then only catches near-exact touches.
     */
    public float handleRadius;

    public PointDef selectedPoint;
    /**
     * Entry 0 is the mirror center handle and entry 1 the rotate handle, both in canvas
     * coordinates; draw() rewrites both every frame.
     */
    public final ArrayList<PointDef> points;

    /**
     * Screen-facing angle in degrees, default 90; mirrorInfo holds the converted value from
     * getAngle().
     */
    public float angle;

    /**
     * Set once a drag has passed the touch slop, so later small moves in the same drag are not
     * filtered out.
     */
    public boolean moved;
    public boolean enabled;
    public boolean initialized;
    public boolean locked;

    public final DrawModel.MirrorInfo.Builder mirrorInfo;

    /**
     * Seven reusable rectangles, one per mirrored copy, so at most eight sections can be covered.
     */
    public final ArrayList<Rect> sectionRects;

    /**
     * Single-element list that wraps unionRect, returned when one merged rectangle is the better
     * clip.
     */
    public final ArrayList<Rect> clipRects;

    public final Rect unionRect;

    public MirrorListener listener;
    /**
     * Output of computeMirrorPoint, overwritten on every call; read it before the next call.
     */
    public float[] mirrorPoint;

    public boolean snapping;
    /**
     * Scratch transform objects, created on the first computeMirrorPoint call and reused after
     * that.
     */
    public BrushShader mirrorMatrixA;
    public BrushShader mirrorMatrixB;
    public RenderContext inputVector;
    public RenderContext outputVector;
    public float[] tmpVector;

    /**
     * Per-section line data for the guide shader: tangent of the line angle, its intercept in
     * normalized view space, and the angle in degrees; eight slots cap the section count.
     */
    public final float[] tanValues = new float[8];
    public final float[] intercepts = new float[8];
    public final float[] sectionAngles = new float[8];

    /**
     * Defaults are mirror type 2 with six sections and angle 90, so the stored mirror angle starts
     * at getAngle() = 0.
     */
    public MirrorTool() {
        sectionRects = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            sectionRects.add(new Rect());
        }

        clipRects = new ArrayList<>();
        unionRect = new Rect();
        clipRects.add(unionRect);

        initialized = false;
        angle = 90;
        enabled = false;
        locked = false;
        snapping = false;

        mirrorInfo = DrawModel.MirrorInfo.newBuilder();
        mirrorInfo.setMirrorType(2);
        mirrorInfo.setSectionCount(6);
        mirrorInfo.setStartPtSection(false);
        mirrorInfo.setAngle(getAngle());
        points = new ArrayList<>();
        points.add(new PointDef());
        points.add(new PointDef());

        // 2 handles × 2 triangles × 3 vertices = 12 vertices; each float takes 4 bytes, so for
        // example the vertex buffer holds 12 × 3 floats.
        final int count = points.size() * 2 * 3;
        texCoordBuffer = ByteBuffer.allocateDirect(count * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer = ByteBuffer.allocateDirect(count * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        typeBuffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        texCoordBuffer.position(0);
        vertexBuffer.position(0);
        indexBuffer.position(0);
        typeBuffer.position(0);

        // Six vertices as top-left, bottom-left, top-right, top-right, bottom-left, bottom-right,
        // matching the two triangles written in fillBuffers.
        texCoords = new float[]{0, 0, 0, 1, 1, 0, 1, 0, 0, 1, 1, 1};


        pointTypes = new ArrayList<>();
        pointTypes.add(PointRole.START);
        pointTypes.add(PointRole.END);
    }

    public int getSectionCount() {
        return mirrorInfo.getSectionCount();
    }

    /**
     * Ends a drag; returns false without resetting anything while disabled or locked.
     */
    public boolean finishDrag() {
        if (!enabled || locked) {
            return false;
        }

        // Snapping was set by the last center drag whose start lay within 5 dp of the canvas
        // center, so on release the center lands exactly on it.
        if (snapping) {
            mirrorInfo.setCenterX(PaintEngine.getInstance().getStrokeBufferA().getCanvasWidth() / 2f);
            mirrorInfo.setCenterY(PaintEngine.getInstance().getStrokeBufferA().getCanvasHeight() / 2f);
        }
        // Only the rotate handle reports press and release to the listener.
        if (selectedPoint == (points.get(1))) {
            if (listener != null) {
                listener.onRelease();
            }
        }

        // Clearing the selection and the moved flag makes the next drag start with the slop check
        // again.
        selectedPoint = null;
        selectedIndex = -1;
        moved = false;
        snapping = false;

        return true;
    }

    /**
     * Needs at least one value, since vals[0] seeds the result.
     */
    public final double minOf(double... vals) {
        double result = vals[0];
        for (double val : vals) {
            if (val < result) {
                result = val;
            }
        }
        return result;
    }

    public final double maxOf(double... vals) {
        double result = vals[0];
        for (double val : vals) {
            if (val > result) {
                result = val;
            }
        }
        return result;
    }

    /**
     * Returns rectangles covering rect and all its mirrored copies, clipped to width × height, or
     * null when there is no mirror; either list is internal state that the next call overwrites.
     */
    public ArrayList<Rect> computeMirrorRects(Rect rect, int width, int height, DrawModel.MirrorInfo.Builder mirrorInfo) {
        if (mirrorInfo == null) {
            return null;
        }

        int mirrorType = mirrorInfo.getMirrorType();

        if (mirrorType == 0) {
            return null;
        }
        // The section rects are reused, so they are emptied first; union() on an empty Rect then
        // just takes the new bounds.
        for (int i = 0; i < sectionRects.size(); i++) {
            sectionRects.get(i).setEmpty();
        }
        // unionRect starts as the source rectangle clipped to the canvas, and sectArea adds up the
        // area of every non-empty piece.
        unionRect.set(rect);

        float sectArea = 0;
        boolean insectNoEmpty = unionRect.intersect(0, 0, width, height);
        if (insectNoEmpty) {
            sectArea += unionRect.width() * unionRect.height();
        } else {
            unionRect.setEmpty();
        }

        final float centerX = mirrorInfo.getCenterX();
        final float centerY = mirrorInfo.getCenterY();
        // Types 1 and 2 give one copy, type 3 gives three (two reflections and a point
        // reflection), and type 4 gives sectionCount − 1 rotations.
        int section = 2;
        if (mirrorType == 3) {
            section = 4;
        } else if (mirrorType == 4) {
            section = mirrorInfo.getSectionCount();
        }
        // Index 1 + i picks the copy; the four corners are mapped separately because a rotated
        // copy's bounds come from whichever corners end up outermost.
        for (int i = 0; i < section - 1; i++) {
            computeMirrorPoint(mirrorType, 1 + i, rect.left, rect.top, centerX, centerY, mirrorInfo);
            float previewX0 = mirrorPoint[0];
            float previewY0 = mirrorPoint[1];


            computeMirrorPoint(mirrorType, 1 + i, rect.left, rect.bottom, centerX, centerY, mirrorInfo);
            float previewX1 = mirrorPoint[0];
            float previewY1 = mirrorPoint[1];

            computeMirrorPoint(mirrorType, 1 + i, rect.right, rect.top, centerX, centerY, mirrorInfo);
            float previewX2 = mirrorPoint[0];
            float previewY2 = mirrorPoint[1];

            computeMirrorPoint(mirrorType, 1 + i, rect.right, rect.bottom, centerX, centerY, mirrorInfo);
            float previewX3 = mirrorPoint[0];
            float previewY3 = mirrorPoint[1];

            // The int cast on the minimum and ceil on the maximum keep fractional edges inside the
            // rectangle.
            int left = (int) minOf(previewX0, previewX1, previewX2, previewX3);
            int right = (int) Math.ceil(maxOf(previewX0, previewX1, previewX2, previewX3));
            int top = (int) minOf(previewY0, previewY1, previewY2, previewY3);
            int bottom = (int) Math.ceil(maxOf(previewY0, previewY1, previewY2, previewY3));

            final Rect sectRect = sectionRects.get(i);
            // Copies that fall fully outside the canvas are emptied and add nothing to the union
            // or the area sum.
            sectRect.union(left, top, right, bottom);
            if (sectRect.intersect(0, 0, width, height)) {
                unionRect.union(sectRect);
                sectArea += sectRect.width() * sectRect.height();
            } else {
                sectRect.setEmpty();
            }
        }

        // When the union is smaller than 90% of the summed areas, the copies overlap heavily and
        // one rectangle is cheaper; e.g. a 100×100 rect and a half-overlapping copy sum to 20000
        // while their union is 15000 < 18000.
        if (unionRect.width() * unionRect.height() < sectArea * 0.9f) {
            return clipRects;
        }

        // Otherwise the copies lie apart, e.g. a union of 100×400 = 40000 against a sum of 20000,
        // and clipping each copy on its own avoids the empty space between them.
        return sectionRects;
    }


    /**
     * Starts a drag; it returns true while enabled and unlocked even when no handle is hit, and
     * selectedPoint is then null, so onDrag does nothing.
     */
    public boolean beginDrag(float x, float y) {
        if (!enabled || locked) {
            return false;
        }
        selectedPoint = findNearestPoint(x, y, handleRadius);

        lastX = x;
        lastY = y;

        if (selectedPoint == points.get(1)) {
            if (listener != null) {
                listener.onPress();
            }
        }
        return true;
    }

    /**
     * Hit test in screen space within 2.5 × threshold; with `<=` a later handle wins a tie, and
     * selectedIndex keeps its old value when nothing is hit.
     */
    public final PointDef findNearestPoint(float x, float y, float threshold) {
        threshold *= 2.5f;

        float selectedDistance = threshold;
        PointDef selectedPoint = null;

        int count = points.size();
        for (int i = 0; i < count; i++) {
            PointDef point = points.get(i);

            float[] screenPos = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(point.x, point.y);
            // Written for every point tested, so after the loop these hold the offset to the last
            // handle, not to the selected one.
            this.touchOffsetX = x - screenPos[0];
            this.touchOffsetY = y - screenPos[1];

            float distance = (float) Math.sqrt(Math.pow(touchOffsetX, 2) + Math.pow(touchOffsetY, 2));
            if (distance <= selectedDistance) {
                selectedDistance = distance;
                selectedPoint = point;
                selectedIndex = i;
            }
        }


        return selectedPoint;
    }

    public boolean onDrag(float x, float y) {
        if (!enabled || locked) {
            return false;
        }

        final float distanceX = x - lastX;
        final float distanceY = y - lastY;

        // Once moved is true every event is applied; before that the finger must travel touchSlop
        // from the press point, because lastX/lastY are not advanced for rejected events.
        if (selectedPoint != null && ((moved || Math.sqrt(distanceX * distanceX + distanceY * distanceY) >= touchSlop))) {
            dragPoint(x, y, distanceX, distanceY);
            lastX = x;
            lastY = y;
            moved = true;
        }

        return true;
    }

    /**
     * Index 0 moves the center by the screen delta; any other index rotates the mirror by the
     * angle the finger sweeps around the center.
     */
    public final void dragPoint(float x, float y, float distanceX, float distanceY) {
        if (selectedIndex == 0) {//圆心
            float[] pos = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(mirrorInfo.getCenterX(),
                    mirrorInfo.getCenterY());

            final float centerX;
            final float centerY;

            centerX = pos[0];
            centerY = pos[1];

            float cw = PaintEngine.getInstance().getStrokeBufferA().getCanvasWidth() / 2f;
            float ch = PaintEngine.getInstance().getStrokeBufferA().getCanvasHeight() / 2f;

            float[] center = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(cw, ch);
            // The snap test uses the center's position before this move, within 5 dp of the canvas
            // center in screen pixels.
            if (Math.sqrt(Math.pow(center[0] - centerX, 2) + Math.pow(center[1] - centerY, 2)) < DeviceUtils.dpToPx(5)) {
                snapping = true;
            } else {
                snapping = false;
            }

            // Moving in screen space and mapping back keeps the handle under the finger whatever
            // the view zoom or rotation.
            float[] newCenter = PaintEngine.getInstance().getStrokeBufferA().mapScreenToCanvas(centerX + distanceX, centerY + distanceY);
            mirrorInfo.setCenterX(newCenter[0]);
            mirrorInfo.setCenterY(newCenter[1]);


        } else {//角度
            float[] pos = canvasToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());

            final float centerX;
            final float centerY;
            centerX = pos[0];
            centerY = pos[1];


            // Vectors from the center to the previous and the current touch; the angle between
            // them is the rotation step.
            float lastVectorX = lastX - centerX;
            float lastVectorY = lastY - centerY;
            float currentVectorX = x - centerX;
            float currentVectorY = y - centerY;

            // The sign of the 2D cross product gives the turn direction, because acos alone only
            // returns 0..π.
            float crossProduct = lastVectorX * currentVectorY - currentVectorX * lastVectorY;


            double vector1Length = Math.sqrt(lastVectorX * lastVectorX + lastVectorY * lastVectorY);
            double vector2Length = Math.sqrt(currentVectorX * currentVectorX + currentVectorY * currentVectorY);


            // A touch exactly on the center gives a zero-length vector, and then the angle is left
            // unchanged.
            if (vector1Length * vector2Length != 0) {
                double cosTheta = (lastVectorX * currentVectorX + lastVectorY * currentVectorY) / (vector1Length * vector2Length);

                // Rounding can push the cosine just past ±1, which would make acos return NaN.
                if (cosTheta < -1) {
                    cosTheta = -1;
                } else if (cosTheta > 1) {
                    cosTheta = 1;
                }


                double angleInRadians = Math.acos(cosTheta);


                if (!(crossProduct > 0)) {
                    angleInRadians = -angleInRadians;
                }

                // Example: center (0,0), last (10,0), current (0,10): cross = 100 > 0, cos = 0, so
                // angle drops by 90 and getAngle() rises by 90.
                angle -= Math.toDegrees(angleInRadians);
                if (selectedPoint == points.get(1)) {
                    if (listener != null) {
                        listener.onAngleChanged(angle);
                    }
                }
            }


            // Stored even when the angle did not change, because the handle radius below is
            // updated on every call.
            mirrorInfo.setAngle(getAngle());
            float angleRadius = minTouchRadius;

            // The rotate handle keeps the finger's distance from the center, but never comes
            // closer than minTouchRadius.
            float dx = x - touchOffsetX - centerX;
            float dy = y - touchOffsetY - centerY;
            float touchAngleRadius = (float) Math.sqrt(dx * dx + dy * dy);
            touchRadius = Math.max(angleRadius, touchAngleRadius);
        }

    }

    public void setListener(MirrorListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks fire from setEnabled, from the rotate handle's press and release, and from its
     * angle changes.
     */
    public static interface MirrorListener {
        void onEnabledChanged(boolean enabled);
        void onPress();
        void onRelease();
        void onAngleChanged(float angle);
    }

    public void onPreview(float x, float y) {
    }

    /**
     * Draws nothing while disabled or with mirror type 0; otherwise it first recomputes the handle
     * positions, because the hit testing that follows depends on them.
     */
    public void draw(int programId) {
        if (!enabled || mirrorInfo.getMirrorType() == 0) {
            return;
        }

        // The textures are loaded lazily here, on a thread with a GL context, and handleRadius
        // follows from their size.
        if (centerTexture == null) {
            final Resources res = PaintEngine.appContext.getResources();
            centerTexture = new ClipRegion(BitmapFactory.decodeResource(res, R.drawable.K0));
            rotateTexture = new ClipRegion(BitmapFactory.decodeResource(res, R.drawable.L0));
            handleRadius = centerTexture.getSize() / 2f;
        }

        CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();

        // The first frame puts the mirror center in the middle of the canvas.
        if (!initialized) {
            mirrorInfo.setCenterX(viewport.getCanvasWidth() / 2f);
            mirrorInfo.setCenterY(viewport.getCanvasHeight() / 2f);
            initialized = true;
        }

        float centerX;
        float centerY;


        float[] pos = viewport.canvasToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
        centerX = pos[0];
        centerY = pos[1];

        // The center in normalized view coordinates with y flipped to point up, as the guide
        // shader takes it.
        float centerTexX = centerX / viewport.getViewHeight();
        float centerTexY = 1f - centerY / viewport.getViewHeight();


        float globalRotation = viewport.getRotation();
        float rotation = angle;
        // Types 1 and 2 draw one line (two half-planes); type 1's line is turned 90° from type
        // 2's, matching the perpendicular matrices in computeMirrorPoint.
        int section = 2;
        if (mirrorInfo.getMirrorType() == 4) {
            section = mirrorInfo.getSectionCount();
        } else if (mirrorInfo.getMirrorType() == 1) {
            rotation = rotation - 90;
        } else if (mirrorInfo.getMirrorType() == 3) {
            section = 4;
        }

        for (int i = 0; i < section; i++) {
            // Each section line is spread evenly and corrected for the view rotation, then wrapped
            // into [0, 360); e.g. four sections at rotation 90 give 90, 180, 270, 0.
            float angle = ((-globalRotation) + rotation + 360f / section * i) % 360;
            if (angle < 0) {
                angle += 360;
            }
            tanValues[i] = (float) Math.tan(Math.toRadians(angle));
            intercepts[i] = centerTexY - tanValues[i] * centerTexX;
            sectionAngles[i] = angle;

            if (i == 0) {
                // Radii are rebuilt on first use and on resize; a 1080×1920 view gives touchRadius
                // 360 and minTouchRadius 216.
                if (touchRadius == -1f
                        || canvasWidth != viewport.getViewWidth()
                        || canvasHeight != viewport.getViewHeight()) {
                    canvasWidth = viewport.getViewWidth();
                    canvasHeight = viewport.getViewHeight();
                    touchRadius = Math.min(viewport.getViewWidth(), viewport.getViewHeight()) / 3f;
                    minTouchRadius = Math.min(viewport.getViewWidth(), viewport.getViewHeight()) / 5f;
                }

                // Using angle + 180 with these signs places the handle at center + r·(cos a, −sin
                // a), along the first section line with screen y pointing down.
                double angleRad = Math.toRadians(angle + 180);
                float angleRadX = (float) (centerX - Math.cos(angleRad) * touchRadius);
                float angleRadY = (float) (centerY + Math.sin(angleRad) * touchRadius);

                float[] itemPos = screenToCanvas(angleRadX, angleRadY);
                points.get(1).set(itemPos[0], itemPos[1]);
            }
        }

        // The center handle always sits on the stored mirror center.
        points.get(0).set(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());


        // Must follow the two set() calls above, so the handle quads use this frame's positions.
        fillBuffers();

        MeshShader meshShader = ResourceProvider.getPrimaryInstance().getSpriteLoader();
        meshShader.useProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending with GL_ONE for the source expects premultiplied-alpha output.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The guide is drawn as one full-view quad (6 vertices, 12 texture and 18 position
        // floats), with the per-section arrays and the section count passed as shader inputs.
        meshShader.setMatrix(viewport.getRenderMatrix())
                .setTexCoordBuffer(viewport.getFullTexCoordsBuffer(), 12)
                .setPositionBuffer(viewport.getViewVertexBuffer(), 18)
                .setWeights(intercepts)
                .setLights(tanValues)
                .setCoeffs(sectionAngles)
                .setSampler(section)
                .setOffset(centerTexX, centerTexY)
                .setIntensity(viewport.getViewHeight());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        meshShader.unbind();

        // Handles are hidden while locked, which fits the drag methods refusing input then.
        if (!locked) {

            int count = points.size();

            final AudioLoader audioShader = ResourceProvider.getPrimaryInstance().getAudioLoader();
            audioShader.useProgram(programId);

            audioShader.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getRenderMatrix())
                    .setSelectedIndex(selectedIndex)
                    .setRotateTexture(rotateTexture.getTextureId())
                    .setCenterTexture(centerTexture.getTextureId())
                    .setIndexBuffer(indexBuffer, count * 6)
                    .setTypeBuffer(typeBuffer, count * 6)
                    .setVertexBuffer(vertexBuffer, count * 18)
                    .setTexCoordBuffer(texCoordBuffer, count * 12);

            // Six vertices per handle, matching what fillBuffers wrote.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
            audioShader.unbind();
        }


        GLES20.glDisable(GLES20.GL_BLEND);

    }

    /**
     * Rewrites the four buffers from position 0 each frame; they hold exactly two handles, so the
     * points list must stay at two entries.
     */
    public final void fillBuffers() {
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        indexBuffer.position(0);
        typeBuffer.position(0);


        for (int i = 0; i < points.size(); i++) {
            PointDef point = points.get(i);
            float[] center = canvasToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = center[0];
            float centerY = center[1];
            float[] point2 = canvasToScreen(point.x, point.y);
            float pointX = point2[0];
            // Turns each handle to face away from the center; for the center handle itself this is
            // atan2(0, 0) = 0, so it stays upright.
            double angleInRadians = Math.atan2(point2[1] - centerY, pointX - centerX);
            PointRole role = pointTypes.get(i);

            // Only START and END roles are in pointTypes, so this 45° offset does not apply to the
            // current handles.
            if (role == PointRole.TOP_LEFT || role == PointRole.TOP_RIGHT || role == PointRole.BOTTOM_LEFT) {
                angleInRadians -= Math.PI / 4.0;
            }
            float sinTheta = (float) Math.sin(angleInRadians);
            float cosTheta = (float) Math.cos(angleInRadians);

            float[] pos = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(point.x, point.y);

            float centrePointX = pos[0];
            float centrePointY = pos[1];


            // Each corner of a 2·handleRadius square around the handle is moved to the origin,
            // rotated by the standard 2D rotation, and moved back.
            float topLeftX = centrePointX - handleRadius;
            float topLeftY = centrePointY - handleRadius;
            float rotatedTopLeftX = topLeftX - centrePointX;
            float rotatedTopLeftY = topLeftY - centrePointY;
            float rotatedTopLeftXPrime = rotatedTopLeftX * cosTheta + (-rotatedTopLeftY * sinTheta) + centrePointX;
            float rotatedTopLeftYPrime = rotatedTopLeftX * sinTheta + rotatedTopLeftY * cosTheta + centrePointY;

            float topRightX = centrePointX + handleRadius;
            float topRightY = centrePointY - handleRadius;
            float rotatedTopRightX = topRightX - centrePointX;
            float rotatedTopRightY = topRightY - centrePointY;
            float rotatedTopRightXPrime = rotatedTopRightX * cosTheta + (-rotatedTopRightY * sinTheta) + centrePointX;
            float rotatedTopRightYPrime = rotatedTopRightX * sinTheta + rotatedTopRightY * cosTheta + centrePointY;

            float bottomLeftX = centrePointX - handleRadius;
            float bottomLeftY = centrePointY + handleRadius;
            float rotatedBottomLeftX = bottomLeftX - centrePointX;
            float rotatedBottomLeftY = bottomLeftY - centrePointY;
            float rotatedBottomLeftXPrime = rotatedBottomLeftX * cosTheta + (-rotatedBottomLeftY * sinTheta) + centrePointX;
            float rotatedBottomLeftYPrime = rotatedBottomLeftX * sinTheta + rotatedBottomLeftY * cosTheta + centrePointY;

            float bottomRightX = centrePointX + handleRadius;
            float bottomRightY = centrePointY + handleRadius;
            float rotatedBottomRightX = bottomRightX - centrePointX;
            float rotatedBottomRightY = bottomRightY - centrePointY;
            float rotatedBottomRightXPrime = rotatedBottomRightX * cosTheta + (-rotatedBottomRightY * sinTheta) + centrePointX;
            float rotatedBottomRightYPrime = rotatedBottomRightX * sinTheta + rotatedBottomRightY * cosTheta + centrePointY;

            // Two triangles per handle: top-left, bottom-left, top-right, then top-right,
            // bottom-left, bottom-right, with z fixed at 0.
            vertexBuffer.put(rotatedTopLeftXPrime);
            vertexBuffer.put(rotatedTopLeftYPrime);
            vertexBuffer.put(0f);
            vertexBuffer.put(rotatedBottomLeftXPrime);
            vertexBuffer.put(rotatedBottomLeftYPrime);
            vertexBuffer.put(0f);
            vertexBuffer.put(rotatedTopRightXPrime);
            vertexBuffer.put(rotatedTopRightYPrime);
            vertexBuffer.put(0f);

            vertexBuffer.put(rotatedTopRightXPrime);
            vertexBuffer.put(rotatedTopRightYPrime);
            vertexBuffer.put(0f);
            vertexBuffer.put(rotatedBottomLeftXPrime);
            vertexBuffer.put(rotatedBottomLeftYPrime);
            vertexBuffer.put(0f);
            vertexBuffer.put(rotatedBottomRightXPrime);
            vertexBuffer.put(rotatedBottomRightYPrime);
            vertexBuffer.put(0f);

            texCoordBuffer.put(texCoords);

            // Every vertex carries its handle index and role, so the shader can tell the handles
            // apart and match selectedIndex.
            for (int j = 0; j < 6; j++) {
                indexBuffer.put(i);
                typeBuffer.put(pointTypes.get(i).ordinal()); // use ordinal to convert PointRole to int
            }
        }
    }


    public int getMirrorType() {
        return mirrorInfo.getMirrorType();
    }

    /**
     * The builder stores the inverse of the flag, and isStartPtSection inverts it back.
     */
    public void setStartPtSection(boolean startPtSection) {
        mirrorInfo.setStartPtSection(!startPtSection);
    }

    public boolean isStartPtSection() {
        return !mirrorInfo.getStartPtSection();
    }


    // Types 1 and 2 combine into type 3; removing one of them from 3 leaves the other.
    public void changeMirrorType(boolean isHide, int type) {
        // With isHide false, removing 1 or 2 from anything but type 3, or passing any other type,
        // gives 0 (off); with isHide true the type is taken as is unless the pair rule applies.
        int currentType = mirrorInfo.getMirrorType();
        int mirrorType = 0;
        if (isHide) {
            if (type == 1 && currentType == 2) {
                mirrorType = 3;
            } else if (type == 2 && currentType == 1) {
                mirrorType = 3;
            } else {
                mirrorType = type;
            }
        } else {
            if (type == 1) {
                if (currentType == 3) {
                    mirrorType = 2;
                } else {
                    mirrorType = 0;
                }
            } else if (type == 2) {
                if (currentType == 3) {
                    mirrorType = 1;
                } else {
                    mirrorType = 0;
                }
            }
        }
        mirrorInfo.setMirrorType(mirrorType);
    }

    public void setSectionCount(int sectCount) {
        mirrorInfo.setSectionCount(sectCount);
    }

    /**
     * The listener hears about every call, even when the value does not change.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditable() {
        return enabled && !locked;
    }

    // Returns the mirror settings only while mirroring is enabled and a type is chosen.
    public DrawModel.MirrorInfo.Builder getActiveMirrorInfo() {
        if (enabled && mirrorInfo.getMirrorType() > 0) {
            return mirrorInfo;
        }
        return null;
    }

    public float[] screenToCanvas(float screenX, float screenY) {
        return PaintEngine.getInstance().getStrokeBufferA().mapScreenToCanvas(screenX, screenY);
    }

    public float[] canvasToScreen(float screenX, float screenY) {
        return PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(screenX, screenY);
    }

    /**
     * Converts the screen-facing angle to the stored mirror angle: 90 → 0, 120 → −30.
     */
    public float getAngle() {
        return -(angle - 90);
    }

    /**
     * Writes the index-th mirrored copy of (px, py) into mirrorPoint; types 1 and 2 ignore index,
     * and type 3 uses 1, 2 and 3.
     */
    public final void computeMirrorPoint(int mirrorType, int index, final float px, final float py,
                                    final float centerX, final  float centerY,
                                    DrawModel.MirrorInfo.Builder mirrorInfo){
        CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
        // The center's y in a frame that has y pointing up from the canvas bottom.
        float offsetHeight = viewport.getCanvasHeight() - centerY;

        // Scratch objects are created once and reused, so repeated calls from computeMirrorRects
        // do not allocate.
        if (mirrorPoint == null) {
            mirrorPoint = new float[2];

            mirrorMatrixA = new BrushShader();
            mirrorMatrixB = new BrushShader();

            inputVector = new RenderContext();
            outputVector = new RenderContext();
            tmpVector = new float[4];
        }
        if (mirrorType == 1
                || mirrorType == 2
                || mirrorType == 3) {

            // 镜像变换矩阵A
            mirrorMatrixA.setIdentity();
            // Flips y about the canvas height into the y-up frame; the identical pair at the end
            // flips back to canvas coordinates.
            mirrorMatrixA.translate(0, viewport.getCanvasHeight(), 0);
            mirrorMatrixA.scale(1, -1, 1);

            mirrorMatrixA.translate(centerX, offsetHeight, 0);
            // Around the center, the matrix rotates by the mirror angle, flips one axis and
            // rotates back, so the flip is applied in a frame turned by that angle; matrix B flips
            // x instead of y, which makes its axis perpendicular to A's.
            mirrorMatrixA.rotate(mirrorInfo.getAngle(), 0, 0, -1);
            mirrorMatrixA.scale(1, -1, 1);
            mirrorMatrixA.rotate(mirrorInfo.getAngle(), 0, 0, 1);
            mirrorMatrixA.translate(-centerX, -offsetHeight, 0);

            mirrorMatrixA.translate(0, viewport.getCanvasHeight(), 0);
            mirrorMatrixA.scale(1, -1, 1);

            // 镜像变换矩阵B
            mirrorMatrixB.setIdentity();
            mirrorMatrixB.translate(0, viewport.getCanvasHeight(), 0);
            mirrorMatrixB.scale(1, -1, 1);

            mirrorMatrixB.translate(centerX, offsetHeight, 0);
            mirrorMatrixB.rotate(mirrorInfo.getAngle(), 0, 0, -1);
            mirrorMatrixB.scale(-1, 1, 1);
            mirrorMatrixB.rotate(mirrorInfo.getAngle(), 0, 0, 1);
            mirrorMatrixB.translate(-centerX, -offsetHeight, 0);

            mirrorMatrixB.translate(0, viewport.getCanvasHeight(), 0);
            mirrorMatrixB.scale(1, -1, 1);
        }

        switch (mirrorType) {
            case 1:
                inputVector.set(px, py, 0f, 1);
                mirrorMatrixA.transform(inputVector, outputVector, tmpVector);
                mirrorPoint[0] = outputVector.x;
                mirrorPoint[1] = outputVector.y;
                break;
            case 2:
                inputVector.set(px, py, 0f, 1);
                mirrorMatrixB.transform(inputVector, outputVector, tmpVector);
                mirrorPoint[0] = outputVector.x;
                mirrorPoint[1] = outputVector.y;
                break;
            case 3:
                // In type 3, index 1 uses matrix B, index 2 matrix A, and index 3 the point
                // reflection, giving all four quadrants.
                if (index == 2) {
                    inputVector.set(px, py, 0f, 1);
                    mirrorMatrixA.transform(inputVector, outputVector, tmpVector);
                    mirrorPoint[0] = outputVector.x;
                    mirrorPoint[1] = outputVector.y;
                } else if (index == 3) {
                    // point reflection through the center
                    mirrorPoint[0] = 2f * centerX - px;
                    mirrorPoint[1] = 2f * centerY - py;
                } else {
                    inputVector.set(px, py, 0f, 1);
                    mirrorMatrixB.transform(inputVector, outputVector, tmpVector);
                    mirrorPoint[0] = outputVector.x;
                    mirrorPoint[1] = outputVector.y;
                }
                break;
            case 4:
                // rotate around the center by index sections
                float distance = (float) Math.sqrt((px - centerX) * (px - centerX) + (py - centerY) * (py - centerY));
                // acos gives 0..π, and the sign of dy extends it to a full-circle angle; a point
                // level with the center has acos 0 or π, where negating does not move it.
                float acosx = (float) (Math.acos((px - centerX) / distance) * (py - centerY > 0 ? 1f : -1f));
                // Example: offset (0, 10) from the center, six sections, index 1: angle π/2 + π/3
                // = 5π/6, so the copy lands at about (−8.66, 5) from the center.
                double rotated = acosx + Math.PI * 2 / mirrorInfo.getSectionCount() * (double) index;

                mirrorPoint[0] = (float) (distance * Math.cos(rotated) + centerX);
                mirrorPoint[1] = (float) (distance * Math.sin(rotated) + centerY);
                break;
            // Type 0 and unknown types return the point unchanged.
            case 0:
            default:
                mirrorPoint[0] = px;
                mirrorPoint[1] = py;
                break;
        }
    }
}
