/*
 * Base of the layer deform tools. A subclass lays out the handles and computes the matrix and
 * triangle data; this class drives selection, drags, resets and commits, and refills the GL
 * buffers after each change. It also draws the warped layer into a target texture and draws the
 * outline and handle images on screen. rebuild must run first, since changed refills nothing until
 * vertexBuffer exists. After that, hitTest with select picks the handle that transform, warp or
 * moveHandle move. points, basePoints and pointRoles are parallel lists by index, and cornerPoints
 * gives the outline order.
 */
package app.deform;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.brush.ResourceProvider;
import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.shader.TextureShaderProgram;
import app.texture.ClipRegion;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

/**
 * A deform tool over one layer: the handles (points) and where they started (basePoints), what
 * each handle does, the outline through the corners, the handle being dragged, and the buffers a
 * warp fills to draw the layer through it. Each warp says how its handles are laid out, how a drag
 * moves them and how the layer maps onto them.
 */
public abstract class DeformBase {

    /** What a handle does. */
    public enum PointRole {
        CORNER, EDGE, MIDPOINT, ROTATE, CENTER, DEFAULT, PERSPECTIVE, SCALE, STRETCH_HORIZONTAL, STRETCH_VERTICAL
    }

    /** Hears from a deform tool. */
    public interface DeformListener {
    }

    /**
     * Passed to the shader program's useProgram on each draw.
     */
    public final int groupId;
    /**
     * The handle image for each role; recycleHandles uses the CORNER image for roles that have
     * none.
     */
    public final HashMap<PointRole, ClipRegion> clipRegions;
    /** The handles' radius on screen. */
    public final float handleRadius;
    /** Whether each change to the handles fills the buffers again at once (setAutoUpdate). */
    public boolean autoUpdate = true;
    /**
     * rebuild reads this for the handle layout and the vertex data size; the constructor takes the
     * layer size from it.
     */
    public LayerAction.DeformationParams params;
    public final DeformListener listener;
    public final boolean fitToBounds;
    public final boolean lockCenter;

    /** The layer's size: the rect (0, 0, width, height) is what the handles bend. */
    public float width;
    public float height;
    /**
     * Current handle positions in canvas coordinates; basePoints holds each handle's start at the
     * same index.
     */
    public ArrayList<PointDef> points = new ArrayList<>();
    public ArrayList<PointDef> basePoints = new ArrayList<>();
    /**
     * Points of the outline in drawing order; the list's size sets the outline buffers' length.
     */
    public ArrayList<PointDef> cornerPoints = new ArrayList<>();
    /**
     * The role of the handle at the same index in points, which picks its image.
     */
    public ArrayList<PointRole> pointRoles = new ArrayList<>();
    /**
     * -1 when no handle is selected; otherwise selectedPoint is points.get(selectedIndex).
     */
    public int selectedIndex = -1;
    public PointDef selectedPoint;
    /** Where the last drag step was, for warps that turn about a centre. */
    public float pivotX;
    public float pivotY;
    public final Rect boundingRect = new Rect();
    /**
     * Filled by the subclass's fillVertexBuffer and drawn together with vertexBuffer.
     */
    public FloatBuffer texCoordBuffer;
    /** The layer's triangles, x, y, z a vertex, sized by fillVertexBuffer. */
    public FloatBuffer vertexBuffer;
    /** The outline drawn over the layer: x, y, z of each vertex on screen, and one attribute each. */
    public FloatBuffer outlineVertexBuffer;
    public FloatBuffer outlineAttribBuffer;

    /**
     * The handles are not laid out here; rebuild must run before anything is drawn or before
     * changed has any effect.
     */
    public DeformBase(int groupId, HashMap<PointRole, ClipRegion> clipRegions, float handleRadius, LayerAction.DeformationParams params,
                      DeformListener listener, boolean fitToBounds, boolean lockCenter) {
        this.groupId = groupId;
        this.clipRegions = clipRegions;
        this.handleRadius = handleRadius;
        this.params = params;
        this.listener = listener;
        this.fitToBounds = fitToBounds;
        this.lockCenter = lockCenter;
        // The layer size comes from the params' getBmW and getBmH.
        this.width = params.getBmW();
        this.height = params.getBmH();
    }

    /** The matrix that draws the layer through the handles. */
    public abstract float[] getTransformMatrix();

    /** Fills texCoordBuffer from the handles' start; returns the warp's vertex data size. */
    public abstract int fillVertexBuffer(LayerAction.DeformationParams params);

    public abstract void fillQuadVertices();

