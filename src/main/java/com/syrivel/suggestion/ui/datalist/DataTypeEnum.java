/*
 * Kinds of entity a suggestion list can show; getTypeAsString returns these names.
 */
package com.syrivel.suggestion.ui.datalist;

public enum DataTypeEnum {
  EXHIBITOR,
  PRODUCT,
  SESSION,
  DEAL
}
