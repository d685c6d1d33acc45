/* Stand-in for Glide's DataRewinder (Glide is served only with AAR dependencies): the interface a data source
   implements so a decoder can read it again from its start. */
package com.bumptech.glide.load.data;

import java.io.IOException;

public interface DataRewinder<T> {
    /** The data, back at its start. */
    T rewindAndGet() throws IOException;

    void cleanup();

    /** Makes a rewinder for each piece of data of its class. */
    interface Factory<T> {
        DataRewinder<T> build(T data);

        Class<T> getDataClass();
    }
}
