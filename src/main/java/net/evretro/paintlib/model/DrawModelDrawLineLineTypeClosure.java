package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelDrawLineLineTypeClosure implements Internal.EnumLiteMap<DrawModel.DrawLine.LineType> {
    public DrawModelDrawLineLineTypeClosure() {
    }

    @Override
    public DrawModel.DrawLine.LineType findValueByNumber(int number) {
        return DrawModel.DrawLine.LineType.forNumber(number);
    }
}
