package com.syrivel.infrastructure.android.view.map;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.shape.PolygonShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Highlights one booth of the floor plan shown, by laying a coloured copy of its polygon over
 * it.
 */
public class BoothSelector {

    public static final String SELECTED_BOOTH_KEY = "booth.selector.selected";
    private static final int SELECTION_COLOR = 0x80FF8C00;

    private final ShapeFactory shapeFactory;
    private AllMapShapesProvider shapeProvider;
    private String selectedForeignID;
    private PolygonShape selection;

    public BoothSelector(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    public void setShapeProvider(AllMapShapesProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    /**
     * Highlights the booth; a booth not on this floor plan clears the selection.
     */
    public void select(String foreignID) {
        clearSelect();
        Integer index = shapeProvider == null ? null : shapeProvider.getShapeByForeignID(foreignID);
        if (index != null) {
            selectedForeignID = foreignID;
            selection = shapeFactory.createPolygon(shapeProvider.getPolygonPoints(index), SELECTION_COLOR);
            shapeProvider.addShape(selection);
        }
    }

    public String getSelectedForeignID() {
        return selectedForeignID;
    }

    public void clearSelect() {
        if (selection != null && shapeProvider != null) {
            shapeProvider.removeShape(selection);
        }
        selection = null;
        selectedForeignID = null;
    }

    /**
     * Forgets the selection when another floor plan is loaded; its shapes go with the old one.
     */
    public void reset() {
        selection = null;
        selectedForeignID = null;
    }

    /**
     * Lays the highlight again over the selected booth, as the surface is rebuilt on resume.
     */
    public void resetOnResume() {
        if (selectedForeignID != null) {
            select(selectedForeignID);
        }
    }

    public void saveState(IBundle bundle) {
        if (selectedForeignID != null) {
            bundle.putString(SELECTED_BOOTH_KEY, selectedForeignID);
        }
    }

    public void restoreState(IBundle bundle) {
        if (bundle.containKey(SELECTED_BOOTH_KEY)) {
            select(bundle.getString(SELECTED_BOOTH_KEY));
        }
    }
}
