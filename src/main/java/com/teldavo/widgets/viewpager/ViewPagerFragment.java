/*
 * Builds one pager page from a cell layout and binds the controls inside it to the page's data
 * map. onCreateView inflates the layout named by the view pager's cell view id, using the
 * adapter's inflater. onActivityCreated then finds each control listed in the adapter's cell
 * control details by id within that view. It stores the found view on the control, registers the
 * control in the shared control map and hands that map to the core fragment. When the details are
 * marked as having no key to a data source, each common control is set up and given data one by
 * one. Otherwise the whole cell view receives the data map at once, if it is a common control.
 */
package com.teldavo.widgets.viewpager;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teldavo.navigation.CITActivity;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ViewPagerFragment extends Fragment {
    /**
     * Set in onCreateView and read in onActivityCreated; it keeps its earlier value when inflation
     * throws InflateException.
     */
    public View cellView;
    /**
     * Cast to LinkedHashMap before use, so it must hold one; the same map is passed whole to each
     * bound control.
     */
    public Object dataMap;
    public CITViewPagerAdapter pagerAdapter;
    /**
     * Supplies the core activity and fragment, the cell layout name and the pager control id; it
     * must be set before the view is created.
     */
    public HBViewPager viewPager;
    public int position;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = cellView;
        try {
            ((LinkedHashMap) dataMap).put("cit_cell_load_getview_position", position);
            List<Object> listCellData = new ArrayList<>();
            listCellData.add(dataMap);

            if (pagerAdapter.getCellControlDetails().isWithoutKeyToDataSource()) {
                for (CITControl citControl : pagerAdapter.getCellControlDetails()
                        .getListCITControls()) {
                    View cellControl = view.findViewById(citControl
                            .getIntId());
                    if (ICommonControlWork.class.isInstance(cellControl)) {

                        ICommonControlWork commonUiWork = (ICommonControlWork) cellControl;
                        // Each control is initialised with the pager's core activity and fragment
                        // before it is given any data.
                        commonUiWork.initCoreSetup(viewPager.getCoreActivity(), viewPager.getCoreFragment());

                        // Container-type controls and controls with an empty data key get no data,
                        // but they are still recorded below.
                        if (!HiddenConditionUtils.isViewGroupTypeControl(commonUiWork) && !CITActivity.isEmpty(commonUiWork.getKeyNameToData())) {
                            // The formatted value is only logged; the control itself receives the
                            // whole data map together with the pager's control id text.
                            String dataTobeBind = new CommonUtils().getFormattedResponse(dataMap, commonUiWork.getKeyNameToData(), true);
                            LOGHB.e("ViewPagerAdapter", commonUiWork.getKeyNameToData() + " ==== " + dataTobeBind);
                            commonUiWork.handleControlData(dataMap, viewPager.getCommonHbControlDetails().getControlIDText(), true, "");
                        }
                    }

                    citControl
                            .setControlAsObject(cellControl);

                    // Registering by text id fills the map that is passed to the core fragment
                    // once the loop ends.
                    pagerAdapter.getCellControlDetails().getMapControl()
                            .put(citControl.getStrIdText(), citControl);
                }
            } else {

                for (CITControl citControl : pagerAdapter.getCellControlDetails()
                        .getListCITControls()) {
                    // In this branch controls are only located and recorded, with no setup or
                    // binding for each control.
                    citControl
                            .setControlAsObject(view.findViewById(citControl
                                    .getIntId()));
                    pagerAdapter.getCellControlDetails().getMapControl()
                            .put(citControl.getStrIdText(), citControl);
                }
            }
            viewPager.getCoreFragment()
                    .addControlWidget(pagerAdapter.getCellControlDetails().getMapControl());

            if (!pagerAdapter.getCellControlDetails()
                    .isWithoutKeyToDataSource()) {
                // Data is bound once at cell level, and only when the inflated cell view itself is
                // a common control.
                if (ICommonControlWork.class.isInstance(view)) {
                    ICommonControlWork commonUiWork = (ICommonControlWork) view;
                    commonUiWork.handleControlData(dataMap, commonUiWork.getCommonHbControlDetails().getControlIDText(), true, "");
                }
            }
        } catch (Exception e) {
            // Any exception ends binding for the rest of this page and is only printed, so
            // controls handled before it stay bound.
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try {
            // The layout id is resolved from a layout name through the core activity's context;
            // passing false leaves attaching the view to the pager.
            cellView = pagerAdapter.layoutInflater.inflate(CITResourceUtils.getlayoutIdFromName(this.viewPager.getCoreActivity().getContextCIT(), this.viewPager.getHbCellViewId()), container, false);
        } catch (InflateException ex) {
            ex.printStackTrace();
        }


        // This is null if the first inflation threw InflateException.
        return cellView;
    }
}
