/*
 * Protobuf code calls findValueByNumber to turn a wire number into a FilterType; it hands the
 * number straight to forNumber, with no caching or checks.
 */
package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

/**
 * Maps protobuf wire numbers to FilterType; forNumber's result is returned unchanged.
 */
class FilterTypeValueMap
  implements Internal.EnumLiteMap<LayerAction.FilterAction.FilterType>
{
  public FilterTypeValueMap() {}

  @Override
  public LayerAction.FilterAction.FilterType findValueByNumber(int number)
  {
    return LayerAction.FilterAction.FilterType.forNumber(number);
  }
}
