package fill;

import android.graphics.Rect;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Flood fill algorithm
 */
public class FloodFiller {
    public int tolerance = 16;
    public int fillColor = 0;
    public int[] targetColor = new int[4];
    public boolean[] visited;
    public int width;
    public int height;
    public int[] pixelArgb = new int[4];
    public int[] blendArgb = new int[4];
    public Rect bounds = new Rect();
    public Queue<Span> queue;
    public int clipLeft;
    public int clipRight;;
    public int clipBottom;
    public int clipTop;
    public int mode;
    public boolean preserveOpaque;
    public int feather = 0;

    /**
     * Flood fill algorithm
     * @param target color to be filled from e.g. selection
     * @param fill color used to fill
     * @param width width of image
     * @param height height of image
     * @param clipLeft left clip boundary
     * @param clipTop top clip boundary
     * @param clipRight right clip boundary
     * @param clipBottom bottom clip boundary
     * @param mode blend mode
     * @param feather <0 for an inside edge, >0 for an outside edge
     * @param opaqueLocked prevents painting on opaque areas
     */
    public FloodFiller(int target, int fill, int width, int height, int clipLeft, int clipTop, int clipRight, int clipBottom, int mode, int feather, boolean opaqueLocked) {
        // The target colour is converted using the mode, so the mode argument must match the mode
        // field set below.
        this.setFillColor(fill);
        this.setTargetColor(target, mode);
        this.width = width;
        this.height = height;
        // Clips are clamped to the image. Left and top are inclusive, right and bottom exclusive,
        // as the checks in fillSpan and fill treat them.
        this.clipLeft = Math.max(0, clipLeft);
        this.clipTop = Math.max(0, clipTop);;
        this.clipRight = Math.min(width, clipRight);;
        this.clipBottom = Math.min(height, clipBottom);;
        this.mode = mode;
        this.feather = feather;
        this.preserveOpaque = opaqueLocked;
    }

