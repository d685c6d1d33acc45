package app.camera.exposure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/// 曝光模式枚举。
///
/// - [auto]：自动 AE。
/// - [locked]：锁定 AE。
public enum ExposureMode {
    auto("auto"),
    locked("locked");

    private final String value;

    ExposureMode(String value) {
        this.value = value;
    }

    public static @Nullable ExposureMode fromValue(@NonNull String value) {
        for (ExposureMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
