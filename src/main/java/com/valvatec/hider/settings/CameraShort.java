package com.valvatec.hider.settings;

import a.b.k.l;
import a.b.k.w;
import a.i.f.b.a_2;
import a.i.f.b.b_2;
import a.m.d.d_2;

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

import app.hider.common.BaseFragment;

import com.valvatec.NavhostActCamera;
import com.valvatec.R;

/**
 * Adds a home-screen shortcut that launches NavhostActCamera with ACTION_MAIN.
 */
public class CameraShort extends BaseFragment {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.camera_short_cut, container, false);

        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((l) z()).a(toolbar);
        ((l) z()).setTitle("Camera Shortcut");
        ((l) z()).v().c(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.a(c0()).b();
            }
        });

        layoutView.findViewById(R.id.addShortCut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this check returns false, only a toast is shown and no shortcut is built.
                boolean pinSupported = b_2.a(z());
                if (pinSupported) {
                    d_2 context = z();
                    final a_2 shortcut = new a_2();
                    shortcut.a = context;
                    // The id is fixed, so every request from this screen uses the same id.
                    shortcut.b = "#1";
                    shortcut.c = new Intent[]{new Intent(z().getApplicationContext(), NavhostActCamera.class)
                            .setAction(Intent.ACTION_MAIN)};
                    shortcut.e = "Camera";
                    shortcut.h = IconCompat.a(z(), R.mipmap.ic_camera_short);
                    // Both checks need a non-empty label and at least one intent. With the values
                    // set just above they never throw.
                    if (TextUtils.isEmpty(shortcut.e)) {
                        throw new IllegalArgumentException("Shortcut must have a non-empty label");
                    } else if (shortcut.c == null || shortcut.c.length == 0) {
                        throw new IllegalArgumentException("Shortcut must have an intent");
                    } else {
                        Context applicationContext = z().getApplicationContext();
                        // Pinned shortcuts on API 26+, launcher install broadcast before that.
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Passing null for the second argument means no callback is sent when
                            // the pin succeeds.
                            applicationContext.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut.a(), null);
                        } else {
                            // Below API 26 the check is repeated against the application context
                            // before the install broadcast is built.
                            pinSupported = b_2.a(applicationContext);
                            if (pinSupported) {
                                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                                // The broadcast carries only the last intent in the array, plus
                                // the label as a plain string.
                                intent.putExtra("android.intent.extra.shortcut.INTENT", shortcut.c[shortcut.c.length - 1]).putExtra("android.intent.extra.shortcut.NAME", shortcut.e.toString());
                                if (shortcut.h != null) {
                                    Drawable d = null;
                                    // When the i flag is set, the icon comes from the activity
                                    // first and falls back to the application icon. A missing
                                    // activity is ignored.
                                    if (shortcut.i) {
                                        PackageManager pm = shortcut.a.getPackageManager();
                                        if (shortcut.d != null) {
                                            try {
                                                d = pm.getActivityIcon(shortcut.d);
                                            } catch (PackageManager.NameNotFoundException e) {
                                            }
                                        }

                                        if (d == null) {
                                            d = shortcut.a.getApplicationInfo().loadIcon(pm);
                                        }
                                    }

                                    shortcut.h.a(intent, d, shortcut.a);
                                }

                                applicationContext.sendBroadcast(intent);
                            }
                        }
                    }
                } else {
                    Toast.makeText(z(), "Shortcut not Supported by launcher", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return layoutView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }
}
