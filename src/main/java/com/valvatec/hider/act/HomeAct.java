/*
 * Builds the home screen: a three-column grid of navigation cards, a floating menu of quick
 * actions, a toolbar with rate and share items, and an optional native ad. Grid cards and floating
 * buttons each go through one shared click listener that picks a navigation action and hands it to
 * the fragment's NavController. The menu field is shared state: the grid's touch interceptor
 * closes it, the toggle listener recolors it, and the quick-action listener closes it after
 * navigating. onResume relies on onCreateView having already assigned and hidden the ad template,
 * and a visit counter in preferences decides when the rating dialog appears.
 */
package com.valvatec.hider.act;

import static app.hider.tasks.HiderConstants.hiderMenuItems;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.core.content.ContextCompat;
import androidx.core.util.Preconditions;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.args.CommonUtils.ActionHomeActToGalleryFragment;
import app.folder.args.CommonUtils.ActionHomeActToGallerySelectorActivity;
import app.hider.ui.BaseFragment;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.tasks.NavItem;
import app.rate.RateAppDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valvatec.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.valvatec.hider.break_ins.BreakInAlerts;
import com.valvatec.hider.notes.NotesActivity;
import com.valvatec.hider.recycle.RecycleBin;
import com.valvatec.hider.settings.Settings;
import com.valvatec.safebrowser.MainBrowserActivity;
import com.valvatec.view.MenuAwareRelativeLayout;

@SuppressWarnings("ALL")
public class HomeAct extends BaseFragment {

    /**
     * Grid of navigation cards; its adapter reads positions straight from the shared
     * hiderMenuItems list.
     */
    public RecyclerView recycler;
    /**
     * Read by the grid's touch interceptor, the quick-action listener and the toggle listener, so
     * it must be assigned in onCreateView before any of them fires.
     */
    public FloatingActionMenu menu;
    /**
     * Hidden in onCreateView and made visible only after an ad has loaded; onResume reads that
     * visibility to decide whether to request an ad.
     */
    public TemplateView templateView;

