/*
 * An image view control that takes its image from layout attributes, API responses or direct
 * calls, and shows a remote URL, a content URI, a local file, a drawable resource name, or a
 * coloured shape holding the leading characters of a text. The constructor turns the custom
 * attributes into resource ids and a text-drawable builder. initCoreSetup then supplies the
 * activity and fragment that theme changes, local-file scaling and the detail click rely on, so it
 * has to run before those. Data values set later reach the screen through setData(String), which
 * also rebuilds selectedMediaDetails, while getMapData and getSelectedDetailsForApiInput expose
 * the current value and media details for forms and API input. When detail images are enabled, a
 * click hands the image and its list data to the fragment's image detail screen.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.utils.mediapicker.CITMediaPickerActivity;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.CITShapeImageView;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.PhotoLoader;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.imagepicker.ImageUtils;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements ICommonControlWork so the framework can push data, themes and property changes into
 * it; most state is public fields that are read and written both directly and through the
 * accessors below.
 */
public class HBImageView extends CITShapeImageView implements ICommonControlWork {

    /**
     * Fully qualified class name, used as the prefix of most log tags in this class.
     */
    public static final String className = HBImageView.class.getName();
    /**
     * Both flags come from layout attributes: detailImageRequired decides whether the click
     * listener is attached, and zoomEnable decides whether setData creates a PhotoViewAttacher.
     */
    public boolean detailImageRequired = false, zoomEnable = false;
    /**
     * Form data of this control, created lazily; getMapData writes the current value under the
     * control id and the media details under the id plus "#fileData".
     */
    public LinkedHashMap<String, Object> mapData;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public Object listViewObject;
    public IListItemControlCallback listItemControlListener;
    public Object apiResponse;
    /**
     * data holds the current image value in whatever form it was given (URL, content URI, path,
     * drawable name or text for initials); colorHex is the last shape colour computed for the
     * initials drawable.
     */
    public String data, shapeColor, charTextColor, colorHex = "", imageFilePath, backgroundDrawableName;

    public String getHbDetailImageData() {
        return hbDetailImageData;
    }

    public void setHbDetailImageData(String hbDetailImageData) {
        this.hbDetailImageData = hbDetailImageData;
    }

    public String getHbLocalImageFolder() {
        return hbLocalImageFolder;
    }

    public void setHbLocalImageFolder(String hbLocalImageFolder) {
        this.hbLocalImageFolder = hbLocalImageFolder;
    }

