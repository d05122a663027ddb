/*
 * An editable text control that connects an AutofitEditText to a screen framework built from
 * activities, fragments and control IDs. At construction, updateAttrs reads custom XML attributes
 * into commonDetails, controlUtils and textFormatter. initCoreSetup must then be called with the
 * activity and fragment before clicks, editor actions or editing callbacks can reach the fragment.
 * The view starts unfocusable, and focusChanged switches focusability, the soft keyboard and the
 * begin or end editing callbacks together. Text changes pass through textWatcher to the formatter,
 * the editListener and the fragment's list data, and the selected list row, if any, is sent as
 * input parameters.
 */
package com.teldavo.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.widgets.listener.CITFocusListner;
import com.teldavo.widgets.listener.IEditListener;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.AttributeHandler;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITSearchBar;
import com.renmetra.lib.uicontrols.ControlCommonUtils;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListCollectionControlWork;
import com.renmetra.lib.uicontrols.IListItemControlCallback;
import com.renmetra.lib.uicontrols.autofit.AutofitEditText;
import com.renmetra.lib.uicontrols.autofit.TextFieldFormatter;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags.CONTROL_EVENTS;
import com.renmetra.lib.utils.common.ConfigTags.PROPERTY_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * @description This is alpha or numeric editTextField.
 */
public class CITEditText extends AutofitEditText implements ICommonControlWork, CITFocusListner {

	public static final String TAG = CITEditText.class.getName();
	public AttributeHandler attributeHandler;
	/**
	 * Holds the per-control settings read in updateAttrs, and most methods read it. A view built
	 * with the one-argument constructor, or with updateAttrs false, has it null until
	 * setCommonHbControlDetails is called.
	 */
	public HBControlCommonDetails commonDetails;
	public CITCoreFragment coreFragment;
	public ControlCommonUtils controlUtils;
	public String hbRestrictions;
	/**
	 * Holds the last drawable passed to setBackground or setBackgroundDrawable, so getBgDrawable
	 * reports what was applied most recently.
	 */
	public Drawable background;
	public boolean secureTextEntry = false;
	public LinkedHashMap<String, Object> mapListEvents;
	public IListItemControlCallback listItemControlListener;
	/**
	 * Created lazily by getMapData, which writes this control's current text into it under its
	 * control ID.
	 */
	public LinkedHashMap<String, Object> mapData;
	public TextFieldFormatter textFormatter;
	/**
	 * The framework entry for this view. It is looked up again by ID in initCoreSetup and before
	 * each editListener callback, and getInputParams reads its list view ID.
	 */
	public CITControl control;