    /** Lays the handles out over the params' rect. */
    public abstract void initPoints(LayerAction.DeformationParams params);

    /**
     * Moves the selected handle by a drag step: the touch is now at (x, y) on the screen, (dx, dy)
     * from where it was (pivotX, pivotY).
     */
    public abstract void dragPoint(float x, float y, float dx, float dy);

    /** Flips the handles over: left and right change places when horizontal, top and bottom otherwise. */
    public abstract void linkOpposite(boolean horizontal);

    /**
     * Lays the handles out again from the params and makes the buffers: the layer's triangles,
     * then the outline.
     */
    public void rebuild() {
        // initPoints comes first because the sizes below depend on it: fillVertexBuffer reads the
        // layout, and allocateBuffers sizes the outline from cornerPoints.
        initPoints(params);
        // fillVertexBuffer returns a byte count: 72 bytes give an 18-float buffer, which addHandle
        // draws as 18 / 3 = 6 vertices.
        vertexBuffer = ByteBuffer.allocateDirect(fillVertexBuffer(params)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        allocateBuffers();
        // The outline buffers must exist before fillBuffers writes into them.
        fillQuadVertices();
        fillBuffers();
    }

    /** Makes the outline buffers, one vertex for each point of the outline loop. */
    public void allocateBuffers() {
        // Each vertex takes three floats of four bytes: five outline points take 60 bytes (15
        // floats), and the attribute buffer takes one float each, 20 bytes.
        outlineVertexBuffer = ByteBuffer.allocateDirect(cornerPoints.size() * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        outlineAttribBuffer = ByteBuffer.allocateDirect(cornerPoints.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Puts the outline loop's points, on screen, into the outline buffers. */
    public void fillBuffers() {
        // Rewinding to 0 makes each refill overwrite the previous one instead of running past the
        // buffer's end.
        outlineVertexBuffer.position(0);
        outlineAttribBuffer.position(0);
        for (PointDef point : cornerPoints) {
            putVertex(point);
        }
    }

    public final void putVertex(PointDef point) {
        // The canvas point goes to the screen through the engine's stroke buffer; x and y are read
        // at once, so no copy is taken as toScreen takes.
        float[] textureUV = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(point.x, point.y);
        this.outlineVertexBuffer.put(textureUV[0]);
        this.outlineVertexBuffer.put(textureUV[1]);
        // z is 0 and the attribute is 0 for every outline vertex.
        this.outlineVertexBuffer.put(0.0f);
        this.outlineAttribBuffer.put(0.0f);
    }

    /** Draws the outline as one line strip. */
    public void draw() {
        // A line strip is open, so the outline closes only if cornerPoints ends where it begins.
        // It draws with whatever program and attribute state is bound at the time of the call.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, cornerPoints.size());
    }

    /** Puts every handle back where it started and drops the selection. */
    public void resetState() {
        // Only the indexes that both lists share are restored; extra handles in the longer list
        // stay put.
        for (int i = 0; i < points.size() && i < basePoints.size(); i++) {
            points.get(i).set(basePoints.get(i).x, basePoints.get(i).y);
        }
        selectedIndex = -1;
        selectedPoint = null;
        // Refills the buffers so the reset shows, when autoUpdate allows it.
        changed();
    }

    /** The handles' bounds, widened outward to whole pixels. */
    public Rect getBoundingRect() {
        return computeBounds(points, boundingRect);
    }

    /** The bounds of what the warp covers: the handles' bounds, unless the warp has its own. */
    public Rect getBounds() {
        return getBoundingRect();
    }

    /** The bounds of the layer as drawn: the handles' bounds, unless the warp has its own. */
    public Rect getDisplayBounds() {
        return getBoundingRect();
    }

    /** The points' bounds, widened outward to whole pixels, into out (a new Rect when null). */
    public Rect computeBounds(ArrayList<PointDef> points, Rect out) {
        // Reusing out avoids a new Rect per call; getBoundingRect passes the shared boundingRect,
        // so its result changes at the next call.
        Rect bounds = out != null ? out : new Rect();
        if (points.isEmpty()) {
            bounds.setEmpty();
            return bounds;
        }
        // Starting from the extremes lets the first point set every side; -Float.MAX_VALUE is used
        // because Float.MIN_VALUE is the smallest positive float.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (PointDef p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        // Floor and ceil widen the sides outward: x values from 1.2 to 3.7 give left 1 and right
        // 4.
        bounds.set((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
        return bounds;
    }

    /** The centre of the handles' bounds. */
    public float getCenterX() {
        // Uses the widened integer bounds: handles from x 1.2 to 3.7 give bounds 1 to 4 and a
        // centre of 2.5, not 2.45.
        return getBoundingRect().exactCenterX();
    }

    public float getCenterY() {
        return getBoundingRect().exactCenterY();
    }

    public void movePoint(PointDef point, float dx, float dy) {
        // Changes the point in place; callers follow with changed to refresh the buffers.
        point.set(point.x + dx, point.y + dy);
    }

    /** Exchanges the two handles' places, as when a drag folds the box over. */
    public void swapPoints(PointDef a, PointDef b) {
        float x = a.x;
        float y = a.y;
        a.set(b.x, b.y);
        b.set(x, y);
    }

    /** Turns the handle about (cx, cy) by the angle whose sine and cosine are given. */
    public void rotatePoint(PointDef point, float cx, float cy, float sin, float cos) {
        float dx = point.x - cx;
        float dy = point.y - cy;
        // Rotates the offset from the centre in 2D: (1, 0) about (0, 0) with sin 1 and cos 0 goes
        // to (0, 1), a quarter turn.
        point.set(cx + dx * cos - dy * sin, cy + dx * sin + dy * cos);
    }

    public void setAutoUpdate(boolean enabled) {
        autoUpdate = enabled;
        // Turning autoUpdate back on refills the buffers once, catching up on the moves made while
        // it was off.
        changed();
    }

    /** After the handles moved: the edge handles follow the corners and the buffers are filled again. */
    public void changed() {
        // Nothing is refilled before rebuild creates vertexBuffer or after release clears it;
        // moves made then show only at the next refill.
        if (autoUpdate && vertexBuffer != null) {
            getTransformMatrix();
            fillQuadVertices();
            fillBuffers();
        }
    }

    /**
     * Whether a handle lies within handleRadius of the screen point (x, y); with select, that
     * handle (or none) becomes the selected one and the point is where its drag starts.
     */
    public boolean hitTest(float x, float y, boolean select) {
        int hit = -1;
        // The loop stops at the first handle in range, so where handles overlap the lower index
        // wins.
        for (int i = 0; i < points.size() && hit < 0; i++) {
            float[] onScreen = toScreen(points.get(i).x, points.get(i).y);
            // The distance is measured in screen pixels against handleRadius: a handle drawn at
            // (100, 100) is hit by a touch at (103, 104), 5 away, when the radius is 5 or more.
            if (Math.hypot(onScreen[0] - x, onScreen[1] - y) <= handleRadius) {
                hit = i;
            }
        }
        // With select, a miss clears the selection (index -1, point null), and the pivot is set
        // even then.
        if (select) {
            selectedIndex = hit;
            selectedPoint = hit < 0 ? null : points.get(hit);
            pivotX = x;
            pivotY = y;
        }
        return hit >= 0;
    }

    /** A drag step of the selected handle: the touch is now at (x, y), (dx, dy) since the last step. */
    public void transform(float x, float y, float dx, float dy) {
        if (selectedPoint == null) {
            return;
        }
        // dragPoint reads pivotX and pivotY as the previous touch, so they are updated only after
        // it returns.
        dragPoint(x, y, dx, dy);
        pivotX = x;
        pivotY = y;
        changed();
    }

    /** A drag step over the layer: the selected handle moves as it bends the layer, or the whole layer without one. */
    public void warp(float x, float y, float dx, float dy) {
        if (selectedPoint != null) {
            transform(x, y, dx, dy);
        } else {
            // With no handle selected, the drag moves the whole layer instead.
            translate(dx, dy);
        }
    }

    /** Moves the selected handle alone by (dx, dy). */
    public void moveHandle(float dx, float dy) {
        if (selectedPoint != null) {
            movePoint(selectedPoint, dx, dy);
            changed();
        }
    }

    /** Moves every handle, and the layer with them, by (dx, dy). */
    public void translate(float dx, float dy) {
        for (PointDef point : points) {
            movePoint(point, dx, dy);
        }
        changed();
    }

    /** Puts the handles where a saved deformation had them. */
    public void setPoints(List<LayerAction.MsgPoint> pointList) {
        // Points are matched by index, and only the shared prefix is set: three saved points on a
        // four-handle warp leave the fourth handle where it was.
        for (int i = 0; i < points.size() && i < pointList.size(); i++) {
            points.get(i).set(pointList.get(i).getX(), pointList.get(i).getY());
        }
        changed();
    }

    public ArrayList<PointDef> getPoints() {
        return points;
    }

    /** Whether a handle stands elsewhere than where it started. */
    public boolean isDeformed() {
        for (int i = 0; i < points.size() && i < basePoints.size(); i++) {
            if (!points.get(i).equals(basePoints.get(i).x, basePoints.get(i).y)) {
                return true;
            }
        }
        return false;
    }

    /** The handles' places become their start, and none stays selected. */
    public void commit() {
        // Makes the current layout the new target for resetState and the new baseline for
        // isDeformed.
        for (int i = 0; i < points.size() && i < basePoints.size(); i++) {
            basePoints.get(i).set(points.get(i).x, points.get(i).y);
        }
        selectedIndex = -1;
        selectedPoint = null;
    }

    /** Drops the buffers and the selection; the handle images are the caller's. */
    public void release() {
        // After this, changed does nothing until rebuild makes the buffers again.
        vertexBuffer = null;
        texCoordBuffer = null;
        outlineVertexBuffer = null;
        outlineAttribBuffer = null;
        selectedIndex = -1;
        selectedPoint = null;
    }

    /**
     * Draws the source layer through the warp into the target (width by height), which then
     * holds content where the layer landed.
     */
    public void addHandle(int width, int height, ClipRegion target, ClipRegion source) {
        // The viewport matches the target's size so the warp's coordinates cover all of it.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebufferId());
        // The target's texture is attached as the colour output, so the drawing lands in it.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.getTextureId(), 0);
        TextureShaderProgram program = ResourceProvider.getPrimaryInstance().getLayoutLoader();
        program.useProgram(groupId);
        program.setMvpMatrix(getTransformMatrix()).setTextureUnit0(source.getTextureId()).setAlpha(1.0f)
                .setPositionBuffer(vertexBuffer, vertexBuffer.capacity())
                .setTexCoordBuffer(texCoordBuffer, texCoordBuffer.capacity());
        // Capacity counts floats at three per vertex, so 18 floats draw 6 vertices, which is two
        // triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexBuffer.capacity() / 3);
        program.unbind();
        // Detaching the texture and binding framebuffer 0 sends later drawing back to the default
        // framebuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // getDisplayBounds can be overridden by a subclass; by default it gives the handles'
        // widened bounds.
        target.addContent(getDisplayBounds());
    }

    /** Flips the handles over (horizontal: left and right change places), then draws the layer as addHandle does. */
    public void insertHandle(int width, int height, ClipRegion target, ClipRegion source, boolean horizontal) {
        linkOpposite(horizontal);
        // Refills the buffers after the flip so the draw uses the flipped handles; with autoUpdate
        // off, the draw uses the buffers as they were.
        changed();
        addHandle(width, height, target, source);
    }

    /**
     * Draws the outline and, over each handle, the image of its role (the corner image for roles
     * without their own) on the screen.
     */
    public void recycleHandles() {
        CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
        draw();
        // The screen-space matrix for the handle quads, built from the viewport's view size cut to
        // whole pixels.
        float[] screenMatrix = viewport.getViewportMatrix((int) viewport.getViewWidth(), (int) viewport.getViewHeight());
        TextureShaderProgram program = ResourceProvider.getPrimaryInstance().getLayoutLoader();
        program.useProgram(groupId);
        for (int i = 0; i < points.size() && i < pointRoles.size(); i++) {
            ClipRegion image = clipRegions.get(pointRoles.get(i));
            if (image == null) {
                image = clipRegions.get(PointRole.CORNER);
            }
            float[] onScreen = toScreen(points.get(i).x, points.get(i).y);
            // Each handle gets a square as wide as its image, centred on the handle: a width of 33
            // gives half 16 and a 32-pixel square.
            int half = image.getWidth() / 2;
            Rect rect = new Rect((int) onScreen[0] - half, (int) onScreen[1] - half, (int) onScreen[0] + half, (int) onScreen[1] + half);
            // 18 floats are six vertices of three floats, and 12 texture floats are six pairs, so
            // each handle is drawn as two triangles.
            program.setMvpMatrix(screenMatrix)
                    .setTextureUnit0(image.getTextureId()).setAlpha(1.0f)
                    .setPositionBuffer(viewport.getRectVertices(rect), 18)
                    .setTexCoordBuffer(viewport.getFullTexCoordsBuffer(), 12);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
        program.unbind();
    }

    /** A canvas point on the screen, in a new array. */
    public float[] toScreen(float x, float y) {
        // The copy gives the caller an array of its own, whatever canvasToScreen later does with
        // the array it returned.
        return PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(x, y).clone();
    }
}
