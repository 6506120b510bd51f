/*
 * Holds one calendar entry's two captions, colour and id, which are set in the constructor and
 * only read through getters. The agenda list adapter draws each one as a row.
 */
package com.syrivel.atouch.infrastructure.android.agenda;

class ColorLayer {

    private String secondCaption;
    private String caption;
    private int color;
    private long id;

    public ColorLayer(String secondCaption, String caption, int color, long id) {
        this.secondCaption = secondCaption;
        this.caption = caption;
        this.color = color;
        this.id = id;
    }

    public String getSecondCaption() {
        return secondCaption;
    }

    public String getCaption() {
        return caption;
    }

    public int getColor() {
        return color;
    }

    public long getId() {
        return id;
    }
}
