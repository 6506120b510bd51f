package com.syrivel.suggestion.ui.datalist;

/**
 * Base type of the view holders of the suggestion rows; it has no state of its own.
 */
public abstract class AbstractSuggestionHolder {
}
