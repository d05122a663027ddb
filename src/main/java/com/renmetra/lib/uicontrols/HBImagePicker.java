/*
 * A button-shaped form control that opens a media picker for images, video or audio and keeps the
 * chosen file path as its value. The constructor reads layout attributes into the picker settings,
 * and initCoreSetup must then supply the activity and fragment before a click does anything. On
 * click, onClick turns the settings into a MediaPickerDetails and hands it to the fragment. The
 * result comes back through mediaSelectionListener into setData, which stores the path and updates
 * the button's look. getMapData then reports that path under the control's ID text.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.teldavo.mediapicker.IMediaSelectionListener;
import com.teldavo.mediapicker.MediaPickerDetails;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.PhotoLoader;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressWarnings("unused")
public class HBImagePicker extends AppCompatButton implements ICommonControlWork, View.OnClickListener {

    /**
     * Background captured at construction, so that clearing the value with setData can restore it
     * when no receiver id is set.
     */
    public Drawable defaultBackground;
    public ControlCommonUtils controlCommonUtils;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public String keyNameToData;
    /**
     * When this is empty, the control shows the picked photo on itself and clears its label; when
     * it is set, setData leaves the button's look alone.
     */
    public String hbReceiverId;
    /**
     * Kept as text from the layout; onClick parses it as a number only when it is all digits.
     */
    public String maxVideoRecordDuration;
    public boolean allowFromGallery;
    public boolean allowCaptureRecord;
    public String mediaType;
    public boolean allowCropping;
    public boolean editingEnable;
    public String imageSizeForPost;
    public int videoRecordQuality;
    public int imageQuality;
    public String source_id;
    public String data;
    /**
     * Defaults to 1; any value above 1 asks the picker for multiple selection.
     */
    public int maxSelectionNumber;
    /**
     * Sent to the picker as its input parameter prefix; the constructor falls back to "image_"
     * when the attribute is empty.
     */
    public String inputParamsPrefix;
    public IListItemControlCallback listItemControlListener;
    public HBControlCommonDetails commonHbControlDetails;
    /**
     * Created on the first getMapData call and reused after that, so callers share one map
     * instance.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Label from the layout, captured so that clearing the value can put it back.
     */
    public String defaultText;
    public SelectedMediaDetails selectedMediaDetails;
    public boolean imageSourceCamera;
    public boolean imageSourceAlbum;
    public boolean captureTypeVideo;
    public boolean videoPicker;
    public boolean audioPicker;
    public boolean audioRecorder;
    /**
     * Receives the picker result and stores the details either way. Only a single selection goes
     * on to setData; a multiple selection leaves data unchanged.
     */
    public IMediaSelectionListener mediaSelectionListener = new IMediaSelectionListener() {
        @Override
        public void onMediaSelectedCallback(int requestCode, int resultCode, Intent data,
                                            SelectedMediaDetails selectedMediaDetails) {
            setSelectedMediaDetails(selectedMediaDetails);
            if (!getSelectedMediaDetails().isMultipleSelection()) {
                setData(getSelectedMediaDetails().getSelectedSingleFilePath());
            }
        }
    };


    public HBImagePicker(Context context) {
        super(context);
        defaultText = "";
        videoRecordQuality = 0;
        imageSizeForPost = "";

        data = "";
        maxSelectionNumber = 1;
    }

    public HBImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultText = "";
        imageSizeForPost = "";
        videoRecordQuality = 0;
        data = "";
        maxSelectionNumber = 1;
        try {
            AttributeHandler attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // The resource entry name is looked up only when the view has an id, because asking
            // for the name of NO_ID throws a not-found exception; an id-less control gets an empty
            // name.
            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 200);
            keyNameToData = commonHbControlDetails.getHbData();
            hbReceiverId = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbReceiverId", context);
            maxVideoRecordDuration = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "cit_max_video_record_duration", context);

            // The legacy per-source flags take priority. The numeric mediaType attribute and the
            // two allow flags are read only when none of the legacy flags selected a type.
            // Example: isVideoPicker="true" makes loadAttributes return true, so a mediaType of 0
            // is ignored and the type stays "video".
            if (!loadAttributes(attrs)) {
                // Missing attribute means 1, i.e. "image"; a value outside 0–2 matches no case and
                // leaves mediaType null.
                int mediaType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "mediaType", 1);
                switch (mediaType) {
                    case 0:
                        setMediaType("audio");
                        break;
                    case 1:
                        setMediaType("image");
                        break;
                    case 2:
                        setMediaType("video");
                        break;
                }
                setAllowFromGallery(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "allowFromGallery", false));

                setAllowCaptureRecord(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "allowCaptureRecord", false));

            }

            setAllowCropping(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAllowCropping", false));
            String isEditingEnable = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "isEditingEnable", context);
            setEditingEnable(CommonUtils.getBooleanValue(isEditingEnable));
            imageSizeForPost = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbImageSizeForPost", context);
            if (TextUtils.isEmpty(getImageSizeForPost())) {
                setImageSizeForPost("100");
            }
            // One attribute drives both qualities. 0 gives video quality 0, and any other value
            // gives video quality 2. Image quality takes the raw value only when it is at most 2,
            // so 5 leaves imageQuality at 0 while setting video quality 2.
            int videoQuality = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "imageQuality", 0);
            if (videoQuality == 0) {
                setVideoRecordQuality(0);
            } else {
                setVideoRecordQuality(2);
            }
            if (videoQuality <= 2) {
                setImageQuality(videoQuality);
            }

            maxSelectionNumber = CITResourceUtils.getIntAttrsValueDefaultValue("http://schemas.android.com/apk/res-auto", attrs, "maxSelectionNumber", context, 1);
            inputParamsPrefix = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "inputParamsPrefix", context);
            // An empty prefix from the layout falls back to "image_".
            if (CITActivity.isEmpty(inputParamsPrefix)) {
                inputParamsPrefix = "image_";
            }
            // String.valueOf keeps a null label as the text "null" rather than failing.
            defaultText = String.valueOf(getText());
            defaultBackground = getBackground();

            setAllowMultipleMediaSelection(maxSelectionNumber > 1);
            controlCommonUtils = new ControlCommonUtils(context, this, 200, commonHbControlDetails);
        } catch (Exception e) {
            LOGHB.e("HBImagePicker", e.getMessage());
        }
    }

    /**
     * Reads the legacy per-source attributes; returns true if any of them selected a media type.
     */
    public final boolean loadAttributes(AttributeSet attrs) {


        // Checked in order image, video, audio; the first group with any flag set wins. Within
        // that group, the capture flag becomes allowCaptureRecord and the picker flag becomes
        // allowFromGallery. Example: isImageSourceCamera=true alone sets "image", capture on and
        // gallery off.
        boolean isOldFashion = false;
        try {
            imageSourceAlbum = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isImageSourceAlbum", false);
            imageSourceCamera = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isImageSourceCamera", false);
            captureTypeVideo = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isCaptureTypeVideo", false);
            videoPicker = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isVideoPicker", false);
            audioPicker = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAudioPicker", false);
            audioRecorder = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isCaptureTypeAudio", false);

            if (imageSourceAlbum || imageSourceCamera) {
                isOldFashion = true;
                setMediaType("image");
                setAllowCaptureRecord(imageSourceCamera);
                setAllowFromGallery(imageSourceAlbum);
            } else if (videoPicker || captureTypeVideo) {
                isOldFashion = true;
                setMediaType("video");
                setAllowCaptureRecord(captureTypeVideo);
                setAllowFromGallery(videoPicker);
            } else if (audioPicker || audioRecorder) {
                isOldFashion = true;
                setMediaType("audio");
                setAllowCaptureRecord(audioRecorder);
                setAllowFromGallery(audioPicker);
            }


        } catch (Exception e) {
            LOGHB.e("HBImagePicker", e.getMessage());
        }
        return isOldFashion;
    }


    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // Writes the current data under the control's ID text on every call, so repeated calls
        // overwrite one entry instead of adding new ones.
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
        return mapData;
    }

    @Override
    public void applyTheme(ColorStateList hyperlinkColorStateList, StateListDrawable bgDrawable, String bgColor, String titleTextColor, String borderColor) {
        controlCommonUtils.applyTheme(hyperlinkColorStateList, bgDrawable, bgColor, titleTextColor, borderColor);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE concrete, Object object) {
        try {
            switch (concrete) {
                case RELOAD_VIEW:
                    controlCommonUtils.reloadView(this, (ArrayList) object);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) object);
                    break;
                case VALUE:
                    // Goes through setData, so setting a value also updates the preview, text and
                    // selection details as a picked file would.
                    setData((String) object);
                    break;
                default:
                    controlCommonUtils.changeObjectProperty(concrete, (String) object);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e("HBImagePicker", e.getMessage());
        }
    }


    @Override
    public void handleApiResponse(Object data, ConfigTags.CONTROL_EVENTS type, String responseCode) {

    }

    @Override
    public void handleControlData(Object object, String responseType, boolean isNextLevel, String nextLevel) {

    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    public IListItemControlCallback getListItemControlListner() {
        return this.listItemControlListener;
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;

        setOnClickListener(this);
        initDeviceHeightWidth();
        controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails.getFontTypePath());
    }

    public void initDeviceHeightWidth() {
        CommonUtils commonUtils = new CommonUtils();
        commonUtils.getDeviceWidthInPixels(getCoreActivity());
        commonUtils.getDeviceHeightInPixels(getCoreActivity());
    }


    @Override
    public String getKeyNameToData() {
        return keyNameToData;
    }

    @Override
    public String getKeyToDataSource() {
        return null;
    }

    public String getKeyNameToDataSource() {
        return null;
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
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (getCoreActivity() != null && getCoreFragment() != null) {
                CITControl bindControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                coreFragment.onClickEvent(bindControl, getId(), this, new ArrayList<>());

                // The source is chosen from the two allow flags. Capture only gives camera only,
                // gallery only gives gallery only, and both set or both clear give camera and
                // gallery together.
                String mediaSourceIntentType = "cit_open_camera_and_gallery_both";
                if (isAllowCaptureRecord() && !isAllowFromGallery()) {
                    mediaSourceIntentType = "cit_open_only_camera";
                } else if (!isAllowCaptureRecord() && isAllowFromGallery()) {
                    mediaSourceIntentType = "cit_open_only_gallery";
                }
                MediaPickerDetails mediaPickerDetails = new MediaPickerDetails(getMediaType(),
                        mediaSourceIntentType, getHbReceiverId(), isAllowCropping(), isEditingEnable());
                // Only an all-digits duration is passed on. A digit string too long for a long
                // makes parseLong throw NumberFormatException, which the outer catch logs, and the
                // picker is not opened.
                if (!CITActivity.isEmpty(getMaxVideoRecordDuration()) && TextUtils.isDigitsOnly(getMaxVideoRecordDuration())) {
                    mediaPickerDetails.setMaximumDurationForVideoRecord(Long.parseLong(getMaxVideoRecordDuration()));
                }
                // Record quality is passed only for video; image and audio requests leave it at
                // the picker's default.
                if ("video".equalsIgnoreCase(getMediaType())) {
                    mediaPickerDetails.setRecordVideoQuality(getVideoRecordQuality());
                }
                mediaPickerDetails.setMaxMediaSelection(getMaxSelectionNumber());
                mediaPickerDetails.setAllowImageCroppingOption(isAllowCropping());
                mediaPickerDetails.setAllowImageEditingOption(isEditingEnable());

                mediaPickerDetails.setMultipleMediaSelection(getMaxSelectionNumber() > 1);
                // The check passes for zero and positive values and fails for negative ones, since
                // their text starts with '-'.
                if (TextUtils.isDigitsOnly(String.valueOf(imageQuality))) {
                    mediaPickerDetails.setImageQuality(imageQuality);
                }
                mediaPickerDetails.setInputParamPrefix(getInputParamsPrefix());

                // The size text (default "100") is turned into an int pair; index 0 is used as the
                // required width and index 1 as the required height.
                int[] resizeWidthHeight = CommonUtils.getImageHeightWidth(getImageSizeForPost());
                mediaPickerDetails.setImageRequiredWidth(resizeWidthHeight[0]);
                mediaPickerDetails.setImageRequiredHeight(resizeWidthHeight[1]);

                // The control's ID text identifies the request to the fragment, and
                // mediaSelectionListener receives the result.
                getCoreFragment().showMediaSelectionPicker(getCommonHbControlDetails().getControlIDText(), mediaPickerDetails, mediaSelectionListener);
            }
        } catch (Exception e) {
            LOGHB.e("HBImagePicker#showPicker", e.getMessage());
        }
    }

    public void setSelectedMediaDetails(SelectedMediaDetails selectedMediaDetails2) {
        this.selectedMediaDetails = selectedMediaDetails2;
    }

    public SelectedMediaDetails getSelectedMediaDetails() {
        return this.selectedMediaDetails;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        try {
            if (!CITActivity.isEmpty(data)) {
                this.data = data;
                if (selectedMediaDetails == null) {
                    selectedMediaDetails = new SelectedMediaDetails();
                }
                // Keeps selectedMediaDetails in line with a value set from outside, such as the
                // VALUE property, not just with picker results.
                selectedMediaDetails.setSelectedSingleFile(new File(data));
                if (TextUtils.isEmpty(getHbReceiverId())) {
                    PhotoLoader.load(coreActivity, null, null, this.data, new PhotoLoader.PhotoLoaderCallback() {
                    });
                    this.setText("");
                }
            } else {
                // The empty value is stored as given, so a null input leaves data null and
                // getMapData reports null.
                this.data = data;
                selectedMediaDetails = new SelectedMediaDetails();
                selectedMediaDetails.setSelectedMediaCount(0);
                if (TextUtils.isEmpty(getHbReceiverId())) {
                    CommonUtils.setBackgroundToView(this, defaultBackground);
                }
                this.setText(defaultText);
            }

        } catch (Exception e) {
            // Failures here are printed rather than logged through LOGHB, and the fields set
            // before the failure keep their new values.
            e.printStackTrace();
        }
    }

    public String getMaxVideoRecordDuration() {
        return maxVideoRecordDuration;
    }

    public void setMaxVideoRecordDuration(String maxVideoRecordDuration) {
        this.maxVideoRecordDuration = maxVideoRecordDuration;
    }

    public boolean isAllowFromGallery() {
        return allowFromGallery;
    }

    public void setAllowFromGallery(boolean allowFromGallery) {
        this.allowFromGallery = allowFromGallery;
    }

    public boolean isAllowCaptureRecord() {
        return allowCaptureRecord;
    }

    public void setAllowCaptureRecord(boolean allowCaptureRecord) {
        this.allowCaptureRecord = allowCaptureRecord;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isAllowCropping() {
        return allowCropping;
    }

    public void setAllowCropping(boolean allowCropping) {
        this.allowCropping = allowCropping;
    }

    public boolean isImageSourceCamera() {
        return imageSourceCamera;
    }

    public void setImageSourceCamera(boolean imageSourceCamera) {
        this.imageSourceCamera = imageSourceCamera;
    }

    public boolean isImageSourceAlbum() {
        return imageSourceAlbum;
    }

    public void setImageSourceAlbum(boolean imageSourceAlbum) {
        this.imageSourceAlbum = imageSourceAlbum;
    }

    public boolean isCaptureTypeVideo() {
        return captureTypeVideo;
    }

    public void setCaptureTypeVideo(boolean captureTypeVideo) {
        this.captureTypeVideo = captureTypeVideo;
    }

    public boolean isVideoPicker() {
        return videoPicker;
    }

    public void setVideoPicker(boolean videoPicker) {
        this.videoPicker = videoPicker;
    }

    public boolean isAudioPicker() {
        return audioPicker;
    }

    public void setAudioPicker(boolean audioPicker) {
        this.audioPicker = audioPicker;
    }

    public boolean isAudioRecorder() {
        return audioRecorder;
    }

    public void setAudioRecorder(boolean audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public boolean isEditingEnable() {
        return editingEnable;
    }

    public void setEditingEnable(boolean editingEnable) {
        this.editingEnable = editingEnable;
    }

    public String getImageSizeForPost() {
        return imageSizeForPost;
    }

    public void setImageSizeForPost(String imageSizeForPost) {
        this.imageSizeForPost = imageSizeForPost;
    }

    public int getVideoRecordQuality() {
        return videoRecordQuality;
    }

    public void setVideoRecordQuality(int videoRecordQuality) {
        this.videoRecordQuality = videoRecordQuality;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public int getMaxSelectionNumber() {
        return maxSelectionNumber;
    }

    public void setMaxSelectionNumber(int maxSelectionNumber) {
        this.maxSelectionNumber = maxSelectionNumber;
    }

    public String getInputParamsPrefix() {
        return inputParamsPrefix;
    }

    public void setInputParamsPrefix(String inputParamsPrefix) {
        this.inputParamsPrefix = inputParamsPrefix;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getHbReceiverId() {
        return hbReceiverId;
    }

    public void setHbReceiverId(String hbReceiverId) {
        this.hbReceiverId = hbReceiverId;
    }

    /**
     * Besides storing the callback, this sets a light gray background on the button, which
     * replaces any theme background.
     */
    public void setListItemControlListner(IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
        setBackground(new ColorDrawable(Color.LTGRAY));
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public void setAllowMultipleMediaSelection(boolean allowMultipleMediaSelection) {
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }
}
