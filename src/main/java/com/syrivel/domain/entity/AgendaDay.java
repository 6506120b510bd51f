package com.syrivel.domain.entity;

import java.util.Date;

/**
 * A day of the agenda: a show day, with its caption, or a day padded before or after the show.
 */
public class AgendaDay {

    private final Date dayTime;
    private final String caption;
    private final boolean showDay;

    /**
     * A day outside the show, with no caption.
     */
    public AgendaDay(Date dayTime) {
        this(dayTime, null, false);
    }

    public AgendaDay(Date dayTime, String caption, boolean showDay) {
        this.dayTime = dayTime;
        this.caption = caption;
        this.showDay = showDay;
    }

    public Date getDayTime() {
        return dayTime;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isShowDay() {
        return showDay;
    }
}
