/*
 * Provides a Button-based date, time or date-and-time picker that shows its value in a display
 * format and hands it out in a back-end format. The two-argument constructor reads app-namespace
 * layout attributes into the mode, locale, formats, titles, limits, minute step and receiver id,
 * and installs a click listener. initCoreSetup must run before a click or any getData, VALUE
 * change or peer-date lookup, because those paths use coreFragment and coreActivity. A click
 * resolves the current value and the min and max limits, which may be literal strings or another
 * picker's id, and opens the dialog through coreActivity. pickerListener then clamps the choice
 * and writes it to this button, a receiver control or a list row. textValue, currentDateInstance
 * and the min and max calendars are shared by these paths.
 */
package com.renmetra.lib.uicontrols;

import helpers.MessageBuilder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog;
import com.renmetra.lib.uicontrols.calendar.CalHelper;
import com.renmetra.lib.utils.common.CITParseUtil;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The button's own text is the shown value; textValue and currentDateInstance track the same value
 * as a string in the display format and as a Date.
 */
public class CITCustomDatePicker extends Button implements ICommonControlWork
{
	/**
	 * Static, so one tint is shared by every instance; setPopOverTintColor only writes it while it
	 * is still 0, so the first picker that names a resolvable colour fixes it for all later ones.
	 */
	public static int popOverTintColor;
    public String outputBackEndFormat;
    public HBControlCommonDetails hbControlDetails;
    public ControlCommonUtils controlCommonUtils;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public IListItemControlCallback listItemControlListener;
    public LinkedHashMap<String, Object> mapData;
    public String receiverId;
    public ConfigTags.ButtonType hbButtonType;
    public boolean todayDateAsText = false;
    public Locale locale;
    /**
     * Defaults used when the matching layout attributes are missing or empty; the constructor also
     * restores "Set" and "Cancel" after reading the attributes.
     */
    public String okButtonTitle = "Set", cancelButtonTitle = "Cancel", pickerDialogTitle = "";
    public String textValue;
    public String defaultText;
    public String displayDateFormat;
    public boolean time24Format;
    public String maxDate, minDate, maxTime, minTime;
    /**
     * Holds the value as a Date; it is rewritten by parsing, by clamping in parseAndClampDate, and
     * on dialog completion, and is used as the dialog's starting point when the text gives no
     * date.
     */
    public Date currentDateInstance = null;
    /**
     * The text first shown in the layout, kept as Spanned; getData and setData compare against it
     * to treat the placeholder as "no value".
     */
    public Spanned htmlText = null;
    /**
     * Set when the dialog opens and read by pickerListener.onDone to clamp the chosen value; null
     * means that side has no limit.
     */
    public Calendar minCalendar;
    public Calendar maxCalendar;
    /**
     * Step sizes passed to the dialog, derived from the minuteInterval attribute by
     * setMinuteInterval; both stay at least 1.
     */
    public int minuteStep = 1,hourStep=1;
    /**
     * Only the one-argument constructor keeps this DATE_TIME default; the two-argument constructor
     * always overwrites it from the "mode" attribute, whose default index 1 selects DATE.
     */
    public CITDateTimePickerDialog.PickerMode pickerMode = CITDateTimePickerDialog.PickerMode.DATE_TIME;
    /**
     * Re-entry guard for getDateData, so two pickers whose limits point at each other do not
     * resolve one another forever.
     */
    private boolean resolvingDateData = false;

    /**
     * The "mode" attribute is used as an index into values(), so the order matters: 0 is time
     * only, 1 is date only, 2 is date and time.
     */
    public enum DATE_TIME_MODE {
        DATEPICKERMODETIME,
        DATEPICKERMODEDATE,
        DATEPICKERMODEDATEANDTIME
    }
        
    public CITCustomDatePicker(Context context) {
		super(context);
	}
    
