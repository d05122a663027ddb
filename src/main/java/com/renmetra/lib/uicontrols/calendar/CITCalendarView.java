/*
 * Builds a month calendar widget from a header row (previous arrow, month label, next arrow) and a
 * seven-column grid filled by CalendarAdapter, and configures it from custom XML attributes when
 * inflated. The shared calendar field holds the month on screen. Arrow clicks, swipes on the grid
 * and registered navigation buttons move it one month at a time within the optional minDate and
 * maxDate limits, then redraw the header and the grid. Tapping an active day selects it, writes
 * the formatted date into the hosting list data and reports it to the fragment through
 * onDateTimeSelected. Data arriving through handleApiResponse, handleControlData or
 * changeObjectProperty becomes either an event list or a selected date. initCoreSetup must run
 * before any redraw, navigation or tap, because it creates the adapter those paths dereference.
 */
package com.renmetra.lib.uicontrols.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.AttributeHandler;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.CITSearchBar;
import com.renmetra.lib.uicontrols.ControlCommonUtils;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.DateTimePickerUtils;
import com.renmetra.lib.uicontrols.HBButton;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.HBTextView;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListCollectionControlWork;
import com.renmetra.lib.uicontrols.IListItemControlCallback;
import com.renmetra.lib.utils.common.CITParseUtil;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CITCalendarView extends RelativeLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener, IListCollectionControlWork {

	/**
	 * Swipe mode read by GestureListener.onFling: 1 compares horizontal movement and 2 vertical
	 * movement. With 0, or any other value, no fling changes the month. setup sets 1 and drops to
	 * 0 when isSwipeEnable is false.
	 */
	public int gestureMode = 0;

	/**
	 * Receives every touch on the grid through gestureDetector. Only flings are acted on; taps
	 * still reach the grid's item click handling.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		public GestureListener() {
			super();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Both thresholds are raw MotionEvent units (pixels, and pixels per second for
			// velocity). Example: a drag from x=400 to x=250 covers 150 > 120, and with velocityX
			// of -900 the absolute speed 900 > 200, so the month advances.
			final int swipe_Min_Distance = 120;
			final int swipe_Thresh_Velocity = 200;

			// In horizontal mode a right-to-left swipe goes to the next month and a left-to-right
			// swipe to the previous one.
			if (gestureMode == 1) {
				if (e1.getX() - e2.getX() > swipe_Min_Distance
						&& Math.abs(velocityX) > swipe_Thresh_Velocity) {
					nextMonth();
					return true;
				}
				if ((e2.getX() - e1.getX()) > swipe_Min_Distance
						&& Math.abs(velocityX) > swipe_Thresh_Velocity) {
					previousMonth();
					return true;
				}
			}

			else if (gestureMode == 2) {
				// In vertical mode a bottom-to-top swipe (start Y larger than end Y) advances the
				// month and a top-to-bottom swipe goes back.
				if (e1.getY() - e2.getY() > swipe_Min_Distance
						&& Math.abs(velocityY) > swipe_Thresh_Velocity) {
					nextMonth();
					return true;
				}
				if ((e2.getY() - e1.getY()) > swipe_Min_Distance
						&& Math.abs(velocityY) > swipe_Thresh_Velocity) {
					previousMonth();
					return true;
				}
			}

			// This result comes back through the grid's touch listener. False means the fling was
			// not used here.
			return false;
		}// onFling

	}// GestureListener

	/**
	 * Seven-column grid whose cells come from adapter; it is the only child that receives the
	 * swipe listener.
	 */
	public CalendarGridView gridView;
	/**
	 * Stays null until initCoreSetup creates it, so refreshCalendarView and onItemClick depend on
	 * that call having run first.
	 */
	public CalendarAdapter adapter;

	/**
	 * External buttons whose enabled state changeNavigationState keeps in line with the min and
	 * max limits; each is tested with isForwardNavButton.
	 */
	public ArrayList<HBButton> navigationButtons = new ArrayList<HBButton>();
	public ControlCommonUtils controlUtils;
	public HBControlCommonDetails commonDetails;
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	/**
	 * Created on first use by getEventDataHelper, which passes this view to it.
	 */
	public EventDataHelper eventDataHelper;
	/**
	 * dataSourceKey comes from hbDataSourceKey and selects the child data in handleControlData.
	 * keyToDisplay comes from hbDisplayKey, or falls back to the hbData key during setup.
	 */
	public String dataSourceKey, keyToDisplay;
	public String cellBgColorKey, eventDateKey;
	/**
	 * Looked up by control id in initCoreSetup and again on every day tap; getSelectedItemData
	 * reads its list view id.
	 */
	public CITControl calendarControl;

	/**
	 * Built-in header views. setPrev, setNext and setCurrent with a TextView can replace them with
	 * views supplied by the fragment.
	 */
	public TextView currentMonthView, prevButton, nextButton;

	public int fontCellTextSize, fontSelectedTextSize, fontCurrentCellTextSize, fontHeaderTextSize;
	public String fontCellText, fontSelectedText, fontCurrentCellText, fontHeaderText;

	/**
	 * Pattern used by getData to produce the output value; setSelectedDate also tries it when
	 * displayFormat does not match.
	 */
	public String selectedFormat;
	/**
	 * Pattern used first by setSelectedDate and behind displayDateFormat, which parses minDate,
	 * maxDate and the value pushed into list data.
	 */
	public String displayFormat;
	public String monthYearFormat;
	/**
	 * setup first assigns one SimpleDateFormat object to both displayDateFormat and
	 * selectedDateFormat. Each setter later replaces only its own field.
	 */
	public SimpleDateFormat displayDateFormat;
	public SimpleDateFormat selectedDateFormat;
	public SimpleDateFormat monthYearDateFormat;
	/**
	 * A null limit means navigation in that direction is unbounded.
	 */
	public Date minDate;
	public Date maxDate;

	public int cellTextColor;
	public int selectedTextColor;
	public int currentDateTextColor;
	public int weekDayTextColor;
	public int highlightedTextColor;

	public int selectedCellBackground;
	public int currentDateCellBackground;
	public int currentDateCellSelectedBackground;
	public int inactiveCellBackground;
	public int dayIndicatorHeaderColor;
	public int highlightedBackgroundColor;

	public int dotColor;
	public int selectedDotColor;
	public int selectedCellBorderColor;
	public int normalCellBorderColor;
	public boolean circleShape;

	/**
	 * The month on screen, and the day last passed to setSelectedDate. Navigation moves it, and
	 * initCoreSetup hands it to the adapter.
	 */
	public Calendar calendar;
	/**
	 * With the attribute constructors, setup replaces this default 2 with the hbMaxNumberOfDots
	 * value, or with -1 when the attribute is missing. A non-numeric value keeps 2.
	 */
	public int maxNumberOfDots;

	public OnDayClickListener dayClickListener;

	/**
	 * When headerId is set, initCoreSetup empties the built-in header. monthYearLabelId then names
	 * a fragment TextView that takes over the month text.
	 */
	public String headerId;
	public String monthYearLabelId;
	public Context context;

	/**
	 * Only the two- and three-argument constructors call setup. With this one the header, grid,
	 * calendar, formats and commonDetails all stay null.
	 */
	public CITCalendarView(Context context) {
		super(context);
		this.context = context;
	}

	public CITCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setup(attrs);
	}

	public CITCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		setup(attrs);
	}

	/**
	 * This methods initializes the reference of components that make up the
	 * calendar view.
	 */
	public RelativeLayout headerLayout;
	/**
	 * Field initializers run right after the RelativeLayout super constructor, so getContext()
	 * already works here and the detector exists before setup attaches it to the grid.
	 */
	public final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());

	/**
	 * The order matters. The locale is applied first because calendar and every SimpleDateFormat
	 * are created with getLocale(). headerLayout exists before setHeaderBackGroundColor paints it.
	 * The grid is placed BELOW the header id. Format attributes are applied before the min, max
	 * and current-date attributes that are parsed with them.
	 */
	private void setup(AttributeSet attrs) {
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout.LayoutParams params;
		final String id = "http://schemas.android.com/apk/res/android";
        // The locale attribute is lower-cased with US rules, so the result does not depend on the
        // device locale. A failure building the Locale is only printed, and getLocale then falls
        // back to US.
        String localeStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "locale");

		if (!TextUtils.isEmpty(localeStr)) {
			localeStr = localeStr.trim().toLowerCase(getUsLocale());
			try {
				setLocale(new Locale(localeStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AttributeHandler attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
		// getResourceEntryName is called only for a positive id; a view without an id passes a
		// null resource name.
		String resName = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : null;
		// 1199 is the control type of the calendar view
		commonDetails = attributeHandler.getControlCommonDetail(getId(), resName, 1199);
		controlUtils = new ControlCommonUtils(context, this, 1199, commonDetails);

		// Created after setLocale so the calendar follows the configured locale, or US when none
		// was given.
		calendar = Calendar.getInstance(getLocale());

        // This value is compared only with WRAP_CONTENT (-2) when sizing the grid; the default 0
        // and any other value give the grid MATCH_PARENT height.
        int viewHeight = attrs.getAttributeIntValue(id, "layout_height", 0);
		int headerHeight = CITResourceUtils.getIntAttrsValueDefaultValue("http://schemas.android.com/apk/res-auto", attrs, "calender_base_height", context, 0);

		/*
		 * addView navigation bar
		 */
		headerLayout = new RelativeLayout(context);
		headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		headerLayout.setMinimumHeight(headerHeight);
		// The grid's BELOW rule points at id 4. Ids 1 to 3 are set on children of headerLayout.
		headerLayout.setId(4);

		/*
		 * addView previous button
		 */
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins here are raw pixels, not dp.
        params.leftMargin = 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		prevButton = new TextView(context);
		prevButton.setId(1);
		prevButton.setLayoutParams(params);
		prevButton.setOnClickListener(this);
		headerLayout.addView(prevButton);

		/*
		 * addView month name view
		 */
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		currentMonthView = new TextView(context);
		currentMonthView.setId(2);
		currentMonthView.setLayoutParams(layoutParams);
		// Default label size; setCurrent(TextView) overrides it when fontHeaderTextSize is above
		// zero.
		currentMonthView.setTextSize(18);
		headerLayout.addView(currentMonthView);

		/*
		 * addView next button
		 */
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		nextButton = new TextView(context);
		nextButton.setLayoutParams(params);
		nextButton.setId(3);
		nextButton.setOnClickListener(this);
		headerLayout.addView(nextButton);
        addView(headerLayout);

        // Defaults are set before any attribute is read. Each attribute setter later overwrites a
        // value only when its input is non-empty and parses.
        try {
			displayFormat = "dd-MM-yyyy";
			selectedFormat = "dd-MM-yyyy";
			monthYearFormat = "MMMM yyyy";

			displayDateFormat = selectedDateFormat = new SimpleDateFormat("dd-MM-yyyy",
					getLocale());
			monthYearDateFormat = new SimpleDateFormat("MMMM yyyy", getLocale());

			cellTextColor = Color.parseColor("#2C2C2C");
			selectedTextColor = Color.parseColor("#FFFFFF");
			currentDateTextColor = Color.parseColor("#FF00FF");

			weekDayTextColor = Color.parseColor("#02B9E1");
			Color.parseColor("#02B9E1");

			selectedCellBackground = Color.parseColor("#ECA89D");
			currentDateCellBackground = Color.parseColor("#ECA89D");
			currentDateCellSelectedBackground = Color.parseColor("#892300");
			inactiveCellBackground = Color.parseColor("#50FFFFFF");
			dayIndicatorHeaderColor = Color.parseColor("#02B9E1");

			dotColor = Color.parseColor("#AACCFF");
			selectedDotColor = Color.parseColor("#FFFF00");
			maxNumberOfDots = 2;

            // Paints headerLayout through setMonthTextBackgroundColor; XML attributes do not
            // change it later in setup.
            setHeaderBackGroundColor("#333333");
		} catch (Exception e) {
			e.printStackTrace();
		}
        /*
		 * addView calendar GridView
		 */
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                viewHeight != ViewGroup.LayoutParams.WRAP_CONTENT ? RelativeLayout.LayoutParams.MATCH_PARENT
                        : RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The grid fills the width and sits directly under the header row.
		param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param3.addRule(RelativeLayout.BELOW, headerLayout.getId());
		gridView = new CalendarGridView(context);
		gridView.setLayoutParams(param3);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setNumColumns(7);
		gridView.setOnItemClickListener(this);
		// Single choice with an empty StateListDrawable as selector, so the grid draws no
		// highlight of its own behind a tapped cell.
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		gridView.setSelected(false);
		gridView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		gridView.setDrawSelectorOnTop(false);
		gridView.setSelector(new StateListDrawable());

		// Horizontal swipes are on by default; the isSwipeEnable attribute can turn them off
		// below.
		setGesture(1);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A recognised fling returns true and consumes the event. Otherwise the grid keeps
				// handling the touch.
				return gestureDetector.onTouchEvent(event);
			}// onTouch

		});// setOnTouchListener

		addView(gridView, param3);

		String tempValue;
		try {
			new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
			tempValue = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDisplayKey", context);
			// hbDisplayKey is resolved through getStringValue only when present. An empty result
			// falls back to the hbData key from commonDetails.
			setKeyToDisplay(!TextUtils.isEmpty(tempValue) ? CITResourceUtils.getStringValue(context, tempValue) : tempValue);

			if (TextUtils.isEmpty(keyToDisplay))
				setKeyToDisplay(getKeyNameToData());

			tempValue = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDataSourceKey", context);
			// setKeyToDataSource ignores an empty value, so dataSourceKey stays null when the
			// attribute is absent.
			setKeyToDataSource(CITResourceUtils.getStringValue(context, tempValue));

			setKeyNameToCellBgColor(getStringAttr(attrs, "keyNameToCellBgColor"));
			setKeyNameToEventDate(getStringAttr(attrs, "keyNameToEventDate"));

			setFontCellText(getStringAttr(attrs, "fontCellText"));
			setFontSelectedText(getStringAttr(attrs, "fontSelectedText"));
			setFontCurrentCellText(getStringAttr(attrs, "fontCurrentText"));
			setFontHeaderText(getStringAttr(attrs, "fontHeaderText"));

			setFontCellTextSize(getIntAttr(attrs, "fontCellTextSize"));
			setFontSelectedTextSize(getIntAttr(attrs, "fontSelectedTextSize"));
			setFontCurrentCellTextSize(getIntAttr(attrs, "fontCurrentTextSize"));
			setFontHeaderTextSize(getIntAttr(attrs, "fontHeaderTextSize"));

			// The super constructor has already applied any XML background, so this default colour
			// is used only when none was declared.
			if (getBackground() == null)
				setBackgroundColor(Color.parseColor("#FFAACC"));

            String format = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "format");
            String outputFormat = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "outputFormat");

			// If format is given without outputFormat, the output becomes dd-MM-yyyy. If format is
			// missing, display uses dd-MM-yyyy and outputFormat is used as given. Example: format
			// "yyyy/MM/dd" alone gives displayFormat yyyy/MM/dd and selectedFormat dd-MM-yyyy.
			if (!TextUtils.isEmpty(format)) {
				if (TextUtils.isEmpty(outputFormat))
					outputFormat = "dd-MM-yyyy";
			} else {
				format = "dd-MM-yyyy";
			}

			// Formats are set here, ahead of hbMinDate, hbMaxDate and setCurrentDate, because
			// those are parsed with displayDateFormat and displayFormat.
			setDateFormatDisplay(format);
			setSelectedDateFormat(outputFormat);
			setMonthYearHeaderDateFromat(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "monthYearFormat"));
			setMinDate(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMinDate"));
			setMaxDate(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxDate"));

			setCurrentDateTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "todayCellTextColor"));
			setCellTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "cellTextColor"));
			setSelectedTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "cellTextSelectedColor"));
			setHighlightedTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "highlightedCellTextColor"));
			setWeekendCellTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "weekendCellTextColor"));

			tempValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "dayLabelTextColor");
			// One dayLabelTextColor value feeds both the weekday label colour and the month label
			// colour applied in setCurrent(TextView).
			setWeekDayTextColor(tempValue);
			setDayIndicatorHeaderColor(tempValue);

			setCurrentDateCellBackgroundColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "todayCellBackgroundColor"));
			setSelectedCellBackground(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "selectedCellBackgroundColor"));
			setCurrentDateCellSelectedBackgroundColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "todayCellSelectedBackgroundColor"));
			setInactiveCellBackgroundColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "inactiveCellBackgroundColor"));
			setHighlightedBackgroundColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "highlightedCellBackgroundColor"));

			setDotColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "dotColor"));
			setSelectedDotColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "selectedDotColor"));

			tempValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxNumberOfDots");

			try {
				// A missing attribute stores -1; a non-numeric one throws, is caught, and leaves
				// the earlier value.
				setMaxNumberOfDots(!TextUtils.isEmpty(tempValue) ? Integer.parseInt(tempValue) : -1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// adapter is still null at this point, so this only moves calendar to the parsed date;
			// no day is marked selected and no list data is written.
			setSelectedDate(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setCurrentDate"));

			// The attribute defaults to true, so swipes stay on unless it is explicitly false.
			if (!attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", true)) {
				setGesture(0);
			}

			setNormalCellBorderColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "cellBorderColor"));
			setSelectedCellBorderColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "selectedCellBorderColor"));

            tempValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "enableCircularCells");
            // Only "YES" or "1", ignoring case, turn on circular cells; any other value leaves
            // circleShape false.
            if ("YES".equalsIgnoreCase(tempValue) || "1".equalsIgnoreCase(tempValue))
				setCircleShape(true);

			// Both ids are only stored here; initCoreSetup acts on them once the fragment is
			// known.
			headerId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setHeaderId");
			monthYearLabelId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setMonthYearDisplayLabelId");

		} catch (Resources.NotFoundException e) {
			LOGHB.e("ExtendedCalendarView", "Calendar View attributes not found error");
			e.printStackTrace();
		}
	}

	/**
	 * Accepts either a colour string that Color.parseColor understands or "rgba(r,g,b,a)" with
	 * integer parts and no spaces. Returns -1 for empty or unparseable input, and callers treat -1
	 * as "leave unchanged". Opaque white is also -1, so setters that must accept it use
	 * parseColorOrNull, which returns null instead.
	 */
	public final int parseColorValue(String color) {
		Integer parsed = parseColorOrNull(color);
		return parsed != null ? parsed : -1;
	}

	/**
	 * For "rgba(r,g,b,a)" the wrapper is stripped and the four comma parts are read as integers in
	 * the order r, g, b, a, with the alpha part multiplied by 255. Example: "rgba(255,0,0,1)"
	 * becomes Color.argb(255, 255, 0, 0), opaque red. Any parse failure is printed and gives null.
	 */
	private Integer parseColorOrNull(String color) {
		if (!TextUtils.isEmpty(color)) {
			try {
				if (color.contains("rgba")) {
					color = color.replace("rgba(", "");
					color = color.replace(")", "");

					String[] colorRGB = color.split(",");
					return Color.argb(Integer.parseInt(colorRGB[3]) * 255, Integer.parseInt(colorRGB[0]), Integer
							.parseInt(colorRGB[1]), Integer.parseInt(colorRGB[2]));
				}

                // Any other string goes to Color.parseColor, which reads #RRGGBB, #AARRGGBB and
                // the colour names it knows, and throws on anything else; the catch turns that
                // into null.
                return Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Reads the raw attribute from the res-auto namespace and returns it after
	 * CITResourceUtils.getStringValue resolves it.
	 */
	public String getStringAttr(AttributeSet attrs, String key) {
		String value = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, key, context);
		return CITResourceUtils.getStringValue(context, value);
	}

	/**
	 * Returns 0 when the attribute is missing or not an integer. The font size setters then store
	 * 0, and setCurrent applies a size only when it is above zero.
	 */
	public int getIntAttr(AttributeSet attrs, String key) {
        int returnValue = 0;
		String value = getStringAttr(attrs, key);

		if (!TextUtils.isEmpty(value)) {
			try {
                returnValue = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        return returnValue;
	}

	/**
	 * Header font, size and colour are applied only when no external month label id is configured;
	 * the text is then always rewritten by setCurrent(). The font goes through controlUtils rather
	 * than straight onto the TextView.
	 */
	public void setCurrent(TextView current) {
		currentMonthView = current;

		if (current != null && TextUtils.isEmpty(monthYearLabelId)) {
			if (!TextUtils.isEmpty(getFontHeaderText())) {
				controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT,
						getFontHeaderText());
			}

			if (getFontHeaderTextSize() > 0) {
				currentMonthView.setTextSize(getRefineFontSize(getFontHeaderTextSize()));
			}

			currentMonthView.setTextColor(dayIndicatorHeaderColor);
		}

		setCurrent();
	}

	/**
	 * Adopts the view as the back arrow and routes its clicks to onClick. setPrev(String) then
	 * assigns its background.
	 */
	public void setPrev(TextView prev) {
		if (prev != null) {
			prevButton = prev;
			prev.setOnClickListener(this);
			setPrev(getPrevMonth());
		}
	}

	public void setNext(TextView next) {
		if (next != null) {
			nextButton = next;
			next.setOnClickListener(this);
			setNext(getNextMonth());
		}
	}

	/**
	 * Sets the drawable named calendar_btn_previous, looked up through the core activity's
	 * context. It does nothing before initCoreSetup supplies that activity.
	 */
	public void setPrev(String text) {
		if (getCoreActivity() != null && prevButton != null) {
			prevButton.setBackgroundResource(CITResourceUtils
					.getDrawableResourceIdFromName(getCoreActivity().getContextCIT(),
							"calendar_btn_previous"));
		}
	}

	public void setNext(String text) {
		if (getCoreActivity() != null && nextButton != null) {
			nextButton.setBackgroundResource(CITResourceUtils
					.getDrawableResourceIdFromName(getCoreActivity().getContextCIT(),
							"calendar_btn_next"));
		}
	}

	/**
	 * Month name of calendar in the device default locale, not in getLocale().
	 */
	public String getCurrentMonth() {
		String currentMonth = calendar
				.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		return currentMonth;
	}

	/**
	 * Works on a copy so the displayed month is untouched. When the month is the calendar's last
	 * (MONTH 11 on a Gregorian calendar), the copy is set to the first month of the next year on
	 * day 1. Otherwise the month index goes up by one.
	 */
	public String getNextMonth() {
		Calendar c = Calendar.getInstance(getLocale());
		c.setTime(this.calendar.getTime());
		if (c.get(Calendar.MONTH) == c.getActualMaximum(Calendar.MONTH)) {
			c.set(c.get(Calendar.YEAR) + 1, c.getActualMinimum(Calendar.MONTH), 1);
		} else {
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
		}
		String nextMonth = c
				.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		return nextMonth;
	}

	/**
	 * Mirror of getNextMonth: from the first month the copy moves to the last month of the
	 * previous year, day 1; otherwise the month index goes down by one.
	 */
	public String getPrevMonth() {
		Calendar c = Calendar.getInstance(getLocale());
		c.setTime(this.calendar.getTime());

		if (c.get(Calendar.MONTH) == c.getActualMinimum(Calendar.MONTH)) {
			c.set(c.get(Calendar.YEAR) - 1, c.getActualMaximum(Calendar.MONTH), 1);
		} else {
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
		}
		String prevMonth = c
				.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		return prevMonth;
	}

	/**
	 * The candidate month comes from CalHelper.monthAfter(c, 1). With maxDate set, the move is
	 * refused when the candidate is after the bound built from maxDate by CalHelper.monthEnd and
	 * dayEnd. Refresh and button update run either way, and false tells the caller the month did
	 * not change.
	 */
	public boolean nextMonth() {
		boolean changeDate = true;
		// The instance from CalHelper.today is overwritten at once with the displayed time; only
		// its locale setup carries over.
		Calendar c = CalHelper.today(getLocale());
		c.setTime(this.calendar.getTime());
		Calendar nextCalendar = CalHelper.monthAfter(c, 1);

		if (maxDate != null) {
			Calendar tempC = CalHelper.today(getLocale());
			tempC.setTime(maxDate);
			Calendar c2 = CalHelper.dayEnd(CalHelper.monthEnd(tempC));

			if (nextCalendar.getTime().after(c2.getTime())) {
				changeDate = false;
			} else {
				calendar.setTime(nextCalendar.getTime());
			}
		} else {
			calendar.setTime(nextCalendar.getTime());
		}

		// Runs even when the move was refused, so adapter must already exist.
		refreshCalendarView();
		changeNavigationState();
		return changeDate;
	}

	/**
	 * Moves one month back through CalHelper.monthAfter(c, -1). With minDate set, the move is
	 * refused when the candidate is before the bound that CalHelper.monthStart and dayStart build
	 * from minDate.
	 */
	public boolean previousMonth() {
		boolean changeDate = true;

		Calendar c = CalHelper.today(getLocale());
		c.setTime(this.calendar.getTime());

		Calendar nextCalendar = CalHelper.monthAfter(c, -1);

		if (minDate != null) {
			Calendar c2 = Calendar.getInstance(getLocale());
			c2.setTime(minDate);
			Calendar tempC = CalHelper.dayStart(CalHelper.monthStart(c2));

			if (nextCalendar.getTime().before(tempC.getTime())) {
				changeDate = false;
			} else {
				calendar.setTime(nextCalendar.getTime());
			}
		} else {
			calendar.setTime(nextCalendar.getTime());
		}

		refreshCalendarView();
		changeNavigationState();
		return changeDate;
	}

	/**
	 * Same test as nextMonth without moving calendar; changeNavigationState uses it to enable
	 * forward buttons.
	 */
	public boolean shouldNext() {
		boolean allowed = true;
		Calendar c = CalHelper.today(getLocale());
		c.setTime(this.calendar.getTime());

		Calendar nextCalendar = CalHelper.monthAfter(c, 1);
		if (maxDate != null) {
			Calendar tempC = CalHelper.today(getLocale());
			tempC.setTime(maxDate);
			Calendar c2 = CalHelper.dayEnd(CalHelper.monthEnd(tempC));

			if (nextCalendar.getTime().after(c2.getTime())) {
				allowed = false;
			}
		}

		return allowed;
	}

	/**
	 * Same test as previousMonth without moving calendar; changeNavigationState uses it to enable
	 * back buttons.
	 */
	public boolean shouldPrevious() {
		boolean allowed = true;
		Calendar c = CalHelper.today(getLocale());
		c.setTime(this.calendar.getTime());
		Calendar nextCalendar = CalHelper.monthAfter(c, -1);

		if (minDate != null) {
			Calendar c2 = Calendar.getInstance(getLocale());
			c2.setTime(minDate);
			Calendar tempC = CalHelper.dayStart(CalHelper.monthStart(c2));

			if (nextCalendar.getTime().before(tempC.getTime())) {
				allowed = false;
			}
		}

		return allowed;
	}

	/**
	 * Header text and arrow drawables are updated first, then the adapter recomputes its values
	 * and days and the grid redraws. It needs the adapter from initCoreSetup.
	 */
	public final void refreshCalendarView() {
		setCurrent();
		setNext(getNextMonth());
		setPrev(getPrevMonth());

		adapter.findValues();
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
	}

	/**
	 * An HBTextView receives the text through setData and a plain TextView through setText, both
	 * formatted with monthYearDateFormat; with the default "MMMM yyyy" that is the full month name
	 * and a four-digit year. Exceptions are printed and the label keeps its old text.
	 */
	public void setCurrent() {
		if (currentMonthView != null) {
			try {
				if (currentMonthView instanceof HBTextView)
					((HBTextView) currentMonthView).setData(monthYearDateFormat.format(calendar.getTime()));
				else
					currentMonthView.setText(monthYearDateFormat.format(calendar.getTime()));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compared by identity with the current arrow fields, so external views adopted through
	 * setPrev or setNext work too.
	 */
	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			nextMonth();
		} else if (v == prevButton) {
			previousMonth();
		}

	}

	/**
	 * Cells whose day number is not positive and cells marked inactive are ignored. Otherwise the
	 * day is selected in the adapter, its value formatted with displayDateFormat goes into list
	 * data, the optional listener runs, and the fragment is told. The grid redraws last.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Day day = adapter.getItem(position);

		if (day.getDay() > 0 && !day.inactive) {
			adapter.setSelectedDate(day);

			CommonUtils.checkAndSetValueToListData(coreFragment, getDateFormattedValue(day.getDate(), displayDateFormat), getKeyNameToData(), this, getCommonHbControlDetails());

			if (dayClickListener != null) {
				dayClickListener.onDayClicked(parent, view, position, id, day);
			}

			if (coreFragment != null) {
				// Looked up again on each tap, because getSelectedItemData reads calendarControl
				// and coreFragment; it is only reached inside this non-null fragment check.
				calendarControl = coreFragment.findControlByID(commonDetails.getControlIDText());
				calendarControl.setControlAsObject(this);

				coreFragment.onDateTimeSelected(calendarControl, getSelectedItemData(day.getEvents()));
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a one-element list in both branches. The map holds "<controlId>_selected_data" with
	 * the day's events and "cit_<controlId>" with getData(), plus keyToDisplay when set. Example:
	 * control id "dob" gives keys "dob_selected_data" and "cit_dob".
	 */
	private ArrayList<Object> getSelectedItemData(List<Object> eventData) {

		ArrayList<Object> list = new ArrayList<Object>();
		LinkedHashMap<String, Object> ghm = new LinkedHashMap<String, Object>();

		boolean pathFound = false;

		ghm.put(getCommonHbControlDetails().getControlIDText() + "_selected_data", eventData);

		if (!TextUtils.isEmpty(keyToDisplay)) {
			ghm.put(keyToDisplay, getData());
		}

		ghm.put("cit_" + getCommonHbControlDetails().getControlIDText(), getData());

		// When the control names a list view and that list locates this calendar's row, the row
		// becomes the selected row and its item map joins the result.
		if (!CITActivity.isEmpty(calendarControl.getListViewId())) {

			CITControl listCon = coreFragment.findControlByID(calendarControl.getListViewId());

			if (listCon != null && listCon.getControlAsObject() instanceof IListCollectionControlWork) {

				IListCollectionControlWork listCollectionControlWorkObject = (IListCollectionControlWork) listCon
						.getControlAsObject();
				// Handle case when multiple calendar available in single list
				// should select/ highlightselected date position.
				int position = listCollectionControlWorkObject
						.getViewPositionFromList(CITCalendarView.this);

				if (position != -1) {

					listCollectionControlWorkObject.setSelectedRowItemPosition(position);

					// putAll runs after the calendar's own keys, so a row key with the same name
					// replaces the calendar's value. The row item is cast to LinkedHashMap.
					ghm.putAll((LinkedHashMap<String, Object>) listCollectionControlWorkObject.getItem(position));

					list.add(ghm);
					pathFound = true;

				}
			}
		}

		if (!pathFound) {
			list.add(ghm);
		}

		return list;
	}

	/**
	 * This methods returns the control object view that contains the
	 * implementation related on the control widget.
	 */
	@Override
	public Object getControlObject() {
		return this;
	}

	/**
	 * This methods returns the data on the widget.
	 *
	 * @return
	 */
	@Override
	public String getData() {
		// Has three outcomes: "" when no day is selected, the selected day formatted in US locale
		// with selectedFormat (or displayFormat when that conversion returns null), and null when
		// an exception occurs.
		String returnData = "";
		try {
			if (adapter.getSelectedDay() != null) {

				/*
				 * Format either can be in selected or display; which one to be selected
				 * will depend on the type of format i.e. display or selected.
				 */
				returnData = DateTimePickerUtils.convertDate(adapter.getSelectedDay().getDate(),
						selectedFormat, getUsLocale());

				if (returnData == null)
					returnData = DateTimePickerUtils.convertDate(adapter.getSelectedDay().getDate(),
							displayFormat, getUsLocale());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return returnData;
	}

	/**
	 * This methods sets the data on the widget.
	 *
	 * @param data
	 */
	@Override
	public void setData(String data) {
		setSelectedDate(data);
	}

	/**
	 * Resolves another control's value for use as a date limit. For a calendar (type 1199), its
	 * output is parsed with that control's selectedDateFormat and reformatted with this view's
	 * displayDateFormat; for example "yyyyMMdd" output becomes "dd-MM-yyyy" text. Other controls
	 * return getData unchanged. A missing control or a ParseException gives "".
	 */
	public String getDateData(String header) {
		CITControl fieldControl = coreFragment.findControlByID(header);
		if (fieldControl != null
				&& ICommonControlWork.class.isInstance(fieldControl.getControlAsObject())) {

			ICommonControlWork commonControls = (ICommonControlWork) fieldControl
					.getControlAsObject();

			int controlType = commonControls.getCommonHbControlDetails().getControlType();
			// 1199 is the control type of the calendar view
			if (1199 == controlType) {
				CITCalendarView control = (CITCalendarView) commonControls.getControlObject();

				if (control != null && control.selectedDateFormat != null) {
					try {
						return displayDateFormat.format(control.selectedDateFormat.parse(commonControls.getData()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				return commonControls.getData();
			}
		}

		return "";
	}

	public EventDataHelper getEventDataHelper() {
		if (eventDataHelper == null)
			eventDataHelper = new EventDataHelper(this);

		return eventDataHelper;
	}

	/**
	 * Falls back from the selected day to the adapter's current day, and returns null when neither
	 * exists.
	 */
	public List<Object> getEvents() {
		if (adapter.getSelectedDay() != null)
			return adapter.getSelectedDay().getEvents();

		if (adapter.getCurrentDay() != null)
			return adapter.getCurrentDay().getEvents();

		return null;
	}

	/**
	 * A null or empty list leaves the helper's events as they were; the calendar is redrawn in
	 * every case.
	 */
	public void setData(ArrayList<Object> alObjectData) {
		if (alObjectData != null && !alObjectData.isEmpty())
			getEventDataHelper().setCalendarEvents(alObjectData);

		refreshCalendarView();
	}

	/**
	 * Returns null when the conversion throws, after printing the exception.
	 */
	private String getDateFormattedValue(Date date, SimpleDateFormat dateFormat) {
		try {
			return DateTimePickerUtils.convertDate(date, dateFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The buttons are synced immediately; a null button is not stored but still triggers the sync.
	 */
	public void addNavigationButton(HBButton button) {
		if (button != null)
			navigationButtons.add(button);

		changeNavigationState();
	}

	/**
	 * Works out to this: forward buttons are enabled exactly when shouldNext holds, and back
	 * buttons exactly when shouldPrevious holds. Example: at the maxDate month, shouldNext is
	 * false, so forward buttons are disabled and back buttons follow the minDate test. With no
	 * buttons registered, neither limit is checked.
	 */
	public void changeNavigationState() {
		if (navigationButtons.size() > 0) {
			boolean shouldNext = shouldNext();
			boolean shouldPrevious = shouldPrevious();

			for (HBButton button : navigationButtons) {
				if (shouldPrevious || button.isForwardNavButton()) {
					if (!shouldNext && button.isForwardNavButton())
						button.setEnabled(false);
					else
						button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void setSelectionNavigation(boolean isNext) {
		if (isNext) {
			nextMonth();
		} else {
			previousMonth();
		}

		changeNavigationState();
	}

	public void setGesture(int value) {
		gestureMode = value;
	}

	/**
	 * Asks every parent not to intercept the gesture once it reaches this layout, so a scrolling
	 * container does not take over a swipe in progress.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		this.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

	/**********************
	 * Control Specific Methods
	 **********************/

	public void setDateFormatDisplay(String dateFormatDisplay) {
		try {
			if (!TextUtils.isEmpty(dateFormatDisplay)) {
				displayFormat = CITParseUtil.getDateFormat(dateFormatDisplay);

				displayDateFormat = new SimpleDateFormat(displayFormat, getLocale());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedDateFormat(String selectedDateFormat) {
		try {
			if (!TextUtils.isEmpty(selectedDateFormat)) {
				this.selectedFormat = CITParseUtil.getDateFormat(selectedDateFormat);

				this.selectedDateFormat = new SimpleDateFormat(selectedFormat, getLocale());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On any failure both the pattern and the formatter return to "MMMM yyyy"; an empty value
	 * keeps the current ones.
	 */
	public void setMonthYearHeaderDateFromat(String dateFormat) {
		try {
			if (!TextUtils.isEmpty(dateFormat)) {
				this.monthYearFormat = CITParseUtil.getDateFormat(dateFormat);
				this.monthYearDateFormat = new SimpleDateFormat(monthYearFormat, getLocale());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.monthYearFormat = "MMMM yyyy";
			this.monthYearDateFormat = new SimpleDateFormat("MMMM yyyy", getLocale());
		}
	}

	/**
	 * When CITParseUtil.isRequiredParse accepts the string, it is parsed with displayDateFormat.
	 * Otherwise it is first treated as another control's id through getDateData, falling back to
	 * parsing the string itself. During setup coreFragment is null, so only that fallback runs.
	 */
	public void setMaxDate(String maxDate) {
		try {
			if (!TextUtils.isEmpty(maxDate)) {
				if (CITParseUtil.isRequiredParse(maxDate)) {
					this.maxDate = CITParseUtil.parseDate(maxDate, displayDateFormat);
				} else {
					String maxDateData = null;

					try {
						if (coreFragment != null)
							maxDateData = getDateData(maxDate);

						if (!TextUtils.isEmpty(maxDateData)) {
							this.maxDate = CITParseUtil.parseDate(maxDateData, displayDateFormat);
						} else {
							this.maxDate = CITParseUtil.parseDate(maxDate, displayDateFormat);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("error", "parsing date in CITCustomDatePicker");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same resolution as setMaxDate, but here only the control-id branch catches exceptions; one
	 * thrown in the isRequiredParse branch reaches the caller.
	 */
	public void setMinDate(String minDate) {
		if (!TextUtils.isEmpty(minDate)) {
			if (CITParseUtil.isRequiredParse(minDate)) {
				this.minDate = CITParseUtil.parseDate(minDate, displayDateFormat);
			} else {
				String maxDateData = null;

				try {
					if (coreFragment != null)
						maxDateData = getDateData(minDate);

					if (!TextUtils.isEmpty(maxDateData)) {
						this.minDate = CITParseUtil.parseDate(maxDateData, displayDateFormat);
					} else {
						this.minDate = CITParseUtil.parseDate(minDate, displayDateFormat);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error", "parsing date in CITCustomDatePicker");
				}
			}
		}
	}

	/**
	 * This and the plain colour setters below use Color.parseColor directly, so "rgba(...)"
	 * strings are not read. Empty or unparseable input keeps the previous colour.
	 */
	public void setCurrentDateCellBackgroundColor(String backgroundColor) {
		try {
			if (!TextUtils.isEmpty(backgroundColor)) {
				this.currentDateCellBackground = Color.parseColor(backgroundColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentDateCellSelectedBackgroundColor(String backgroundColor) {
		try {
			if (!TextUtils.isEmpty(backgroundColor)) {
				this.currentDateCellSelectedBackground = Color.parseColor(backgroundColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setInactiveCellBackgroundColor(String backgroundColor) {
		try {
			if (!TextUtils.isEmpty(backgroundColor)) {
				this.inactiveCellBackground = Color.parseColor(backgroundColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCellTextColor(String cellTextColorValue) {
		try {
			if (!TextUtils.isEmpty(cellTextColorValue))
				this.cellTextColor = Color.parseColor(cellTextColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedTextColor(String selectedTextColorValue) {
		try {
			if (!TextUtils.isEmpty(selectedTextColorValue))
				this.selectedTextColor = Color.parseColor(selectedTextColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentDateTextColor(String currentDateTextColorValue) {
		try {
			if (!TextUtils.isEmpty(currentDateTextColorValue))
				this.currentDateTextColor = Color
						.parseColor(currentDateTextColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWeekDayTextColor(String weekDayTextColor) {
		try {
			if (!TextUtils.isEmpty(weekDayTextColor))
				this.weekDayTextColor = Color.parseColor(weekDayTextColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWeekendCellTextColor(String weekendCellTextColor) {
		try {
			if (!TextUtils.isEmpty(weekendCellTextColor))
				parseColorValue(weekendCellTextColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedCellBackground(String backgroundColorValue) {
		try {
			if (!TextUtils.isEmpty(backgroundColorValue))
				this.selectedCellBackground = Color.parseColor(backgroundColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDotColor(String backgroundColorValue) {
		try {
			if (!TextUtils.isEmpty(backgroundColorValue))
				this.dotColor = Color.parseColor(backgroundColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedDotColor(String backgroundColorValue) {
		try {
			if (!TextUtils.isEmpty(backgroundColorValue))
				this.selectedDotColor = Color.parseColor(backgroundColorValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides storing the colour, it calls setCurrent() to rewrite the month label text.
	 */
	public void setDayIndicatorHeaderColor(String color) {
		try {
			if (!TextUtils.isEmpty(color)) {
				this.dayIndicatorHeaderColor = Color.parseColor(color);

				setCurrent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These three write to headerLayout, which is null when only the one-argument constructor ran.
	 */
	public void setMonehtTextBackgroundResource(int resourceId) {
		headerLayout.setBackgroundResource(resourceId);
	}

	public void setMonthTextBackgroundDrawable(Drawable drawable) {
		headerLayout.setBackground(drawable);
	}

	public void setMonthTextBackgroundColor(int color) {
		headerLayout.setBackgroundColor(color);
	}

	public void setCircleShape(boolean active) {
		this.circleShape = active;
	}

	/**
	 * Uses parseColorOrNull, so both "rgba(...)" values and opaque white are accepted; an empty or
	 * bad value keeps the previous border colour.
	 */
	public void setNormalCellBorderColor(String cellBorderColor) {
		try {
			Integer parseColorValue = parseColorOrNull(cellBorderColor);

			if (parseColorValue != null)
				this.normalCellBorderColor = parseColorValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedCellBorderColor(String selectedCellBorderColor) {
		try {
			Integer parseColorValue = parseColorOrNull(selectedCellBorderColor);

			if (parseColorValue != null)
				this.selectedCellBorderColor = parseColorValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored without a range check; setup may pass -1 when the attribute is absent.
	 */
	public void setMaxNumberOfDots(int maxNumberOfDots) {
		this.maxNumberOfDots = maxNumberOfDots;
	}

	/**
	 * A non-empty value is read with displayFormat, then with selectedFormat, both in US locale.
	 * An unreadable one changes nothing. Once the adapter exists, the day is built from the
	 * zero-based Calendar.MONTH, written to list data, selected and redrawn. An empty value resets
	 * calendar to now and clears the selection, but redraws only the grid, not the header.
	 */
	public void setSelectedDate(String date) {
		try {
			if (!TextUtils.isEmpty(date)) {
				Date dt = DateTimePickerUtils.convertDate(date, displayFormat, getUsLocale());

				if (dt == null)
					dt = DateTimePickerUtils.convertDate(date, selectedFormat, getUsLocale());

				if (dt != null) {
					calendar.setTime(dt);

					if (adapter != null) {
						Day day = new Day(getCoreActivity(), calendar.get(Calendar.DAY_OF_MONTH),
								calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), getLocale());

						CommonUtils.checkAndSetValueToListData(coreFragment, getDateFormattedValue(day.getDate(), displayDateFormat), getKeyNameToData(), this, getCommonHbControlDetails());

						adapter.setSelectedDate(day);
						refreshCalendarView();
					}
				}
			} else {
				calendar.setTime(Calendar.getInstance(getLocale()).getTime());

				if (adapter != null) {
					CommonUtils.checkAndSetValueToListData(coreFragment, "", getKeyNameToData(), this, getCommonHbControlDetails());

					adapter.setSelectedDate(null);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is stored only once the grid exists. This view stays the grid's click handler
	 * and calls the listener from onItemClick.
	 */
	public void setOnDayClickListener(OnDayClickListener listener) {
		if (gridView != null) {
			dayClickListener = listener;
			gridView.setOnItemClickListener(this);
		}
	}

	public void setKeyToDataSource(String keyToDataSource) {
		if (!TextUtils.isEmpty(keyToDataSource)) {
			this.dataSourceKey = keyToDataSource;
		}
	}

	/**
	 * Uses parseColorOrNull, so "rgba(...)" and opaque white are accepted; failures keep the
	 * previous colour.
	 */
	public void setHighlightedBackgroundColor(String backgoundColor) {
		try {
			if (!TextUtils.isEmpty(backgoundColor)) {
				Integer color = parseColorOrNull(backgoundColor);

				if (color != null)
					highlightedBackgroundColor = color;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHighlightedTextColor(String textColor) {
		try {
			if (!TextUtils.isEmpty(textColor)) {
				Integer color = parseColorOrNull(textColor);

				if (color != null)
					highlightedTextColor = color;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only #-style or named colours are read here; setup calls it with the default before any
	 * attribute is applied.
	 */
	public void setHeaderBackGroundColor(String color) {
		try {
			if (!TextUtils.isEmpty(color)) {
				int bgColor = Color.parseColor(color);
				setMonthTextBackgroundColor(bgColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the callback method executed if any action or result is associated
	 * with events of control.
	 *
	 * @param method
	 * @param urlResponse
	 * @param sessionKey
	 */
	@Override
	public void handleApiResponse(Object urlResponse, ConfigTags.CONTROL_EVENTS method,
								  String sessionKey) {
		// Only LOAD responses are handled; any other event type is ignored.
		if (ConfigTags.CONTROL_EVENTS.LOAD == method) {
			handleControlData(urlResponse, sessionKey, false, null);
		}
	}

	/**
	 * This methods allows to handle the data returned for the control params.
	 *
	 * @param obj
	 * @param sessionKey
	 * @param isSerializable
	 */
	@Override
	public void handleControlData(Object obj, String sessionKey, boolean isSerializable, String preData) {

		try {
			if (obj != null) {
				if (!CITActivity.isEmpty(getKeyToDataSource())) {

					CommonUtils parseUtils = new CommonUtils();
					Object tempValue = parseUtils.getChildMapData(obj, getKeyToDataSource());

					if (!String.class.isInstance(tempValue)
							&& !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(tempValue))) {
						obj = tempValue;
					}
				}

				// getKeyNameToEventDate falls back to the hbData key, so this test fails only when
				// both keys are empty.
				if (!TextUtils.isEmpty(getKeyNameToEventDate()) && obj instanceof ArrayList<?>) {
					setData((ArrayList<Object>) obj);
				} else {

					CommonUtils utilsObject = new CommonUtils();
					obj = utilsObject.getFormattedResponse(obj,
							getCommonHbControlDetails().getHbData(), isSerializable,
                            false);

					setData((String) obj);
				}

			} else {
				if (!TextUtils.isEmpty(getKeyNameToEventDate()))
					setData(new ArrayList<Object>());
				setData("");
			}
		} catch (Exception e) {
			LOGHB.e("citCalendarView#handleControlData", e.getMessage());
		}

	}

	@Override
	public HBControlCommonDetails getCommonHbControlDetails() {
		return commonDetails;
	}

	/**
	 * This methods returns the data in key value format.
	 *
	 * @return
	 */
	@Override
	public LinkedHashMap<String, Object> getMapData() {
		// One entry: the control id mapped to getData(), which may be "" or null.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(getCommonHbControlDetails().getControlIDText(), getData());

		return map;
	}

	/**
	 * This methods sets the data in key value format.
	 *
	 * @param data
	 */
	public void setMapData(LinkedHashMap<String, Object> data) {

	}

	/**
	 * This methods allows to settings of data handling api if api url is
	 * configured.
	 *
	 * @param uUtils
	 */
	@Override
	public void initCoreSetup(CITCoreActivity uUtils, CITCoreFragment coreFragment) {
		this.coreActivity = uUtils;
		this.coreFragment = coreFragment;

		calendarControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());

		if (!TextUtils.isEmpty(headerId)) {
			if (!TextUtils.isEmpty(monthYearLabelId)) {
				/*
				 * Handle case when display month year is configured on
				 * textView
				 */

				View view = coreFragment.findViewByID(monthYearLabelId);

				if (view != null && view instanceof TextView)
					setCurrent((TextView) view);
			}

			// Only the header's children are removed; headerLayout stays in place and the grid
			// stays positioned below it.
			headerLayout.removeAllViews();
		}

		setPrev(prevButton);
		setNext(nextButton);
		setCurrent(currentMonthView);
		// Creating the adapter is what enables refreshCalendarView, navigation and day taps.
		adapter = new CalendarAdapter(getCoreActivity(), calendar, this);
		gridView.setAdapter(adapter);

	}

	/**
	 * This methods returns the control details referred data that can be added to
	 * div. This is an internal used for implementation of list inner controls.
	 */
	public ControlDetails getRowControlDetails() {
		return null;
	}

	/**
	 * This method is used to get item from collection.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		return null;
	}

	@Override
	public int getViewPositionFromList(View currentView) {
		return 0;
	}

	@Override
	public void setValueToListData(String keyToDisplay, String keyToData, String data, int viewPosition,
								   View hostView) {

	}

	@Override
	public int getSelectedRowItemPosition() {
		return 0;
	}

	@Override
	public void setSelectedRowItemPosition(int selectedRowItemPosition) {

	}

	public void setRowControlDetails(ControlDetails controlDetails) {

	}

	/**
	 * This methods returns the data on the JSON string of the widget for the
	 * selected position.
	 *
	 * @return
	 */
	@Override
	public String getJSONData() {
		return null;
	}

	/**********************
	 * Control Specific Methods
	 **********************/

	/**
	 * List Selection Methods
	 */
	@Override
	public void onSearchTextChanged() {

	}

	public String getListSelectionViewKey() {
		return null;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public CITListView.ListSelectionType getListSelectionType() {
		return null;
	}

	public IListItemControlCallback getListItemControlListner() {
		return null;
	}

	public String getMultiSelectionKeysJSON() {
		return null;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	public void setSelectView(int position) {

	}

	public void setSelectViewByKey(String selectKey) {

	}

	public void setListItemControlListner(IListItemControlCallback listItemControlListner) {

	}

	/**********************
	 * Cell control specific methods
	 **********************/
	@Override
	public View getControlFromPosition(int position, String controllabelId) {
		return null;
	}

	public void setKeyToDisplay(String keyToDisplay) {
		this.keyToDisplay = keyToDisplay;
	}

	@Override
	public String getKeyNameToData() {
		// The hbData key from commonDetails. It can change at runtime through the HBDATA property
		// and is the fallback for the event-date key.
		return commonDetails.getHbData();
	}

	public String getKeyNameToDataSource() {
		return dataSourceKey;
	}

	@Override
	public String getKeyToDataSource() {
		return dataSourceKey;
	}

	/**
	 * Falls back to the hbData key when no keyNameToEventDate attribute was given.
	 */
	public String getKeyNameToEventDate() {
		return TextUtils.isEmpty(eventDateKey) ? getKeyNameToData() : eventDateKey;
	}

	public void setKeyNameToEventDate(String eventDateKey) {
		this.eventDateKey = eventDateKey;
	}

	public String getKeyNameToCellBgColor() {
		return cellBgColorKey;
	}

	public void setKeyNameToCellBgColor(String cellBgColorKey) {
		this.cellBgColorKey = cellBgColorKey;
	}

	public String getFontCellText()
	{
		return fontCellText;
	}

	public void setFontCellText(String fontCellText) {
		this.fontCellText = fontCellText;
	}

	public String getFontSelectedText() {
		return fontSelectedText;
	}

	public void setFontSelectedText(String fontSelectedText) {
		this.fontSelectedText = fontSelectedText;
	}

	public String getFontCurrentCellText() {
		return fontCurrentCellText;
	}

	public void setFontCurrentCellText(String fontCurrentCellText) {
		this.fontCurrentCellText = fontCurrentCellText;
	}

	public int getFontCellTextSize() {
		return fontCellTextSize;
	}

	public void setFontCellTextSize(int fontCellTextSize) {
		this.fontCellTextSize = fontCellTextSize;
	}

	public int getFontSelectedTextSize() {
		return fontSelectedTextSize;
	}

	public void setFontSelectedTextSize(int fontSelectedTextSize) {
		this.fontSelectedTextSize = fontSelectedTextSize;
	}

	public int getFontCurrentCellTextSize() {
		return fontCurrentCellTextSize;
	}

	public void setFontCurrentCellTextSize(int fontCurrentCellTextSize) {
		this.fontCurrentCellTextSize = fontCurrentCellTextSize;
	}

	public String getFontHeaderText() {
		return fontHeaderText;
	}

	public void setFontHeaderText(String fontHeaderText) {
		this.fontHeaderText = fontHeaderText;
	}

	public int getFontHeaderTextSize() {
		return fontHeaderTextSize;
	}

	public void setFontHeaderTextSize(int fontHeaderTextSize) {
		this.fontHeaderTextSize = fontHeaderTextSize;
	}

	/**
	 * Returns the size unchanged; setCurrent(TextView) passes the header size through it.
	 */
	public int getRefineFontSize(int size) {
		return size;
	}

	@Override
	public void setSearchBar(CITSearchBar csBar) {

	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	public void setSelectedPosition(int position) {

	}

	@Override
	public boolean isBackgroundColorThemeEnable() {
		// Both theme flags come from commonDetails; the text colour theme is always off for this
		// control.
		return getCommonHbControlDetails().isEnableBackgroundColorTheme();
	}

	@Override
	public boolean isBorderColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBorderColorTheme();
	}

	@Override
	public boolean isTextColorThemeEnable() {
		return false;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	public ControlCommonUtils getControlCommonUtils() {
		return controlUtils;
	}

	@Override
	public void applyTheme(ColorStateList cNormal, StateListDrawable cNormalCheck,
						   String sFocus, String backGround, String border) {
		controlUtils.applyTheme(cNormal, cNormalCheck, sFocus, backGround, border);
	}

	/**
	 * Fixed US locale used by getData and setSelectedDate, so stored date values do not follow the
	 * locale attribute.
	 */
	public Locale getUsLocale() {
		return Locale.US;
	}

	/**
	 * Returns US until a locale is set. setup sets the locale before creating calendar and the
	 * formatters.
	 */
	public Locale getLocale() {
		if (locale == null) {
			locale = Locale.US;
		}
		return locale;
	}

	/**
	 * Only objects created after this call use the new locale. The existing calendar and
	 * SimpleDateFormat instances keep the one they were built with.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale locale;

    @Override
	public void changeObjectProperty(ConfigTags.PROPERTY_TYPE property_type, Object value) {
		// MAXDATE and MINDATE re-resolve the limit and redraw. VALUE goes through
		// handleControlData with no session key. HBDATA only replaces the data key, without
		// redrawing. Every other property is cast to String, handed to controlUtils, and followed
		// by a redraw, which needs the adapter.
		switch (property_type) {
			case MAXDATE:
				setMaxDate((String) value);
				refreshCalendarView();
				break;
			case MINDATE:
				setMinDate((String) value);
				refreshCalendarView();
				break;
			case VALUE:
				handleControlData(value, null, false, null);
				break;
			case HBDATA:
				getCommonHbControlDetails().setHbData((String) value);
				break;
			default:
				controlUtils.changeObjectProperty(property_type, (String) value);
				refreshCalendarView();
				break;
		}
	}

	/**
	 * Called from onItemClick after the day is selected and written to list data, and before the
	 * fragment receives onDateTimeSelected.
	 */
	public interface OnDayClickListener {
		void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
	}
}
