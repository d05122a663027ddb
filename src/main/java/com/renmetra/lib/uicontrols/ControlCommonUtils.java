/*
 * Applies configuration-driven changes to one Android view: backgrounds by drawable name, theme
 * colours, visibility, enabled state, fonts, input restrictions, alpha and clicks. The constructor
 * stores the context, the view, a numeric control type and the control details, and casts the view
 * to ICommonControlWork, which supplies theme flags, the background drawable, and the core
 * fragment and activity. changeObjectProperty is the main dispatcher and hands each property type
 * to helpers such as setBackgroundDrawableFromName, setButtonType, setVisibilityFromFlag and
 * setDrawableOnView. Most failures are caught and logged rather than thrown, so a bad name or
 * value leaves the view as it was.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.widgets.CITEditText;
import com.renmetra.citlistview.view.ViewHelper;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one view. The view is kept twice: as a View, and as controlWork for
 * control-specific queries.
 */
public class ControlCommonUtils {

	public android.content.Context context;
	public View view;
	/**
	 * Numeric code compared in setDrawableOnView and in the FONT switch; it decides which concrete
	 * class the view is cast to.
	 */
	public int controlType;
	public HBControlCommonDetails commonDetails;
	/**
	 * The same object as view, seen through the interface. It stays null if the constructor's cast
	 * failed.
	 */
	public ICommonControlWork controlWork;

