/*
 * Adds a home-screen shortcut that launches NavhostActCamera. A tap on the button first asks
 * whether the launcher supports pinned shortcuts and shows a toast if not. Otherwise it builds one
 * shortcut with id "#1", label "Camera" and a mipmap icon, and checks that the label and intent
 * are present. On API 26 and up it asks the system ShortcutManager to pin the shortcut. On older
 * versions it sends the launcher's legacy install-shortcut broadcast carrying the intent, the
 * label and the icon.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.IconCompat;

import app.hider.ui.BaseFragment;

import com.valvatec.NavhostActCamera;
import com.valvatec.R;

public class CameraShort extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.camera_short_cut, container, false);

        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("Camera Shortcut");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });

        layoutView.findViewById(R.id.addShortCut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first check uses the activity; if the launcher cannot pin shortcuts, the
                // only result is the toast at the end.
                boolean pinSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(getActivity());
                if (pinSupported) {
                    FragmentActivity context = getActivity();
                    // The shortcut id is the fixed string "#1", so every request from this screen
                    // describes the same shortcut.
                    final ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(
                            context,
                            "#1");
                    // The shortcut launches NavhostActCamera with ACTION_MAIN; it is the only
                    // intent in the array.
                    builder.setIntents(new Intent[]{new Intent(getActivity().getApplicationContext(), NavhostActCamera.class)
                            .setAction(Intent.ACTION_MAIN)});
                    builder.setShortLabel("Camera");
                    final ShortcutInfoCompat shortcut = builder.setIcon(IconCompat.createWithResource(getActivity(), R.mipmap.ic_camera_short)).build();
                    // An empty label or an empty intent array throws IllegalArgumentException out
                    // of the click handler instead of making a request.
                    if (TextUtils.isEmpty(shortcut.getShortLabel())) {
                        throw new IllegalArgumentException("Shortcut must have a non-empty label");
                    } else if (shortcut.getIntents() == null || shortcut.getIntents().length == 0) {
                        throw new IllegalArgumentException("Shortcut must have an intent");
                    } else {
                        Context applicationContext = getActivity().getApplicationContext();
                        // Pinned shortcuts on API 26+, launcher install broadcast before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Passing null as the IntentSender means the app gets no callback when
                            // the user accepts the pin.
                            applicationContext.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut.toShortcutInfo(), null);
                        } else {
                            // On older versions support is checked again, with the application
                            // context, before the broadcast is built.
                            pinSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(applicationContext);
                            if (pinSupported) {
                                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                                // The legacy extras carry the intent to launch and the label as a
                                // plain string. The intent is the last one in the array, here the
                                // only one.
                                intent.putExtra("android.intent.extra.shortcut.INTENT", shortcut.getIntents()[shortcut.getIntents().length - 1]).putExtra("android.intent.extra.shortcut.NAME", shortcut.getShortLabel().toString());
                                if (shortcut.getIcon() != null) {
                                    Drawable d = null;
                                    // Only an always-badged shortcut takes the activity's icon
                                    // (else the application icon); this one is not badged, as the
                                    // builder's setAlwaysBadged is not called.
                                    if (false) {
                                        PackageManager pm = context.getPackageManager();
                                        if (shortcut.getActivity() != null) {
                                            try {
                                                d = pm.getActivityIcon(shortcut.getActivity());
                                            } catch (PackageManager.NameNotFoundException e) {
                                            }
                                        }

                                        if (d == null) {
                                            d = context.getApplicationInfo().loadIcon(pm);
                                        }
                                    }

                                    // With d left null, the shortcut's icon is added to the
                                    // broadcast without any badge drawable.
                                    shortcut.getIcon().addToShortcutIntent(intent, d, context);
                                }

                                // Sent through the application context; nothing here learns
                                // whether a launcher accepted it.
                                applicationContext.sendBroadcast(intent);
                            }
                        }
                    }
                } else {
                    // Reached only when the first support check fails; no shortcut is requested.
                    Toast.makeText(getActivity(), "Shortcut not Supported by launcher", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