    @Override
    public void onResume() {
        super.onResume();

        // Load a native ad into the template once, when ads are enabled remotely
        if (templateView.getVisibility() != View.VISIBLE) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("showAds")){
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // Throws NullPointerException with this message when the fragment has no activity,
                // before the builder is given a null context.
                Preconditions.checkNotNull(activity, "context cannot be null");
                AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_AD_UNIT_ID");
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle();
                        styles.mainBackgroundColor = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.light_black));

                        templateView.setStyles(styles);
                        templateView.setNativeAd(nativeAd);
                        // Becoming visible here is what stops onResume from requesting another ad.
                        templateView.setVisibility(View.VISIBLE);

                    }
                };
                // Registration and building are wrapped separately: a failed registration is only
                // logged and building continues, while a failed build leaves adLoader null so the
                // method returns without loading.
                try {
                    builder.forUnifiedNativeAd(adLoadedListener);
                } catch (RemoteException e) {
                    Log.e("Ads", "Failed to add google native ad listener", e);
                }
                AdLoader adLoader;
                try {
                    adLoader = builder.build();
                } catch (RemoteException e) {
                    Log.e("Ads", "Failed to build AdLoader.", e);
                    adLoader = null;
                }

                if (adLoader == null) {
                    return;
                }
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.home_act, container, false);

        MenuAwareRelativeLayout container_ra = rootView.findViewById(R.id.container);
        templateView = rootView.findViewById(R.id.my_template);
        // Starting hidden makes onResume's check treat the ad as not yet loaded.
        templateView.setVisibility(View.GONE);
        menu = rootView.findViewById(R.id.menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnMenuToggleListener(menuToggleListener);

        container_ra.setMenu(menu);
        // The toolbar becomes the support action bar so the items from onCreateOptionsMenu appear
        // on it; both casts assume the host is an AppCompatActivity and throw ClassCastException
        // otherwise.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

        FloatingActionButton menuNotes = rootView.findViewById(R.id.menuNotes);
        FloatingActionButton menuCamera = rootView.findViewById(R.id.menuCamera);
        FloatingActionButton menuGalleryImage = rootView.findViewById(R.id.menuGalleryImage);
        FloatingActionButton menuGalleryVideo = rootView.findViewById(R.id.menuGalleryVideo);

        // All four buttons share one listener, which branches on the clicked view's id.
        menuNotes.setOnClickListener(menuClickListener);
        menuCamera.setOnClickListener(menuClickListener);
        menuGalleryImage.setOnClickListener(menuClickListener);
        menuGalleryVideo.setOnClickListener(menuClickListener);

        recycler = rootView.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        // Three columns; with n entries in hiderMenuItems, 7 entries give rows of 3, 3 and 1.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recycler.setAdapter(new MenuAdapter());

        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch on the grid only closes an open menu
                if (menu.isOpened()) {
                    menu.close(true);
                    // Returning true steals the gesture, so the card under the finger is not
                    // clicked while the menu is being closed.
                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });

        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids not handled here return false so other handlers still get the item.
        switch (item.getItemId()) {
            case R.id.rate:
                // Shown through the child fragment manager, which ties the dialog to this
                // fragment.
                RateAppDialog.newInstance(false).show(getChildFragmentManager(), "rate");
                return true;
            case R.id.shareApp:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                // The %s is filled with the running package name, so the store link follows the
                // installed application id.
                share.putExtra(Intent.EXTRA_TEXT, String.format("I found this app really useful - Privacy Calculator.\n" +
                                "it help me keep my photos and video private! \n" +
                                "Download here https://play.google.com/store/apps/details?id=%s",
                        getActivity().getPackageName()));
                startActivity(share);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this fragment's lifecycle, so the callback only intercepts back presses while
        // the fragment is at least started, and delegates them to navigator.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navigator.onBackPressed();
            }
        });
        FirebaseRemoteConfig.getInstance().getBoolean("showAds");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // count is the number of earlier times this view was created, 0 on the first.
        int count = CommonUtils.getIntPref(getActivity(), "showrate", 0);

        // Offer the rating dialog on every 15th visit unless the user declined for good
        if (count >= 15) {
            // The count >= 15 guard keeps the first creation, where 0 % 15 is also 0, from showing
            // the dialog; reads of 15, 30 and 45 qualify, 14 and 16 do not.
            if (count % 15 == 0) {
                if (!CommonUtils.getBoolPref(getActivity(), "rate_never", false)) {
                    RateAppDialog.newInstance(true).show(getChildFragmentManager(), "rate");
                }
            }
        }
        // Pre-increment stores count + 1, so the creation that reads 15 is the sixteenth; the
        // counter grows on every view creation, including recreations.
        CommonUtils.putIntPref(getActivity(), "showrate", ++count);
    }

    /**
     * Item count and binding both index hiderMenuItems, so adapter positions map one to one onto
     * list indices.
     */
    public class MenuAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        MenuAdapter() {
            // Inflater taken from the host activity once, when onCreateView builds the adapter.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_holder_menu, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuViewHolder viewHolder = (MenuViewHolder) holder;
            // The card's title and icon come from the NavItem's resource ids.
            NavItem navItem = hiderMenuItems.get(position);
            viewHolder.name.setText(navItem.titleRes);
            viewHolder.icon.setImageResource(navItem.iconRes);
            // The position is stored as the tag because menuItemClickListener is shared by all cards
            // and reads the list index back from it.
            viewHolder.root.setTag(position);
            viewHolder.root.setOnClickListener(menuItemClickListener);
        }

        @Override
        public int getItemCount() {
            return hiderMenuItems.size();
        }
    }

    /**
     * Caches the three views found by id so binding does not search the layout again.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        public CardView root;


        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            root = itemView.findViewById(R.id.root);
        }

    }

    /**
     * Quick-action listener for the four floating buttons; camera and notes use fixed action ids,
     * the two gallery buttons pass a folder type argument.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.menuCamera: {
                    // requireView throws IllegalStateException if the fragment's view no longer
                    // exists.
                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_cameraFragment,
                            null);
                    break;
                }
                case R.id.menuNotes: {
                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_notesEditor,
                            null);
                    break;
                }
                case R.id.menuGalleryImage: {

                    // The folder type travels as the enum constant's name string, here IMAGE, and
                    // VIDEO in the next case.
                    Navigation.findNavController(HomeAct.this.requireView()).navigate(
                            new ActionHomeActToGallerySelectorActivity(null).setFolderType(
                                    MediaType.IMAGE.name()));
                    break;
                }
                case R.id.menuGalleryVideo: {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(
                            new ActionHomeActToGallerySelectorActivity(null).setFolderType(
                                    MediaType.VIDEO.name()));
                    break;
                }
            }
            // Runs after any of the four actions, closing the menu with animation.
            if (menu.isOpened()) {
                menu.close(true);
            }
        }
    };

    /**
     * Card listener: resolves the tapped card from the position stored in its tag.
     */
    public View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unboxes the Integer that onBindViewHolder stored, so the tag must always be set
            // before a click.
            int tag = (int) v.getTag();

            final NavItem navItem = hiderMenuItems.get(tag);

            // Video and gallery entries are told apart by their resolved title text, not by class,
            // and both open the gallery fragment with VIDEO or IMAGE respectively.
            if (getString(navItem.titleRes).equals(getString(R.string.video))) {

                Navigation.findNavController(HomeAct.this.requireView()).navigate(
                        new ActionHomeActToGalleryFragment(null).setFolderType(
                                MediaType.VIDEO.name()));

            } else if (getString(navItem.titleRes).equals(getString(R.string.gallery))) {

                Navigation.findNavController(HomeAct.this.requireView()).navigate(
                        new ActionHomeActToGalleryFragment(null).setFolderType(
                                MediaType.IMAGE.name()));

            } else {
                // Remaining entries are matched by the simple name of fragmentClass in this order;
                // an entry that matches no branch does nothing on click.
                if (navItem.fragmentClass.getSimpleName().equals(CameraCaptureActivity.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_cameraFragment,
                            null);

                } else if (navItem.fragmentClass.getSimpleName()
                        .equals(MainBrowserActivity.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_mainBrowser,
                            null);

                } else if (navItem.fragmentClass.getSimpleName().equals(Settings.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_settings,
                            null);

                } else if (navItem.fragmentClass.getSimpleName()
                        .equals(NotesActivity.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_notesActivity,
                            null);

                } else if (navItem.fragmentClass.getSimpleName()
                        .equals(RecycleBin.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_recycleBin,
                            null);

                } else if (navItem.fragmentClass.getSimpleName()
                        .equals(BreakInAlerts.class.getSimpleName())) {

                    Navigation.findNavController(HomeAct.this.requireView()).navigate(R.id.action_homeAct_to_breakInAlerts,
                            null);

                }
            }
        }
    };

    /**
     * Swaps the floating button's colors: white with a black icon while open, orange with a white
     * icon when closed.
     */
    public FloatingActionMenu.OnMenuToggleListener menuToggleListener = new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean menuOpened) {

            if (menuOpened) {
                if (menu != null) {
                    menu.setMenuButtonColorNormal(Color.WHITE);
                    // MULTIPLY with black turns every icon pixel black, while MULTIPLY with white
                    // below leaves the icon's colors unchanged.
                    menu.getMenuIconView().setColorFilter(Color.BLACK,
                            PorterDuff.Mode.MULTIPLY);
                    menu.setMenuButtonColorPressed(Color.WHITE);
                }
            } else {
                if (menu != null) {
                    // The six-digit form is parsed as a fully opaque color, used for both normal
                    // and pressed states.
                    menu.setMenuButtonColorNormal(Color.parseColor("#FA941F"));
                    menu.setMenuButtonColorPressed(Color.parseColor("#FA941F"));
                    menu.getMenuIconView().setColorFilter(Color.WHITE,
                            PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    };
}