	public CommonUtils commonUtils = new CommonUtils();
	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the view, so a VALUE
	 * update posted here reaches setData on that thread.
	 */
	public Handler uihandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj must be non-null, since toString is called on it with no catch around it.
			setData(msg.obj.toString());
			return false;
		}
	});

	public CITCoreActivity coreActivity;


	/**
	 * Skips updateAttrs, so commonDetails, controlUtils and textFormatter stay null here.
	 */
	public CITEditText(Context context) {
		super(context);
	}

	public CITEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateAttrs(context , attrs , null);
	}

	public CITEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateAttrs(context , attrs , null);
	}

	/**
	 * The flag lets the caller construct the view without reading attributes yet.
	 */
	public CITEditText(Context context,AttributeSet attrs, boolean updateAttrs){
		super(context, attrs);
		if (updateAttrs)
		updateAttrs(context,attrs,null);
	}

	@Override
	public boolean isBorderColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBorderColorTheme();
	}

	@Override
	public boolean isBackgroundColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBackgroundColorTheme();
	}

	@Override
	public Drawable getBgDrawable() {
		return background;
	}

	/**
	 * Every branch casts value to String. Any exception, including a ClassCastException from a
	 * non-string value, is logged and swallowed, and types not listed here are delegated to
	 * controlUtils.
	 */
	@Override
	public void changeObjectProperty(PROPERTY_TYPE property_type, Object value) {
		try {
			String _value;
			switch (property_type) {
			case EDIT:
				_value = (String) value;
				// The string "0", in any case, ends editing and hides the keyboard, and any other
				// string gives this control focus. removeLastFocus runs first so the previously
				// focused control ends its editing before this one begins.
				if ("0".equalsIgnoreCase(_value)) {
					removeLastFocus();
					removeFocus();
					CommonUtils.hideSoftKeyboard(coreActivity, this);
				} else {
					removeLastFocus();
					focusChanged(true, 0, 0);
				}
				break;
			case VALUE: {

				final String newValue = (String) value;
				// The text is not set during this call: a new thread only posts it to uihandler,
				// and setData runs later when the message is handled.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = newValue;
						uihandler.sendMessage(msg);
					}
				}).start();
				break;
			}

			case PLACE_HOLDER:
				_value = (String) value;
				setHint(_value);
				break;
				// Replaces the key used to pick this control's value out of responses and to write
				// its text into list data.
				case HBDATA:
					_value = (String) value;
					getCommonHbControlDetails().setHbData(_value);
					break;
			default:
				_value = (String) value;
				controlUtils.changeObjectProperty(property_type, _value);
				break;
			}
		} catch (Exception e) {
			LOGHB.e(TAG, e.getMessage());
		}

	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().getHbData();
	}

	/**
	 * Always returns null, while getKeyNameToData and getKeyToDataSource both return the hbData
	 * key.
	 */
	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public String getKeyToDataSource() {
		return getCommonHbControlDetails().getHbData();
	}

	@Override
	public HBControlCommonDetails getCommonHbControlDetails() {
		return commonDetails;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	/**
	 * Prefers coreActivity once initCoreSetup has set it, and otherwise falls back to the view's
	 * own context.
	 */
	public Context Context() {
		return coreActivity == null ? getContext() : coreActivity;
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	public LinkedHashMap<String, Object> getMapListEvents() {
		return mapListEvents;
	}

	public String getHbRestrictions() {
		return hbRestrictions;
	}

	public TextWatcher getTextWatcher() {
		return textWatcher;
	}

	@Override
	public boolean isSuggestionsEnabled() {
		return false;
	}

	/**
	 * Does nothing before initCoreSetup. A point at -1,-1 lies outside any rect that is fully on
	 * screen, so a focused CITFocusListner, including this view, normally drops focus through
	 * removeFocus.
	 */
	public void removeLastFocus() {
		Activity activity = coreActivity;
		if (activity != null) {
			View view = activity.getCurrentFocus();
			if (view instanceof EditText || view instanceof CITFocusListner) {
				if (view instanceof CITFocusListner) {
					((CITFocusListner) view).focusChanged(false, -1, -1);
				} else {
					view.clearFocus();
				}
			}
		}

	}

	/**
	 * Making the view unfocusable takes away its focus. onEndEditing fires even when the view was
	 * not focused.
	 */
	public void removeFocus() {
		setFocusableInTouchMode(false);
		setFocusable(false);
		onEndEditing();
	}

	/**
	 * With focus true, x and y are ignored and focusability is turned back on, because
	 * initCoreSetup turned it off. With focus false, x and y are a screen point: for a visible
	 * rect of 0,100 to 500,200, the point 250,150 keeps focus and 250,300 removes it.
	 */
	@Override
	public void focusChanged(boolean focus, int x, int y) {
		if (focus) {
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
			CommonUtils.showSoftKeyboard(Context(), this);
			onBeginEditing();
		} else {
			Rect viewRect = new Rect();
			this.getGlobalVisibleRect(viewRect);

			if (!viewRect.contains(x, y)) {
				removeFocus();
			}
		}
	}

	@Override
	public void applyTheme(ColorStateList constantDrawableList,
			StateListDrawable styleList, String backgroundColor,
			String fontColor, String borderColor) {
		controlUtils.applyTheme(constantDrawableList, styleList,
				backgroundColor, fontColor, borderColor);
	}

	/**
	 * Must run before editing works. If the lookup fails, the error is only printed and control
	 * keeps its previous value. The view is made clickable but not focusable so that the first tap
	 * goes through the click listener below.
	 */
	@Override
	public void initCoreSetup(CITCoreActivity activity,
			CITCoreFragment coreFragment) {
		this.coreActivity = activity;
		this.coreFragment = coreFragment;

		try {
			control = coreFragment.findControlByID(commonDetails
					.getControlIDText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setClickable(true);
		setFocusable(false);
		setFocusableInTouchMode(false);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is only taken when the view lacks it, so taps while editing only move the
				// cursor.
				if (!hasFocus()) {
					focusChanged(true, 0, 0);
				}
			}
		});

		// The watcher is registered only here, so before initCoreSetup no formatting, editing
		// callbacks or list updates happen.
		addTextChangedListener(textWatcher);
		
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int keyCode,KeyEvent event) {
				String currentControlID;
		        // keyCode is the IME action ID. Done, Send, Go and Search each run editorAction
		        // and then drop focus, and returning true consumes the action.
		        if ((keyCode ==  EditorInfo.IME_ACTION_DONE) || (keyCode ==  EditorInfo.IME_ACTION_SEND) || (keyCode ==  EditorInfo.IME_ACTION_GO)  || (keyCode ==  EditorInfo.IME_ACTION_SEARCH)) {
		        	editorAction();
		        	removeFocus();
		            return true;
		        }
		        else 

				{
					// Walks the fragment's ordered map of edit controls until it finds this
					// control's ID, then focuses the entry right after it. For the order A, B, C
					// with B current, B sets isCalled, the next pass takes C, B loses focus and C
					// gains it. If B is last or is not in the map, focus stays put.
					if (keyCode == EditorInfo.IME_ACTION_NEXT) {
						CITEditText editText;

						// Fetch current control id
						editText = CITEditText.this;
						boolean isCalled = false;

						LinkedHashMap<String, CITControl> mapEdit = editText
								.getCoreFragment().getScreenControlDetails()
								.getMapControlEdit();
						if (mapEdit != null) {
							if (mapEdit.size() > 0) {
								Iterator<Entry<String, CITControl>> entries = mapEdit
										.entrySet().iterator();
								while (entries.hasNext()) {
									if (isCalled) {
										CITControl control = (CITControl) entries
												.next().getValue();
										Object nextObj = control
												.getControlAsObject();
										if (nextObj != null) {
											if (nextObj instanceof CITFocusListner) {
												editText.removeFocus();
												((CITFocusListner) nextObj)
														.focusChanged(true, 0,
																0);
											}
										}
										return true;
									} else {
										Entry<String, CITControl> thisEntry = entries
												.next();
										// Obtain a reference to the key and its
										// value if needed...
										String key = thisEntry.getKey();
										currentControlID = editText.getCommonHbControlDetails()
												.getControlIDText();
										if (currentControlID.equals(key))
											isCalled = true;
									}
								}
							}
						}
						// Next is consumed even when no following control was found, so the IME
						// does not move focus on its own.
						return true;

					}
				}

		        // Any other action returns false and is left to default handling.
		        return false;
		    }
		});
	}

	/**
	 * control must be set. When it belongs to a list, this view's row position is looked up, that
	 * row is marked selected, and its item becomes the only parameter. For example, row 3 selects
	 * 3 and returns the row-3 item, while -1 or no list returns an empty list.
	 */
	private ArrayList<Object> getInputParams() {
		ArrayList<Object> inputParams = new ArrayList<Object>();
		if (CITActivity.isEmpty(control.getListViewId()) == false) {
			CITControl citControl = coreFragment.findControlByID(control
					.getListViewId());
			if ((citControl != null)
					&& (citControl.getControlAsObject() instanceof IListCollectionControlWork)) {
				IListCollectionControlWork controlWork = (IListCollectionControlWork) citControl
						.getControlAsObject();
				int selectedIndex = controlWork
						.getViewPositionFromList(CITEditText.this);
				if (selectedIndex != -1) {
					controlWork.setSelectedRowItemPosition(selectedIndex);
					Object object = controlWork.getItem(selectedIndex);
					inputParams.add(object);
				}
			}
		}
		return inputParams;
	}

	public IListItemControlCallback getListItemControlListner() {
		return listItemControlListener;
	}

	@Override
	public String getData() {
		return String.valueOf(getText());
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public void setTextColor(ColorStateList color) {
		super.setTextColor(color);
	}

	/**
	 * controlEvent, parse and jsonKey are not used. The value is always extracted with the hbData
	 * key and set, and any failure is logged.
	 */
	@Override
	public void handleControlData(Object response, String controlEvent,
			boolean parse, String jsonKey) {
		try {
			setData(commonUtils.getFormattedResponse(response,
					getCommonHbControlDetails().getHbData(), true, false));
		} catch (Exception e) {
			LOGHB.e(TAG + "#handleControlData", e.getMessage());
		}
	}

	/**
	 * Unlike handleControlData, this returns early when the hbData key is empty and keeps the
	 * current text when the extracted value is empty.
	 */
	@Override
	public void handleApiResponse(Object response,
			CONTROL_EVENTS controlEvents, String transactionId) {
		try {
			CommonUtils utils = new CommonUtils();
			if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
					String formattedName = utils.getFormattedResponse(response,
							getCommonHbControlDetails().getHbData(), true, false);
					if (!CITActivity.isEmpty(formattedName)) {
						setData(formattedName);
					}
			}
		} catch (Exception e) {
			LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
		}
	}

	/**
	 * Each call overwrites this control's entry with the current text, including in a map shared
	 * in through setMapData.
	 */
	@Override
	public LinkedHashMap<String, Object> getMapData() {
		if (mapData == null) {
			setMapData(new LinkedHashMap<String, Object>());
		}
		mapData.put(getCommonHbControlDetails().getControlIDText(),
				String.valueOf(getText()));
		return mapData;
	}

	public void setMapData(LinkedHashMap<String, Object> map) {
		mapData = map;
	}

	/**
	 * Literal backslash-n pairs in the input become real newlines, so a backslash followed by n
	 * between two words splits them onto two lines. Null input throws inside the try and is only
	 * logged.
	 */
	@Override
	public void setData(String data) {
		try {
			StringEscapeUtils.unescapeJava(data);
			setText(data.replaceAll("\\\\n", "\n"));
		} catch (Exception e) {
			LOGHB.e(TAG + "#setData", e.getMessage());
		}
	}

	/**
	 * Uses getValueFromKey with the hbData key to pick the value, then goes through the same
	 * newline handling as the string overload.
	 */
	public void setData(LinkedHashMap<String, Object> hashMap) {
		HBControlCommonDetails controlDetails = getCommonHbControlDetails();
		String dataKey = commonDetails.getHbData();
		String value = controlDetails.getValueFromKey(hashMap, dataKey);
		setData(value);
	}

	public void setListItemControlListner(IListItemControlCallback listner) {
		this.listItemControlListener = listner;
	}

	public void setMapListEvents(LinkedHashMap<String, Object> mapListEvents) {
		this.mapListEvents = mapListEvents;
	}

	/**
	 * Places the cursor after the last character, or at 0 for empty or null text. Once the watcher
	 * is registered, every programmatic set also fires afterTextChanged and therefore
	 * whileEditing.
	 */
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		super.setText(text, type);
		if(!TextUtils.isEmpty(text)){
			setSelection(getText().length());	
		}
		else{
			setSelection(0);
		}
	}

	public void setHbRestrictions(String hbrestrictions) {
		this.hbRestrictions = hbrestrictions;
	}

	public void setCommonHbControlDetails(HBControlCommonDetails details) {
		this.commonDetails = details;
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		this.background = background;
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		this.background = background;
	}

	/**
	 * If getResourceEntryName finds no resource name for the ID, it throws. The catch then skips
	 * every later step, leaving commonDetails and controlUtils unset.
	 */
	@SuppressLint("ResourceType")
	public void updateAttrs(Context context, AttributeSet attrs,
			View parentView) {
		try {
			
			String namespace = "http://schemas.android.com/apk/res-auto";
			attributeHandler = new AttributeHandler(context, attrs, namespace);
			String screenName = context.getResources().getResourceEntryName(parentView != null ? parentView.getId() : getId());
			int id = getId();

			commonDetails = attributeHandler.getControlCommonDetail(id,screenName,105);

			// Property changes made through controlUtils apply to parentView when one is given,
			// and to this view otherwise.
			controlUtils = new ControlCommonUtils(context, parentView == null ? this : parentView, 105,commonDetails);
			String textFieldFormat = AttrHelper.getAttribValue(attrs,"textFieldFormat");
			// The formatter is built from the textFieldFormat attribute and driven from
			// textWatcher.afterTextChanged.
			textFormatter = new TextFieldFormatter(this,textFieldFormat);

			if(commonDetails.isUnderlineEnable())
				setPaintFlags(getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

			setHbRestrictions(attrs.getAttributeValue(namespace,"hbRestrictions"));
			// Restrictions are applied only when the attribute is present and not blank after
			// trimming.
			if (getHbRestrictions() != null && !TextUtils.isEmpty(getHbRestrictions().trim())) {
				controlUtils.changeObjectProperty(PROPERTY_TYPE.RESTRICTIONS,getHbRestrictions());
			}

			setSecureTextEntry(attrs.getAttributeBooleanValue(namespace, "isSecureTextEntry",false));
			if (isSecureTextEntry()) {
				Typeface type = Typeface.DEFAULT;
				setTypeface(type);
				setTransformationMethod(new PasswordTransformationMethod());
			}
			setEllipsize(TextUtils.TruncateAt.END);

			// The cursor colour follows the default text colour as it stands at this point, after
			// the attributes have been applied.
			CITSearchBar.setCursorDrawableColor(this, getTextColors().getDefaultColor());
			if(!CITActivity.isEmpty(commonDetails.getFontTypePath()))
				controlUtils.changeObjectProperty(PROPERTY_TYPE.FONT,commonDetails.getFontTypePath());
			
				setIncludeFontPadding(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updating blocks re-entry, because the formatter may edit s inside afterTextChanged and so
	 * trigger this method again. The flag is reset after the catch, so it clears even when a step
	 * throws.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		private boolean updating = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(updating) return;
			updating = true;

			try {
				if(textFormatter!=null)
					textFormatter.afterTextChanged(s);

				onWhileEditing(); // Calling whileEditing for text change
				// List data is updated only when the hbData key is non-empty, and it receives the
				// new text for this control.
				if (getKeyNameToData() != null
						&& CITActivity.isEmpty(getKeyNameToData()) == false) {
					CommonUtils.checkAndSetValueToListData(coreFragment,
							s.toString(), getKeyNameToData(), CITEditText.this,
							getCommonHbControlDetails());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			updating = false;
		}
	};

	/**
	 * Each of these wrappers does nothing when editListener has been set to null.
	 */
	public void onWhileEditing() {
		if (editListener != null) {
			editListener.whileEditing();
		}

	}

	public void editorAction() {
		if (editListener != null)
			editListener.onEditorAction();
	}

	public void onBeginEditing() {
		if (editListener != null) {
			editListener.onBeginEditing();
		}
	}

	public void onEndEditing() {
		if (editListener != null) {
			editListener.onEndEditing();
		}
	}

	/**
	 * Replaces the default listener completely, so the fragment's onEditing, OnDoneClicked,
	 * onBeginEditing and onEndEditing no longer fire unless the new listener calls them.
	 */
	public void setEditListener(IEditListener listener) {
		editListener = listener;
	}

	public void setSecureTextEntry(boolean secureTextEntry) {
		this.secureTextEntry = secureTextEntry;
	}

	public boolean isSecureTextEntry() {
		return secureTextEntry;
	}
	@Override
	public boolean isTextColorThemeEnable() {
		return false;
	}

	/**
	 * Does nothing before initCoreSetup, because coreFragment is null. Each callback looks the
	 * control up again, binds this view to it, and passes getInputParams to the fragment.
	 * whileEditing and onEditorAction print exceptions, while onEndEditing and onBeginEditing pass
	 * them to their caller.
	 */
	public IEditListener editListener = new IEditListener() {

		@Override
		public void whileEditing() {
			try {
				if (coreFragment != null) {
					control = coreFragment.findControlByID(commonDetails
							.getControlIDText());
					control.setControlAsObject(CITEditText.this);
					coreFragment.onEditing(control, getInputParams());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEditorAction() {
			try {
				// The keyboard is hidden even when no fragment is set.
				CommonUtils.hideSoftKeyboard(Context(), CITEditText.this);
				if (coreFragment != null) {
					control = coreFragment.findControlByID(commonDetails
							.getControlIDText());
					control.setControlAsObject(CITEditText.this);
					coreFragment.OnDoneClicked(control, CITEditText.this,
							getInputParams());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEndEditing() {
			try {
				if (coreFragment != null) {
					control = coreFragment.findControlByID(commonDetails
							.getControlIDText());
					control.setControlAsObject(CITEditText.this);
					coreFragment.onEndEditing(control, getInputParams());
				}
			} finally {
			}
		}

		@Override
		public void onBeginEditing() {
			try {
				if (coreFragment != null) {
					control = coreFragment.findControlByID(commonDetails
							.getControlIDText());
					control.setControlAsObject(CITEditText.this);
					coreFragment.onBeginEditing(control, getInputParams());
				}
			} finally {
			}
		}

		@Override
		public void onTextClear() {

		}
	};

	@Override
	public void setFilters(InputFilter[] filters) {
		super.setFilters(filters);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
