package com.syrivel.tutorial.appdriver.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a tutorial. The background is an image path, or else a colour ("#RRGGBB"); the
 * fore colour draws the text, the buttons and the page indicator. Values the content leaves out
 * are empty strings.
 */
public class TutorialPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String backgroundImage;
    private final String backgroundColor;
    private final String foreColor;
    private final String image;
    private final String text;
    private final ArrayList<TutorialButton> buttons;

    public TutorialPage(String backgroundImage, String backgroundColor, String foreColor, String image, String text,
            List<TutorialButton> buttons) {
        this.backgroundImage = backgroundImage;
        this.backgroundColor = backgroundColor;
        this.foreColor = foreColor;
        this.image = image;
        this.text = text;
        this.buttons = new ArrayList<TutorialButton>(buttons);
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    /**
     * @return the path of the image shown over the background, empty for none
     */
    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public List<TutorialButton> getButtonList() {
        return buttons;
    }
}
