/*
 * Shows a video inside a frame layout and sends its playback events to the hosting fragment. The
 * constructor reads the source kind and path from XML attributes. For a YouTube source it builds a
 * thumbnail with a play icon; for any other source it builds a texture-backed player.
 * initCoreSetup must run before the path is loaded, because loading resolves assets and raw
 * resources through the stored activity. After that, setData, handleControlData and
 * changeObjectProperty change the path and start, resume or pause playback, while the listener
 * field passes player callbacks to the fragment with the list-row item as input.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldavo.controls.VideoTextureView;
import com.teldavo.controls.VideoViewContainer;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.PhotoLoader;
import com.teldavo.utils.StartActivityConstants;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video control that plays asset, raw, online or external storage videos, or opens YouTube videos.
 */
public class HBVideoView extends FrameLayout implements ICommonControlWork {
    /**
     * Prefix used in error log tags so that each message names the method that failed.
     */
    public String logTag = "HBVideoView";
    public AttributeSet attributes;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    public AttributeHandler attributeHandler;
    public HBControlCommonDetails commonDetails;
    /**
     * The current path, URL or file name, shared by getPath, getData and the loaders;
     * openYoutubeActivity also rewrites it in place.
     */
    public String mediaPath = "";
    public ImageView thumbnailView;

    public LinkedHashMap<String, Object> mapData;
    /**
     * Holds an HBVideoSource ordinal rather than the enum, so every check compares it against
     * values such as YOUTUBE_URL.ordinal().
     */
    public int videoSource;
    public SelectedMediaDetails selectedMediaDetails;
    public Object apiResponseData;
    public ControlCommonUtils controlCommonUtils;
    public IListItemControlCallback listItemControlListener;
    public CommonUtils commonUtils = new CommonUtils();

    /**
     * Declaration order matters: the hbVideoSource XML integer is read as an index into values(),
     * so 0 means YOUTUBE_URL and 4 means AUTO.
     */
    public enum HBVideoSource {
        YOUTUBE_URL,
        ONLINE_URL,
        LOCAL_VIDEO_PATH,
        RAW_FOLDER_FILE_NAME,
        AUTO
    }

    public HBVideoView(Context context) {
        super(context);
    }

    @SuppressLint("ResourceType")
    public HBVideoView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        this.attributes = paramAttributeSet;
        try {
            // Reads custom attributes from the app's res-auto namespace, the same namespace the
            // direct attribute lookups below use.
            attributeHandler = new AttributeHandler(context, paramAttributeSet, "http://schemas.android.com/apk/res-auto");

            String idName = "";
            int id = this.getId();
            // Views without an id (0) keep an empty id name, because getResourceEntryName would
            // fail for id 0.
            if (id != 0)
                idName = context.getResources().getResourceEntryName(id);

            this.commonDetails = attributeHandler.getControlCommonDetail(this.getId(), idName, 122);

            int videoSourceValue = this.attributes.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "hbVideoSource", HBVideoSource.AUTO.ordinal());

            // Indexing values() accepts only 0 to 4; any other value throws into the catch below,
            // which skips the rest of the setup, including the child views.
            setVideoSource(HBVideoSource.values()[videoSourceValue].ordinal());

