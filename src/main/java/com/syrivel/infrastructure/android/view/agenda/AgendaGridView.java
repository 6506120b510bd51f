/*
 * Draws one agenda day as a vertical table of 24 hour rows plus a variable list of all-day rows
 * inside a scroll view, with a frame where appointment views and a "now" marker are placed by
 * pixel. setCurrentDay must be called before most other methods: its first call inflates the
 * layout and builds the hour rows, later calls only clear appointment views and all-day rows. Row
 * height is the original header height times a zoom clamped to [0.9, 3]; a two-finger vertical
 * pinch changes the zoom and rescrolls so the content under the top finger stays in place. Scroll
 * position and zoom can be saved to and restored from a Bundle, the scroll being applied on the
 * next global layout.
 */
package com.syrivel.infrastructure.android.view.agenda;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;
import com.syrivel.infrastructure.android.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventListener;
import java.util.List;

public class AgendaGridView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Bounds applied by setZoom to every zoom value, whether set directly, restored from a Bundle
	 * or derived from a pinch.
	 */
	public final static float MIN_ZOOM = 0.9f;

	public final static float MAX_ZOOM = 3f;
	/**
	 * Pixels kept above and below each row's content: subtracted twice in getRowContentHeight and
	 * added once to every hour row top.
	 */
	public final static int ROW_TOP_BOTTOM_PADDING = 1;
	public final static String SCROLL_VIEW_POS_KEY = "SCROLL_VIEW_POS_KEY";
	public final static String ZOOM_KEY = "ZOOM_KEY";

	// ////////////////////////////
	//
	// Attributes
	//
	// ///////////

	// Le jour courant
	private AgendaDay day;
	// Une map retenant l'instance de la vue de chaque heure
	private TableRow[] hourRowMapping;

	// Une map retenant le layout hebergeant tous les layout correspondant à des
	// appointments
	private List<TableRow> allDayAppointmentsMapping = new ArrayList<TableRow>();

	// l'instance au container racine
	private LinearLayout container;
	// L'instance au layout contenant tous les layout de rendu d'Appointments
	private FrameLayout mainFrame;

	// listener pour les hours
	private HourClickClickListener hourListener;

	/**
	 * Header height read from the first row's layout params in adjustRowSize; every row height is
	 * this value times zoom.
	 */
	private int originalRowHeight;
	private float zoom = 1.0f;
	/**
	 * True from a two-finger down with fingers more than 10 px apart vertically until the gesture
	 * ends; while set, long clicks on hours are ignored and touches are not passed on to the
	 * touched child.
	 */
	private Boolean isZooming = false;
	private long lastZoomTime;
	private int tableRowHeaderWidth;
	private OnZoomChangeListener zoomListener;
	/**
	 * Screen location of the view that received the current touch, added to pointer coordinates so
	 * both fingers are compared in screen space.
	 */
	private int[] pointOffset = new int[2];
	private PointF startingFinger1 = new PointF();
	private PointF startingFinger2 = new PointF();
	/**
	 * First finger's position in unzoomed content units, (scrollY + finger Y) / zoom at pinch
	 * start; multiplied by the current zoom it gives where that point now lies.
	 */
	private float startingYPos;
	private float startingZoom;
	/**
	 * Top finger Y used for the previous scroll; moves under 1 px keep the old value so sub-pixel
	 * motion does not shift the scroll.
	 */
	private float lastTopFingerPosY;

	// Le marqueur NOW
	private OverlayMarker nowMarker;
	// Pointer le focus sur l'heure courante au prochain rafraichissement du marqueur
	private boolean focusOnCurrentHour;
	//La position Y du scroll
	private Integer scollPosY;

	/**
	 * Hour row whose AM/PM label the scroll listener last made visible; row 0 starts with its
	 * label shown.
	 */
	private int currentVisibleAMPMIndex = 0;

	/**
	 * Rows whose hour lies in [openHour, closeHour) get the opened background; all others,
	 * including all-day rows with hour -1, get the closed one.
	 */
	private int openHour = Integer.parseInt(getResources().getString(R.string.show_open_hour));
	private int closeHour = Integer.parseInt(getResources().getString(R.string.show_close_hour));

	private ObservableScrollView getScrollView() {
		return (ObservableScrollView) findViewById(R.id.agendaScrollView);
	}

    public AgendaGridView(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Applies a pending scroll once layout has sized the scroll view, then
                        // clears it so later layouts do not jump back.
                        if (scollPosY != null && getScrollView() != null) {
                            getScrollView().scrollTo(0,scollPosY);
                            scollPosY = null;
                        }
                    }
                });
    }

	public void saveCurrentSetting(Bundle setting) {
	    // A pending, not yet applied position wins over the live offset; with no scroll view yet,
	    // 0 is stored.
	    setting.putInt(SCROLL_VIEW_POS_KEY, scollPosY!=null?scollPosY: (getScrollView()!=null?getScrollView().getScrollY():0));
		setting.putFloat(ZOOM_KEY, zoom);
	}

	public void restoreSetting(Bundle setting) {
        if (setting.containsKey(SCROLL_VIEW_POS_KEY)) {
            this.scollPosY = setting.getInt(SCROLL_VIEW_POS_KEY);
        }
		if (setting.containsKey(ZOOM_KEY)) {
			// Zoom is restored without notifying the zoom listener; the scroll waits for the next
			// global layout.
			setZoom(setting.getFloat(ZOOM_KEY), false);
		}
		invalidate();
		requestLayout();
	}

	public TableLayout getAllDayHolder() {
		return allDayHolder;
	}

	public int getTableRowHeaderWidth() {
		return tableRowHeaderWidth;
	}

	/**
	 * Affecte le jour courant
	 *
	 * @param day
	 */
	public void setCurrentDay(AgendaDay day) {
		this.day = day;
		// Only the first call builds the hour rows and their labels; later calls keep them and
		// drop appointment views and all-day rows.
		generateBackgroundTable();

	}


	public int getRowHeight() {
		// Truncated toward zero: an original height of 50 at zoom 1.35 gives 67.
		return (int) (originalRowHeight * zoom);
	}

	public int getRowContentHeight() {
		return getRowHeight() - ROW_TOP_BOTTOM_PADDING * 2;
	}

	public int getRowContentWidth(int row) {
		return getRowWidth(row) - getTableRowHeaderWidth();
	}

	public int getRowWidth(int row) {
		// Uses the measured width, which is 0 before the row has been laid out; hourRowMapping
		// exists only after setCurrentDay.
		return hourRowMapping[row].getWidth();
	}

	public int getHourRowTop(int i) {
		// With a row height of 60, hour 3 starts at 60 * 3 + 1 = 181.
		return getRowHeight() * i + ROW_TOP_BOTTOM_PADDING;
	}

	/**
	 * Sums measured row heights and returns the first row whose bottom lies below y, or -1 past
	 * the last row; rows of 60 px and y = 130 give bottoms 60, 120, 180, so index 2.
	 */
	public int getRowIndexAt(int y) {
		int index = -1;
		int currentPos = 0;
		for (int i = 0; (i < hourRowMapping.length) && (index == -1); i++) {
			currentPos += hourRowMapping[i].getHeight();
			if (currentPos > y) {
				index = i;
			} else {
				index = -1;
			}
		}
		return index;

	}

	private TableLayout allDayHolder;

	private AgendaGridViewListener listener;

	// map des appointmentview
	private List<AppointmentView> appointmentsViews = new ArrayList<AppointmentView>();

	/**
	 *
	 * @return L'instance du FrameLayout hebergeant tous les apppointmentView
	 */
	public FrameLayout getMainFrame() {
		return mainFrame;
	}

	public void setZoomListener(OnZoomChangeListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	/**
	 * Affecte le nombre de record [All day events]
	 *
	 * @param count
	 */
	public void setAllDayEventCount(int count) {
		// All-day rows are rebuilt from scratch rather than reused; a count of 0 leaves none.
		allDayHolder.removeAllViews();
		allDayAppointmentsMapping.clear();
		for (int i = 0; i != count; i++) {
			TableRow allDayAppointmentRow = generateTableRow(allDayHolder, -1);
			allDayHolder.addView(allDayAppointmentRow);
			allDayAppointmentsMapping.add(allDayAppointmentRow);
		}
	}

	/**
	 * Retourne le layout pointant sur un AllDay > 24hr Appointment
	 *
	 * @param index
	 */
	public FrameLayout getAllDayAppointmentHolder(int index) {
		// The index must be below the count last passed to setAllDayEventCount.
		return (FrameLayout) allDayAppointmentsMapping.get(index).findViewById(
				R.id.linearLayoutHourContent);
	}

	/**
	 * Generate le tableau
	 */

	private void generateBackgroundTable() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// container is set only by the first inflation, so its presence marks an already built
		// grid.
		Boolean alreadyCreated = (container != null);
		if (!alreadyCreated) {
            hourRowMapping = new TableRow[24];
			container = (LinearLayout) inflater.inflate(R.layout.agenda_day_layout, this);
			mainFrame = (FrameLayout) findViewById(R.id.agendaLinearLayoutGrid);
            ((FrameLayout.LayoutParams) mainFrame.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
			allDayHolder = (TableLayout) findViewById(R.id.allDayEventHolder);

			getScrollView().setOnTouchListener(this);
			getScrollView().setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView scrollView, int l, int yPos, int oldl,
						int oldt) {
                    // Optim : On update la visibilit du am/pm uniquement si l'index vien de subir un
                    // changement
                    TextView amPmTextView = (TextView) AgendaGridView.this.hourRowMapping[currentVisibleAMPMIndex]
                            .findViewById(R.id.textViewAmPm);
                    //Retrouver la ligne sous la position
                    int newIndex=yPos==0?0:getRowIndexAt(yPos)+1;
                    // newIndex is the row just after the one holding the scroll offset, 0 at the
                    // very top: rows of 60 px at yPos 130 give 2 + 1 = 3; past the last row it is
                    // clamped to 23.
                    if (newIndex>=hourRowMapping.length)  newIndex=hourRowMapping.length-1;//Cas ou on est à la fin
                    if (newIndex!=currentVisibleAMPMIndex)
                    {
                        // The old label stays visible only when it is the noon row and the scroll
                        // moved up, and the noon label shows while the new index is 12 or less, so
                        // the top row and, in the morning part, row 12 carry the AM/PM text.
                        amPmTextView.setVisibility(currentVisibleAMPMIndex==12 && newIndex<currentVisibleAMPMIndex?View.VISIBLE:View.GONE);
                        ((TextView) AgendaGridView.this.hourRowMapping[12].findViewById(R.id.textViewAmPm))
                                .setVisibility(newIndex<=12?View.VISIBLE:View.GONE);
                        amPmTextView = (TextView) AgendaGridView.this.hourRowMapping[newIndex].findViewById(
                                R.id.textViewAmPm);
                        amPmTextView.setVisibility(View.VISIBLE);
                        currentVisibleAMPMIndex = newIndex;
                    }

				}

			});
		}

		if (alreadyCreated) {
			setAppointmentViewCount(0);
			setAllDayEventCount(0);
		} else {
			TableLayout tl = (TableLayout) container.findViewById(R.id.tableLayoutAgenda);
			Calendar c = Calendar.getInstance();
			// Labels start from the day's date at hour 0 and advance one hour per row; they are
			// set only on the first build.
			c.setTime(day.getDayTime());
			c.set(Calendar.HOUR_OF_DAY, 0);
            for (int i = 0; i < 24; i++) {
                final TableRow tr = generateTableRow(tl, i, inflater);

				tl.addView(tr);
				final TextView tw = (TextView) tr.findViewById(R.id.textViewHour);
				tw.setText(DateUtils.formatHourOnly(getContext(), c.getTime()));
				hourRowMapping[i] = tr;
				TextView amPmTextView = (TextView) tr.findViewById(R.id.textViewAmPm);
				amPmTextView.setText(DateUtils.formatHourExtensionOnly(getContext(), c.getTime()));
                // Initially only rows 0 and 12 show the AM/PM text.
                amPmTextView.setVisibility(i%12==0 ?View.VISIBLE:View.GONE);
				final int hour = c.get(Calendar.HOUR_OF_DAY);
				tr.setClickable(true);
				tr.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (hourListener != null) {
							hourListener.onHourClick(tr, hour, false);
						}

					}
				});
				tr.setOnLongClickListener(new OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View v) {
                        // Long clicks during a pinch are ignored so the zoom gesture does not also
                        // trigger an hour action.
                        if (hourListener != null && !isZooming) {
                            return hourListener.onHourClick(tr, hour, true);
                        }
                        return false;
                     }
                 });
				c.add(Calendar.HOUR_OF_DAY, 1);

			}
		}

	}

	/**
	 * Genere un TableRow prêt à l'emploi pour agenda
	 * 
	 * @param owner
	 * @param hour
	 *            , a whole hour between [0,23], or -1 for an all day row
	 */
	private TableRow generateTableRow(TableLayout owner, int hour, LayoutInflater inflater) {
		TableRow tr = (TableRow) inflater.inflate(R.layout.agenda_hour_layout, owner, false);
		tr.findViewById(R.id.hourHeaderLinearLayout).setOnTouchListener(this);
		tr.findViewById(R.id.linearLayoutHourContent).setOnTouchListener(this);
		tr.setOnTouchListener(this);
		// Row, header and content all route touches to this view so a pinch is seen wherever it
		// starts.
		adjustRowSize(tr);
        // isOpened
        tr.setBackgroundResource(openHour<=hour && hour<closeHour?R.drawable.agenda_row_opened_background:
                                            R.drawable.agenda_row_closed_background);
		return tr;
	}

	private void adjustRowSize(TableRow tr) {
		LinearLayout headerLayout = (LinearLayout) tr.findViewById(R.id.hourHeaderLinearLayout);
		FrameLayout contentLayout = (FrameLayout) tr.findViewById(R.id.linearLayoutHourContent);
		// The first row inflated fixes the base height and header width; later rows and zoom
		// changes reuse them.
		if (originalRowHeight == 0) {
			originalRowHeight = headerLayout.getLayoutParams().height;
		}
		if (tableRowHeaderWidth == 0) {
			tableRowHeaderWidth = headerLayout.getLayoutParams().width;
		}

		// Row, header and content all get the same zoomed height so the table stays aligned.
		tr.setLayoutParams(new TableLayout.LayoutParams(tr.getLayoutParams().width,
				(int) (originalRowHeight * zoom)));
		headerLayout.setLayoutParams(new TableRow.LayoutParams(headerLayout.getLayoutParams().width,
				(int) (originalRowHeight * zoom)));
		contentLayout.setLayoutParams(new TableRow.LayoutParams(contentLayout.getLayoutParams().width,
				(int) (originalRowHeight * zoom)));

	}

	/**
	 * Genere un beau TableRow
	 * 
	 * @param owner
	 * @param hour
	 *            , a whole hour between [0,23], or -1 for an all day row
	 */
	public TableRow generateTableRow(TableLayout owner, int hour) {
		return generateTableRow(owner, hour, LayoutInflater.from(owner.getContext()));

	}

	/**
	 *
	 * @return Le listener sur l'heure séléctionné
	 */
	public HourClickClickListener getHourClickListener() {
		return hourListener;
	}

	/**
	 * Affecte un nouveau listenser lors de click sur Heure
	 *
	 * @param listener
	 */
	public void setHourClickListener(HourClickClickListener listener) {
		this.hourListener = listener;
	}

	public void setAgendaGridViewListener(AgendaGridViewListener listener) {
		this.listener = listener;
	}



	/**
	 * Ajuste le nombre d'AppointmentView géré par la grille
	 */
	public void setAppointmentViewCount(int newCount) {

		// Surplus views are hidden and removed from the end of the list; missing ones are created,
		// wired for touch and context menu, and only listed here, not added to the main frame.
		if (appointmentsViews.size() > newCount) {

			int viewToRemove = appointmentsViews.size() - newCount;
			for (int i = 0; i != viewToRemove; i++) {
				appointmentsViews.get(appointmentsViews.size() - 1).hide();
				appointmentsViews.get(appointmentsViews.size() - 1).setOnTouchListener(null);
				getMainFrame().removeView(appointmentsViews.get(appointmentsViews.size() - 1));

				appointmentsViews.remove(appointmentsViews.size() - 1);
			}
		} else {
			int viewCountToAdd = newCount - appointmentsViews.size();
			for (int i = 0; i != viewCountToAdd; i++) {

				AppointmentView viewToAdd = new AppointmentView(getContext());

				viewToAdd.setOnTouchListener(this);
				((Activity) this.getContext()).registerForContextMenu(viewToAdd);
				appointmentsViews.add(viewToAdd);

			}
		}

	}

	public AppointmentView getAppointmentView(int index) {
		return appointmentsViews.get(index);
	}

	/**
	 * Rafraichi le marqueur maintenant
	 */
	public void refreshNowMarkup() {
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(AgendaService.getCurrentDateTime());
        int hourIndex = currentTime.get(Calendar.HOUR_OF_DAY);
        // Optim : pour la premiere fois, lorsque l'heure courant focus,
        // on réajuste le scroll en calculant l'heuer courante
        if (focusOnCurrentHour) {
            focusOnCurrentHour = false;
            // Row top plus the elapsed part of the hour: at 14:30 with rows of 60 px, y = 841 + 30
            // = 871; a 400 px scroll view then gets a pending scroll of 671, centring that time.
            int y = getHourRowTop(hourIndex) + (currentTime.get(Calendar.MINUTE)*getRowHeight())/60;
            scollPosY=y>getScrollView().getHeight()/2?y-getScrollView().getHeight()/2:0;

        }

		// On any other day the marker is hidden; on the current day it is created lazily on first
		// use.
		if (!org.apache.commons.lang.time.DateUtils.isSameDay(day.getDayTime(), currentTime.getTime())) {
			if (nowMarker!=null) nowMarker.hide();
			return;
		}
		if (nowMarker == null) {
			nowMarker = new OverlayMarker(getContext());
			nowMarker.setContentView(R.layout.agenda_now_marker);

		}
		int height = nowMarker.findViewById(R.id.mainLayoutNowMarker).getLayoutParams().height;
        int y = getHourRowTop(hourIndex) + (currentTime.get(Calendar.MINUTE)*getRowHeight())/60;
		// Placed right of the header column, across the hour row's content width, at the
		// minute-precise y.
		nowMarker.coverUp(getTableRowHeaderWidth(),
                        y, getRowContentWidth(hourIndex), height,
				getMainFrame());
		nowMarker.invalidate();

	}

	/**
	 *
	 * @param newZoom
	 *            en flottant
	 */
	public void setZoom(float newZoom) {
		setZoom(newZoom, true);
	}

	/**
	 *
	 * @return le zoom courant
	 */
	public float getZoom() {
		return zoom;
	}

	public void setZoom(float newZoom, Boolean notify) {
		// Clamped first, so 3.4 becomes 3; an unchanged value returns without relayout or
		// notification.
		if (newZoom > MAX_ZOOM) {
			newZoom = MAX_ZOOM;
		}
		if (newZoom < MIN_ZOOM) {
			newZoom = MIN_ZOOM;
		}

		if (zoom != newZoom) {
			zoom = newZoom;
			// Before the grid exists only the value is stored; rows built later take it through
			// adjustRowSize.
			if (container != null) { // On s'assure que le zoom ne se fait que si les données sont chargées
			for (int i = 0; i != hourRowMapping.length; i++) {
				adjustRowSize(hourRowMapping[i]);
				hourRowMapping[i].invalidate();
				hourRowMapping[i].requestLayout();

			}
			for (TableRow allDayAppointmentRow : allDayAppointmentsMapping) {
				adjustRowSize(allDayAppointmentRow);
				allDayAppointmentRow.invalidate();
				allDayAppointmentRow.requestLayout();
			}

			invalidate();
			requestLayout();
			if (notify && zoomListener != null) {
				zoomListener.onZoomChange(newZoom);
			}
			}
		}
	}

	private float lastDist;
	private float startDist;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stored before onTouchEvent so extractPoint can turn this view's pointer coordinates into
		// screen space.
		v.getLocationOnScreen(pointOffset);
		// The grid takes the event while a pinch runs; otherwise the touched child handles it
		// itself.
		if (this.onTouchEvent(event)) {
			return true;
		} else if (!isZooming) {
			return v.onTouchEvent(event);
		}
		return false;
	}

	private float computeDistance(MotionEvent event) {
		// Only vertical spread counts, so moving fingers apart sideways does not zoom.
		return Math.abs(event.getY(0) - event.getY(1));
	}

	private void extractPoint(MotionEvent event, PointF p1, PointF p2) {
		p1.x = event.getX(0) + pointOffset[0];
		p1.y = event.getY(0) + pointOffset[1];
		p2.x = event.getX(1) + pointOffset[0];
		p2.y = event.getY(1) + pointOffset[1];

		if (p1.y > p2.y) {

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any pointer count other than two ends a running pinch, restores the scroll bar and tells
		// the listener.
		if (event.getPointerCount() != 2) {
			if (isZooming) {
				setZoom(zoom);
				getScrollView().setVerticalScrollBarEnabled(true);
				if (listener != null) {
					listener.onZoomStateChanged(ZOOM_STATE_NOT_ZOOMING);
				}
			}
			isZooming = false;

			return false;
		} else {
			switch (MotionEventUtils.getFilteredEvent(event)) {
			case MotionEvent.ACTION_POINTER_DOWN:
				startDist = computeDistance(event);
				// Fingers 10 px or less apart vertically do not start a pinch, which also keeps
				// startDist away from tiny divisors.
				if (startDist > 10) {
					isZooming = true;
					startingZoom = zoom;
					getScrollView().setVerticalScrollBarEnabled(false);
					Log.d("AgendaGridView","ZOOM TRUE");
					extractPoint(event, startingFinger1, startingFinger2);
					startingYPos = (getScrollView().getScrollY() + startingFinger1.y) / startingZoom;
					if (listener != null) {
						listener.onZoomStateChanged(ZOOM_STATE_ZOOMING);
					}
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
             	startDist = -1;
				Log.d("AgendaGridView","ZOOM FALSE");
				isZooming = false;
				getScrollView().setVerticalScrollBarEnabled(true);
				if (listener != null) {
					listener.onZoomStateChanged(ZOOM_STATE_NOT_ZOOMING);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isZooming) {
					float newDist = computeDistance(event);
					long currentTime = System.currentTimeMillis();

					// Zoom is recomputed only when the spread changed by more than 3 px since the
					// last step and at least 100 ms have passed.
					if (Math.abs(newDist - lastDist) > 3 && currentTime - lastZoomTime > 100) {
						lastZoomTime = currentTime;
						float scale = newDist / startDist;
						// The scale is truncated to hundredths and added, not multiplied: start
						// zoom 1.5 with the spread going from 100 to 150 gives 1.5 - 1 + 1.5 =
						// 2.0.
						scale = (float) (Math.floor(scale * 100) / 100);

						setZoom(startingZoom - 1 + scale);
						lastDist = newDist;
						PointF p1 = new PointF();
						PointF p2 = new PointF();
						extractPoint(event, p1, p2);
						float topFingerPosY = p1.y;
						if (Math.abs(lastTopFingerPosY - p1.y) < 1) {
							topFingerPosY = lastTopFingerPosY;
						}
						lastTopFingerPosY = topFingerPosY;
						// Scrolls so the content point first under the top finger sits under it
						// again: startingYPos 400 at zoom 2 with the finger at 300 gives 500.
						int newScrollPost = (int) ((startingYPos * zoom - topFingerPosY));
						Log.d("AgendaGridView", "New scroll : "+Float.toString(newScrollPost) + " starting : " + startingFinger1.y
								+ " now : " + p1.y);
						getScrollView().scrollTo(0, newScrollPost);
						getScrollView().invalidate();
						getScrollView().requestLayout();

					}
				}
				break;

			}
			return isZooming;
		}

	}

	/**
	 * Values passed to AgendaGridViewListener.onZoomStateChanged, unboxed to int.
	 */
	public static final Integer ZOOM_STATE_ZOOMING = 1;
	public static final Integer ZOOM_STATE_NOT_ZOOMING = 0;

	public void focusOnCurrentHour() {
		// Consumed by the next refreshNowMarkup, which then sets a pending scroll centring the
		// current time.
		this.focusOnCurrentHour = true;
	}

	/**
	 * interface de gestion du click sur l'heure
	 *
	 */
	public static interface HourClickClickListener extends EventListener {
		/**
		 *
		 * @param currentRow
		 * @param hour
		 * @param fromLongClick
		 */
		Boolean onHourClick(TableRow currentRow, int hour, Boolean fromLongClick);

	}

	public static interface AgendaGridViewListener extends EventListener {
		void onZoomStateChanged(int zoomState);

	}

	/**
	 * interface de notification du changement de zoom
	 *
	 */
	public static interface OnZoomChangeListener extends EventListener {
		/**
		 *
		 * @param newZoom
		 */
		void onZoomChange(float newZoom);

	}

	/**
	 *
	 * @return true si ce zoom est en cours
	 */
	public boolean isZooming() {
		return isZooming;
	}


}
