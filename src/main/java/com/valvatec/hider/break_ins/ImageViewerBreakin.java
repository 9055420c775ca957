/*
 * Pages full-screen through break-in photos, one ImageFragment per record, with the toolbar
 * showing the current record's relative time and attempted password. onCreate rebuilds the record
 * list and start position from the argument Bundle keys selectedPosition and selectedModel.
 * onCreateView then builds the pager over that list, jumps to the start page and keeps the toolbar
 * in step with page changes. onVisibilityChanged passes visibility through to the pager's touch
 * control.
 */
package com.valvatec.hider.break_ins;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.callbacks.VisibilityListener;
import app.hider.ui.BaseFragment;
import app.imageviewer.ImageFragment;
import app.imageviewer.ImageViewerBreakinArgs;

import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;
import com.valvatec.view.ActiveTouchPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImageViewerBreakin extends BaseFragment implements VisibilityListener {

    /**
     * Filled once in onCreate and then read by the pager adapter and the page listener.
     */
    public ArrayList<BreakInModel> breakInModels;
    public int initialPosition;
    public androidx.appcompat.widget.Toolbar toolbar;
    public ActiveTouchPager viewPager;

    public ImageViewerBreakin() {
        new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        HashMap _argumentsMap = new HashMap();
        // The Bundle needs a class loader that can find BreakInModel before its parcelled entries
        // can be read back.
        args.setClassLoader(ImageViewerBreakinArgs.class.getClassLoader());
        // A missing position falls back to the first page.
        _argumentsMap.put("selectedPosition", args.containsKey("selectedPosition") ? args.getInt("selectedPosition") : 0);
        BreakInModel[] selectedModelCopy;
        int i;
        if(args.containsKey("selectedModel")) {
            // A Parcelable[] read from a Bundle cannot be cast to BreakInModel[] as a whole, so
            // each element is cast into a new typed array.
            Parcelable[] parcelables = args.getParcelableArray("selectedModel");
            selectedModelCopy = null;
            if(parcelables != null) {
                selectedModelCopy = new BreakInModel[parcelables.length];

                for(i = 0; i < parcelables.length; ++i) {
                    selectedModelCopy[i] = (BreakInModel)parcelables[i];
                }
            }

            _argumentsMap.put("selectedModel", selectedModelCopy);
        } else {
            _argumentsMap.put("selectedModel", null);
        }

        // Unboxed from the map, where it is always set to an Integer above.
        this.initialPosition = ((Integer)_argumentsMap.get("selectedPosition")).intValue();
        selectedModelCopy = (BreakInModel[])_argumentsMap.get("selectedModel");
        ArrayList modelList = new ArrayList();
        // The array is copied into a fresh list so the fragment owns a mutable list.
        modelList.addAll(Arrays.asList(selectedModelCopy));
        this.breakInModels = new ArrayList();
        this.breakInModels.addAll(modelList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _root = inflater.inflate(R.layout.image_viewer_breakin, container, false);
        this.toolbar = (Toolbar)_root.findViewById(R.id.toolbar);
        ((AppCompatActivity)this.getActivity()).setSupportActionBar(this.toolbar);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        this.viewPager = (ActiveTouchPager)_root.findViewById(R.id.viewPager);
        // The child fragment manager ties the page fragments' lifecycle to this fragment.
        this.viewPager.setAdapter(new ImageViewerBreakin.ImagePagerAdapter(this.getChildFragmentManager()));
        // Added before setCurrentItem so that jumping to a non-zero start page fires
        // onPageSelected and fills the toolbar.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The title shows the relative time such as "2 hours ago", and the subtitle shows
                // "Password : " followed by the attempted password.
                toolbar.setTitle(DateUtils.getRelativeTimeSpanString(breakInModels.get(position).getTime()));
                toolbar.setSubtitle(new StringBuilder().append("Password : ").append((breakInModels.get(position)).getPassword()).toString());
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        this.viewPager.setCurrentItem(this.initialPosition);
        // Keeps up to five pages alive on each side; three records give a limit of 3, twelve give
        // 5.
        this.viewPager.setOffscreenPageLimit(this.breakInModels.size() <= 5?this.breakInModels.size():5);
        // Staying on page 0 is no page change, so onPageSelected is not fired and the toolbar is
        // filled here instead.
        if(this.initialPosition == 0) {
            this.toolbar.setTitle(DateUtils.getRelativeTimeSpanString(breakInModels.get(0).getTime()));
            this.toolbar.setSubtitle(new StringBuilder().append("Password : ").append((breakInModels.get(0)).getPassword()).toString());
        }

        this.setHasOptionsMenu(true);
        return _root;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Touch control of the pager follows the visibility reported through VisibilityListener.
        this.viewPager.setTouchControl(visible);
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fragmentManager) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report visibility to pages through
            // setUserVisibleHint.
            super(fragmentManager,BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        public Fragment getItem(int position) {
            BreakInModel model = breakInModels.get(position);
            ImageFragment imageFragment = new ImageFragment();
            Bundle bundle = new Bundle();
            // Each page gets its own record as a Parcelable under the key "args".
            bundle.putParcelable("args", model);
            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        public int getCount() {
            return breakInModels.size();
        }

        // Every page counts as changed, so pages are rebuilt on each data refresh
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