    /**
     * hbDetailImageData, when set, replaces the hbData key passed to the detail screen on click;
     * hbLocalImageFolder is only stored and returned by its accessors here.
     */
    public String hbDetailImageData, hbLocalImageFolder;
    public ConfigTags.IMAGEVIEW_SHAPEDRAWABLE imageViewShape;
    public boolean isShapeWithOneChar = false;
    /**
     * Opens the image detail screen for this image; the fragment and its event handler must have
     * been set through initCoreSetup, otherwise a click does nothing.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views that hold image data open the detail view.
            if (!TextUtils.isEmpty(data)) {
                CITControl control = null;
                String strListId = null;
                // Resolves this view's own control in the fragment first, so that a list view id
                // registered there takes precedence over the one in this view's own details.
                control = getCoreFragment() != null ? getCoreFragment().findControlByID(getCommonHbControlDetails().getControlIDText()) : null;
                if (control != null) {
                    strListId = control.getListViewId();
                } else {
                    strListId = getCommonHbControlDetails().getListViewId();
                }
                try {

                    if (coreFragment != null && coreFragment.getEventHandler() != null) {
                        // A child image view may carry the list view id of its parent,
                        // so the control is looked up by that list view id.
                        if (!CITActivity.isEmpty(strListId)) {
                            // From here on, control refers to the enclosing list control when a
                            // list id exists; otherwise it stays the control found for this view,
                            // or null.
                            control = coreFragment.findControlByID(strListId);
                        }
                        // A parent id together with a list collection control means the image sits
                        // inside a list item, so that item's position and the whole list data are
                        // sent; any other case falls to the single-image branch.
                        if (!CITActivity.isEmpty(getCommonHbControlDetails().getParentId()) && control != null && IListCollectionControlWork.class.isInstance(control.getControlAsObject())) {
                            IListCollectionControlWork listCollectionControlWork = (IListCollectionControlWork) control.getControlAsObject();
                            int selectedPosition;
                            // List and grid views map the clicked view to its index in the
                            // underlying data with their own method; other collections use
                            // getViewPositionFromList.
                            if (listCollectionControlWork instanceof CITListView) {
                                selectedPosition = ((CITListView) listCollectionControlWork).getViewPositionForActualListData(HBImageView.this);
                            } else if (listCollectionControlWork instanceof CITGridView) {
                                selectedPosition = ((CITGridView) listCollectionControlWork).getViewPositionForActualListData(HBImageView.this);
                            }
                            /*Sets the current view of the page whose image view was clicked, so that the caption
                                  of the current view is found and the view pager does not return null for the child view*/
                            else if (listCollectionControlWork instanceof HBViewPager) {
                                try {
                                    if (!TextUtils.isEmpty(control.getListViewId())) {
                                        CITControl viewPagerControl = coreFragment.findControlByID(control.getListViewId());
                                        if (viewPagerControl != null && viewPagerControl.getControlAsObject() instanceof IListCollectionControlWork) {
                                            IListCollectionControlWork viewPager = (IListCollectionControlWork) viewPagerControl.getControlAsObject();
                                            // Resolves this view's page index in the pager and the
                                            // page view with the item's string id; that page view
                                            // becomes the control object, so later lookups find
                                            // its caption.
                                            int actualPosition = viewPager.getViewPositionFromList(HBImageView.this);
                                            String strCurrentItemId = control.getStrIdText();
                                            View CurrentView = viewPager.getControlFromPosition(actualPosition, strCurrentItemId);
                                            if (CurrentView != null) {
                                                control.setControlAsObject(CurrentView);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The position is taken from the list control after the pager
                                // swap, and is computed even when the swap threw.
                                selectedPosition = listCollectionControlWork.getViewPositionFromList(HBImageView.this);

                            } else {
                                selectedPosition = listCollectionControlWork.getViewPositionFromList(HBImageView.this);
                            }
                            // The same position is stored on the collection and passed to
                            // goToImageDetail below.
                            listCollectionControlWork.setSelectedRowItemPosition(selectedPosition);

                            // The key passed on is hbDetailImageData when set, otherwise this
                            // control's hbData key.
                            String strIdToData = TextUtils.isEmpty(getHbDetailImageData()) ? getCommonHbControlDetails().getHbData() : getHbDetailImageData();

                            // The caption layout id travels as a string; with no caption attribute
                            // it is "0".
                            coreFragment.goToImageDetail(control, selectedPosition, strIdToData, String.valueOf(getHbCaptionViewResourceId()), listCollectionControlWork.getListCollectionData());
                        } else {
                            /*The image view is at the same level as the list view,
                            so its own data is passed instead of the list view data.*/
                            ArrayList<Object> imagesData = new ArrayList<>();
                            // A one-element list with this view's own map data, position 0 and its
                            // control id as the key, so the detail screen gets only this image.
                            imagesData.add(getMapData());
                            String strIdToData = getCommonHbControlDetails().getControlIDText();
                            coreFragment.goToImageDetail(control, 0, strIdToData, String.valueOf(getHbCaptionViewResourceId()), imagesData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created lazily by setData when zoom is enabled; zoom stays off until a local file or a
     * drawable resource has been shown.
     */
    public PhotoViewAttacher photoViewAttacher = null;
    public String placeHolderImageName;
    /**
     * Resolved from hbPlaceHolderImage in the constructor; 0 means none, and setData and
     * getPlaceHolderImage then fall back.
     */
    public int hbPlaceHolderImageResource;
    public String errorImageName;
    public int imageOnErrorResource;
    public String noImageName;
    public int imageNotAvailableResource;
    /**
     * Number of leading characters drawn in initials mode; read from the layout with default 1,
     * and setData throws (then logs) when the text is shorter.
     */
    public int displayCharLength;
    /**
     * Supplies the initials background through ColorGenerator.getColor for the text when no shape
     * colour is configured.
     */
    public ColorGenerator colorGenerator = ColorGenerator.DEFAULT;
    /**
     * Built once in the constructor for the view's shape and reused for every initials drawable.
     */
    public ImageViewTextDrawable.IBuilder textDrawableBuilder;
    /**
     * Replaced on every setData call; describes the image for API uploads and for the "#fileData"
     * map entry.
     */
    public SelectedMediaDetails selectedMediaDetails;
    public String hbCaptionViewId;
    /**
     * Layout id resolved from hbCaptionViewId; 0 when the attribute is absent.
     */
    public int hbCaptionViewResourceId;
    public ControlCommonUtils controlCommonUtils;
    /**
     * Resource id from android:background or android:src; setData shows it for empty data when no
     * placeholder exists.
     */
    public int defaultImageResource = 0;
    public HBControlCommonDetails commonHbControlDetails;
    public AttributeHandler attributeHandler;
    // Callback passed to PhotoLoader for remote and content images.
    public PhotoLoader.PhotoLoaderCallback photoLoaderCallback = new PhotoLoader.PhotoLoaderCallback() {
    };

    public CommonUtils commonUtils = new CommonUtils();
    /**
     * Action names keyed by themselves, so a repeated name is stored once, in first-added order.
     */
    public LinkedHashMap<String, String> actions = new LinkedHashMap<>();

    /**
     * Builds a control without layout attributes, so commonHbControlDetails stays null until
     * setCommonHbControlDetails is called, and methods that read it fail or log until then.
     */
    public HBImageView(android.content.Context context) {
        super(context);
    }

    public HBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every step runs inside one try: the first exception is logged and the remaining
        // attributes are left at their defaults.
        try {
            actions = new LinkedHashMap<String, String>();
            attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            String controlIDStr = "";
            // Only ids greater than 0 have a resource entry name; a view without an id keeps an
            // empty control id string.
            if (getId() > 0)
                controlIDStr = context.getResources().getResourceEntryName(getId());
            // This details object later supplies the control id, hbData key, list view id and
            // parent id used by the click, data and theme code.
            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), controlIDStr, 103);

            // Shapes can show one or more initial characters instead of an image.
            setIsShapeWithOneChar(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isShapeWithOneChar", false));
            // Colour, character count, shape and minimum size are only read when initials mode is
            // on, so they stay null or 0 otherwise.
            if (isShapeWithOneChar) {
                setShapeColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setShapeColor"));
                setCharTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setCharTextColor"));
                setDisplayCharLength(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "setDisplayCharLength", 1));
                // The setShape integer indexes the enum's values directly; a value outside that
                // range throws, and the outer catch skips the rest of the constructor.
                setImageViewShape(ConfigTags.IMAGEVIEW_SHAPEDRAWABLE.values()[attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "setShape", 0)]);

                String widthValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
                String heightValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
                // The raw attribute strings "-1" and "-2" are match_parent and wrap_content; when
                // one side wraps and the other wraps or matches the parent, a square minimum size
                // is set.
                if (("-2".equalsIgnoreCase(widthValue) && "-2".equalsIgnoreCase(heightValue)) ||
                        ("-1".equalsIgnoreCase(widthValue) && "-2".equalsIgnoreCase(heightValue)) ||
                        ("-2".equalsIgnoreCase(widthValue) && "-1".equalsIgnoreCase(heightValue))) {
                    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Both minimums use the screen width, giving a square: on a 1080-pixel-wide
                    // screen each is 1080 / 7 = 154 pixels.
                    this.setMinimumHeight(size.x / 7);
                    this.setMinimumWidth(size.x / 7);
                }

                // Initials text defaults to white; a named colour is formatted as eight hex
                // digits, e.g. 0xFF336699 becomes "#FF336699", which Color.parseColor reads as
                // ARGB.
                String hexColor = "#FFFFFF";
                if (!TextUtils.isEmpty(getCharTextColor())) {
                    hexColor = String.format("#%08X", CITResourceUtils.getColorFromName(context, getCharTextColor()));
                }
                // Default builder, replaced in every case of the switch below.
                textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).round();
                // Circle shapes draw round initials and ROUND draws a rectangle with corner radius
                // 10; both take the border width from the path helper, while other shapes read
                // siBorderWidth from the attributes.
                switch (getType()) {
                    case SHAPE_CIRCLE:
                    case CIRCLE:
                        if (getPathHelper().borderWidth > 0) {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).beginConfig().withBorder(getPathHelper().borderWidth).endConfig().round();
                        } else {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).round();
                        }
                        break;
                    case ROUND:
                        if (getPathHelper().borderWidth > 0) {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).beginConfig().withBorder(getPathHelper().borderWidth).endConfig().roundRect(10);
                        } else {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).roundRect(10);
                        }
                        break;
                    default:
                        int borderWidth = AttrHelper.getDimenValue(context, attrs, "siBorderWidth", 0);
                        if (borderWidth > 0) {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).beginConfig().withBorder(borderWidth).endConfig().rect();
                        } else {
                            textDrawableBuilder = ImageViewTextDrawable.builder(Color.parseColor(hexColor)).rect();
                        }
                        break;
                }

            }

            // Only stored here; setData creates the PhotoViewAttacher on first use.
            setZoomEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isZoomEnable", false));

            String placeHolderImagePath = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPlaceHolderImage");
            // The raw name is kept for log messages; the lookup uses the lowercased, formatted
            // name.
            placeHolderImageName = placeHolderImagePath;
            if (!TextUtils.isEmpty(placeHolderImagePath)) {
                placeHolderImagePath = placeHolderImagePath.toLowerCase();
                placeHolderImagePath = CommonUtils.getFormatedImageName(placeHolderImagePath);
                hbPlaceHolderImageResource = CITResourceUtils.getDrawableResourceIdFromName(context, placeHolderImagePath);
            }

            // Image shown on error, loaded from resources.
            String errorImagePath = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbErrorImage");
            errorImageName = errorImagePath;
            if (!TextUtils.isEmpty(errorImagePath)) {
                // Unlike the placeholder, the error and no-image names are looked up exactly as
                // written.
                imageOnErrorResource = CITResourceUtils.getDrawableResourceIdFromName(context, errorImageName);
            }
            // Image shown when no image is available, loaded from resources.
            String imageNotAvailablePath = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbImageForNoImage");
            noImageName = imageNotAvailablePath;
            if (!TextUtils.isEmpty(imageNotAvailablePath)) {
                imageNotAvailableResource = CITResourceUtils.getDrawableResourceIdFromName(context, noImageName);
            }


            setImageInRoundShape(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setImageInRoundShape", false));

            // Id of the caption view shown for the selected image.
            hbCaptionViewId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbCaptionViewId");
            if (!TextUtils.isEmpty(hbCaptionViewId)) {
                hbCaptionViewResourceId = CITResourceUtils.getlayoutIdFromName(context, hbCaptionViewId);
            }
            setDetailImageRequired(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDetailImageRequired", false));
            setHbDetailImageData(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbDetailImageData"));

            setHbLocalImageFolder(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbLocalImageFloder"));

            // Created after commonHbControlDetails so the shared helper gets this control's
            // details; changeObjectProperty delegates unknown properties to it.
            controlCommonUtils = new ControlCommonUtils(context, this, 103, commonHbControlDetails);

            // If the detail image is enabled, the detail view opens on click.
            if (isDetailImageRequired()) {
                // Without this flag no listener is attached here; other code can still fetch it
                // through getClickListner.
                this.setOnClickListener(clickListener);
            }

            // Keeps the drawable set as background in the layout.
            int defaultImage = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
            // The background drawable's entry name becomes the initial data, so getMapData and
            // initCoreSetup report it as a local resource image.
            if (defaultImage != 0) {
                backgroundDrawableName = context.getResources().getResourceEntryName(defaultImage);
                defaultImageResource = defaultImage;
                if (!TextUtils.isEmpty(backgroundDrawableName)) {
                    this.data = backgroundDrawableName;
                }
            }

            // Handles a source given as an android reference such as @drawable/name.
            String imageURLOrName = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
            if (!CITActivity.isEmpty(imageURLOrName)) {
                // A resolvable src overrides the background name, resource and data, so src wins
                // when both are set.
                backgroundDrawableName = AttrHelper.getDrawableName(context, imageURLOrName);
                if (!TextUtils.isEmpty(backgroundDrawableName)) {
                    defaultImageResource = CITResourceUtils.getDrawableResourceIdFromName(context, backgroundDrawableName);
                    this.data = backgroundDrawableName;
                }
            }

            /* Shows the place holder if no 'src' is set */
            if (TextUtils.isEmpty(imageURLOrName) && hbPlaceHolderImageResource != 0) {
                // The placeholder is drawn as the image content, over whatever android:background
                // the view already has.
                this.setImageResource(hbPlaceHolderImageResource);
            }

        } catch (Exception e) {
            LOGHB.e(className + " HBImageView ", e.getMessage());
        }
    }

    public void setShapeColor(String shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setIsShapeWithOneChar(boolean isShapeWithOneChar) {
        this.isShapeWithOneChar = isShapeWithOneChar;
    }

    public void setImageViewShape(ConfigTags.IMAGEVIEW_SHAPEDRAWABLE shape) {
        this.imageViewShape = shape;
    }

    public int getDisplayCharLength() {
        return displayCharLength;
    }

    public void setDisplayCharLength(int displayCharLength) {
        this.displayCharLength = displayCharLength;
    }

    public String getCharTextColor() {
        return charTextColor;
    }

    public void setCharTextColor(String charTextColor) {
        this.charTextColor = charTextColor;
    }

    public String getShapeColor() {
        return shapeColor;
    }

    public ConfigTags.IMAGEVIEW_SHAPEDRAWABLE getImageViewShape() {
        return imageViewShape;
    }

    /**
     * Returns null for an unset id or a missing resource, and callers pass that null on unchanged;
     * the drawable is themed with the display context.
     */
    private Drawable getPlaceHolderImage() {
        if (hbPlaceHolderImageResource == 0) {
            return null;
        }
        try {
            return getResources().getDrawable(hbPlaceHolderImageResource, getDisplayContext().getTheme());
        } catch (Resources.NotFoundException ne) {
            LOGHB.e("ImageView", "Resource Not found for placeholder " + placeHolderImageName);
        }
        return null;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    /**
     * Used to set form controls common details
     *
     * @param myDetails form controls common details
     */
    public void setCommonHbControlDetails(HBControlCommonDetails myDetails) {
        // Needed for views built with the one-argument constructor, whose details are otherwise
        // null.
        commonHbControlDetails = myDetails;
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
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

    /**
     * Three cases: both flags set the border and the background; background alone changes only the
     * background; border alone applies only with a border colour name, and redraws with invalidate
     * when no background name is given. getCoreActivity must be non-null, so initCoreSetup has to
     * run first.
     */
    @Override
    public void applyTheme(ColorStateList colorStateList, StateListDrawable stateListDrawable, String themeObjectBgColorName, String themeObjectTextColorName, String themeObjectBorderColorName) {
        if (isBackgroundColorThemeEnable() && isBorderColorThemeEnable()) {
            setBorderColor(CITResourceUtils.getColorFromName(getCoreActivity().getContextCIT(), themeObjectBorderColorName));
            setBorderWidth(getCommonHbControlDetails().getBorderWidth());
            changeObjectProperty(ConfigTags.PROPERTY_TYPE.BG_COLOR, themeObjectBgColorName);
        } else if (isBackgroundColorThemeEnable()) {
            changeObjectProperty(ConfigTags.PROPERTY_TYPE.BG_COLOR, themeObjectBgColorName);
        } else {
            if (isBorderColorThemeEnable() && !CITActivity.isEmpty(themeObjectBorderColorName)) {
                setBorderColor(CITResourceUtils.getColorFromName(getCoreActivity(), themeObjectBorderColorName));
                setBorderWidth(getCommonHbControlDetails().getBorderWidth());
                if (CITActivity.isEmpty(themeObjectBgColorName)) {
                    invalidate();
                } else {
                    changeObjectProperty(ConfigTags.PROPERTY_TYPE.BG_COLOR, themeObjectBgColorName);
                }
            }
        }
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        try {
            if (mapData == null) {
                setMapData(new LinkedHashMap<String, Object>());
            }
            mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
            // With no media details yet but a layout drawable name, a local-resource entry is
            // created so the form data describes the default image.
            if (getSelectedMediaDatails() == null && !TextUtils.isEmpty(backgroundDrawableName)) {
                selectedMediaDetails = new SelectedMediaDetails();
                selectedMediaDetails.setSelectedSingleFilePath(backgroundDrawableName);
                selectedMediaDetails.setLocalResourceImage(true);
            }
            mapData.put(getCommonHbControlDetails().getControlIDText() + "#fileData", getSelectedMediaDatails());
        } catch (Exception e) {
            // Errors such as null common details are logged, and the map is returned as filled so
            // far.
            LOGHB.e(className + " getMapData ", e.getMessage());
        }
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;

    }

    /**
     * Fills in the media details only when none were selected: a non-URL data value is reported as
     * a local resource path, while an HTTP or HTTPS URL leaves them as they are.
     */
    public SelectedMediaDetails getSelectedDetailsForApiInput() {
        if (selectedMediaDetails == null) {
            selectedMediaDetails = new SelectedMediaDetails();
        }
        if (!CITActivity.isEmpty(data)) {
            if (!URLUtil.isHttpsUrl(this.data) && !URLUtil.isHttpUrl(this.data)) {
                if (selectedMediaDetails.getSelectedMediaCount() == 0) {
                    selectedMediaDetails.setLocalResourceImage(true);
                    selectedMediaDetails.setSelectedSingleFilePath(this.data);
                }
            }
        }
        return selectedMediaDetails;
    }

    @Override
    public String getKeyNameToData() {
        // The hbData attribute is the key used to pull this control's value out of responses;
        // initCoreSetup also treats it as a literal URL when it is one.
        return getCommonHbControlDetails().getHbData();
    }

    /**
     * Action to handle when response received from api
     */
    @Override
    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS controlEvents, String action) {
        try {
            // Controls without an hbData key ignore responses and keep their current image.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                apiResponse = response;
                handleControlData(response, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        } catch (Exception e) {
            LOGHB.e(className + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object response, String Source, boolean leaveObserver, String strFormatter) {
        try {
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                // The value is extracted from the response by the hbData key and then shown
                // through setData.
                String dataInResponse = commonUtils.getFormattedResponse(response, getCommonHbControlDetails().getHbData(), true, false);
                setData(dataInResponse);
            }
        } catch (Exception e) {
            LOGHB.e(className + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    @Override
    public void setData(String data) {
        try {

            // Fresh media details on every call, starting with the raw value as the path; the
            // branches below add the file or the resource flag.
            selectedMediaDetails = new SelectedMediaDetails();
            selectedMediaDetails.setSelectedSingleFilePath(data);
            // Zoom is turned off for any new value; only the local file and drawable resource
            // branches turn it back on once the image is in place.
            if (isZoomEnable()) {
                if (photoViewAttacher == null) {
                    photoViewAttacher = new PhotoViewAttacher(this);
                }
                photoViewAttacher.setZoomable(false);
            }
            if (TextUtils.isEmpty(data)) {
                //set default image
                if (getMapData() == null) {
                    setMapData(new LinkedHashMap<String, Object>());
                }
                this.data = data;

                // Empty data falls back in order: placeholder, then layout default resource, then
                // a transparent drawable, so an old image never stays visible.
                if (hbPlaceHolderImageResource != 0) {
                    this.setImageResource(hbPlaceHolderImageResource);
                } else if (defaultImageResource != 0) {
                    this.setImageResource(defaultImageResource);
                } else {
                    this.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            } else {
                if (getMapData() == null) {
                    setMapData(new LinkedHashMap<String, Object>());
                }
                this.data = data;
                // The map keeps the URL as given; only the copy passed to PhotoLoader has its
                // spaces replaced, e.g. "a b.jpg" is loaded as "a%20b.jpg".
                if (URLUtil.isHttpsUrl(data) || URLUtil.isHttpUrl(this.data)) {
                    getMapData().put(getCommonHbControlDetails().getControlIDText(), this.data);

                    // Spaces in the image url are encoded as %20.
                    this.data = this.data.replaceAll(" ", "%20");
                    PhotoLoader.load(getDisplayContext(), this, getPlaceHolderImage(), this.data, photoLoaderCallback);

                } else if (this.data.startsWith("content://") || this.data.contains("content://")) {

                    //Load image using PhotoLoader.
                    PhotoLoader.load(getDisplayContext(), this, getPlaceHolderImage(), Uri.parse(data), photoLoaderCallback);
                    selectedMediaDetails.setSelectedSingleFilePath(data);

                    try {
                        // The content is copied into the cache folder, as the media picker does, and
                        // that file is kept so that it can be sent to the server.
                        File fileFromPath = CITMediaPickerActivity.copyToCache(getContext(), Uri.parse(data), "cit_media_" + System.currentTimeMillis());
                        selectedMediaDetails.setSelectedSingleFile(fileFromPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (this.data.contains("/") || this.data.contains("\\")) {

                    // The extension check is case-sensitive, so "photo.PNG" goes to PhotoLoader
                    // without a callback while "photo.png" is decoded here.
                    if (!this.data.endsWith(".png") && !this.data.endsWith(".jpg") && !this.data.endsWith(".jpeg")) {
                        PhotoLoader.load(getDisplayContext(), this, getPlaceHolderImage(), this.data, null);
                    } else {
                        // Local image file, scaled to the screen and rotated by its camera orientation.
                        File fileToCheck = new File(this.data);
                        // A missing file changes neither the image nor the zoom state; only the
                        // path recorded at the top of setData remains.
                        if (fileToCheck.exists()) {
                            selectedMediaDetails.setSelectedSingleFilePath(this.data);
                            selectedMediaDetails.setSelectedSingleFile(fileToCheck);
                            try {
                                // scaleBitmapToScreen reads coreActivity, so without initCoreSetup
                                // this throws and the placeholder is shown instead.
                                int orientation = ImageUtils.getCameraPhotoOrientation(coreActivity, fileToCheck.getAbsolutePath());
                                // Scaling happens before rotation, so the display bounding box
                                // applies to the unrotated size.
                                setImageBitmap(orientation != 0
                                        ? ImageUtils.rotateBitmap(scaleBitmapToScreen(BitmapFactory.decodeFile(fileToCheck.getAbsolutePath())), orientation)
                                        : scaleBitmapToScreen(BitmapFactory.decodeFile(fileToCheck.getAbsolutePath())));
                                if (isZoomEnable()) {
                                    if (photoViewAttacher != null) {
                                        photoViewAttacher.setZoomable(true);
                                        photoViewAttacher.update();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setImageDrawable(getPlaceHolderImage());
                            }
                        }
                    }
                } else {

                    // Text without separators is either initials or a drawable resource name,
                    // depending on the initials flag.
                    if (isShapeWithOneChar) {
                        if (!TextUtils.isEmpty(this.data)) {
                            if (!TextUtils.isEmpty(getShapeColor())) {
                                // A configured shape colour is used as full ARGB; otherwise the
                                // generated colour keeps only its RGB bits, e.g. 0xFF4CAF50
                                // becomes "#4CAF50", which parseColor treats as opaque.
                                colorHex = String.format("#%08X", CITResourceUtils.getColorFromName(getCoreActivity(), getShapeColor()));
                            } else {
                                int color = colorGenerator.getColor(this.data);
                                colorHex = String.format("#%06X", (0xFFFFFF & color));
                            }
                            // Shows the first getDisplayCharLength characters in upper case, e.g.
                            // "delta" with length 2 gives "DE"; shorter text throws and is logged.
                            setImageDrawable(textDrawableBuilder.build(String.valueOf(this.data.toUpperCase().substring(0, getDisplayCharLength())), Color.parseColor(colorHex)));
                        }
                    } else {
                        selectedMediaDetails.setSelectedSingleFilePath(this.data);
                        selectedMediaDetails.setLocalResourceImage(true);
                        // setBackgroundDrawableStr sets the resolved drawable as the image
                        // content, not as the view background.
                        setBackgroundDrawableStr(this.data);
                        CommonUtils.setBackgroundToView(this, null);
                        if (isZoomEnable()) {
                            // photoViewAttacher exists here because it was created at the top of
                            // this call whenever zoom is enabled.
                            photoViewAttacher.setZoomable(true);
                            photoViewAttacher.update();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + " setData ", e.getMessage());
        }
    }

    /**
     * Looks the value up in the map by the hbData key and shows it; a control built without
     * attributes has no details and ignores the map.
     */
    public void setData(LinkedHashMap<String, Object> map) {
        try {
            if (commonHbControlDetails == null) {
                return;
            }
            setData(getCommonHbControlDetails().getValueFromKey(map, commonHbControlDetails.getHbData()));
        } catch (Exception e) {
            LOGHB.e(className + " setData ", e.getMessage());
        }
    }

    public void setBackgroundDrawableStr(String strDrawable) {
        try {
            if (!TextUtils.isEmpty(strDrawable)) {
                // Names are formatted by CommonUtils before the lookup, the same as the
                // placeholder name; an empty name leaves the image unchanged.
                strDrawable = CommonUtils.getFormatedImageName(strDrawable);
                int resource = CITResourceUtils.getDrawableResourceIdFromName(getDisplayContext(), strDrawable);
                setImageDrawable(CITActivity.getDrawable(getDisplayContext(), resource));
            }
        } catch (Exception e) {
            LOGHB.e(className + " setBackgroundDrawableStr ", e.getMessage());
        }
    }

    public boolean isZoomEnable() {
        return zoomEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public final Context getDisplayContext() {
        // Prefers the activity's context once initCoreSetup has supplied one, falling back to the
        // view's own context.
        return getCoreActivity() != null ? getCoreActivity().getContextCIT() : getContext();
    }

    public boolean isDetailImageRequired() {
        return detailImageRequired;
    }

    public void setDetailImageRequired(boolean detailImageRequired) {
        this.detailImageRequired = detailImageRequired;
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity,CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;

        // Data seeded by the layout background or src is recorded as a local resource image for
        // API input.
        if (!CITActivity.isEmpty(data)) {
            selectedMediaDetails = new SelectedMediaDetails();
            selectedMediaDetails.setLocalResourceImage(true);
            selectedMediaDetails.setSelectedSingleFilePath(data);
        }

        // An hbData value that is itself an HTTP or HTTPS URL is loaded directly as the image,
        // replacing any layout default.
        if (!CITActivity.isEmpty(getKeyNameToData()) && (URLUtil.isHttpsUrl(getKeyNameToData()) || URLUtil.isHttpUrl(getKeyNameToData()))) {
            selectedMediaDetails = new SelectedMediaDetails();
            this.data = getKeyNameToData();
            setData(this.data);
        }
        // When a list view id is set, coreFragment must be non-null here, because this lookup is
        // outside any try.
        View view = CITActivity.isEmpty(getCommonHbControlDetails().getListViewId()) ? null : coreFragment.findViewByID(getCommonHbControlDetails().getListViewId());
        if (view != null) {
            boolean isCollectionView = view instanceof IListCollectionControlWork;
        }
    }

    @Override
    public String getData() {
        return data;
    }

    /**
     * Replaced by the next setData call, which creates new details each time.
     */
    public void setSelectedMediaDetails(SelectedMediaDetails selectedMedia) {
        this.selectedMediaDetails = selectedMedia;
    }

    public SelectedMediaDetails getSelectedMediaDatails() {
        return selectedMediaDetails;
    }

    public void setAction(String strAction) {
        if (strAction != null && !TextUtils.isEmpty(strAction)) {
            actions.put(strAction, strAction);
        }
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE property, Object newValue) {
        // The cast comes before the try, so a non-String value throws ClassCastException to the
        // caller instead of being logged.
        String strValue = (String) newValue;
        try {
            switch (property) {
                // VALUE and BG_IMAGE both route through setData, so a background image name is
                // shown as image content.
                case VALUE:
                    setData(strValue);
                    break;

                // Changing the hbData key does not reload the image; the new key applies to the
                // next response.
                case HBDATA:
                    getCommonHbControlDetails().setHbData(strValue);
                    break;

                case BG_IMAGE:
                    setData(strValue);
                    break;

                case BG_COLOR:
                    // The colour name is resolved through the activity's context, so this needs
                    // initCoreSetup to have run.
                    setBackgroundColor(CITResourceUtils.getColorFromName(getCoreActivity().getContextCIT(), String.valueOf(newValue)));
                    break;

                default:
                    // All other properties go to the shared ControlCommonUtils created in the
                    // constructor.
                    controlCommonUtils.changeObjectProperty(property, strValue);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e(className + " changeObjectProperty ", e.getMessage());
        }
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    // Supports clicks on image views of items added dynamically.
    public View.OnClickListener getClickListner() {
        return clickListener;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public PhotoViewAttacher getPhotoViewAttacher() {
        return photoViewAttacher;
    }

    public String getHbCaptionViewId() {
        return hbCaptionViewId;
    }

    public void setHbCaptionViewId(String hbCaptionViewId) {
        this.hbCaptionViewId = hbCaptionViewId;
    }

    public int getHbCaptionViewResourceId() {
        return hbCaptionViewResourceId;
    }

    public void setHbCaptionViewResourceId(int hbCaptionViewResourceId) {
        this.hbCaptionViewResourceId = hbCaptionViewResourceId;
    }

    public Object getListViewObject() {
        return listViewObject;
    }

    public void setListViewId(Object listViewObject) {
        this.listViewObject = listViewObject;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
    }

    public int getHbPlaceHolderImageResource() {
        return hbPlaceHolderImageResource;
    }

    public void setHbPlaceHolderImageResource(int hbPlaceHolderImageResource) {
        this.hbPlaceHolderImageResource = hbPlaceHolderImageResource;
    }

    public int getImageOnErrorResource() {
        return imageOnErrorResource;
    }

    public void setImageOnErrorResource(int imageOnErrorResource) {
        this.imageOnErrorResource = imageOnErrorResource;
    }

    public int getImageNotAvailableResource() {
        return imageNotAvailableResource;
    }

    public void setImageNotAvailableResource(int imageOnErrorResource) {
        this.imageNotAvailableResource = imageOnErrorResource;
    }

    public void setImageInRoundShape(boolean imageInRoundShape) {
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }


    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

    }

    public Bitmap getDownloadedBitmap() {
        return null;
    }

    /**
     * Fits a bitmap inside the display, keeping its aspect ratio and never enlarging it; a null
     * bitmap, as BitmapFactory returns for an undecodable file, gives null.
     */
    public final Bitmap scaleBitmapToScreen(Bitmap bitmapImage) {
        // Get current dimensions AND the desired bounding box
        WindowManager window = (WindowManager) coreActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        int maxHeight = height;
        int maxWidth = width;


        Bitmap newBitmap = null;
        if (bitmapImage != null) {
            int originalWidth = bitmapImage.getWidth();
            int originalHeight = bitmapImage.getHeight();

            // Height is capped first, then width: on a 1080x1920 display a 3000x4000 bitmap
            // becomes 1920 high and 1440 wide, then 1080 wide and 1080*4000/3000 = 1440 high,
            // while a 500x400 bitmap stays 500x400.
            int newHeight = (originalHeight <= maxHeight ? originalHeight : height);
            int newWidth = newHeight * originalWidth / originalHeight;

            if (newWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = newWidth * originalHeight / originalWidth;
            }

            // Integer division truncates, so a side can end up a pixel short of the exact ratio.
            newBitmap = Bitmap.createScaledBitmap(bitmapImage, newWidth, newHeight, true);
        }
        return newBitmap;
    }

}
