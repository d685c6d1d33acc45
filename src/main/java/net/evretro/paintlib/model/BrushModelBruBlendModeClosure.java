package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class BrushModelBruBlendModeClosure implements Internal.EnumLiteMap<BrushModel.BruBlendMode> {
    public BrushModelBruBlendModeClosure() {
    }

    @Override
    public BrushModel.BruBlendMode findValueByNumber(int number) {
        return BrushModel.BruBlendMode.forNumber(number);
    }
}