    /**
     * Blend two colours
     * @param source
     * @param dest
     * @return ARGB colour
     */
    public final int blend(int source, int dest) {
        pixelArgb[0] = source & 0xFF;
        pixelArgb[1] = (source >>> 8) & 0xFF;
        pixelArgb[2] = (source >>> 16) & 0xFF;
        pixelArgb[3] = (source >>> 24) & 0xFF;
        blendArgb[0] = dest & 0xFF;
        blendArgb[1] = (dest >>> 8) & 0xFF;
        blendArgb[2] = (dest >>> 16) & 0xFF;
        blendArgb[3] = (dest >>> 24) & 0xFF;

        float a1 = pixelArgb[3] / 255f;
        float a2 = 1 - (pixelArgb[3] / 255f);

        int blue = (int)(pixelArgb[0] * a1 + blendArgb[0] * a2);
        int green = (int)(pixelArgb[1] * a1 + blendArgb[1] * a2);
        int red = (int)(pixelArgb[2] * a1 + blendArgb[2] * a2);
        int alpha = (int)(pixelArgb[3] * a1 + blendArgb[3] * a2);

        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Set the pixel colour fill value. The colour is in ARGB format,
     * which means alpha is the most significant 8-bits.
     *
     * @param fill Color value in ARGB format
     */
    public void setFillColor(int fill) {
        fillColor = fill;
    }

    /**
     * Fill a horizontal line.
     *
     * @param buf The image to read a line from
     * @param newData The image to fill the line into
     * @param x X position of pixel
     * @param y Y position of pixel
     * @param useLayer whether the fill works on the layer rather than the composite
     */
    public final void fillSpan(IntBuffer buf, IntBuffer newData, int x, int y, boolean useLayer) {
        int start = x;
        int end = x;

        int index = width * y + x;

        // Walks left from x, painting matching pixels. The first non-matching pixel gets an edge
        // colour and ends the walk; a visited pixel or the clip ends it without painting.
        do {
            newData.put(index, fillColor);
            visited[index] = true;
            int pixel;
            --start;
            --index;
            // Bounds are widened before the clip test, so bounds.left can reach clipLeft - 1. The
            // final clamp in fill brings it back.
            if(start < bounds.left) { bounds.left = start; }
            if(start < clipLeft) { break; }
            if(visited[index]) break;
            if (matches(buf, index)) { continue; }
            // Mode below 2 blends over newData. Mode 5 and above erases, or paints plainly when
            // feathering. Mode 4, or mode 3 on a layer, paints plainly. Any other mode blends over
            // the source pixel.
            if(mode >= 2) {
                if(mode >= 5) {
                    pixel = feather == 0 ? eraseBlend(buf.get(index), fillColor) : fillColor;
                } else if(mode >= 4 || (useLayer && mode >= 3)) {
                    pixel = fillColor;
                } else {
                    pixel = blend(buf.get(index), fillColor);
                }
            } else {
                // blend into separate buffer
                pixel = blend(newData.get(index), fillColor);
            }
            newData.put(index, pixel);
            visited[index] = true;
            break;
        } while (true);

        // Resets index to the seed so the right walk starts from x. The seed is rewritten, which
        // is harmless.
        index = width * y + x;

        do {
            newData.put(index, fillColor);
            visited[index] = true;
            int pixel;
            ++end;
            ++index;
            if(end > bounds.right) { bounds.right = end; }
            if(end >= clipRight) { break; }
            if(visited[index]) break;
            if (matches(buf, index)) { continue; }
            if(mode >= 2) {
                if(mode >= 5) {
                    pixel = feather == 0 ? eraseBlend(buf.get(index), fillColor) : fillColor;
                } else if(mode >= 4 || (useLayer && mode >= 3)) {
                    pixel = fillColor;
                } else {
                    pixel = blend(buf.get(index), fillColor);
                }
            } else {
                // blend into separate buffer
                pixel = blend(newData.get(index), fillColor);
            }
            newData.put(index, pixel);
            visited[index] = true;
            break;
        } while (true);

        // Start and end now sit one past the last matching pixel on each side, whether that is a
        // blended edge pixel or the clip. Only the matching run is queued. For example, with
        // matches at 3..7 and edges at 2 and 8, the span is 3..7.
        end--;
        Span span = new Span(start + 1, end, y);
        queue.offer(span);
    }

    /**
     * Find out if an image pixel matches the target colour.
     *
     * Note: Typically this is heavily called within a FloodFill loop so
     * it should be as performant as possible.
     *
     * @param buf Image data buffer
     * @param index index of pixel to examine
     * @return boolean True if pixel matches earlier target color
     */
    public final boolean matches(IntBuffer buf, int index) {
        boolean match = true;
        int pix = buf.get(index);
        int alpha = ((pix >>> 24) & 0xFF);
        // Modes up to 5 compare alpha-premultiplied colour, modes above 5 compare straight colour.
        // This must agree with setTargetColor.
        float af = mode <= 5 ? alpha / 255f : 1f;
        // convert to alpha-premultiplied colour
        int red = (int)(((pix >>> 16) & 0xFF) * af);
        int green = (int)(((pix >>> 8) & 0xFF) * af);
        int blue = (int)(((pix) & 0xFF) * af);

        // Takes the largest amount by which the target exceeds a channel and the most negative
        // difference, capped at 0. The pixel matches when their spread is within tolerance. For
        // example, target 100 against pixel blue 90 and green 110 gives 10 - (-10) = 20, which
        // fails at tolerance 16.
        if(mode > 5) {
            // compute a fuzzy match score for a composite colour
            int b = targetColor[0] - blue; //actual blue difference, +ve means target is greater
            int g = targetColor[1] - green; //actual green difference
            int r = targetColor[2] - red; //actual red difference
            int a = targetColor[3] - alpha; //actual alpha difference
            int deviation = 0; //the greatest channel difference
            if(b > deviation) { deviation = b; }
            if(g > deviation) { deviation = g; }
            if(r > deviation) { deviation = r; }
            if(a > deviation) { deviation = a; }
            if(b >= 0) { b = 0; }
            if(g >= b) { g = b; }
            if(r >= g) { r = g; }
            if(a >= r) { a = r; }
            if(deviation - a > tolerance) { //a = most negative difference
                match = false;
            }
        } else { //per-channel tolerance check
            if (blue < targetColor[0] - tolerance || blue > targetColor[0] + tolerance) {
                match = false;
            } else if (green < targetColor[1] - tolerance || green > targetColor[1] + tolerance) {
                match = false;
            } else if (red < targetColor[2] - tolerance || red > targetColor[2] + tolerance) {
                match = false;
            } else if (alpha < targetColor[3] - tolerance || alpha > targetColor[3] + tolerance) {
                match = false;
            }
        }
        return match;
    }

    /**
     * Scale a colour by the inverse opacity of another colour
     * @param colour ARGB format, only its alpha is used
     * @param compare ARGB format
     * @return new colour
     */
    public final int eraseBlend(int colour, int compare) {
        pixelArgb[3] = (colour >>> 24) & 0xFF;
        blendArgb[0] = compare & 0xFF;
        blendArgb[1] = (compare >>> 8) & 0xFF;
        blendArgb[2] = (compare >>> 16) & 0xFF;
        blendArgb[3] = (compare >>> 24) & 0xFF;
        float af = 1f - pixelArgb[3] / 255f;
        int blue = (int)(blendArgb[0] * af);
        int green = (int)(blendArgb[1] * af);
        int red = (int)(blendArgb[2] * af);
        int alpha = (int)(blendArgb[3] * af);
        return (alpha << 24) | (red << 16) | (green << 8) | (blue);
    }

    /**
     * Fill a Rect area using the queue-based floodfill algorithm.
     *
     * @param buf The main image data buffer
     * @param newData The new image buffer for filled pixels
     * @param x x position to start fill
     * @param y y position to begin filling
     * @param useLayer fill with the layer or composite bitmap?
     * @return the bounding area of affected pixels
     */
    public Rect fill(IntBuffer buf, IntBuffer newData, int x, int y, boolean useLayer) {
        // Sized from buf, so newData and buf must both hold width * height pixels.
        visited = new boolean[buf.capacity()];
        // Opaque pixels already in newData are marked visited so the fill never paints over them.
        // newData is then cleared. This must happen before the first fillSpan.
        if(preserveOpaque) {
            for(int i = 0; i < newData.capacity(); i++) {
                if(((newData.get(i) >>> 24) & 0xFF) == 255) { // pixel is opaque
                    visited[i] = true;
                }
                newData.put(i, 0);
            }
        }

        queue = new LinkedList<Span>();

        // Bounds start as the seed point and only grow while spans are painted.
        bounds.set(x, y, x, y);

        fillSpan(buf, newData, x, y, useLayer);

        // Each queued span checks the row above it and the row below it. Matching pixels start new
        // spans; other unvisited pixels get an edge colour and are marked visited so they are
        // handled only once.
        do {
            Span span = queue.remove();

            int newY = span.row + 1;
            int indexP = width * newY + span.start;

            int newY2 = span.row - 1;
            int indexO = width * newY2 + span.start;

            if(newY2 < bounds.top) { bounds.top = newY2; }

            if(newY > bounds.bottom) { bounds.bottom = newY; }

            for(int i = span.start; i <= span.end; i++, indexP++, indexO++) {
                // The row above is processed only when the span is not on the top clip row, which
                // keeps indexO inside the clip.
                if (span.row > clipTop && !visited[indexO]) {
                    if (matches(buf, indexO)) {
                        fillSpan(buf, newData, i, newY2, useLayer);
                    } else {
                        int pixel;
                        if (mode < 2) {
                            // blend into separate buffer
                            pixel = blend(newData.get(indexO), fillColor);
                            newData.put(indexO, pixel);
                        } else if (mode >= 5) {
                            pixel = feather == 0 ? eraseBlend(buf.get(indexO), fillColor) : fillColor;
                            newData.put(indexO, pixel);
                        } else if (mode < 4) {
                            if (!useLayer || mode < 3) {
                                pixel = blend(buf.get(indexO), fillColor);
                            } else {
                                pixel = fillColor;
                            }
                            newData.put(indexO, pixel);
                        } else {
                            newData.put(indexO, fillColor);
                        }
                        visited[indexO] = true;
                    }
                }
                // The row below is processed only when the span is not on the last row before
                // clipBottom.
                if (span.row < clipBottom - 1 && !visited[indexP]) {
                    if (matches(buf, indexP)) {
                        fillSpan(buf, newData, i, newY, useLayer);
                    } else {
                        int pixel;
                        if(mode >= 2) {
                            if(mode >= 5) {
                                pixel = feather == 0 ? eraseBlend(buf.get(indexP), fillColor) : fillColor;
                            } else if(mode >= 4 || (useLayer && mode >= 3)) {
                                pixel = fillColor;
                            } else {
                                pixel = blend(buf.get(indexP), fillColor);
                            }
                        } else {
                            // blend into separate buffer
                            pixel = blend(newData.get(indexP), fillColor);
                        }
                        newData.put(indexP, pixel);
                        visited[indexP] = true;
                    }
                }
            }
        } while (queue.size() > 0);

        // A positive feather grows the fill outward, so the bounds are widened by it first.
        boolean useFeather = feather > 0 ? true : false;
        if(useFeather) {
            bounds.set(Math.max(clipLeft, bounds.left - feather), Math.max(clipTop, bounds.top - feather), Math.min(clipRight, bounds.right + feather), Math.min(clipBottom, bounds.bottom + feather));
        }
        // Five pixels of padding for the edge pixels, clamped to the clip.
        bounds.set(Math.max(clipLeft, bounds.left - 5), Math.max(clipTop, bounds.top - 5), Math.min(clipRight, bounds.right + 5), Math.min(clipBottom, bounds.bottom + 5));
        // Flips the vertical bounds so rows are counted from the bottom of the image. For example,
        // with height 100, top 10 and bottom 20 become 80 and 90.
        int top = bounds.top;
        bounds.top = height - bounds.bottom;
        bounds.bottom = height - top;
        // Feathering scans the visited mask for changes between filled and unfilled pixels, first
        // along rows and then along columns. A positive feather paints up to |feather| unfilled
        // pixels beyond each edge with the fill colour. A negative one clears up to |feather|
        // filled pixels inside each edge to 0.
        if(feather != 0) {
            int feather = Math.abs(this.feather);
            for(int yy = 0;yy < height;yy++) {
                boolean last = false;//false for first pixel, visited[width * yy] for the rest, works for left to right edge detection
                for(int xx = 0;xx < width;xx++) {
                    int index = width * yy + xx;
                    boolean thiz = visited[index];
                    // The first pixel of a row has no left neighbour, so a change is only detected
                    // from the second pixel on.
                    if(xx != 0 && thiz != last) {
                        if(useFeather) {
                            if (thiz) {
                                // When entering filled pixels, the loop goes back over the
                                // unfilled run just left of here. It stops at the clip or when the
                                // run ends.
                                for (int f = 1; f < feather + 1 && xx - f >= clipLeft; f++) {
                                    if (visited[index - f] == last) {
                                        newData.put(index - f, fillColor);
                                    } else break;
                                }
                            } else {
                                // When leaving filled pixels, the loop goes forward over the
                                // unfilled run starting here.
                                for (int f = 0; f < feather && xx + f < clipRight; f++) {
                                    if (visited[index + f] == thiz) {
                                        newData.put(index + f, fillColor);
                                    } else break;
                                }
                            }
                        } else {
                            if (thiz) {
                                for (int f = 0; f < feather && xx + f < clipRight; f++) {
                                    if (visited[index + f] == thiz) {
                                        newData.put(index + f, 0);
                                    } else break;
                                }
                            } else {
                                for (int f = 1; f < feather + 1 && xx - f >= clipLeft; f++) {
                                    if (visited[index - f] == last) {
                                        newData.put(index - f, 0);
                                    } else break;
                                }
                            }
                        }
                    }
                    last = thiz;
                }
            }
            for(int xx = 0;xx < width;xx++) {
                boolean last = false;//false for first pixel, visited[width * yy] for the rest, works for top to bottom edge detection
                for(int yy = 0;yy < height;yy++) {
                    int index = width * yy + xx;
                    boolean thiz = visited[index];
                    // The same edge handling as the row pass, applied down each column. The top
                    // stop uses <= clipTop, so the clip's top row is never changed here.
                    if(yy != 0 && thiz != last) {
                        if(useFeather) {
                            if(thiz) {
                                for(int f = 1;f < feather + 1;f++) {
                                    if(yy - f <= clipTop) break;
                                    int index2 = width * (yy - f) + xx;
                                    if(visited[index2] == last) {
                                        newData.put(index2, fillColor);
                                    } else break;
                                }
                            } else {
                                for(int f = 0;f < feather;f++) {
                                    if(yy + f >= clipBottom) break;
                                    int index2 = width * (yy + f) + xx;
                                    if(visited[index2] == thiz) {
                                        newData.put(index2, fillColor);
                                    } else break;
                                }
                            }
                        } else {
                            if(thiz) {
                                for(int f = 0;f < feather;f++) {
                                    if(yy + f >= clipBottom) break;
                                    int index2 = width * (yy + f) + xx;
                                    if(visited[index2] == thiz) {
                                        newData.put(index2, 0);
                                    } else break;
                                }
                            } else {
                                for(int f = 1;f < feather + 1;f++) {
                                    if(yy - f <= clipTop) break;
                                    int index2 = width * (yy - f) + xx;
                                    if(visited[index2] == last) {
                                        newData.put(index2, 0);
                                    } else break;
                                }
                            }
                        }
                    }
                    last = thiz;
                }
            }
        }
        return bounds;
    }

    /**
     * Set the target color fuzzy tolerance against the original.
     * @param tolerance Valid range is 0 thru 255
     */
    public void setTolerance(int tolerance) {

        this.tolerance = tolerance;
    }

    /**
     * Set the target color area reference.
     * @param pixel ARGB
     * @param mode blend mode
     */
    public void setTargetColor(int pixel, int mode) {
        // Alpha is always stored unscaled. The colour channels are premultiplied only for modes up
        // to 5, matching the check in matches. For example, alpha 128 turns 200 into 100.
        targetColor[3] = (pixel >>> 24) & 0xFF;
        if(mode <= 5) {
            float af = targetColor[3] / 255f;
            targetColor[0] = (int)((pixel & 0xFF) * af);
            targetColor[2] = (int)(((pixel >>> 16) & 0xFF) * af);
            targetColor[1] = (int)(((pixel >>> 8) & 0xFF) * af);
        } else {
            targetColor[0] = pixel & 0xFF;
            targetColor[2] = (pixel >>> 16) & 0xFF;
            targetColor[1] = (pixel >>> 8) & 0xFF;
        }
    }

    /**
     * Span: a horizontal run of filled pixels queued for processing
     */
    public static class Span {
        public int start, end, row;

        public Span(int start, int end, int row) {

            this.start = start;
            this.end = end;
            this.row = row;
        }
    }
}