    public CITCustomDatePicker(Context context,AttributeSet attrs) {
  		super(context, attrs);
  		
  		try {
			new CalHelper();
			// All attributes below are read from the app's own namespace; hbControlDetails is
			// built from the view id's entry name, or an empty name when the view has no id.
			AttributeHandler attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
			hbControlDetails = attributeHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 207);

			int dttptype = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "mode", 1);
			// An out-of-range integer throws here and skips every later attribute read, but the
			// finally block still installs the click listener.
			DATE_TIME_MODE datePickerMode = DATE_TIME_MODE.values()[dttptype];
			switch (datePickerMode) {
			case DATEPICKERMODEDATEANDTIME:
				setPickerMode(CITDateTimePickerDialog.PickerMode.DATE_TIME);
				break;
			case DATEPICKERMODEDATE:
				setPickerMode(CITDateTimePickerDialog.PickerMode.DATE);
				break;
			case DATEPICKERMODETIME:
				setPickerMode(CITDateTimePickerDialog.PickerMode.TIME);
				break;
			default:
				break;
			}
			String locale = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "locale");
			if (!TextUtils.isEmpty(locale)) {
				// Only a lowercase, trimmed code is used as the language of the new Locale;
				// setLocale also makes it the process default locale.
				locale = locale.trim().toLowerCase(Locale.US);
				try {
					Locale currentLocale = new Locale(locale);
					setLocale(currentLocale);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			String strOutputFormat = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "outputFormat");
			if (!TextUtils.isEmpty(strOutputFormat)) {
				// Turns each uppercase Y into y, so a pattern such as "YYYY-MM-dd" becomes
				// "yyyy-MM-dd" and SimpleDateFormat reads a calendar year rather than a week-based
				// year.
				strOutputFormat = strOutputFormat.replaceAll("Y", "y");
				setOutputBackEndFormat(strOutputFormat);
			}
			String dateTimeToolbarTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbToolBarTitle");
			setPickerDialogTitle(dateTimeToolbarTitle);

			int buttonType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbButtonType", 1);
			setHbButtonType(ConfigTags.ButtonType.values()[buttonType]);
			String strFormat = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "format");
			
			if (!TextUtils.isEmpty(strFormat)) {
				strFormat = strFormat.replaceAll("Y", "y");
				setDisplayDateFormat(strFormat);
			} else {
				// A null format makes setDisplayDateFormat's SimpleDateFormat check throw, so the
				// display format falls back to "yyyy-MM-dd".
				setDisplayDateFormat(null);
			}

			// Captures the layout text as the placeholder; later code compares textValue against
			// it to tell an unset value from a real one.
			htmlText = Html.fromHtml(String.valueOf(getText()));
			setText(htmlText);

			// In every mode, the back-end format copies the display format when no outputFormat
			// attribute was given, and an empty dialog title gets a mode-specific localized
			// default.
			switch (getPickerMode()) {
			case DATE_TIME:
				setOutputBackEndFormat(getOutputBackEndFormat() != null && !TextUtils.isEmpty(getOutputBackEndFormat()) ? getOutputBackEndFormat()
						: getDisplayDateFormat());
				setPickerDialogTitle(getPickerDialogTitle() != null && !TextUtils.isEmpty(getPickerDialogTitle()) ? getPickerDialogTitle()
						:CITResourceUtils.getStringValue(context, "select_date_and_time_label",
								"Select Date & Time"));
				break;
			case DATE:
				setOutputBackEndFormat(getOutputBackEndFormat() != null && !TextUtils.isEmpty(getOutputBackEndFormat()) ? getOutputBackEndFormat()
						: getDisplayDateFormat());
				setPickerDialogTitle(getPickerDialogTitle() != null && !TextUtils.isEmpty(getPickerDialogTitle()) ? getPickerDialogTitle()
								: CITResourceUtils.getStringValue(context, "select_date_label", "Select Date"));
				break;
			case TIME:
				setOutputBackEndFormat(getOutputBackEndFormat() != null && !TextUtils.isEmpty(getOutputBackEndFormat()) ? getOutputBackEndFormat()
						: getDisplayDateFormat());
				setPickerDialogTitle(getPickerDialogTitle() != null && !TextUtils.isEmpty(getPickerDialogTitle()) ? getPickerDialogTitle()
								: CITResourceUtils.getStringValue(context, "select_time_label", "Select Time"));
				break;
			default:
				break;
			}

			String popoverBackgroundColor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "popOverTintColor");
			// Resolves the colour name only while the shared static tint is still unset.
			setPopOverTintColor(popoverBackgroundColor);

			String strMinuteInterval = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "minuteInterval");
			setMinuteInterval(strMinuteInterval);
			
			String hbMinDate = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMinDate");
			// The limits are stored as raw strings here; they are turned into dates only when
			// needed, because they may name another control that does not exist yet.
			setMinDate(hbMinDate);
			
			String hbMaxDate = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxDate");
			setMaxDate(hbMaxDate);
			
			String hbMinTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMinTime");
			setMinTime(hbMinTime);
			
			String hbMaxTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxTime");
			setMaxTime(hbMaxTime);
			
			String strOkButtonTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setOkButtonTitle");
			setOkButtonTitle(strOkButtonTitle);
			// Applied after reading the attribute so that a missing or empty attribute still
			// leaves a usable title.
			setOkButtonTitle(getOkButtonTitle() != null && !TextUtils.isEmpty(getOkButtonTitle()) ? getOkButtonTitle() : "Set");
			
			String strCancelButtonTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setCancelButtonTitle");
			setCancelButtonTitle(strCancelButtonTitle);
			setCancelButtonTitle(getCancelButtonTitle() != null && !TextUtils.isEmpty(getCancelButtonTitle()) ? getCancelButtonTitle(): "Cancel");
			
			boolean isTodayDateAsText = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setTodayAsText", false);
			setTodayDateAsText(isTodayDateAsText);
			
			String receiverId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "receiverId");
			setReceiverId(receiverId);
			
			// Set value for time format
			boolean isTime24Format = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isTime24Format", isTime24Format());
			setTimeAs24Format(isTime24Format);
			if (getOutputBackEndFormat() == null
					&& TextUtils.isEmpty(getOutputBackEndFormat () )) {
				setOutputBackEndFormat("yyyy-MM-dd");
			}
			
			//Set current date 
			Calendar calendar = getCurrentLocalCalendar();
			// Starts the value at the current moment so the dialog has a starting date even if no
			// text or hbData is ever applied.
			currentDateInstance = new Date(calendar.getTimeInMillis());

			controlCommonUtils = new ControlCommonUtils(context, this, 207, hbControlDetails);
			if (isTodayDateAsText()) {
				setTodayDate();
			}
			// Seeds textValue from the shown text, which is either the placeholder or today's date
			// from setTodayDate.
			if (!TextUtils.isEmpty(getText())) {
				textValue = String.valueOf(getText());
			}

			// Set font family
			controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, hbControlDetails.getFontTypePath());
			setIncludeFontPadding(false);
			setStateListAnimator(null);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 // Installed in finally so the picker still opens on tap even when attribute parsing
			 // threw part-way through.
			 setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setDateTimePicker();
				}
		  });

		}
	}

	/**
	 * Returns the list item of the row holding this picker when the picker lives inside a list
	 * control, otherwise an empty list; the result is passed to onPickerDone.
	 */
	private ArrayList<Object> getInputParams(){
    	CITControl citControl = coreFragment.findControlByID(hbControlDetails.getControlIDText());
    	ArrayList<Object> inputParamsList = new ArrayList<Object>();

    	if(!CITActivity.isEmpty(citControl.getListViewId())){
    		CITControl citListControl = coreFragment.findControlByID(citControl.getListViewId());
    		if(citListControl!=null && citListControl.getControlAsObject() instanceof IListCollectionControlWork){
				IListCollectionControlWork listCollWork = ((IListCollectionControlWork)citListControl.getControlAsObject());
    			int index = listCollWork.getViewPositionFromList(this);
    			// getViewPositionFromList returns -1 when this view is not found in the list; then
    			// no item is added.
    			if(index!=-1) {
					inputParamsList.add(listCollWork.getItem(index));
				}
			}
		}

		return inputParamsList;
    }
    
    /**
     * Resolves maxDate in order: as another picker's id through getDateData, then as text in the
     * back-end format, then in the display format, before passing the result through
     * getRevisedDate with the back-end format. Returns null when maxDate is empty or nothing
     * resolves.
     */
    private Date getMaxUtilDate() {
		Date maxUtilDate = null;
		try {
			if(!TextUtils.isEmpty(getMaxDate())) {
				SimpleDateFormat formatter = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
				SimpleDateFormat backEndFormatter = new SimpleDateFormat(getOutputBackEndFormat(), getLocale());

				try {
					maxUtilDate = getDateData(getMaxDate());
					if(maxUtilDate==null){
						maxUtilDate = CITParseUtil.parseDate(getMaxDate(), backEndFormatter, CITParseUtil.Mode.MAX);
					}
					if(maxUtilDate==null){
						maxUtilDate = CITParseUtil.parseDate(getMaxDate(), formatter, CITParseUtil.Mode.MAX);
					}
					maxUtilDate = CITParseUtil.getRevisedDate(maxUtilDate,getOutputBackEndFormat(), getLocale());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error","parsing date in CITCustomDatePicker");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxUtilDate;
	}
		
	/**
	 * Mirror of getMaxUtilDate for minDate, using MIN mode in the parse calls.
	 */
	private Date getMinUtilDate() {
		Date minUtilDate = null;
		try {
			if(!TextUtils.isEmpty(getMinDate())) {
				
				SimpleDateFormat formatter = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
				SimpleDateFormat backEndFormatter= new SimpleDateFormat(getOutputBackEndFormat(), getLocale());
				try {
					minUtilDate = getDateData(getMinDate());
					if(minUtilDate==null){
						minUtilDate = CITParseUtil.parseDate(getMinDate(), backEndFormatter,CITParseUtil.Mode.MIN);
					}
					if(minUtilDate==null){
						minUtilDate = CITParseUtil.parseDate(getMinDate(), formatter,CITParseUtil.Mode.MIN);
					}
					minUtilDate = CITParseUtil.getRevisedDate(minUtilDate,getOutputBackEndFormat(), getLocale());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error","parsing date in CITCustomDatePicker");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return minUtilDate;
	}

	private Date getReceiverIdDate() {
		if (!TextUtils.isEmpty(getReceiverId())) {
			try {
				String receiverIdData = (String) getCoreFragment().getParametersHandler().getCurrentPageControlValue(receiverId, false);
				if (!TextUtils.isEmpty(receiverIdData)) {
					SimpleDateFormat df = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
					Date receiverDate = df.parse(receiverIdData);
					return receiverDate;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Picks the text the picker should treat as its value: the list row's stored picker data when
	 * inside a list control of type 107, otherwise the receiver control's getData when a receiver
	 * id is set, otherwise textValue.
	 */
	private String getTextData() {
		String textData = textValue;
		CITControl citPicker = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());

		if (!CITActivity.isEmpty(citPicker.getListViewId())) {
			CITControl citControl = coreFragment.findControlByID(citPicker.getListViewId());
			if (citControl.getIntControlTypeId() == 107) {
				CITListView listView = (CITListView) citControl.getControlAsObject();
				textData = listView.getSelectedPickerData(this, getReceiverId());
			}
		} else if (!TextUtils.isEmpty(getReceiverId())) {
			try {
				CITControl referenceControl = coreFragment.findControlByID(getReceiverId());
				// A receiver that is missing or is not an ICommonControlWork throws here; the
				// catch keeps textValue as the result.
				ICommonControlWork commonControlWork = (ICommonControlWork) referenceControl.getControlAsObject();
				textData = commonControlWork.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return textData;
	}
	   
	/**
	 * Parses in the display format and passes the result through getRevisedDate; on failure the
	 * previous currentDateInstance is kept.
	 */
	private void setCurrentDateInstance(String dateStr) {
        try {
            currentDateInstance = DateTimePickerUtils.getDateFromString(dateStr, getDisplayDateFormat(), getLocale());
            currentDateInstance = CITParseUtil.getRevisedDate(currentDateInstance, getDisplayDateFormat(), getLocale());
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Same two-format parse as setData, used when a VALUE change targets a picker inside a list:
     * tries the display format with the picker's locale, then the back-end format with the US
     * locale, and re-renders in the display format; unparseable or empty input changes nothing.
     */
    private void setDateIntoCurrent(String strDate) {
        if (!TextUtils.isEmpty(strDate)) {
            SimpleDateFormat originalFormat = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
            Date date = getDateFromString(strDate, getDisplayDateFormat(), getLocale());

            if (date == null) {
                date = getDateFromString(strDate, getOutputBackEndFormat(), getUsLocale());
                if (date != null) {
                    textValue = originalFormat.format(date);
                    setTextData(textValue);
                    setCurrentDateInstance(textValue);
                }
            } else {
                textValue = originalFormat.format(date);
                setTextData(textValue);
                setCurrentDateInstance(textValue);
            }
        }
    }

    /**
     * Splits a total minute count into hour and minute steps: "90" gives 1 hour and 30 minutes,
     * "15" gives 0 hours raised to 1 and 15 minutes, "120" gives 2 hours and 0 minutes raised to
     * 1. Non-numeric text leaves both steps unchanged.
     */
    private void setMinuteInterval(String minuteStr){
        try {
    		if (!TextUtils.isEmpty(minuteStr)) {
    			int minutes = Integer.parseInt(minuteStr);
    			hourStep=minutes/60;
    			minuteStep=minutes%60;
                if (hourStep < 1){
                    hourStep=1;
                }
                if (minuteStep < 1) {
                    minuteStep=1;
                }
            }
    		
        }catch (NumberFormatException exception){
        	exception.printStackTrace();
        }
    }
    
    private void setPopOverTintColor(String popoverBackgroundColorName) {
        if(popOverTintColor ==0  && !TextUtils.isEmpty(popoverBackgroundColorName)) {
            try {
            	popOverTintColor= CITResourceUtils.getColorFromName(getContext(), popoverBackgroundColorName);
            } catch (Exception e) {
                LOGHB.i("setPopOverTintColor", "Invalid color >> " + popoverBackgroundColorName);
            }
        }
    }

	/**
	 * Always updates textValue; with a receiver id the value goes to that control through the
	 * action handler and this button's own text is left alone, otherwise it becomes this button's
	 * text.
	 */
	private void setTextData(String data) {
		try {
			textValue = data;
			if (!TextUtils.isEmpty(getReceiverId())) {
				coreFragment.getActionHandler().setReceiverIdData(this, getReceiverId(), data);
			}else{
				setText(data);
			}
		} catch (Exception e) {
			LOGHB.e(CITCustomDatePicker.class.getSimpleName(), "Error in set text data >> " + data);
		}
	}
    /**
     * Parses a date in the display format and clamps it between the min and max dates.
     */
    public final Date parseAndClampDate(String date) {
        // If parsing fails the previous currentDateInstance is clamped and returned instead. The
        // minimum is applied before the maximum, so when the limits conflict the maximum wins: a
        // value on day 1 with min day 10 and max day 5 becomes day 10 and then day 5.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat originalFormatter = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
            try {
                Date originalDate = originalFormatter.parse(date);
                this.currentDateInstance = CITParseUtil.getRevisedDate(originalDate, getDisplayDateFormat(), getLocale());
            } catch (ParseException e) {
                LOGHB.e(CITCustomDatePicker.class.getSimpleName(), "Error in parse date >> " + date);
            }
            // getMinUtilDate and getMaxUtilDate may read another picker's value, which can in turn
            // call that picker's parseAndClampDate.
            Date minUtilDate = getMinUtilDate();
            if (currentDateInstance != null && minUtilDate != null && currentDateInstance.before(minUtilDate)) {
                currentDateInstance = minUtilDate;
            }
            Date maxUtilDate = getMaxUtilDate();
            if (currentDateInstance != null && maxUtilDate != null && currentDateInstance.after(maxUtilDate)) {
                currentDateInstance = maxUtilDate;
            }
            return this.currentDateInstance;
        }
        return null;
    }

	@Override
	public void changeObjectProperty(ConfigTags.PROPERTY_TYPE type, Object object) {
		// The value must be a String; anything else fails this cast before the switch runs.
		String value = (String) object;
		switch (type) {
		case VALUE:
			// Receiving the original placeholder text, matched case-insensitively, resets the
			// picker to its hbData value instead of parsing it.
			if (value.equalsIgnoreCase(defaultText)) {
				loadHbData();
			} else {
				CITControl citPicker = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
				if (!CITActivity.isEmpty(citPicker.getListViewId())) {
					// Inside a list, the receiver data is routed through the action handler and
					// the local text and date are then updated from the same value.
					coreFragment.getActionHandler().setReceiverDataForChangeObjectProperty(this, getReceiverId(), value);
					setDateIntoCurrent(value);
				} else {
					setData(value);
				}
			}
			break;
		case MINDATE:
			// Only the raw limit string is stored; it takes effect the next time the dialog opens
			// or a value is clamped.
			setMinDate(value);
			break;
		case MAXDATE:
			setMaxDate(value);
			break;
		default:
			controlCommonUtils.changeObjectProperty(type, value);
			break;
		}
	}

	/**
	 * Applies hbData as the initial value if it parses in the display format; otherwise sets the
	 * value to the current moment and shows defaultText. setText here does not change textValue.
	 */
	public final void loadHbData() {
		try {
				String hbData = hbControlDetails.getHbData();
				if (!TextUtils.isEmpty(hbData)) {
					Date date = CITParseUtil.parseDate(hbData, new SimpleDateFormat(getDisplayDateFormat(), getLocale()));
					if(date!=null){
						currentDateInstance = date;
						textValue = new SimpleDateFormat(getDisplayDateFormat(), getLocale()).format(date);
						setTextData(textValue);
					}else{
						currentDateInstance = new Date();
						setText(defaultText);
					}
				}else{
					currentDateInstance = new Date();
					setText(defaultText);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getData() {
		try {
			if (!TextUtils.isEmpty(textValue) && textValue.equalsIgnoreCase(String.valueOf(htmlText))) {
				return "";
			}
			String format = TextUtils.isEmpty(getOutputBackEndFormat()) ? getDisplayDateFormat() : getOutputBackEndFormat();
			DateFormat formatter = new SimpleDateFormat(format, getUsLocale());
			if (TextUtils.isEmpty(textValue)) {
				// When no value was ever stored, the button's visible text is used as the source.
				textValue = getText().toString();
			}
			// Parsing here also clamps to the current limits and updates currentDateInstance, so
			// reading the data can change the stored date.
			String data = formatter.format(parseAndClampDate(textValue));
			if (!TextUtils.isEmpty(data)) {
				return data;
			}
		} catch (Exception e) {
			LOGHB.e("CITCustomDatePicker",
					MessageBuilder.start("Error in get data from control >> ").append(e.getMessage()).toString());
		}
		return "";
	}

	/**
	 * Constructing a SimpleDateFormat validates the pattern: a null or invalid pattern throws and
	 * the display format becomes "yyyy-MM-dd".
	 */
	public void setDisplayDateFormat(String format) {
		this.displayDateFormat = format;
        try {
            new SimpleDateFormat(format, getLocale());
        } catch (Exception e) {
            Log.e("DATE_PICKER", "Invalid display date format");
            this.displayDateFormat = "yyyy-MM-dd";
        }
    }
	
	@Override
	public boolean isBackgroundColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBackgroundColorTheme();
	}

	@Override
	public boolean isTextColorThemeEnable() {
		return false;
	}

	@Override
	public boolean isBorderColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBorderColorTheme();
	}

	@Override
	public void setData(String data) {
		try {
			textValue = data;
			if (!TextUtils.isEmpty(data)) {
				// The all-zero date string is treated like an empty value and restores the
				// placeholder.
				if ("0000-00-00".equalsIgnoreCase(textValue)) {
					textValue = "";
					setText(htmlText);
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(getDisplayDateFormat(), getLocale());

					// The input may arrive in either the display or the back-end format, so both
					// are tried, the display format with the picker's locale and the back-end
					// format with the US locale. The result is always re-rendered in the
					// display format using the picker's locale. If neither parses, textValue holds
					// the raw input while the shown text stays unchanged.
					Date dateObj = getDateFromString(textValue, getDisplayDateFormat(), getLocale());
					if(dateObj == null){
						dateObj = getDateFromString(textValue, getOutputBackEndFormat(), getUsLocale());
						if(dateObj != null){
							textValue = formatter.format(dateObj);

							setTextData(textValue);
							setCurrentDateInstance(textValue);
						}
					}else{
						textValue = formatter.format(dateObj);
						setTextData(textValue);
						setCurrentDateInstance(textValue);
						
					}
				}
			} else {
				textValue = "";
				setText(htmlText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats the argument as a control id; when it names a control of type 207, the type this
	 * class passes for itself in its constructor, returns that picker's current value parsed and
	 * clamped to its own limits. Returns null for empty input, unknown ids or other control types,
	 * which makes callers parse the string as a literal date.
	 */
	public Date getDateData(String strDateControlId) {
		Date rDate = null;
		Map<String, CITControl> allControlDetailsMap = coreFragment.getMapAllControlDetails();
		if (!TextUtils.isEmpty(strDateControlId) && allControlDetailsMap != null && allControlDetailsMap.containsKey(strDateControlId)) {
			CITControl citControl = allControlDetailsMap.get(strDateControlId);
			if (citControl != null && ICommonControlWork.class.isInstance(citControl.getControlAsObject())) {
				ICommonControlWork commonControlWork = (ICommonControlWork) citControl.getControlAsObject();
				if (207 == commonControlWork.getCommonHbControlDetails().getControlType()) {
					CITCustomDatePicker datePicker = (CITCustomDatePicker) commonControlWork.getControlObject();
					// With pickers A and B whose minimum dates name each other, A sets its flag
					// and asks B; B's own lookup back to A runs A.parseAndClampDate, whose lookup
					// of B sees A's flag set and returns null, so that limit falls back to literal
					// parsing and the chain ends.
					if (datePicker != null && !resolvingDateData) {
						resolvingDateData = true;
						try {
							rDate = datePicker.parseAndClampDate(datePicker.getTextData());
						} finally {
							// Reset in finally so an exception during resolution does not leave
							// this picker permanently unable to resolve peers.
							resolvingDateData = false;
						}
					}
				}
			}
		}
		return rDate;
	}

	@Override
	public void handleApiResponse(Object data,ConfigTags.CONTROL_EVENTS controlEvents,String apiId) {
		try {
			CommonUtils commonUtils = new CommonUtils();
			// Only controls with an hbData key take values from an API response, and an empty
			// mapped value leaves the current value in place.
			if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
				String hbData = commonUtils.getFormattedResponse(data, getCommonHbControlDetails().getHbData(), true, false);
				if (!CITActivity.isEmpty(hbData)) {
					setData(hbData);
				}
			}
		} catch (Exception e) {
			LOGHB.e("DatePicker#handleApiResponse", e.getMessage());
		}
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		// The map is created lazily and reused; each call overwrites the same key with the shown
		// text, not the back-end formatted value.
		if (null == mapData) {
			setMapData(new LinkedHashMap<String, Object>());
		}
		mapData.put(getCommonHbControlDetails().getControlIDText(), getText());
		return mapData;
	}

	@Override
	public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		if (this.coreActivity == null) {
			this.coreActivity = coreActivity;
			this.coreFragment = coreFragment;
           defaultText = getText().toString();
           loadHbData();
		}
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	@Override
	public HBControlCommonDetails getCommonHbControlDetails() {
		return hbControlDetails;
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public void handleControlData(Object data, String strControlInstanceNumber, boolean isTablet, String currentKey)
    {
        try {
            CommonUtils commonUtils = new CommonUtils();
            String response = commonUtils.getFormattedResponse(data, getCommonHbControlDetails().getHbData(), true, false);
            String operator = getCommonHbControlDetails().getHbData();
            /*
             * Set the value unless it is empty while hbData is a relative date expression.
        	 */
            if(!TextUtils.isEmpty(response) || !(operator.equalsIgnoreCase("{today}") ||
                    operator.equalsIgnoreCase("today") || operator.matches("[+-/]"))){
                setData(response);
            }
        } catch (Exception e) {
            LOGHB.e("DatePicker#handleControlData", e.getMessage());
        }
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	@Override
	public String getKeyToDataSource() {
		return "";
	}

	@Override
	public String getKeyNameToData() {
		// hbData also serves as the key under which onDone stores the display text in a list row.
		return hbControlDetails.getHbData();
	}

	public String getKeyNameToDataSource() {
		return null;
	}


	public boolean isTodayDateAsText() {
		return todayDateAsText;
	}

	public void setTodayDateAsText(boolean todayDateAsText) {
		this.todayDateAsText = todayDateAsText;
	}
	
	public ConfigTags.ButtonType getHbButtonType() {
		return hbButtonType;
	}

	public void setHbButtonType(ConfigTags.ButtonType hbButtonType) {
		this.hbButtonType = hbButtonType;
	}

	/**
	 * Falls back lazily to the US locale and stores it, so later calls return the same instance.
	 */
	public Locale getLocale() {
		if (locale == null) {
			locale = Locale.US;
		}
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		if (locale != null) {
            // Changes the JVM-wide default locale, affecting every later Locale.getDefault caller,
            // including setTodayDate.
            Locale.setDefault(locale);
        }
	}

	public String getOkButtonTitle() {
		return okButtonTitle;
	}

	public void setOkButtonTitle(String okButtonTitle) {
		this.okButtonTitle = okButtonTitle;
	}

	public String getCancelButtonTitle() {
		return cancelButtonTitle;
	}

	public void setCancelButtonTitle(String cancelButtonTitle) {
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public String getPickerDialogTitle() {
		return pickerDialogTitle;
	}

	public void setPickerDialogTitle(String pickerDialogTitle) {
		this.pickerDialogTitle = pickerDialogTitle;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public IListItemControlCallback getListItemControlListner() {
		return listItemControlListener;
	}

	public void setListItemControlListner(IListItemControlCallback listItemControlListner) {
		this.listItemControlListener = listItemControlListner;
	}

	public void setMapData(LinkedHashMap<String, Object> mapData) {
		this.mapData = mapData;
	}

	/**
	 * Back-end values are parsed and formatted with this fixed locale so that month and day names
	 * do not depend on the picker's locale.
	 */
	public Locale getUsLocale() {
		return Locale.US;
	}

    public String getDisplayDateFormat() {
        return displayDateFormat;
    }

	public boolean isTime24Format() {
		return time24Format;
	}

	public void setTimeAs24Format(boolean timeAs24Format) {
		this.time24Format = timeAs24Format;
	}

	public String getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	public String getMinDate() {
		return minDate;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}

	public String getMinTime() {
		return minTime;
	}

	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}


	public Calendar getCurrentLocalCalendar() {
		return Calendar.getInstance(getLocale());
	}

	public Date getCurrentDateInstance() {
		return currentDateInstance;
	}

	public String getOutputBackEndFormat() {
		return outputBackEndFormat;
	}

	/**
	 * Validated the same way as the display format; a null or invalid pattern becomes
	 * "yyyy-MM-dd".
	 */
	public void setOutputBackEndFormat(String outputBackEndFormat) {
		this.outputBackEndFormat = outputBackEndFormat;
        
        try {
            new SimpleDateFormat(outputBackEndFormat, getLocale());
        } catch (Exception e) {
            Log.e("DATE_PICKER", "Invalid selected date format");
            this.outputBackEndFormat = "yyyy-MM-dd";
        }
	}

	public void setTodayDate() {
		Calendar calendar = getCurrentLocalCalendar();
		// Formatted with the default locale, which setLocale made the picker's locale when one was
		// given; setData then parses it back with getLocale.
		String currentDate = DateTimePickerUtils.getFormattedDate(getDisplayDateFormat(), calendar.getTimeInMillis(), Locale.getDefault());
		currentDateInstance = new Date(calendar.getTimeInMillis());
		setData(currentDate);
	}

	/**
	 * Static wrappers give pickerListener access to the private setTextData and getInputParams.
	 */
	public static void setPickerText(CITCustomDatePicker myDatePickerView, String selectedDateTimeText) {
		myDatePickerView.setTextData(selectedDateTimeText);
	}

	public static ArrayList getPickerInputParams(CITCustomDatePicker myDatePickerView) {
		return myDatePickerView.getInputParams();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	public void setDateTimePicker() {
		setDateTimePickerNew();
	}
	/**
	 * Opens the picker dialog. The click event is fired first, then the starting value is taken
	 * from getTextData (clamped); if that gives nothing, the previous currentDateInstance is kept.
	 */
	public void setDateTimePickerNew() {
		CITControl citControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
		// Attaches this view to its control entry before the click event and the dialog receive
		// that control.
		citControl.setControlAsObject(this);
		if(coreFragment!=null){
			coreFragment.onClickEvent(citControl, this.getId(), this, new ArrayList<Object>());
		}

		Date date = parseAndClampDate(getTextData());
		if(date!=null){
			currentDateInstance = date;
		}

		Calendar currentCalendar = getCurrentLocalCalendar();
		currentCalendar.setTime(currentDateInstance);

		// Each limit is resolved as a peer picker id first, then as text in the back-end format,
		// then in the display format, using a CITParseUtil bound to this fragment and picker.
		Date maxDate = null, minDate = null;
		java.text.SimpleDateFormat displayDateFormat = new java.text.SimpleDateFormat(getDisplayDateFormat(), getLocale());
		java.text.SimpleDateFormat backEndDateFormat = new java.text.SimpleDateFormat(getOutputBackEndFormat(), getLocale());


			if (!TextUtils.isEmpty(getMaxDate())) {
				try {
					maxDate = getDateData(getMaxDate());
					if(maxDate==null){
						maxDate = new CITParseUtil(coreFragment, this).parseDate(getMaxDate(), backEndDateFormat, CITParseUtil.Mode.MAX, coreFragment);
					}
					if(maxDate==null){
						maxDate = new CITParseUtil(coreFragment, this).parseDate(getMaxDate(), displayDateFormat, CITParseUtil.Mode.MAX, coreFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error","parsing date in CITCustomDatePicker");
				}
				if (maxDate != null) {
					// Stored in fields so pickerListener can clamp the chosen value after the
					// dialog closes.
					maxCalendar = getCurrentLocalCalendar();
						maxCalendar.setTime(maxDate);
				}
				
			}
			if (!TextUtils.isEmpty(getMinDate())) {
				try {
					minDate = getDateData(getMinDate());
					if(minDate==null){
						minDate = new CITParseUtil(coreFragment, this).parseDate(getMinDate(), backEndDateFormat,CITParseUtil.Mode.MIN, coreFragment);
					}
					if(minDate==null){
						minDate = new CITParseUtil(coreFragment, this).parseDate(getMinDate(), displayDateFormat,CITParseUtil.Mode.MIN, coreFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error","parsing date in CITCustomDatePicker");
				}
				if (minDate != null) {
					minCalendar = getCurrentLocalCalendar();
					minCalendar.setTime(minDate);
				}
				
			}
			
			// Both limits pass through getRevisedDate with the back-end format before they are
			// compared and sent to the dialog.
			maxDate = CITParseUtil.getRevisedDate(maxDate,getOutputBackEndFormat(), getLocale());
			minDate = CITParseUtil.getRevisedDate(minDate,getOutputBackEndFormat(), getLocale());

			// A min date that is not before the max date drops both limits.
			if (minDate != null && maxDate != null && !minDate.before(maxDate)) {
				minCalendar = null;
				maxCalendar = null;
				LOGHB.e("CITCustomDatePicker", "Mid date always less than max date. Here min date is null and max date is null");
				minDate = null;
				maxDate = null;
			}

			// Picks the dialog's starting point: a value on day 3 with a minimum on day 5 opens at
			// day 5, and a value at or after the maximum opens at the maximum; otherwise the
			// current value is used.
			if (minDate != null && !minDate.before(currentDateInstance)) {
				currentCalendar.setTime(minDate);
			} else if (maxDate != null && !maxDate.after(currentDateInstance)) {
				currentCalendar.setTime(maxDate);
			}


		// The dialog reports the chosen date through pickerListener; limits, steps, 24-hour flag,
		// mode and locale all come from this picker's state.
		coreActivity.showDateTimePickerDialog(citControl, currentCalendar.getTime(), minDate, maxDate,hourStep,minuteStep,isTime24Format(),getPickerMode(),getLocale(), pickerListener);

		
	}
	
	/**
	 * Returns null instead of throwing when the text does not parse or the pattern or input is
	 * unusable. SimpleDateFormat.parse reads from the start of the text and may ignore trailing
	 * characters.
	 */
	public static Date getDateFromString(String strDate, String format, Locale locale) {
		Date dt = null;
		try {
			SimpleDateFormat displayFormat = new SimpleDateFormat(format, locale);
			dt = displayFormat.parse(strDate);
		} catch (Exception e) {
		}
		return dt;
	}

	@Override
	public void applyTheme(ColorStateList colorStateList, StateListDrawable backgroundDrawable, String applyThemecolorParams, String applyThemecolorSource, String applyThemetintParams) {
		controlCommonUtils.applyTheme(colorStateList, backgroundDrawable, applyThemecolorParams, applyThemecolorSource, applyThemetintParams);
	}

	/**
	 * Receives the dialog's chosen date, clamps it to minCalendar and maxCalendar, stores it,
	 * writes the display text to a list row or to this picker, and reports completion to the
	 * fragment.
	 */
	public CITDateTimePickerDialog.CITDataTimePickerListner pickerListener = new CITDateTimePickerDialog.CITDataTimePickerListner() {
		@Override
		public void onDone(Date selectedDate) {
			Calendar currentCalendar =  getCurrentLocalCalendar();
			currentCalendar.setTime(selectedDate);
			
			try {
				if (getPickerMode() == CITDateTimePickerDialog.PickerMode.TIME) {
					// In TIME mode only the time of day should be compared, so each limit that is
					// present is moved to the selected day first.
					if (minCalendar != null) {
						minCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
					}
					if (maxCalendar != null) {
						maxCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
					}
				}

				// Calendar.before and after return false for a null argument, so a missing limit
				// is simply not applied; only one side is clamped per selection.
				if (currentCalendar.before(minCalendar)) {
					currentCalendar.setTime(minCalendar.getTime());
				} else if (currentCalendar.after(maxCalendar)) {
					currentCalendar.setTime(maxCalendar.getTime());
				}

				// Assign Current date instance
				currentDateInstance = new Date(currentCalendar.getTimeInMillis());

				java.text.SimpleDateFormat displayDateFormat = new java.text.SimpleDateFormat(getDisplayDateFormat(), getLocale());
				java.text.SimpleDateFormat backEndFormat = new java.text.SimpleDateFormat(getOutputBackEndFormat(), getLocale());

				String displayText = displayDateFormat.format(currentDateInstance);
				backEndFormat.format(currentDateInstance);

				CITControl citControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
				// Inside a list the display text goes into the row's data under the hbData key;
				// otherwise setPickerText stores it locally or sends it to the receiver.
				if (!CITActivity.isEmpty(citControl.getListViewId())) {
					CITControl citListControl = coreFragment.findControlByID(citControl.getListViewId());
					if(citListControl.getControlAsObject() instanceof IListCollectionControlWork) {
						IListCollectionControlWork listCollWork = ((IListCollectionControlWork) citListControl.getControlAsObject());
						listCollWork.setValueToListData(getKeyNameToData(), displayText, getReceiverId(), -1, CITCustomDatePicker.this);
					}
				} else {
					
					setPickerText(CITCustomDatePicker.this, displayText);
				}
				// Assign Current date instance
				currentDateInstance = new Date(currentCalendar.getTimeInMillis());
				
				citControl.setControlAsObject(CITCustomDatePicker.this);
				
				// Completion is reported after the value is stored, with the list row item, if
				// any, as input parameters.
				coreFragment.onPickerDone(citControl, Integer.parseInt("1"), null, getPickerInputParams(CITCustomDatePicker.this));

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", "exception in formating date to String in CustomDateTimePicker");
			}
		}
	};


	public CITDateTimePickerDialog.PickerMode getPickerMode() {
		return pickerMode;
	}
	public void setPickerMode(CITDateTimePickerDialog.PickerMode pickerMode) {
		this.pickerMode = pickerMode;
	}
}
