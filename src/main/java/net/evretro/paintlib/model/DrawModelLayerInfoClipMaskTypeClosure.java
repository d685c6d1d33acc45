package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelLayerInfoClipMaskTypeClosure implements Internal.EnumLiteMap<DrawModel.LayerInfo.ClipMaskType> {
    public DrawModelLayerInfoClipMaskTypeClosure() {
    }

    @Override
    public DrawModel.LayerInfo.ClipMaskType findValueByNumber(int number) {
        return DrawModel.LayerInfo.ClipMaskType.forNumber(number);
    }
}
