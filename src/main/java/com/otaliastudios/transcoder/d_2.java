/*
 * Declares four callbacks receiving a double, an int, nothing, or a non-null Throwable.
 */
package com.otaliastudios.transcoder;

import androidx.annotation.NonNull;

public interface d_2 {

    void c(double value);

    void b(int value);

    void a();

    void d(@NonNull Throwable throwable);
}
