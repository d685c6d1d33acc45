package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class BrushModelBruTexBlendModeClosure implements Internal.EnumLiteMap<BrushModel.BruTexBlendMode> {
    public BrushModelBruTexBlendModeClosure() {
    }

    @Override
    public BrushModel.BruTexBlendMode findValueByNumber(int number) {
        return BrushModel.BruTexBlendMode.forNumber(number);
    }
}
