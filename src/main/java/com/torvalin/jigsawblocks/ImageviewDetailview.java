/*
 * Fragment screen that shows images in a pager. The pager's data comes from the previous screen's
 * arguments and may be replaced by data read from a data file. onCreateView reuses the view cached
 * through getV and setV. onScreenLoad finds the pager control, unpacks the "cit_img_detail_data"
 * argument, applies the selection and caption settings, and then sets the pager data.
 */
package com.torvalin.jigsawblocks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.PrevPageParcelable;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.HBViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageviewDetailview extends CITCoreFragment {
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = getV();
        super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.imageview_detailview, container, false);
            setV(this.contentView);
        } else {
            // A reused view is detached from any old parent, because a view with a parent cannot
            // be added again.
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeView(this.contentView);
            }
        }
        return this.contentView;
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // Without the pager control, or if the control holds no pager object, the method does
        // nothing.
        CITControl mPagerControl = findControlByID("pager_hb_imageview_detail");
        if (mPagerControl != null) {
            HBViewPager mPager = (HBViewPager) mPagerControl.getControlAsObject();
            if (mPager != null) {
                Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey("cit_img_detail_data")) {
                    // The parcelable wraps a list whose first element is expected to be a
                    // LinkedHashMap. An empty list throws IndexOutOfBoundsException; an element of
                    // another type throws ClassCastException.
                    ArrayList<Object> data = (ArrayList) ((PrevPageParcelable) bundle.getParcelable("cit_img_detail_data")).getObjectValue();
                    LinkedHashMap<String, Object> arrayListValue = (LinkedHashMap) data.get(0);
                    if (arrayListValue != null && arrayListValue.containsKey("data")) {
                        // When the map has a "data" entry, that list replaces data. Otherwise the
                        // outer list itself is what setData receives below.
                        data = (ArrayList) arrayListValue.get("data");
                        if (arrayListValue.containsKey("##imageview_captionview_id_position##")) {
                            // The value is passed through String.valueOf and then parsed, so a
                            // stored 3 and a stored "3" both select position 3. A non-numeric
                            // value throws NumberFormatException.
                            mPager.setSelectedPosition(Integer.parseInt(String.valueOf(arrayListValue.get("##imageview_captionview_id_position##"))));
                            // The caption resource id is applied only when the position key is
                            // also present and the value is not empty.
                            if (arrayListValue.containsKey("##hbCaptionViewResourceId##") && !CITActivity.isEmpty(String.valueOf(arrayListValue.get("##hbCaptionViewResourceId##")))) {
                                mPager.setHbCaptionViewResourceId(Integer.valueOf(String.valueOf(arrayListValue.get("##hbCaptionViewResourceId##"))));
                            }
                        }
                        if (arrayListValue.containsKey("hbDetailImageData")) {
                            mPager.setHbDetailData(String.valueOf(arrayListValue.get("hbDetailImageData")));
                        }
                    }
                    mPager.setData(data);
                }
                // If the pager has a data source configured, its rows replace any data set from
                // the arguments, but only when the lookup returns a list.
                if (!TextUtils.isEmpty(mPager.getCommonHbControlDetails().getHbData())) {
                    ArrayList<Object> arrayList = getParametersHandler().getDataFileData(mPager.getCommonHbControlDetails().getHbData(), mPager.getKeyToDataSource());
                    if (arrayList != null) {
                        mPager.setData(arrayList);
                    }
                }
            }
        }
    }
}
