/*
 * Holds the settings for one media picker request: the picker type, option string and receiver ids
 * set at construction, plus image crop and edit flags, image quality and required size, a
 * selection cap, an input parameter prefix and a video duration cap. Every field is public and
 * most also have a getter and a setter, so callers may fill values either way before handing the
 * object on.
 */
package com.teldavo.mediapicker;

public class MediaPickerDetails {
    public boolean allowImageCroppingOption;
    public boolean allowImageEditingOption;
    public int imageQuality;
    public int imageRequiredHeight;
    public int imageRequiredWidth;
    public int maxMediaSelection;
    public String inputParamPrefix;
    /**
     * Starts at the largest long, so a caller that never sets a duration passes on no smaller cap;
     * the other numeric fields start at 0 and the strings at null.
     */
    public long maximumDurationForVideoRecord = Long.MAX_VALUE;
    public String mediaPickerType;
    public String pickerOption;
    public String receiverIds;

    /**
     * Stores the three identifying strings as given, without checks; a null argument stays null,
     * and the flags and numbers keep their defaults.
     */
    public MediaPickerDetails(String createMediaPickerType, String pickerOption, String receiverIds) {
        this.mediaPickerType = createMediaPickerType;
        this.pickerOption = pickerOption;
        this.receiverIds = receiverIds;
    }

    /**
     * Runs the three-argument constructor first so the strings are set, then assigns only the two
     * image flags.
     */
    public MediaPickerDetails(String createMediaPickerType, String pickerOption, String receiverIds,
                              boolean allowImageCroppingOption, boolean allowImageEditingOption) {
        this(createMediaPickerType, pickerOption, receiverIds);
        this.allowImageCroppingOption = allowImageCroppingOption;
        this.allowImageEditingOption = allowImageEditingOption;
    }


    public int getImageQuality() {
        return imageQuality;
    }

    public int getImageRequiredHeight() {
        return imageRequiredHeight;
    }

    public int getImageRequiredWidth() {
        return imageRequiredWidth;
    }

    public String getInputParamPrefix() {
        return inputParamPrefix;
    }

    public int getMaxMediaSelection() {
        return maxMediaSelection;
    }

    public long getMaximumDurationForVideoRecord() {
        return maximumDurationForVideoRecord;
    }

    public String getMediaPickerType() {
        return mediaPickerType;
    }

    public String getPickerOption() {
        return pickerOption;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public boolean isAllowImageCroppingOption() {
       return allowImageCroppingOption;
    }

    public boolean isAllowImageEditingOption() {
        return allowImageEditingOption;
    }

    public void setMultipleMediaSelection(boolean multipleMediaSelection) {

    }

    public void setAllowImageCroppingOption(boolean allowImageCroppingOption) {
        this.allowImageCroppingOption = allowImageCroppingOption;
    }

    public void setAllowImageEditingOption(boolean allowImageEditingOption) {
        this.allowImageEditingOption = allowImageEditingOption;
    }

    public void setRecordVideoQuality(int videoQuality) {

    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public void setImageRequiredHeight(int imageRequiredHeight) {
        this.imageRequiredHeight = imageRequiredHeight;
    }

    public void setImageRequiredWidth(int imageRequiredWidth) {
        this.imageRequiredWidth = imageRequiredWidth;
    }

    public void setInputParamPrefix(String inputParamPrefix) {
        this.inputParamPrefix = inputParamPrefix;
    }

    public void setMaxMediaSelection(int maxMediaSelection) {
        this.maxMediaSelection = maxMediaSelection;
    }

    public void setMaximumDurationForVideoRecord(long maximumDurationForVideoRecord) {
        this.maximumDurationForVideoRecord = maximumDurationForVideoRecord;
    }
}