	public ControlCommonUtils(Context context, View view, int controlType,
			HBControlCommonDetails commonDetails) {
		try {
			this.context = context;
			this.view = view;
			this.controlType = controlType;
			this.commonDetails = commonDetails;
			// Throws ClassCastException when the view does not implement ICommonControlWork. The
			// catch below then leaves controlWork null, while the four fields above are already
			// set.
			this.controlWork = (ICommonControlWork) view;
			if (this.view.getBackground() != null) {
				GradientDrawable.class.isInstance(this.view.getBackground());
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * View.setBackground exists from API 16, hence the annotation. A null view or an empty or null
	 * name does nothing. The name goes through CommonUtils.getFileNameWithoutExtension before the
	 * resource lookup, and any exception from the lookup is logged while the old background stays.
	 */
	@TargetApi(16)
	public final void setBackgroundDrawableFromName(String drawablename) {
		try {
			if( view != null ) {
				if( !TextUtils.isEmpty(drawablename) ) {
					drawablename = CommonUtils.getFileNameWithoutExtension(drawablename);				
					Drawable drawable = context.getResources().getDrawable(CITResourceUtils.getDrawableResourceIdFromName(context, drawablename));
					view.setBackground(drawable);
				}
			}
		} catch (Exception e) {
			LOGHB.e("com.renmetra.lib.uicontrols.ControlCommonUtils setBackgroundDrawableStr ", e.getMessage());
		}
	}
	
	/**
	 * Text colour, then background, then adapter refresh. Each step is skipped when its argument
	 * is null or its theme flag is off, and any exception is logged.
	 */
	public  void applyTheme(ColorStateList mcolour,StateListDrawable themeDrawable,String theme,String themeTextOnly,String theme1){
		try {
			if(null!=mcolour){
				// Type 104 never takes the themed text colour, even when the text-colour theme is
				// enabled.
				if(controlWork.isTextColorThemeEnable() && controlWork.getCommonHbControlDetails().getControlType()!=104)
					setColorState(mcolour); 
			}
			if(themeDrawable!=null){
				if(controlWork.isBackgroundColorThemeEnable()){
					CommonUtils.setBackgroundToView(view, themeDrawable);
				}else if(controlWork.isBorderColorThemeEnable() && !CITActivity.isEmpty(controlWork.getCommonHbControlDetails().getThemeBgColor())){
					CommonUtils.setBackgroundToView(view, themeDrawable);
				}
			}
			
			// Types 107 and 113 host adapters. Re-initialising the theme data and calling
			// notifyDataSetChanged makes existing rows redraw with the new theme.
			switch (controlWork.getCommonHbControlDetails().getControlType()) {
			case 107:
				CITListView listView= (CITListView) controlWork.getControlObject();
				if(listView.getListAdapter()!=null){
					listView.getListAdapter().initThemeData();
					listView.getListAdapter().notifyDataSetChanged();
				}
				break;
 			case 113:
				CITGridView gridView= (CITGridView) controlWork.getControlObject();
				if(gridView.getGridAdapter()!=null){
					gridView.getGridAdapter().initThemeData();
					gridView.getGridAdapter().notifyDataSetChanged();					
				}
				break;
			}
		} catch (Exception e) {
			LOGHB.e("com.renmetra.lib.uicontrols.ControlCommonUtils#applyTheme", e.getMessage());
		}
	}
	
	/**
	 * A null view or drawable is ignored. Only type 103 casts the view to ImageView; every other
	 * type replaces the background.
	 */
	public final void setDrawableOnView( Drawable drawable ) {
		if( this.view != null && drawable != null ) {
			// image views get the drawable as content, other controls as background
			if (controlType != 103 ) {
				this.view.setBackground(drawable);
			} else {
				((ImageView) this.view).setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * flag must be non-null. "0", in any case, means visible; any other string means GONE. A
	 * reload runs only on a transition from not-VISIBLE to VISIBLE, and only when controlWork
	 * exists, so showing an already visible view does not reload its data.
	 */
	public final void setVisibilityFromFlag(String flag) {
		boolean wasvisible = this.view.getVisibility() == View.VISIBLE;
		if (flag.equalsIgnoreCase("0")) {
			this.view.setVisibility(View.VISIBLE);
			if (!wasvisible && controlWork != null)
				reloadView(controlWork, null);
		} else
			this.view.setVisibility(View.GONE);
		
		// The inner list view copies the outer control's visibility, so the two never disagree.
		if( CITListView.class.isInstance(view) ) {
			CITListView listView = (CITListView)view;
			listView.getListView().setVisibility(listView.getVisibility());
		}
	}

	/**
	 * A null or empty dataAttr returns at once for every property type. That includes
	 * PERFORM_CLICK, TOGGLE_VISIBILITY and EDIT, which otherwise ignore the value.
	 */
	@SuppressWarnings("deprecation")
	public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, String dataAttr) {
		if(TextUtils.isEmpty(dataAttr))
			return;
		
		switch (propertyType) {
		case BG_COLOR:
			try {
				HBControlCommonDetails controlcommonDetails= controlWork.getCommonHbControlDetails();
				// For types other than 103, an existing background drawable is recoloured in place
				// according to its class, and other drawable classes keep their colour. Without a
				// background drawable, a plain background colour is set instead.
				if (controlcommonDetails.getControlType()!=103){
					if(controlWork.getBgDrawable() != null){
						try {
							Drawable tempDrawable = controlWork.getBgDrawable();
							int shapecolor = CITResourceUtils.getColorFromName(context, dataAttr );
							if(tempDrawable instanceof ShapeDrawable) {
								((ShapeDrawable)tempDrawable).getPaint().setColor(shapecolor);
							} else if(tempDrawable instanceof GradientDrawable) {
								((GradientDrawable)tempDrawable).setColor(shapecolor);
							} else if(tempDrawable instanceof ColorDrawable) {
								((ColorDrawable)tempDrawable).setColor(shapecolor);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						this.view.setBackgroundColor(CITResourceUtils.getColorFromName(context, dataAttr));
					}
				} else {
					// For type 103 with a custom shape, a new StateListDrawable is built from the
					// colour plus the border colour, radius, width and dash settings in the
					// control details.
					if(controlWork.getCommonHbControlDetails().isCustomShapeEnable()&&!CITActivity.isEmpty(dataAttr)){
						StateListDrawable themeDrawable =CITResourceUtils.getStateDrawableFromColor(CITResourceUtils.getColorFromName(context,dataAttr),"","",controlcommonDetails.getBorderColor(),controlcommonDetails.getRadius(), controlcommonDetails.getBorderWidth(),controlcommonDetails.getBorderDashWidth(),controlcommonDetails.getBorderSpaceWidth());
						CommonUtils.setBackgroundToView(view, themeDrawable);
					} else {
						if(controlWork.getBgDrawable() != null){
							try {
								int newcolor = CITResourceUtils.getColorFromName(context, dataAttr );
								Drawable tempDrawable = controlWork.getBgDrawable();
								// mutate() stops the colour filter from leaking into other views
								// that share the drawable's constant state. SRC_IN paints the new
								// colour only where the drawable has pixels, keeping its shape and
								// alpha.
								tempDrawable.mutate().setColorFilter(new PorterDuffColorFilter(newcolor, PorterDuff.Mode.SRC_IN));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							this.view.setBackgroundColor(CITResourceUtils.getColorFromName(context, dataAttr));
						}
					} 
				}
			} catch (Exception e) {
				LOGHB.e("com.renmetra.lib.uicontrols.ControlCommonUtils setHbBackgroundColor ", e.getMessage());
			}
			break;
		case BG_IMAGE:
		case BACKGROUND:
			setBackgroundDrawableFromName(dataAttr);
			break;
		case BUTTON_TYPE:
			setButtonType(dataAttr);
			break;
		case DISABLED_TEXT_COLOR:
			if (!TextUtils.isEmpty(dataAttr)) {
				int textColor = CITResourceUtils.getColorFromName(context, dataAttr);
				if (this.view != null && TextView.class .isInstance(this.view)) {
					TextView textView = (TextView) this.view;
					// Two state specs are built: the disabled state gets the new colour, and the
					// empty spec matches everything else with the current default colour.
					// ColorStateList picks the first matching spec, so the empty spec must come
					// last or it would match every state.
					int normalColor = textView.getTextColors().getDefaultColor();
					textView.setTextColor(new ColorStateList(
							new int[][] { new int[] { -android.R.attr.state_enabled }, new int[] {} },
							new int[] { textColor, normalColor }));
				}
			}
			break;
		case TEXT_COLOR:
			if (!TextUtils.isEmpty(dataAttr)) {
				int textColor = CITResourceUtils.getColorFromName(context,	dataAttr);
				if (this.view != null && TextView.class .isInstance(this.view)) {
					((TextView) this.view).setTextColor(textColor);
				}
			}
			break;
		case FONT:
			if (!TextUtils.isEmpty(dataAttr)) {
				try {
					Typeface tf = getTypeFace(dataAttr);
					if (tf != null) {
						// cases are control type codes
						switch (controlType) {
							case 100:
								((HBButton) this.view).setTypeface(tf);
								break;
							case 114:
								((HBCheckBox) this.view).setTypeface(tf);
								break;
							case 118:
								((HBRadioButton) this.view).setTypeface(tf);
								break;
							case 121:
								((HBToggleButton) this.view).setTypeface(tf);
								break;
							case 105:
							case 129:
								// Codes 105 and 129 accept either edit-text class; any other view
								// class is left as it is.
								if (this.view instanceof HBEditText){
									((HBEditText) this.view).setTypeface(tf);
								}
								else if (this.view instanceof CITEditText){
									((CITEditText)this.view).setTypeface(tf);
								}
								break;
							case 124:
								HBAutoCompletionTextView hbAutoCompletionTextView= (HBAutoCompletionTextView) this.view;
								if(hbAutoCompletionTextView!=null && hbAutoCompletionTextView.getMultiAutoCompletionTextView()!=null){
									hbAutoCompletionTextView.getMultiAutoCompletionTextView().setTypeface(tf);
								}
								break;
							case 202:
								((HBBarcodeScanner) this.view).setTypeface(tf);
								break;
							case 210:
								((CITMultiDataSourcePicker) this.view).setTypeface(tf);
								break;
							case 104:
								((HBTextView) this.view).setTypeface(tf);
								break;
							case 206:
								((HBCustomPickerView) this.view).setTypeface(tf);
								break;
							case 207:
								((CITCustomDatePicker) this.view).setTypeface(tf);
								break;
	
							case 205:
								((HBMultipleSelectionPicker) this.view).setTypeface(tf);
								break;
							
							case 203:
								CITSearchBar mSearchBar = (CITSearchBar)this.view;
								if(mSearchBar != null && mSearchBar.getSearchEditText() != null)
									mSearchBar.getSearchEditText().setTypeface(tf);
								break;
						}
					}
				} catch (Exception e) {
					// The log names the control id and the font name that failed.
					LOGHB.e(new StringBuilder("com.renmetra.lib.uicontrols.ControlCommonUtils").append(commonDetails.getControlIDText()).append(" ").toString(),
							new StringBuilder(dataAttr).append(" Not Found ").append(e.getMessage()).toString());
				}
			}
			break;
		case HIDDEN:
			setVisibilityFromFlag(dataAttr);
			break;
		case DISABLED:
			// "0", in any case, enables the view; any other value disables it.
			this.view.setEnabled(dataAttr.equalsIgnoreCase("0") ? true : false);
			break;
		case RESTRICTIONS:
			if( !TextUtils.isEmpty(dataAttr) ) {
				String[] arrayrestrictions = null;
				// Separator priority: a comma wins over "|||". For example, "NUMBERS,CHARACTERS"
				// gives two entries, and a value with neither separator is one entry.
				if(dataAttr.contains(","))
					arrayrestrictions = StringUtils.split(",", dataAttr);
				else if(dataAttr.contains("|||"))
					arrayrestrictions = StringUtils.split("|||", dataAttr);
				else
					arrayrestrictions = new String[]{ dataAttr };
				if( arrayrestrictions != null && arrayrestrictions.length != 0 ) {
					int size = arrayrestrictions.length;
					List<InputFilter> inputfiltersList = new ArrayList<InputFilter>();
					for( int index=0;index<size; index++ ) {
						String restrction = arrayrestrictions[index];
						InputFilter inputFilterObj = null;
						try{
							if( !TextUtils.isEmpty(restrction) ) {
								// An entry whose uppercase form contains MAX_LENGTH becomes a
								// length filter, but only when the text returned by
								// getBracketLength is all digits. Every other entry must match a
								// RestrctionsTypes constant exactly after uppercasing; an unknown
								// name yields null and adds no filter.
								if( restrction.toUpperCase(Locale.US).contains(ConfigTags.RestrctionsTypes.MAX_LENGTH.name()) ) {
									String lenghtstr = CommonUtils.getBracketLength(restrction);
									if( !TextUtils.isEmpty(lenghtstr) && TextUtils.isDigitsOnly(lenghtstr) )
										inputFilterObj = new InputFilter.LengthFilter(Integer.parseInt(lenghtstr));
								} else {
									ConfigTags.RestrctionsTypes temprtType = null;
									try {
										temprtType = ConfigTags.RestrctionsTypes.valueOf(restrction.toUpperCase(Locale.US));
									} catch (IllegalArgumentException iex) {
										temprtType = null;
									}
									if( temprtType != null ) {
										switch (temprtType) {
										case CHARACTERS:
											inputFilterObj = new InputFilter() {
												@Override
												public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
													// Returning "" rejects the whole inserted chunk as
													// soon as one character fails, and null accepts it
													// unchanged. For example, pasting "ab1" under
													// CHARACTERS inserts nothing.
													for (int i = start; i < end; i++) {
														String checkMe = String.valueOf(source.charAt(i));
														Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz]*");
														Matcher matcher = pattern.matcher(checkMe);
														boolean valid = matcher.matches();
														if (!valid) {
															return "";
														}
													}
													return null;
												}
											};
											break;
										case NUMBERS:
										case NUMBERS_ONLY:
											inputFilterObj = new InputFilter() {
												@Override
												public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
													for (int i = start; i < end; i++) {
														String checkMe = String.valueOf(source.charAt(i));
														Pattern pattern = Pattern.compile("[0123456789]*");
														Matcher matcher = pattern.matcher(checkMe);
														boolean valid = matcher.matches();
														if (!valid) {
															return "";
														}
													}
													return null;
												}
											};
											break;
										case ALPHANUMERIC:
											inputFilterObj = new InputFilter() {
												@Override
												public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
													for (int i = start; i < end; i++) {
														String checkMe = String.valueOf(source.charAt(i));
														Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890]*");
														Matcher matcher = pattern.matcher(checkMe);
														boolean valid = matcher.matches();
														if (!valid) {
															return "";
														}
													}
													return null;
												}
											};
											break;
										default:
											break;
										}
									}
								}
							}
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						if(inputFilterObj != null)
							inputfiltersList.add(inputFilterObj);
					}
					// setFilters replaces any filters already on the view. TextView is tested
					// first, so any TextView subclass takes that branch.
					if(inputfiltersList.size()>0){
						if(TextView.class.isInstance(view)) {
							((TextView)view).setFilters(inputfiltersList.toArray(new InputFilter[inputfiltersList.size()]));
						} else if(HBEditText.class.isInstance(view)) {
							((HBEditText)view).setFilters(inputfiltersList.toArray(new InputFilter[inputfiltersList.size()]));
						} else if(CITEditText.class.isInstance(view)) {
							((CITEditText)view).setFilters(inputfiltersList.toArray(new InputFilter[inputfiltersList.size()]));
						}
					}
				}
			}
			break;
		case HIGHLIGHTED:
			// Shows the control's normal-state image through setDrawableOnView. That means content
			// for type 103 and background otherwise, and a null image does nothing.
			setDrawableOnView(this.commonDetails.getNormalStateImage());
			break;
		case PERFORM_CLICK:
			if( this.view != null )
				this.view.performClick();
			break;
		case TOGGLE_VISIBILITY:
			// isShown also checks ancestors, so a view whose own visibility is VISIBLE but whose
			// parent is hidden counts as not shown and is passed "0".
			if (this.view.isShown())
				setVisibilityFromFlag("1");
			else
				setVisibilityFromFlag("0");
			break;
		case ALPHA:
			Float valueFlt = null;
			try {
				// A value that does not parse, such as "half", is logged and the alpha stays
				// unchanged. "0.5" is passed on to ViewHelper.setAlpha.
				valueFlt = Float.valueOf(dataAttr);
			} catch (Exception e) {
				LOGHB.e("changeObjectProperty#setAlpha", "Number Format Error( " + dataAttr + " ) " + e.getMessage());
			}
			if(valueFlt != null){
				try {
					ViewHelper.setAlpha(this.view, valueFlt);
				} catch (Exception e) {
					e.printStackTrace();	
				}
			}
			break;
		case EDIT:
			if( this.view != null )
				this.view.setFocusable(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tries fontName + ".otf" first, then ".ttf". For example, "Roboto" looks up "Roboto.otf" and
	 * then "Roboto.ttf". Returns null when the name is empty or both lookups miss.
	 */
	public Typeface getTypeFace(String fontName) {
		Typeface face = null;
		if (!TextUtils.isEmpty(fontName)) {
			face = CITCoreFragment.findFontByName(fontName + ".otf");
			if (face == null) {
				face = CITCoreFragment.findFontByName(fontName + ".ttf");
			}
		}
		return face;
	}

	/**
	 * The view is forced VISIBLE before asking the core fragment to load data for this control's
	 * id text and view id. Without a core fragment, only the visibility changes.
	 */
	public void reloadView(ICommonControlWork listControlWork,ArrayList dataSource) {		
		view.setVisibility(View.VISIBLE);
		CITCoreFragment coreFragment = listControlWork.getCoreFragment();
		if(coreFragment != null){
			coreFragment.onLoad(listControlWork.getCommonHbControlDetails().getControlIDText(), view.getId(), dataSource);
		}
	}
	
	/**
	 * Empty names return early. valueOf throws IllegalArgumentException for an unknown name, which
	 * the catch logs. Constants without a case here leave fileName empty, so no background is set.
	 */
	public void setButtonType(String dataAttr) {
		try {
			if (TextUtils.isEmpty(dataAttr)) {
				return;
			}		
			// Uppercasing with Locale.US keeps the mapping independent of the device locale, so
			// "info_dark" always resolves to INFO_DARK.
			ConfigTags.ButtonType btnType = ConfigTags.ButtonType .valueOf(dataAttr.toUpperCase(Locale.US));
			if (btnType != null) {
				String fileName = "";
				switch (btnType) {
				case INFO_DARK:
					fileName = "ic_menu_info_details";
					break;
				case DETAIL_DISCLOSURE:
					fileName = "detail_disclosure";
					break;
				case ADD_CONTACT:
					fileName = "create_contact";
					break;
				}
				if (!TextUtils.isEmpty(fileName)) {
					setBackgroundDrawableFromName(fileName);
				}
			}
		} catch (Exception e) {
			LOGHB.e( "com.renmetra.lib.uicontrols.ControlCommonUtils #setButtonType", e.getMessage());
		}
	}
	
	/**
	 * Only TextView instances take the colour list; any other view is left unchanged.
	 */
	public void setColorState(ColorStateList mcolour){
		if (this.view != null && TextView.class .isInstance(this.view)) {
			((TextView) this.view).setTextColor(mcolour);
		}
	}
	
	public void setElevation(TextView view){
		
	}
	
	/**
	 * A null or empty name, a null view or a zero resource id does nothing. Otherwise the drawable
	 * is loaded through the core activity's resources and placed with setDrawableOnView.
	 */
	public void setDrawableState(String drawableName){
		if(!TextUtils.isEmpty(drawableName)) {
			int drawableId = CITResourceUtils.getDrawableResourceIdFromName(context, drawableName);
			if (this.view != null && drawableId != 0) {
				setDrawableOnView(controlWork.getCoreActivity().getResourcesCIT().getDrawable(drawableId));
			}
		}
	}
}
