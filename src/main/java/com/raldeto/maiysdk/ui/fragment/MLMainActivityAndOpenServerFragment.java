/*
 * Supplies the personal centre's activity tab as a fixed page: the view is the
 * ml_fragment_activity layout, looked up by name at run time, with no state or logic.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.util.ResourceUtil;

/** The personal centre's "活动" tab: a plain page naming it. */
public class MLMainActivityAndOpenServerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and attaching it here as well would add it twice.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_activity"), container, false);
    }
}
