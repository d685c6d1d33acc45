package com.otaliastudios.transcoder;

/**
 * No members and a private constructor, so nothing outside can create one.
 */
public final class b_2 {

    // создание пустого конструктора класса
    private b_2() {
    }
}
