/*
 * Holds one stroke as a list of points no more than step apart, built by moveTo and then lineTo.
 * It also holds the spacing state that a stamping pass reads and writes back through the getters
 * and setters between batches. The pass works on the points from getStartIndex up to getEndIndex,
 * then moves the start on with setStampIndex or setStartIndex, which write the same field. The
 * texture offset, the colour and getCarryRand all draw from one generator that refresh reseeds, so
 * the order of those calls decides which numbers each gets. moveTo clears everything, so each
 * stroke starts fresh.
 */
package paint.render;

import java.util.ArrayList;
import java.util.Random;

/**
 * The stroke being drawn: the path's points resampled one step apart, the range of points not yet
 * stamped, and the spacing state carried from one batch of stamps to the next (distance carried
 * since the last stamp, distance to the next one, the last stamps, the stroke's random numbers).
 */
public class BrushEngine {

    /** One point of the stroke: position and pen pressure. */
    public static class StrokePoint {
        public float x;
        public float y;
        /**
         * lineTo copies the last point's pressure into every point it adds and no setter exists,
         * so pressure changes only if a caller writes this field.
         */
        public float pressure = 1f;
        /** How much of its size and flow the stamp here keeps: 1 is all of it. */
        public float taper = 1f;

        public StrokePoint() {
        }

        public StrokePoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getPressure() {
            return pressure;
        }

        public float getTaper() {
            return taper;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    private final ArrayList<StrokePoint> points = new ArrayList<>();
    private final Random random = new Random();
    /**
     * No setter exists, so points are always at most 1 unit apart and a segment of length L gets
     * ceil(L) points.
     */
    private float step = 1f;
    private int startIndex;
    private double carry;
    private double nextDistance;
    private boolean hasStamp;
    private StrokePoint previousStamp;
    private StrokePoint olderStamp;
    private float lastRandom;
    private float initialOffset;
    /** Set while the first point still waits for its stamp. */
    public boolean startPending;
    /** The stroke's random colour; negative until refreshColor picks one. */
    public float colorR = -1f;
    public float colorG = -1f;
    public float colorB = -1f;

    /** Forgets the stroke. */
    public void reset() {
        points.clear();
        startIndex = 0;
        carry = 0;
        nextDistance = 0;
        hasStamp = false;
        previousStamp = null;
        olderStamp = null;
        startPending = false;
        // Reseeds, so the new stroke gets its own colour and texture offset.
        refresh();
    }

    /** Starts the stroke's random numbers again: a new seed, colour and texture offset. */
    public void refresh() {
        // Seeded from the clock, so two strokes drawn the same way still get different random
        // numbers.
        random.setSeed(System.nanoTime());
        colorR = -1f;
        colorG = -1f;
        colorB = -1f;
        // Drawn right after seeding, so the offset is the sequence's first number and the colour
        // comes from later draws.
        initialOffset = random.nextFloat();
    }

    /** Starts a new stroke at the point. */
    public void moveTo(float x, float y) {
        // reset clears the old points and spacing state before the first point goes in.
        reset();
        points.add(new StrokePoint(x, y, 1f));
    }

    /**
     * Continues the stroke in a straight line to the point, adding a point every step; the last
     * point added is the end itself. The version is the brush version the stroke is drawn for.
     */
    public void lineTo(float x, float y, int version) {
        // A lineTo with no stroke started acts as moveTo: it adds a single point and no segment.
        if (points.isEmpty()) {
            moveTo(x, y);
            return;
        }
        // Captured once, so every point below is interpolated from the old end, not from the
        // points just added.
        StrokePoint last = points.get(points.size() - 1);
        float dx = x - last.x;
        float dy = y - last.y;
        // Worked: from (0,0) to (2.5,0) with step 1, ceil(2.5) gives 3 points at x 0.83, 1.67 and
        // 2.5, so neighbours are never more than step apart. A zero-length move still adds one
        // point, a copy of the end.
        int count = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / step));
        for (int i = 1; i <= count; i++) {
            float t = 1f * i / count;
            points.add(new StrokePoint(last.x + dx * t, last.y + dy * t, last.pressure));
        }
    }

    public int size() {
        return points.size();
    }

    public StrokePoint getPoint(int index) {
        return points.get(index);
    }

    /** The distance between two neighbouring points. */
    public float getStep() {
        return step;
    }

    /** The first point not yet stamped. */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /** One past the last point. */
    public int getEndIndex() {
        return points.size();
    }

    public double getCarry() {
        return carry;
    }

    public void setCarry(double carry) {
        this.carry = carry;
    }

    public double getNextDistance() {
        return nextDistance;
    }

    public void setNextDistance(double nextDistance) {
        this.nextDistance = nextDistance;
    }

    /** The point last stamped, where the next batch starts. */
    public void setStampIndex(int stampIndex) {
        // Writes the same field as setStartIndex.
        this.startIndex = stampIndex;
    }

    public void setHasStamp(boolean hasStamp) {
        this.hasStamp = hasStamp;
    }

    public StrokePoint getPreviousStamp() {
        return previousStamp;
    }

    public void setPreviousStamp(StrokePoint previousStamp) {
        this.previousStamp = previousStamp;
    }

    public StrokePoint getOlderStamp() {
        return olderStamp;
    }

    public void setOlderStamp(StrokePoint olderStamp) {
        this.olderStamp = olderStamp;
    }

    /** The next of the stroke's random numbers, in [0, 1). */
    public float getCarryRand() {
        // Advances the shared generator, so every call here changes the numbers a later
        // refreshColor gets.
        return random.nextFloat();
    }

    public void setLastRandom(float lastRandom) {
        this.lastRandom = lastRandom;
    }

    /** The texture offset the stroke starts with, in [0, 1). */
    public float getInitialOffset() {
        return initialOffset;
    }

    /** Picks the stroke's random colour. */
    public void refreshColor() {
        // Three draws from the same generator, taken after whatever getCarryRand has used since
        // the last refresh.
        colorR = random.nextFloat();
        colorG = random.nextFloat();
        colorB = random.nextFloat();
    }
}
