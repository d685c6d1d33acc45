/*
 * Protobuf code calls findValueByNumber to turn a wire number into a FillType; it hands the number
 * straight to forNumber, with no caching or checks.
 */
package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

/**
 * Maps protobuf wire numbers to FillType; forNumber's result is returned unchanged.
 */
class FillTypeValueMap
  implements Internal.EnumLiteMap<LayerAction.GradientFill.FillType>
{
  public FillTypeValueMap() {}

  @Override
  public LayerAction.GradientFill.FillType findValueByNumber(int number)
  {
    return LayerAction.GradientFill.FillType.forNumber(number);
  }
}
