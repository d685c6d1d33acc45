package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelLayerInfoBlendModeClosure implements Internal.EnumLiteMap<DrawModel.LayerInfo.BlendMode> {
    public DrawModelLayerInfoBlendModeClosure() {
    }

    @Override
    public DrawModel.LayerInfo.BlendMode findValueByNumber(int number) {
        return DrawModel.LayerInfo.BlendMode.forNumber(number);
    }
}
