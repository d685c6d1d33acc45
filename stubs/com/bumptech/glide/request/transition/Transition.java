/* Stand-in for Glide's transition type, handed to targets; the stand-in loader passes none. */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