            String pathFromHbData = commonDetails.getHbData();
            String pathFromAttribute = this.attributes.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "hbPath");
            // A non-empty hbPath attribute takes precedence; otherwise the path comes from the
            // common hbData value, for example hbPath "intro" wins over any hbData.
            String path = TextUtils.isEmpty(pathFromAttribute) ? pathFromHbData : pathFromAttribute;
            setPath(path);


            boolean isExternalPlayButton = AttrHelper.getBooleanAttribValue(paramAttributeSet, "isExternalPlayButton", false);
            if (getBackground() == null) {
                setBackgroundColor(Color.BLACK);
            }
            // The layout depends on the source kind: only YOUTUBE_URL gets an image-based layout,
            // so for that kind videoTextureView stays null, and later code uses that null to
            // choose the external player.
            if (videoSource != HBVideoSource.YOUTUBE_URL.ordinal()) {
                VideoViewContainer videoViewContainer = new VideoViewContainer(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                this.addView(videoViewContainer, layoutParams);
                videoTextureView = videoViewContainer.getVideoTextureView();
                // Registering the listener here is what lets playback events reach the fragment
                // through videoPlayerListener.
                videoTextureView.setVideoPlayerListener(videoPlayerListener);
                if (isExternalPlayButton) {
                    // With isExternalPlayButton set, the player's built-in start button is hidden
                    // so that play can come from elsewhere, for example through
                    // changeObjectProperty.
                    if (videoTextureView.getStartButtonView() != null) {
                        videoTextureView.getStartButtonView().setVisibility(View.GONE);
                    }
                }
            } else {
                // The thumbnail fills the frame and gets its image in initCoreSetup and
                // initYouTubeImages; the play icon added next is centred on top of it.
                thumbnailView = new ImageView(context);
                thumbnailView.setId(356);
                thumbnailView.setBackgroundColor(Color.WHITE);
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                thumbnailView.setLayoutParams(layoutParams);
                this.addView(thumbnailView);
                ImageView playButton = new ImageView(context);
                FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.gravity = Gravity.CENTER;
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playButton.setLayoutParams(buttonLayoutParams);
                this.addView(playButton);
                if (getBackground() == null) {
                    this.setBackgroundColor(Color.BLACK);
                }

            }

            boolean hbdisplayMediaControlsTillPlayBack = this.attributes.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "hbdisplayMediaControlsTillPlayBack", true);


            controlCommonUtils = new ControlCommonUtils(context, this, 122, commonDetails);
            selectedMediaDetails = new SelectedMediaDetails();
            // selectedMediaDetails is created only in this constructor, and setData writes the
            // path into it on every call.
            selectedMediaDetails.setSelectedSingleFilePath(getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument constructor, this one stores the attributes but creates no child
     * views, helpers or details.
     */
    public HBVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.attributes = attributeSet;
    }

    @Override
    public void handleControlData(Object response, String resKey, boolean isFinished, String sequenceControlName) {
        try {
            if (isStaticVideoPath()) {
                return;
            }
            String formatResponse = commonUtils.getFormattedResponse(response, getCommonHbControlDetails().getHbData(), true, false);
            setData(formatResponse);
        } catch (Exception e) {
            LOGHB.e(logTag + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS resKey, String sequenceControlName) {
        try {
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                apiResponseData = response;
                handleControlData(response, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        } catch (Exception e) {
            LOGHB.e(logTag + "#handleApiResponse", e.getMessage());
        }
    }

    public VideoTextureView videoTextureView;


    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;

        ImageView videoPlayImgView = thumbnailView;
        try {
            // The drawable name is fixed, so the emptiness check always passes and the default
            // image is looked up by file name without its extension.
            String defaultVideoPlayImgAttribute = "default_youtube_image";
            if (!TextUtils.isEmpty(defaultVideoPlayImgAttribute)) {
                String defaultVideoPlayImgFileName = CommonUtils.getFileNameWithoutExtension(defaultVideoPlayImgAttribute);
                int resID = CITResourceUtils.getDrawableResourceIdFromName(getCoreActivity(), defaultVideoPlayImgFileName);
                Drawable defaultVideoPlayImgDrawable = getCoreActivity().getResourcesCIT().getDrawable(resID, getCoreActivity().getTheme());
                // Only the YouTube layout has a thumbnail view, so only there does the drawable
                // become the image.
                if (videoPlayImgView != null) {
                    videoPlayImgView.setImageDrawable(defaultVideoPlayImgDrawable);
                } else {
                    CommonUtils.setBackgroundToView(videoPlayImgView, defaultVideoPlayImgDrawable);
                }

            }
        } catch (Exception e) {
            LOGHB.e(" setBackgroundDrawableStr ", e.getMessage());
        }
        // Playback starts loading here rather than in the constructor, because asset and raw
        // lookups need coreActivity.
        if (!TextUtils.isEmpty(getPath())) {
            loadVideoSource();
        }
    }


    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (null == mapData) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
        return mapData;
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object propertyValue) {
        switch (propertyType) {
            // RELOAD_DATA and VALUE both replace the path through setData, which loads the video
            // when the new value is not empty.
            case RELOAD_DATA:
            case VALUE:
                setData((String) propertyValue);
                break;

            case HBDATA:
                break;
            // Loads the source when none is set yet and then plays. A null texture view means the
            // YouTube layout, so the external player opens instead.
            case VIDEO_PLAY_FROM_START:
                if (videoTextureView != null) {
                    if (!videoTextureView.isDataSourceSet()) {
                        loadVideoSource();
                        videoTextureView.play();
                    } else {
                        videoTextureView.play();
                    }
                } else {
                    openYoutubeActivity();
                }
                break;
            // Unlike VIDEO_PLAY_FROM_START, a first call only loads the source without calling
            // play, and later calls resume.
            case VIDEO_PLAY:
                if (videoTextureView != null) {
                    if (!videoTextureView.isDataSourceSet()) {
                        loadVideoSource();
                    } else {
                        videoTextureView.resume();
                    }
                } else {
                    openYoutubeActivity();
                }
                break;
            case VIDEO_PAUSE:
                if (videoTextureView != null) {
                    videoTextureView.pause();
                }
                break;

            // Every other property is passed to the shared helper, and its value is cast to
            // String.
            default:
                controlCommonUtils.changeObjectProperty(propertyType, (String) propertyValue);
                break;
        }

    }


    /**
     * Fallback lookup of the row item. It uses the list id stored on this control's fragment
     * entry, marks the row that holds this view as selected, and returns an empty list when there
     * is no list or the view is not found (-1).
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inParams = new ArrayList<Object>();
        CITControl myControl = getMyControl();
        if (!CITActivity.isEmpty(myControl.getListViewId())) {
            CITControl parentControl = coreFragment.findControlByID(myControl.getListViewId());
            Object controlObject;
            if (null != parentControl && ((controlObject = parentControl.getControlAsObject()) instanceof IListCollectionControlWork)) {
                IListCollectionControlWork listControl = (IListCollectionControlWork) controlObject;
                int position = listControl.getViewPositionFromList(this);
                if (position != -1) {
                    listControl.setSelectedRowItemPosition(position);
                    inParams.add(listControl.getItem(position));
                }
            }
        }
        return inParams;
    }

    /**
     * Returns null when listViewId is empty, when no control has that id, or when the control
     * found is not a list collection.
     */
    public IListCollectionControlWork getParentListControl(String listViewId) {
        IListCollectionControlWork parentListControl = null;
        if (!CITActivity.isEmpty(listViewId)) {
            CITControl parentControl = coreFragment.findControlByID(listViewId);
            Object controlObject;
            if (null != parentControl && ((controlObject = parentControl.getControlAsObject()) instanceof IListCollectionControlWork)) {
                parentListControl = (IListCollectionControlWork) controlObject;
            }
        }
        return parentListControl;
    }

    /**
     * Whether the current path resolves to a URL, an asset, a raw resource or an existing external file.
     *
     * @return true for such a static video path
     */

    public boolean isStaticVideoPath() {
        // YouTube sources are never treated as static, so handleControlData always updates them.
        if (videoSource == HBVideoSource.YOUTUBE_URL.ordinal()) {
            return false;
        }
        if (!TextUtils.isEmpty(getPath())) {
            // Any http or https path counts as static whatever the source kind, including AUTO and
            // ONLINE_URL.
            if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
                return true;
            }
            if (videoSource == HBVideoSource.LOCAL_VIDEO_PATH.ordinal()) {
                try {
                    AssetFileDescriptor afd = this.coreActivity.getAssetsCIT().openFd(getPath());
                    if (afd != null) {
                        // The descriptor is only opened to prove that the asset exists, so it is
                        // closed at once; open errors are swallowed and the check falls through.
                        afd.close();
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            if (videoSource == HBVideoSource.RAW_FOLDER_FILE_NAME.ordinal()) {
                String rawUriString = getRawResourceUri(getPath());
                if (rawUriString != null) {
                    return true;
                }
            }
            try {
                // checking video file in external storage
                String filePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                String pathOfVideoFile;
                // The path is joined to the external storage root with exactly one separator: both
                // "videos/a.mp4" and "/videos/a.mp4" become root + "/videos/a.mp4".
                String mPath = mediaPath;
                if (mPath.startsWith(File.separator)) {
                    pathOfVideoFile = filePath + mediaPath;
                } else {
                    pathOfVideoFile = filePath + File.separator + mediaPath;
                }
                // The root is always prepended, so this string is never empty; in effect the
                // result depends on whether the file exists.
                if (!TextUtils.isEmpty(pathOfVideoFile)) {
                    File file = new File(pathOfVideoFile);
                    if (file.exists()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.i("VideoView", "Error in parse video uri " + getPath());
            }
        }
        return false;
    }

    /**
     * Resolves the path in priority order: YouTube thumbnail, asset descriptor, raw resource or
     * http URI, then a file under external storage. The first match is handed to the texture view
     * and the method returns.
     */
    public final void loadVideoSource() {
        if (videoSource == HBVideoSource.YOUTUBE_URL.ordinal()) {
            initYouTubeImages();
        } else if (!TextUtils.isEmpty(getPath())) {
            // For AUTO, an http URL containing youtube.com only loads a thumbnail; any other http
            // URL falls through to the URI parsing below.
            if (videoSource == HBVideoSource.AUTO.ordinal() && (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath()))) {
                if (getPath().contains("youtube.com")) {
                    initYouTubeImages();
                    return;
                }
            } else if (videoSource == HBVideoSource.LOCAL_VIDEO_PATH.ordinal()) {
                try {
                    // Needs coreActivity, so it works only after initCoreSetup. A missing asset is
                    // logged, and the method goes on to the URI and storage attempts.
                    AssetFileDescriptor afd = this.coreActivity.getAssetsCIT().openFd(getPath());
                    if (afd != null) {
                        playVideoFromAsset(afd);
                        return;
                    }
                } catch (IOException e) {
                    Log.i("VideoView", "File not found in Asset Folder " + getPath());
                }
            }
            Uri videoUri = null;
            try {
                if (videoSource == HBVideoSource.RAW_FOLDER_FILE_NAME.ordinal()) {
                    String rawUriString = getRawResourceUri(getPath());
                    // A raw name with no matching resource gives a null URI, so the file lookup
                    // below is tried instead.
                    videoUri = rawUriString != null ? Uri.parse(rawUriString) : null;
                } else if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
                    videoUri = Uri.parse(getPath());
                }
                if (videoUri != null) {
                    setVideoPath(videoUri);
                    videoTextureView.setDataSource(videoUri);
                    return;
                }
            } catch (Exception e) {
                Log.i("VideoView", "Error in parse video uri " + getPath());
            }

            // Last attempt: a file path relative to external storage, turned into a URI by
            // CommonUtils.getUri; if that returns null, no data source is set.
            try {
                // checking video file in external storage
                String filePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                String pathOfVideoFile;
                String mPath = mediaPath;
                if (mPath.startsWith(File.separator)) {
                    pathOfVideoFile = filePath + mediaPath;
                } else {
                    pathOfVideoFile = filePath + File.separator + mediaPath;
                }
                if (!TextUtils.isEmpty(pathOfVideoFile)) {
                    File file = new File(pathOfVideoFile);
                    Uri fileUri = CommonUtils.getUri(getContext(), file);
                    if (fileUri != null) {
                        setVideoPath(fileUri);
                        videoTextureView.setDataSource(fileUri);
                    }
                }

            } catch (Exception e) {
                Log.i("VideoView", "Error in parse video uri " + getPath());
            }
        }
    }


    /**
     * Does nothing in the YouTube layout, where no texture view exists.
     */
    public void playVideoFromAsset(AssetFileDescriptor fd) {
        if (videoTextureView != null) {
            videoTextureView.setDataSource(fd);
        }
    }

    public final String getRawResourceUri(String raw) {
        int resourceId = getCoreActivity().getResourcesCIT().getIdentifier(raw,
                "raw", getContext().getPackageName());
        return resourceId != 0 ? "android.resource://" + getCoreActivity().getPackageName() + "/" + resourceId : null;
    }



    public void setPath(String path) {
        this.mediaPath = path;
    }

    public String getPath() {
        return mediaPath;
    }

    public void setVideoPath(Uri uri) {
    }

    public void setVideoSource(int source) {
        this.videoSource = source;
    }

    public int getVideoSource() {
        return this.videoSource;
    }

    @Override
    public String getData() {
        return mediaPath;
    }

    @Override
    public void setData(String data) {
        this.mediaPath = data;
        if (!CITActivity.isEmpty(data)) {
            loadVideoSource();
        }
        selectedMediaDetails.setSelectedSingleFilePath(getPath());
    }

    public SelectedMediaDetails getSelectedMediaDetails() {
        return selectedMediaDetails;
    }



    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listener) {
        this.listItemControlListener = listener;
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
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonDetails) {
        this.commonDetails = commonDetails;
    }

    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable stateListDrawable, String imagePath, String bgColor, String bgBorderColor) {
        controlCommonUtils.applyTheme(textColor, stateListDrawable, imagePath, bgColor, bgBorderColor);
    }



    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public CITControl getMyControl() {
        return coreFragment.findControlByID(commonDetails.getControlIDText());
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public ArrayList<Object> getInputParamsFromControl() {
        ArrayList<Object> inParams = null;
        if (null != coreFragment) {
            // Registers this view as its fragment entry's control object, so that list and event
            // code can find it through getMyControl.
            getMyControl().setControlAsObject(HBVideoView.this);
            // First tries the list id from the common details, then falls back to getInputParams,
            // so the result holds at most one row item. It is null only when coreFragment is null.
            IListCollectionControlWork listControl = getParentListControl(getCommonHbControlDetails().getListViewId());
            if (listControl != null) {
                int position = listControl.getViewPositionFromList(this);
                if (position != -1) {
                    listControl.setSelectedRowItemPosition(position);
                    inParams = new ArrayList<Object>();
                    inParams.add(listControl.getItem(position));
                }
            }
            if (inParams == null) {
                inParams = getInputParams();
            }
        }
        return inParams;
    }

    @Override
    public String getKeyNameToData() {
        return commonDetails.getHbData();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = true;
        try {
            if (videoSource == HBVideoSource.YOUTUBE_URL.ordinal()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openYoutubeActivity();
                }
            } else if (videoSource == HBVideoSource.AUTO.ordinal() && (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath()))) {
                if (getPath().contains("youtube.com")) {
                    initYouTubeImages();
                    isTouched = super.onTouchEvent(event);
                } else {
                    isTouched = super.onTouchEvent(event);
                }
            } else {
                isTouched = super.onTouchEvent(event);
            }
        } catch (Exception e) {
            LOGHB.e(logTag + "#onTouchEvent", e.getMessage());
        }
        return isTouched;
    }


    /**
     * An id that cannot be extracted gives a fixed fallback image URL instead of an empty string,
     * so the loader always receives a URL.
     */
    public String getYoutubeThumbnailUrl(String url) {
        String videoId = getYoutubeVideoId(url);
        String videoPlayImgUrl = "";
        if (!TextUtils.isEmpty(videoId)) {
            videoPlayImgUrl = "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
        } else {
            videoPlayImgUrl = "https://img.youtube.com/vi/" + "noimagefound" + "/default.jpg";

        }
        return videoPlayImgUrl;
    }

    /**
     * Loads the thumbnail for the current path into thumbnailView; load failures are printed and
     * otherwise ignored.
     */
    public void initYouTubeImages() {
        try {
            String videoPlayImgUrl = getYoutubeThumbnailUrl(mediaPath);
            PhotoLoader.load(coreActivity, thumbnailView, null, videoPlayImgUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openYoutubeActivity() {
        // Backslashes, such as those left by escaped JSON like "https:\/\/youtu.be\/abcdefghijk",
        // are removed permanently from mediaPath before the id is extracted.
        mediaPath = mediaPath.replaceAll("\\\\", "");
        String videoId = getYoutubeVideoId(mediaPath);
        try {
            String playerType = "DEFAULT";
            // Starts the player with a custom action and passes the video id, landscape
            // orientation and DEFAULT player type as extras; an empty id is still sent when
            // extraction fails.
            Intent intent = StartActivityConstants.getYoutubeIntent(coreActivity);
            intent.setAction("com.teldavo.social.youtube.playvideo");
            intent.putExtra("v_id", videoId);
            intent.putExtra("v_orientation", "landscape");
            intent.putExtra("player_type", playerType);
            getCoreActivity().startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getYoutubeVideoId(String youTubeUrl) {
        String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
        // Non-http input, such as a bare id, returns an empty string.
        if (!TextUtils.isEmpty(youTubeUrl) && (URLUtil.isHttpsUrl(youTubeUrl) || URLUtil.isHttpUrl(youTubeUrl))) {
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(youTubeUrl);
            if (matcher.matches()) {
                String videoId = matcher.group(7);
                // Only an 11-character match counts as an id; shorter or longer captures give an
                // empty string.
                if (videoId != null && videoId.length() == 11) {
                    return videoId;
                }
            }
        }
        return "";
    }


    /**
     * Forwards each player callback to the fragment together with this control and its row input.
     * Every callback does nothing until initCoreSetup has set coreFragment, and buffering progress
     * is ignored.
     */
    public VideoTextureView.IVideoPlayerListener videoPlayerListener = new VideoTextureView.IVideoPlayerListener() {
        @Override
        public void onPlay(MediaPlayer mediaPlayer) {
            if (coreFragment != null) {
                coreFragment.onVideoPlay(getMyControl(), getInputParamsFromControl());
            }
        }

        @Override
        public void onPause(MediaPlayer mediaPlayer) {
            if (coreFragment != null) {
                coreFragment.onVideoPause(getMyControl(), getInputParamsFromControl());
            }

        }

        @Override
        public void onResume(MediaPlayer mediaPlayer) {
            if (coreFragment != null) {
                coreFragment.onVideoResume(getMyControl(), getInputParamsFromControl());
            }

        }

        @Override
        public void buffering(MediaPlayer mediaPlayer, int percent) {

        }

        @Override
        public void onComplete(MediaPlayer mediaPlayer) {
            if (coreFragment != null) {
                coreFragment.onVideoCompleted(getMyControl(), getInputParamsFromControl());
            }

        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (coreFragment != null) {
                coreFragment.onVideoLoaded(getMyControl(), getInputParamsFromControl());
            }
        }
    };
}
