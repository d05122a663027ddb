/*
 * Carries the result of a media selection between components: a single file or path, a list of
 * files, a prefix-keyed map of file details, raw image data, response objects and request
 * metadata. It can travel as a Java serializable object or as an Android parcel. On the parcel
 * path, writeToParcel writes fields in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR hands that constructor to the framework. toString picks the most
 * specific readable form of the single selection.
 */
package com.teldavo.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teldavo.apicall.model.FileDetail;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectedMediaDetails implements Parcelable, Serializable {
    /**
     * Insertion order is kept, and the whole map goes into the parcel as one serialized object, so
     * each FileDetail value must be serializable for writing to succeed.
     */
    public LinkedHashMap<String, FileDetail> mapFilesWithPrefix;

    /**
     * Elements go through Parcel.writeList, so each must be a type a Parcel can write.
     */
    public ArrayList<Object> listResponseSelectedMedia;

    public File selectedSingleFile;
    public List<File> listSelectedFiles;

    public boolean multipleSelection = false;

    public int selectedMediaCount;
    public String mediaFilePrefix;
    public String selectedSingleFilePath;

    public String requestId;

    public String mediaPickerType;

    @Override
    public String toString() {
        // Checks from most to least direct: a non-empty path string wins, then the single file's
        // absolute path, then non-empty image data. For example, with path "" and file /a/b.jpg it
        // returns /a/b.jpg. Only when all three are absent does it fall back to Object's
        // class@hash form.
        if (!TextUtils.isEmpty(selectedSingleFilePath))
            return selectedSingleFilePath;
        else if (selectedSingleFile != null)
            return selectedSingleFile.getAbsolutePath();
        else if (!TextUtils.isEmpty(selectedImageData))
            return selectedImageData;
        else
        return super.toString();
    }

    /**
     * Starts as an empty string in every constructor, including the parcel one, because it is not
     * part of the parcel.
     */
    public String jsonFileArrayNames = "";

    public boolean localResourceImage = false;

    public int getImageQuality() {
        return imageQuality;
    }

    public int getImageRequiredHeight() {
        return imageRequiredHeight;
    }

    public int getImageRequiredWidth() {
        return imageRequiredWidth;
    }

    /**
     * These three image fields and mediaPickerType are not written to the parcel, so after a
     * parcel round trip they read 0 and null.
     */
    public int imageQuality;
    public int imageRequiredHeight;
    public int imageRequiredWidth;
    public String selectedImageData;

    /**
     * Lets Parcel and Intent code rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<SelectedMediaDetails> CREATOR = new Creator<SelectedMediaDetails>() {
        @Override
        public SelectedMediaDetails createFromParcel(Parcel in) {
            return new SelectedMediaDetails(in);
        }

        @Override
        public SelectedMediaDetails[] newArray(int size) {
            return new SelectedMediaDetails[size];
        }
    };

    public SelectedMediaDetails() {
    }

    /**
     * The write order here is the order the Parcel constructor reads in; adding, removing or
     * reordering a field on one side without the other shifts every later read. Booleans go out as
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedMediaCount);
        dest.writeSerializable(selectedSingleFile);
        dest.writeList(listSelectedFiles);
        dest.writeSerializable(mapFilesWithPrefix);
        dest.writeString(requestId);
        dest.writeString(mediaFilePrefix);
        dest.writeByte((byte) (multipleSelection ? 1 : 0));
        dest.writeString(selectedSingleFilePath);
        dest.writeByte((byte) (localResourceImage ? 1 : 0));
        dest.writeString(selectedImageData);
        dest.writeList(listResponseSelectedMedia);
    }

    /**
     * Mirrors writeToParcel field for field. Both lists are fresh ArrayLists that readList fills,
     * so the lists read back are ArrayList whatever List type was written.
     */
    public SelectedMediaDetails(Parcel in) {
        selectedMediaCount = in.readInt();
        selectedSingleFile = (File) in.readSerializable();
        listSelectedFiles = new ArrayList<File>();
        in.readList(listSelectedFiles, File.class.getClassLoader());
        // Unchecked cast; it holds because writeToParcel stores a LinkedHashMap in this slot.
        mapFilesWithPrefix = (LinkedHashMap<String, FileDetail>) in.readSerializable();
        requestId = in.readString();
        mediaFilePrefix = in.readString();
        // Any non-zero byte counts as true, matching the 1 written for true.
        multipleSelection = in.readByte() != 0;
        selectedSingleFilePath = in.readString();
        localResourceImage = in.readByte() != 0;
        selectedImageData = in.readString();
        listResponseSelectedMedia = new ArrayList<Object>();
        // Elements are resolved with this class's loader, so app classes can be read back.
        in.readList(listResponseSelectedMedia, SelectedMediaDetails.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getJsonFileArrayNames() {
        return jsonFileArrayNames;
    }

    public ArrayList<Object> getListResponseSelectedMedia() {
        return listResponseSelectedMedia;
    }

    public List<File> getListSelectedFiles() {
        return listSelectedFiles;
    }

    public LinkedHashMap<String, FileDetail> getMapFilesWithPrefix() {
        return mapFilesWithPrefix;
    }

    public String getMediaPickerType() {
        return mediaPickerType;
    }

    public int getSelectedMediaCount() {
        return selectedMediaCount;
    }

    public File getSelectedSingleFile() {
        return selectedSingleFile;
    }

    public String getSelectedSingleFilePath() {
        return selectedSingleFilePath;
    }

    public boolean isLocalResourceImage() {
        return localResourceImage;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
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

    public void setJsonFileArrayNames(String jsonFileArrayNames) {
        this.jsonFileArrayNames = jsonFileArrayNames;
    }

    public void setListResponseSelectedMedia(ArrayList<Object> listResponseSelectedMedia) {
        this.listResponseSelectedMedia = listResponseSelectedMedia;
    }

    public void setListSelectedFiles(List<File> listSelectedFiles) {
        this.listSelectedFiles = listSelectedFiles;
    }

    public void setLocalResourceImage(boolean localResourceImage) {
        this.localResourceImage = localResourceImage;
    }

    public void setMapFilesWithPrefix(LinkedHashMap<String, FileDetail> mapFilesWithPrefix) {
        this.mapFilesWithPrefix = mapFilesWithPrefix;
    }

    public void setMediaFilePrefix(String mediaFilePrefix) {
        this.mediaFilePrefix = mediaFilePrefix;
    }

    public void setMediaPickerType(String mediaPickerType) {
        this.mediaPickerType = mediaPickerType;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSelectedImageData(String selectedImageData) {
        this.selectedImageData = selectedImageData;
    }

    public void setSelectedMediaCount(int selectedMediaCount) {
        this.selectedMediaCount = selectedMediaCount;
    }

    public void setSelectedSingleFile(File selectedSingleFile) {
        this.selectedSingleFile = selectedSingleFile;
    }

    public void setSelectedSingleFilePath(String selectedSingleFilePath) {
        this.selectedSingleFilePath = selectedSingleFilePath;
    }
}
