/*
 * Presents the start/destination booth picker for way-finding: it records which of the two text
 * boxes is active, filters the exhibitor list by that box's text, and stores the name, booth
 * foreign id, photo and profile URL picked for each side. A route is handed to the listener
 * through updateData only when both sides hold a selection and the text in each box still equals
 * the stored name. Selecting start moves focus to the destination box, so a normal pick order is
 * start then destination, after which the view closes.
 */
package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

import org.apache.commons.lang.StringUtils;

public class BoothSelectionDialogPresenter {

    /**
     * True while the start box is active; it decides whether a list pick fills the start or the
     * destination, and it starts true so the first pick fills start.
     */
    private boolean startTextFieldBoothIsSelected = true;
    private boolean startSelected;
    private boolean destinationSelected;
    private String startBoothForeignId = Constants.EMPTY_STRING;
    private String destinationBoothForeignId = Constants.EMPTY_STRING;
    private String startExhibitorName = Constants.EMPTY_STRING;
    private String destinationExhibitorName = Constants.EMPTY_STRING;
    private String sharedStartLocationPhoto;
    private String sharedDestinationLocationPhoto;
    private String sharedStartLocationProfileURL;
    private String sharedDestinationLocationProfileURL;

    private WayFindingUI view;
    private IExhibitorListProvider exhibitorListProvider;
    private WayFindingActivity.WayFindingViewListener listener;

    public BoothSelectionDialogPresenter(WayFindingUI view, IExhibitorListProvider exhibitorListProvider, WayFindingActivity.WayFindingViewListener listener) {
        this.view = view;
        this.exhibitorListProvider = exhibitorListProvider;
        this.listener = listener;
    }

    /**
     * Filters the list by the start box's current text, so reopening a partly typed box shows
     * matching exhibitors only.
     */
    public void onStartBoothBoxClick() {
        view.selectStartBoothBox();

        String filter = view.getStartBoothBoxText();
        exhibitorListProvider.filter(filter);
        startTextFieldBoothIsSelected = true;
    }

    public void onEndBoothBoxClick() {
        view.selectEndBoothBox();

        String filter = view.getEndBoothBoxText();
        exhibitorListProvider.filter(filter);
        startTextFieldBoothIsSelected = false;
    }

    /**
     * A pick for start moves focus to the end box and flips the active flag, so the next pick
     * fills the destination; the route is sent and the view closed only once both flags are set
     * and no box text was edited after its pick.
     */
    public void onBoothListItemClick(String name, String boothForeignId, String sharedLocationPhoto, String sharedLocationProfileURL) {
        if (startTextFieldBoothIsSelected) {
            startSelected = true;
            setStartData(name, boothForeignId, sharedLocationPhoto, sharedLocationProfileURL);

            view.selectEndBoothBox();
            startTextFieldBoothIsSelected = false;
        } else {
            destinationSelected = true;
            setDestinationData(name, boothForeignId, sharedLocationPhoto, sharedLocationProfileURL);
        }

        boolean textAndSelectTheSame = textAndSelectAreTheSame();

        if (startSelected && destinationSelected && textAndSelectTheSame) {
            boolean updateOK = updateData();
            if (updateOK) {
                view.close();
            }
        }
    }

    /**
     * Unlike onBoothListItemClick, this checks for non-empty stored names rather than the selected
     * flags, so data restored through setStartData/setDestinationData without a list click can
     * still be applied.
     */
    public boolean applyDataChange() {
        boolean updateOK = false;
        boolean boothNotEmpty = StringUtils.isNotEmpty(startExhibitorName);
        boolean destinationBoothNotEmpty = StringUtils.isNotEmpty(destinationExhibitorName);
        boolean textsAndSelectTheSame = textAndSelectAreTheSame();

        if (boothNotEmpty && destinationBoothNotEmpty && textsAndSelectTheSame) {
            updateOK = updateData();
        }
        return updateOK;
    }

    /**
     * Detects typed edits: picking "Hall A" and then typing "Hall AB" makes the start comparison
     * false, which blocks both updateData paths and switchLocation.
     */
    public boolean textAndSelectAreTheSame() {
        String startCurrentText = view.getStartBoothBoxText();
        String destinationCurrentText = view.getEndBoothBoxText();

        boolean startTextEqualsStartName = startCurrentText.equals(startExhibitorName);
        boolean destinationTextEqualsDestinationName = destinationCurrentText.equals(destinationExhibitorName);

        return startTextEqualsStartName && destinationTextEqualsDestinationName;
    }

