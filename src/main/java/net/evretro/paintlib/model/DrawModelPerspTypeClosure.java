package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelPerspTypeClosure implements Internal.EnumLiteMap<DrawModel.PerspType> {
    public DrawModelPerspTypeClosure() {
    }

    @Override
    public DrawModel.PerspType findValueByNumber(int number) {
        return DrawModel.PerspType.forNumber(number);
    }
}