    /**
     * Clears only the stored destination state and the flag; the box text shown by the view is
     * left unchanged.
     */
    public void resetDestinationData() {
        destinationSelected = false;
        destinationBoothForeignId = Constants.EMPTY_STRING;
        destinationExhibitorName = Constants.EMPTY_STRING;
        sharedDestinationLocationPhoto = Constants.EMPTY_STRING;
        sharedDestinationLocationProfileURL = Constants.EMPTY_STRING;
    }

    /**
     * Also writes the name and id into the end box, which keeps textAndSelectAreTheSame true right
     * after a pick.
     */
    public void setDestinationData(String name, String boothForeignId, String sharedLocationPhoto, String sharedLocationProfileURL) {
        destinationBoothForeignId = boothForeignId;
        destinationExhibitorName = name;
        sharedDestinationLocationPhoto = sharedLocationPhoto;
        sharedDestinationLocationProfileURL = sharedLocationProfileURL;
        view.setEndBoothBoxText(name, boothForeignId);
    }

    public void resetStartData() {
        startSelected = false;
        startBoothForeignId = Constants.EMPTY_STRING;
        startExhibitorName = Constants.EMPTY_STRING;
        sharedStartLocationPhoto = Constants.EMPTY_STRING;
        sharedStartLocationProfileURL = Constants.EMPTY_STRING;
    }

    public void setStartData(String name, String boothForeignId, String sharedLocationPhoto, String sharedLocationProfileURL) {
        startBoothForeignId = boothForeignId;
        startExhibitorName = name;
        sharedStartLocationPhoto = sharedLocationPhoto;
        sharedStartLocationProfileURL = sharedLocationProfileURL;
        view.setStartBoothBoxText(name, boothForeignId);
    }

    /**
     * Refuses a route whose two foreign ids match and shows an error; otherwise it stores the
     * user's location first when either side is the "my position" entry, then notifies the
     * listener with both selections.
     */
    private boolean updateData() {
        boolean boolReturn;

        if (startBoothForeignId != null && startBoothForeignId.equals(destinationBoothForeignId)) {
            view.displayIdenticalBoothErrorMessage();
            boolReturn = false;
        } else {
            if (startExhibitorName.equals(view.getMyPositionExpression()) || destinationExhibitorName.equals(view.getMyPositionExpression())) {
                view.saveLastUserLocation();
            }

            BoothSelection newStart = new BoothSelection(startBoothForeignId, startExhibitorName, sharedStartLocationPhoto, sharedStartLocationProfileURL);
            BoothSelection newDestination = new BoothSelection(destinationBoothForeignId, destinationExhibitorName, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);

            listener.onWayFindingSelected(newStart, newDestination);
            boolReturn = true;
        }
        return boolReturn;
    }

    /**
     * Runs only when neither box was edited after its pick. The view swaps first, then the stored
     * fields swap through the setters, which also rewrite both box texts; the selected flags are
     * swapped by hand because the setters leave them alone.
     */
    public void switchLocation() {
        boolean textAndSelectTheSame = textAndSelectAreTheSame();

        if (textAndSelectTheSame) {
            view.switchLocation();
            String currentStartBoothForeignId = startBoothForeignId;
            String currentStartExhibitorName = startExhibitorName;
            boolean currentStartSelected = startSelected;
            String currentSharedStartLocationPhoto = sharedStartLocationPhoto;
            String currentSharedStartLocationProfileURL = sharedStartLocationProfileURL;
            setStartData(destinationExhibitorName, destinationBoothForeignId, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);
            startSelected = destinationSelected;
            setDestinationData(currentStartExhibitorName, currentStartBoothForeignId, currentSharedStartLocationPhoto, currentSharedStartLocationProfileURL);
            destinationSelected = currentStartSelected;

            // Both names must be non-empty before a route is sent, so swapping with one side empty
            // only exchanges the fields.
            boolean startNotNull = StringUtils.isNotEmpty(startExhibitorName);
            boolean destinationNotNull = StringUtils.isNotEmpty(destinationExhibitorName);
            if (startNotNull && destinationNotNull) {
                boolean updateOK = updateData();
                if (updateOK) {
                    view.close();
                }
            }

        }
    }

}
